/*
 * Paged list that draws each post row through an inner CircleAdapter given the same mDatas list,
 * then adds the topic tag and long-press reply handling. Changes that CircleAdapter reports are
 * passed on as changes of this adapter. Events reach the caller's Handler as Messages whose data
 * Bundle carries the keys.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.widgets.circle.CommentListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生意圈分页列表：每行由 CircleAdapter 绑定（两者共用一份数据）。
 * 另发给界面：1 点了行内话题标签（topicKey），2 长按自己的回复（parentTopID、topicID、position、childPos）
 */
public class NiuCircleAdapter extends NiuListBaseAdapter<TopicInfo> {
	/**
	 * Non-greedy, so a match ends at the next '#'. In 'a #freight# and #x#' the first match is
	 * '#freight#', hashes included.
	 */
	private static final Pattern TOPIC_KEY = Pattern.compile("#(.*?)#");
	private CircleAdapter mCircleAdapter;
	private Handler mHandler;

	public NiuCircleAdapter(Context context, Handler handler) {
		mHandler = handler;
		// mDatas is handed to CircleAdapter, so it binds rows from the same list that this adapter
		// pages.
		mCircleAdapter = new CircleAdapter(context, mDatas, R.layout.item_circle, handler);
		// 行内点赞、删帖后刷新列表
		mCircleAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		View view = mCircleAdapter.getView(position, convertView, parent);
		final TopicInfo topicInfo = mDatas.get(position);
		TextView tvKey = (TextView) view.findViewById(R.id.tv_topic_key);
		// Null content is matched as an empty string, which hides the tag.
		Matcher m = TOPIC_KEY.matcher(topicInfo.getContent() == null ? "" : topicInfo.getContent());
		if (m.find()) {
			final String topicKey = m.group();
			tvKey.setText(topicKey);
			tvKey.setVisibility(View.VISIBLE);
			tvKey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("topicKey", topicKey);
					send(1, b);
				}
			});
		} else {
			tvKey.setVisibility(View.GONE);
		}
		((CommentListView) view.findViewById(R.id.lv_comments_details)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int childPos, long id) {
				// childPos is used directly as the index into the post's reply list.
				TopicInfo reply = topicInfo.getArrTopicInfo().get(childPos);
				// 只能删自己已存到后台的回复
				if (TextUtils.isEmpty(reply.getTopicID()) || reply.getUserSimpleInfo() == null
						|| !NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(reply.getUserSimpleInfo().getUserID())) {
					// The user ID comparison ignores case. Returning false leaves the long press
					// unconsumed.
					return false;
				}
				Bundle b = new Bundle();
				b.putString("parentTopID", topicInfo.getTopicID());
				b.putString("topicID", reply.getTopicID());
				b.putInt("position", position);
				b.putInt("childPos", childPos);
				send(2, b);
				return true;
			}
		});
		return view;
	}

	private void send(int what, Bundle b) {
		// Message.obtain with the handler sets the target, so sendToTarget delivers the message to
		// mHandler.
		Message message = Message.obtain(mHandler, what);
		message.setData(b);
		message.sendToTarget();
	}
}
