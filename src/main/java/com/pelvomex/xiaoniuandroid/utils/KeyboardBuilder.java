/*
 * Shows a key layout loaded from an XML resource in one KeyboardView that is shared by everything
 * on the activity's screen and found again by a tag on the content view. KeyboardUtil also uses
 * the static helpers keyboardView and listener. registerEditText must run before
 * showCustomKeyboard, because showing binds the key listener to the stored field. Each show sets
 * the view's keyboard and listener again, so the builder shown last owns the shared view.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 自定义数字键盘：注册的输入框获得焦点或被点击时在屏幕底部弹出 xml 指定的键盘
 */
public class KeyboardBuilder {
	private final Activity mActivity;
	private final Keyboard mKeyboard;
	/**
	 * Holds the last field passed to registerEditText; key presses are written to it, so one
	 * builder serves one field at a time.
	 */
	private EditText mEditText;

	public KeyboardBuilder(Activity activity, int xmlRes) {
		mActivity = activity;
		mKeyboard = new Keyboard(activity, xmlRes);
	}

	/** 本界面共用的键盘视图，第一次用时加到内容区底部 */
	static KeyboardView keyboardView(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Looking the view up by the class tag lets several builders and KeyboardUtil on one
		// screen reuse a single view instead of stacking new ones.
		KeyboardView view = (KeyboardView) content.findViewWithTag(KeyboardBuilder.class);
		if (view == null) {
			view = new KeyboardView(activity, null);
			view.setTag(KeyboardBuilder.class);
			view.setPreviewEnabled(false);
			view.setVisibility(View.GONE);
			// Added hidden and pinned to the bottom of the content frame, on top of the screen's
			// own layout.
			content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		return view;
	}

	/** 按键写入输入框：删除、完成、单位文字，其余为字符 */
	static KeyboardView.OnKeyboardActionListener listener(final EditText edit, final KeyboardView view) {
		return new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable text = edit.getText();
				// getSelectionStart is -1 when there is no cursor; clamping makes the insert go at
				// the start instead.
				int start = Math.max(edit.getSelectionStart(), 0);
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					// At position 0 there is nothing before the cursor, so backspace does nothing.
					if (start > 0) {
						text.delete(start - 1, start);
					}
				} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
					// The cancel key acts as done: it only hides the view and leaves the text as
					// it is.
					view.setVisibility(View.GONE);
				} else {
					// Any other code is inserted as the character with that code; for example,
					// code 48 inserts "0".
					text.insert(start, Character.toString((char) primaryCode));
				}
			}

			@Override
			public void onText(CharSequence chars) {
				// Keys that output text, such as unit words, insert the whole string at the
				// cursor.
				edit.getText().insert(Math.max(edit.getSelectionStart(), 0), chars);
			}

			public void onPress(int primaryCode) {
			}

			public void onRelease(int primaryCode) {
			}

			public void swipeLeft() {
			}

			public void swipeRight() {
			}

			public void swipeDown() {
			}

			public void swipeUp() {
			}
		};
	}

	public void registerEditText(EditText editText) {
		mEditText = editText;
		// Keeps the system input method from opening on focus, so only this keyboard appears.
		editText.setShowSoftInputOnFocus(false);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard();
				} else {
					hideCustomKeyboard();
				}
			}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomKeyboard();
			}
		});
	}

	public void showCustomKeyboard() {
		KeyboardView view = keyboardView(mActivity);
		// Closes any system keyboard already open before this one is shown.
		TDevice.hideSoftKeyboard(mEditText);
		view.setKeyboard(mKeyboard);
		view.setOnKeyboardActionListener(listener(mEditText, view));
		view.setVisibility(View.VISIBLE);
	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView(mActivity).getVisibility() == View.VISIBLE;
	}

	public void hideCustomKeyboard() {
		keyboardView(mActivity).setVisibility(View.GONE);
	}
}
