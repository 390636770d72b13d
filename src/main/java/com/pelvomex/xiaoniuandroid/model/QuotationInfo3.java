package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class QuotationInfo3 implements Serializable {
}
