package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 网点信息
 */
public class CentreInfo implements Serializable {
}
