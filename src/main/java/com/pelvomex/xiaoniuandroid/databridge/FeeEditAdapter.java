/*
 * Passes the context and list straight to FeeDisplayAdapter and adds no behaviour of its own.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;

import java.util.ArrayList;

/**
 * 运费编辑的费用列表（行为 HashMap，键 FeesName、FeesValue）
 */
public class FeeEditAdapter extends FeeDisplayAdapter {

	public FeeEditAdapter(Context cx, ArrayList<?> dataList) {
		super(cx, dataList);
	}
}
