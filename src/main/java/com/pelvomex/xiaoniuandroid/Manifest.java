/*
 * Holds one permission name string as a compile-time constant.
 */
package com.pelvomex.xiaoniuandroid;

public final class Manifest {
  public static final class permission {
    public static final String ylfyunshuquan="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ylf.ylfyunshuquan";
  }
}
