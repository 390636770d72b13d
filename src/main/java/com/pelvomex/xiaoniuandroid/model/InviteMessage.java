package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class InviteMessage implements Serializable {
}
