/*
 * A form row for a picture, inflated from view_niu_image_item and configured from XML attributes
 * for the label, required marker, operation icon and divider. setImage(String) decodes a local
 * file at reduced size. showInputWarn and showInputOK swap the label between the warning colour
 * and the colour captured at construction.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 图片行：标签、必填标记、缩略图、操作图标、分割线
 */
public class NiuImageItem extends LinearLayout {
	/**
	 * Its visibility is set here only when an icon resource is given in XML.
	 */
	public View _operationIcon;
	private TextView _desc;
	private View _must;
	private ImageView _image;
	private View _line;
	private int mDescColor;

	public NiuImageItem(Context context) {
		this(context, null);
	}

	public NiuImageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_niu_image_item, this, true);
		_desc = (TextView) findViewById(R.id.niu_image_item_desc);
		_must = findViewById(R.id.niu_image_item_must);
		_image = (ImageView) findViewById(R.id.niu_image_item_image);
		_operationIcon = findViewById(R.id.niu_image_item_operation);
		_line = findViewById(R.id.niu_image_item_line);
		// Captured before any warning, so showInputOK can restore the layout's original colour.
		mDescColor = _desc.getCurrentTextColor();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiuImageItem);
		setDesc(a.getString(R.styleable.NiuImageItem_niuDesc));
		setMust(a.getBoolean(R.styleable.NiuImageItem_niuMust, false));
		// A value of 0 means the attribute is absent, and the icon keeps the visibility set in the
		// layout.
		int op = a.getResourceId(R.styleable.NiuImageItem_niuOperationIcon, 0);
		if (op != 0) {
			((ImageView) _operationIcon).setImageResource(op);
			_operationIcon.setVisibility(View.VISIBLE);
		}
		// The divider shows unless niuLine is false.
		setLineVisibility(a.getBoolean(R.styleable.NiuImageItem_niuLine, true) ? View.VISIBLE : View.GONE);
		// The TypedArray must not be read after recycle.
		a.recycle();
	}

	public ImageView getImageView() {
		return _image;
	}

	public void setImage(Bitmap bitmap) {
		_image.setImageBitmap(bitmap);
	}

	/** 本地图片路径，缩小到约 200 像素显示 */
	public void setImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the image size and allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		// The sample size is the larger side divided by 200, with a minimum of 1, and the decoder
		// may round it down to a power of two. A 4000x3000 photo asks for 20, and a 150-pixel
		// image gets 1. An unreadable file reports sizes of -1, so it gets 1 and decodes to a null
		// bitmap that clears the image.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 200);
		opts.inJustDecodeBounds = false;
		setImage(BitmapFactory.decodeFile(path, opts));
	}

	public void setDesc(String desc) {
		_desc.setText(desc);
	}

	public void setMust(boolean must) {
		// INVISIBLE rather than GONE, so the marker's space is kept either way.
		_must.setVisibility(must ? View.VISIBLE : View.INVISIBLE);
	}

	public void setLineVisibility(int visibility) {
		_line.setVisibility(visibility);
	}

	public void showInputWarn() {
		_desc.setTextColor(getResources().getColor(R.color.views_warn));
	}

	public void showInputOK() {
		_desc.setTextColor(mDescColor);
	}

	/** 点击缩略图时回调 */
	public void setIconClickListener(final IconClickListener listener) {
		// Only the thumbnail gets this click handler. listener must not be null, because it is
		// called on every tap.
		_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.iconClick();
			}
		});
	}

	public interface IconClickListener {
		void iconClick();
	}
}
