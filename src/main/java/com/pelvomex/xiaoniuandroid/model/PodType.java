/*
 * Read-only receipt type that exposes only its name.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 回单类型
 */
public class PodType implements Serializable {
	private String name;	// 名称

	public String getName() {
		return name;
	}
}
