package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class DeliveryModeInfo implements Serializable {
}
