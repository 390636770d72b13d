/*
 * Builds a dialog from the dialog_niu layout with no title bar and a transparent window, holding a
 * title, a message and up to two buttons. setButton decides each button: it is hidden when it has
 * neither text nor listener, and is otherwise labelled and wired to the given listener or to a
 * plain dismiss.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 全局确认框：标题、内容、确定按钮、另一个按钮（无监听也无文字时不显示）。
 * 按钮监听由调用方负责 dismiss；只有文字没有监听的按钮点了就关闭。
 */
public class NiuDialog extends Dialog {

	public NiuDialog(Context context, String title, String msg, View.OnClickListener okListener, String okText,
			View.OnClickListener otherListener, String otherText, boolean cancelable) {
		super(context);
		// This must come before setContentView, which is why it is the first call after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_niu);
		// The transparent window background lets the layout's own background show without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(cancelable);
		TextView tvTitle = (TextView) findViewById(R.id.niu_dialog_title);
		tvTitle.setText(title);
		// An empty title hides the title row instead of leaving a blank gap.
		tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.niu_dialog_msg)).setText(msg);
		setButton(R.id.niu_dialog_ok, okListener, okText);
		setButton(R.id.niu_dialog_other, otherListener, otherText);
	}

	private void setButton(int id, View.OnClickListener listener, String text) {
		Button btn = (Button) findViewById(id);
		if (listener == null && text == null) {
			btn.setVisibility(View.GONE);
			return;
		}
		// A button with a listener but null text shows no label.
		btn.setText(text);
		btn.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
