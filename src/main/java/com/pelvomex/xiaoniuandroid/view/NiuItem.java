/*
 * A general form row inflated from view_niu_item that shows either read-only content text or an
 * edit box, plus a label, required marker, extra text, icons and divider. The constructor reads
 * the NiuItem XML attributes and applies them through the same setters screens call later.
 * ViewUtils.doVerify judges the row from the must marker's visibility, the edit box's visibility
 * and the content texts. It then colours the label through showInputWarn and showInputOK.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 表单行：标签、必填标记、内容、输入框、扩展内容、操作图标、分割线
 */
public class NiuItem extends LinearLayout {
	/**
	 * These fields are public and used directly by other classes, for example _edit and _desc in
	 * ViewUtils.
	 */
	public View containerRL;
	public View _icon;
	public View _desc;
	public View _edit;
	public View _extContent;
	public View _operationIcon;
	private TextView _must;
	private TextView _content;
	private View _line;
	private int mDescColor;

	public NiuItem(Context context) {
		this(context, null);
	}

	public NiuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_niu_item, this, true);
		containerRL = findViewById(R.id.niu_item_container);
		_icon = findViewById(R.id.niu_item_icon);
		_desc = findViewById(R.id.niu_item_desc);
		_must = (TextView) findViewById(R.id.niu_item_must);
		_content = (TextView) findViewById(R.id.niu_item_content);
		_edit = findViewById(R.id.niu_item_edit);
		_extContent = findViewById(R.id.niu_item_ext);
		_operationIcon = findViewById(R.id.niu_item_operation);
		_line = findViewById(R.id.niu_item_line);
		// Remembered so showInputOK can restore it after a warning. setDescTextColor replaces it.
		mDescColor = ((TextView) _desc).getCurrentTextColor();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiuItem);
		setDesc(a.getString(R.styleable.NiuItem_niuDesc));
		setMust(a.getBoolean(R.styleable.NiuItem_niuMust, false));
		// The edit box must be made visible before content is applied, because setContent checks
		// its visibility.
		if (a.getBoolean(R.styleable.NiuItem_niuEditable, false)) {
			_edit.setVisibility(View.VISIBLE);
			_content.setVisibility(View.GONE);
		}
		setHintText(a.getString(R.styleable.NiuItem_niuHint));
		// -1 marks an absent inputType attribute, and the edit box keeps its own input type.
		int inputType = a.getInt(R.styleable.NiuItem_android_inputType, -1);
		if (inputType != -1) {
			getEditText().setInputType(inputType);
		}
		String content = a.getString(R.styleable.NiuItem_niuContent);
		// Applied only when the attribute exists, so a row without niuContent keeps the content
		// visibility set in the layout.
		if (content != null) {
			setContent(content);
		}
		setExtContent(a.getString(R.styleable.NiuItem_niuExtContent));
		// A value of 0 means the attribute is absent, and the icon stays as the layout sets it.
		int icon = a.getResourceId(R.styleable.NiuItem_niuIcon, 0);
		if (icon != 0) {
			((ImageView) _icon).setImageResource(icon);
			showIcon();
		}
		// A missing attribute gives -1, which hides the operation icon.
		setOperationIcon(a.getResourceId(R.styleable.NiuItem_niuOperationIcon, -1));
		setLineVisibility(a.getBoolean(R.styleable.NiuItem_niuLine, true) ? View.VISIBLE : View.GONE);
		a.recycle();
	}

	public void setDesc(String desc) {
		((TextView) _desc).setText(desc);
	}

	/** 标签颜色，传颜色资源 id */
	public void setDescTextColor(int colorResId) {
		// Stored as the normal colour, so a later showInputOK restores this choice rather than the
		// layout colour.
		mDescColor = getResources().getColor(colorResId);
		((TextView) _desc).setTextColor(mDescColor);
	}

	public void setMust(boolean must) {
		// GONE also makes doVerify treat the row as optional.
		_must.setVisibility(must ? View.VISIBLE : View.GONE);
	}

	public void setContent(String content) {
		setContent(content, true);
	}

	/** singleLine 为 false 时内容可折行 */
	public void setContent(String content, boolean singleLine) {
		_content.setSingleLine(singleLine);
		_content.setText(content);
		// 输入行的空内容不占位
		_content.setVisibility(TextUtils.isEmpty(content) && _edit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public String getContentText() {
		return _content.getText().toString();
	}

	public void setExtContent(String extContent) {
		((TextView) _extContent).setText(extContent);
	}

	/** 金额：前加￥，用金额颜色 */
	public void setExtContentMoney(String money) {
		((TextView) _extContent).setTextColor(getResources().getColor(R.color.views_money));
		// Empty or null money clears the text instead of showing a lone ￥. The money colour is set
		// either way.
		setExtContent(TextUtils.isEmpty(money) ? "" : "￥" + money);
	}

	/** 电话号码：可点击拨号 */
	public void setExtContentPhoneNumber(String phone) {
		setExtContent(phone);
		// The text must be set first, because Linkify finds phone numbers in the current text.
		Linkify.addLinks((TextView) _extContent, Linkify.PHONE_NUMBERS);
	}

	public String getExtContentText() {
		return ((TextView) _extContent).getText().toString();
	}

	public EditText getEditText() {
		// The cast requires niu_item_edit in the layout to be an EditText.
		return (EditText) _edit;
	}

	public void setEditContent(String content) {
		getEditText().setText(content);
	}

	public String getEditContent() {
		return getEditText().getText().toString();
	}

	public void setEditEnabled(boolean enabled) {
		// Disabling also removes focusability, so the box cannot take focus by touch or key.
		getEditText().setEnabled(enabled);
		getEditText().setFocusable(enabled);
		getEditText().setFocusableInTouchMode(enabled);
	}

	public void setHintText(String hint) {
		getEditText().setHint(hint);
	}

	public void showIcon() {
		_icon.setVisibility(View.VISIBLE);
	}

	/** -1 表示不显示操作图标 */
	public void setOperationIcon(int resId) {
		// -1 matches the constructor's default for a missing attribute.
		if (resId == -1) {
			hideOperationIcon();
			return;
		}
		((ImageView) _operationIcon).setImageResource(resId);
		_operationIcon.setVisibility(View.VISIBLE);
	}

	public void hideOperationIcon() {
		_operationIcon.setVisibility(View.GONE);
	}

	public void setLineVisibility(int visibility) {
		_line.setVisibility(visibility);
	}

	/** 输入不合要求：标签标红 */
	public void showInputWarn() {
		((TextView) _desc).setTextColor(getResources().getColor(R.color.views_warn));
	}

	/**
	 * Restores mDescColor, which is the layout colour or the last value passed to
	 * setDescTextColor.
	 */
	public void showInputOK() {
		((TextView) _desc).setTextColor(mDescColor);
	}
}
