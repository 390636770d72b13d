package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 运单轨迹
 */
public class TrajectoryInfo implements Serializable {
}
