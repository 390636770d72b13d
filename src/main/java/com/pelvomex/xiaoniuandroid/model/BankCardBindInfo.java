package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class BankCardBindInfo implements Serializable {
}
