/*
 * Drives a licence-plate field with two layouts, province abbreviations and letters with digits,
 * in the shared view from KeyboardBuilder. It wraps KeyboardBuilder's listener, so edits follow
 * the same insert, delete and done rules, and after each key it picks the layout from the field's
 * new length.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 车牌键盘：showKeyboard 省份简称，showKeyboard2 字母数字
 */
public class KeyboardUtil {
	private final Activity mActivity;
	private final EditText mEditText;
	private final Keyboard mProvince;
	private final Keyboard mLetter;

	public KeyboardUtil(Activity activity, Context context, EditText editText) {
		mActivity = activity;
		mEditText = editText;
		// Set in the constructor so that focusing the field never raises the system input method.
		mEditText.setShowSoftInputOnFocus(false);
		mProvince = new Keyboard(context, R.xml.niuprovincekeyboard);
		mLetter = new Keyboard(context, R.xml.niuletterkeyboard);
	}

	private void show(Keyboard keyboard) {
		final KeyboardView view = KeyboardBuilder.keyboardView(mActivity);
		TDevice.hideSoftKeyboard(mEditText);
		view.setKeyboard(keyboard);
		final KeyboardView.OnKeyboardActionListener keys = KeyboardBuilder.listener(mEditText, view);
		view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				// The edit is applied first and the length is checked afterwards. Deleting the
				// last character switches back to provinces. Any other key that leaves text
				// switches to letters, while done with text left keeps the current layout.
				keys.onKey(primaryCode, keyCodes);
				// 输完省份换字母数字，删空了换回省份
				if (mEditText.length() == 0) {
					view.setKeyboard(mProvince);
				} else if (primaryCode != Keyboard.KEYCODE_CANCEL) {
					view.setKeyboard(mLetter);
				}
			}

			public void onText(CharSequence text) {
				keys.onText(text);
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
		});
		view.setVisibility(View.VISIBLE);
	}

	public void showKeyboard() {
		show(mProvince);
	}

	public void showKeyboard2() {
		show(mLetter);
	}

	public boolean isShow() {
		return KeyboardBuilder.keyboardView(mActivity).getVisibility() == View.VISIBLE;
	}

	public void hideKeyboard() {
		KeyboardBuilder.keyboardView(mActivity).setVisibility(View.GONE);
	}
}
