/*
 * Image picker grid. Each cell shows a local thumbnail, and a tap toggles its selection, with a
 * cap of nine that also counts the images already in Bimp.drr. The chosen image paths are kept in
 * map, and selectTotal counts the selections made through this adapter. After every change the
 * TextCallback receives the new count. When a tap on an unselected cell hits the cap, a message
 * with what 0 is sent to the Handler that was passed in.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.ImageItem;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.utils.LoadLocalImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;

	private Handler mHandler;

	/**
	 * Each key and its value are the same image path, so this works as a set of selected paths.
	 * Being a HashMap, it does not keep the order of selection.
	 */
	public Map<String, String> map = new HashMap<String, String>();

	/**
	 * This goes up on a select and down on a deselect in onClick, and the value after each change
	 * is what the callback receives.
	 */
	private int selectTotal = 0;

	private LoadLocalImageUtil loadLocalImageUtil = LoadLocalImageUtil.getInstance();

	public interface TextCallback {
		public void onListen(int count);
	}

	private TextCallback textcallback = null;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int location = position;
		// A ViewHolder is built on every call with convertView not passed in, and its view is what
		// getView returns.
		ViewHolder viewHolder = new ViewHolder(act, parent, R.layout.item_image_grid, position);

		final ImageItem item = dataList.get(position);
		final ImageView iv = (ImageView) viewHolder.getView(R.id.image);
		final ImageView selected = (ImageView) viewHolder.getView(R.id.isselected);
		final TextView text = (TextView) viewHolder.getView(R.id.item_image_grid_text);

		// The mark and background are drawn from item.isSelected, which is stored on the data
		// item, so a cell redrawn after scrolling still shows its state.
		if (item.isSelected) {
			selected.setImageResource(R.drawable.icon_data_select);
			text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			selected.setImageResource(-1);
			text.setBackgroundColor(Color.TRANSPARENT);
		}

		loadLocalImageUtil.displayFromSDCard(item.thumbnailPath, iv);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String path = dataList.get(location).imagePath;
				// 最多可选 9 张（含已选图片）
				if ((Bimp.drr.size() + selectTotal) < 9) {
					// This changes the same ImageItem object held in dataList, so the new state
					// lasts across redraws.
					item.isSelected = !item.isSelected;

					if (item.isSelected) {
						selected.setImageResource(R.drawable.icon_data_select);
						text.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.put(path, path);
					} else if (!item.isSelected) {
						selected.setImageResource(-1);
						text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
					}
				} else if ((Bimp.drr.size() + selectTotal) >= 9) {
					if (item.isSelected == true) {
						item.isSelected = !item.isSelected;
						selected.setImageResource(-1);
						text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
					} else {
						// mHandler must be non-null for sendToTarget to deliver the message.
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
			}
		});
		return viewHolder.getConvertView();
	}

}
