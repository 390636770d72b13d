/*
 * Immutable grid-menu entry: the nested Builder collects the icon id and text and build() copies
 * them in through the private constructor, with no setters afterwards.
 */
package com.pelvomex.xiaoniuandroid.actionsheet;

/**
 * 九宫格菜单的一项：图标 id（兼作选中回调的值）和文字
 */
public class MenuConfig {
	private int idx;
	private String text;

	private MenuConfig(Builder builder) {
		idx = builder.idx;
		text = builder.text;
	}

	public int getIdx() {
		return idx;
	}

	public String getText() {
		return text;
	}

	public static class Builder {
		private int idx;
		private String text;

		public Builder(int idx, String text) {
			this.idx = idx;
			this.text = text;
		}

		public MenuConfig build() {
			return new MenuConfig(this);
		}
	}
}
