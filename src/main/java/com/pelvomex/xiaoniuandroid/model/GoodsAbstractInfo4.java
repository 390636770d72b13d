package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class GoodsAbstractInfo4 implements Serializable {
}
