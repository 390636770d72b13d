/*
 * Shows a paged list of topics with their replies, loaded through NiuApi.topicListQry. From this
 * list the user can reply, delete a reply, or filter by a topic key. The adapter reports item
 * actions through aHandler: message 0 opens the reply box for a tapped item, 1 applies a topic-key
 * filter, and 2 opens the menu for deleting a reply. Message 0 stores the reply target in fields
 * and, 500 ms later, tHandler raises the keyboard and scrolls the list; btnReply later reads those
 * same fields. Deletion runs from message 2 to showNiuMoreMenu, onNiuMoreItemSelected and then
 * optionDel, using the IDs and positions that message 2 stored.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuCircleAdapter;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 朋友圈
 */
public class NiuCircleActivity extends BaseHeaderListActivity<TopicInfo> implements
		View.OnClickListener {

	/**
	 * Header container that is visible only while a topic-key filter is active; it starts hidden
	 * and the All button hides it again.
	 */
	private LinearLayout linearLayout;
	private Button btnAll;
	private Button btnTopicKey;

	/**
	 * Reply target set by message 0 and read by btnReply; a reply is sent only when parentTopID
	 * and replyTopicID are both non-empty.
	 */
	private String parentTopID;
	private String replyTopicID;
	private String replyUserName;
	private TopicInfo commentTopicInfo = null;
	/**
	 * Starts as the tapped item's index in _listData. setYOffset then adds the header count and
	 * tHandler adds one, so after scrolling it points at the row below the tapped one.
	 */
	private int currentPosition; // 当前点击了第几个item
	/**
	 * Assumed keyboard height in pixels; the real height is never measured, so the scroll offset
	 * rests on this estimate.
	 */
	private int keyboardHeight = 500;// 键盘占屏幕高度
	private int listViewVisibleHeight;// 可以显示数据的高度
	private long lastKeyboardShowTime = 0;// 键盘最近一次弹出的时间
	private TopicInfo lastListData;// 最后一条数据
	private boolean listenerStatus = false;// 底部布局监听状态

	@Override
	protected boolean needHeaderView() {
		return true;
	}

	@Override
	protected View initHeaderView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.header_circle_hot, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.item_container);
		linearLayout.setVisibility(View.GONE);

		btnAll = (Button) view.findViewById(R.id.btnAll);
		btnTopicKey = (Button) view.findViewById(R.id.btnTopicKey);

		btnAll.setOnClickListener(this);
		btnTopicKey.setOnClickListener(this);

		return view;
	}
	
	@Override
	protected void fillDetailData(boolean isRefresh) {}

	private Handler aHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				rl_bottom.setVisibility(View.VISIBLE);// 显示回复框
				// 获取点击的是第几个item
				currentPosition = msg.getData().getInt("position");
				// The position is used directly as an index into _listData, so it must be a data
				// index, not a list row that counts headers.
				commentTopicInfo = _listData.get(currentPosition);
				commentEdit.setText("");
				parentTopID = msg.getData().getString("parentTopID");
				replyTopicID = msg.getData().getString("replyTopicID");
				replyUserName = msg.getData().getString("replyUserName");
				if (!TextUtils.isEmpty(replyUserName)) {
					commentEdit.setHint("回复" + replyUserName + "：");
				} else {
					commentEdit.setHint("回复：");
				}
				// 延时弹出键盘并滚动到点击项
				tHandler.sendEmptyMessageDelayed(0, 500);

				break;
				
			case 1:
				// Filtering replaces the key that sendRequestData sends, shows the key on
				// btnTopicKey in the visible header container, then clears the adapter and reloads
				// from the top.
				topicKey = msg.getData().getString("topicKey");
				btnTopicKey.setText(topicKey);
				showHeaderView();
				mListView.setSelection(0);
				isAfresh = true;
				mAdapter.clear();
				onRefresh();
				break;
				
			case 2:
				// Keeps the deletion target for optionDel: the parent and reply IDs go to the
				// server call, and the outer and inner positions are used to remove the reply
				// locally.
				delParentTopicID = msg.getData().getString("parentTopID");
				topicID = msg.getData().getString("topicID");
				superPosition = msg.getData().getInt("position");
				childPostion = msg.getData().getInt("childPos");
				showNiuMoreMenu();
				break;
			}
		}

	};

	private Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setReplyEditFocusable();
			ViewUtils.ShowInputMethod(commentEdit);
			lastKeyboardShowTime = System.currentTimeMillis();
			// setYOffset must run before the increment because it also adds the header count to
			// currentPosition. Trace with 1 header and 10 items: tapping index 9 gives 9+1+1 = 11,
			// which equals 10+1, so the last-item branch runs; index 8 gives 10, which is the
			// second branch.
			final int distance = setYOffset();
			currentPosition++;
			rl_bottom.setVisibility(View.VISIBLE);
			if ((mAdapter.getCount() + mListView.getHeaderViewsCount()) == currentPosition) {
				// The last item
				mListView.setSelection(mListView.getBottom());
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else if ((mAdapter.getCount() + mListView.getHeaderViewsCount() - 1) == currentPosition) {
				/**
				 * 记下最后一个显示的内容（它仍留在列表里）
				 */
				lastListData = _listData.get(_listData.size() - 1);
				// For the second-to-last item, the last entry is remembered and listenerStatus is
				// set, and the list is then pinned to the bottom as in the last-item case.
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getBottom());
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				listenerStatus = true;
			} else {
				listenerStatus = false;
				lastListData = null;
				// Places the row after the tapped one at distance pixels from the top, which is
				// the bottom of the visible area, so the tapped item ends just above the reply
				// bar.
				mListView.setSelectionFromTop(currentPosition, distance);
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			}
		}
	};

	@Override
	protected NiuCircleAdapter getListAdapter() {
		// The adapter receives aHandler, so its item actions arrive as the messages handled above.
		return new NiuCircleAdapter(NiuCircleActivity.this,aHandler);
	}

	@Override
	protected void btnReply() {
		// 回复
		String commentStr = commentEdit.getText().toString();
		String strToast = "";
		// If text is present but either ID is missing, the generic error toast is shown instead.
		if (!TextUtils.isEmpty(commentStr) && !TextUtils.isEmpty(parentTopID)
				&& !TextUtils.isEmpty(replyTopicID)) {
			showWaitDialog("加载中...");
			TopicInfo replyTopicInfo = new TopicInfo();

			if (!TextUtils.isEmpty(replyUserName)) {
				UserSimpleInfo replyUserSimpleInfo = new UserSimpleInfo();
				replyUserSimpleInfo.setUserName(replyUserName);
				replyUserSimpleInfo.setUserID(replyTopicID);
				replyTopicInfo.setReplyUserSimpleInfo(replyUserSimpleInfo);
			}

			UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
			userSimpleInfo.setUserName(NiuApplication.getInstance()
					.getCurrentUserName());
			userSimpleInfo.setUserID(NiuApplication.getInstance()
					.getCurrentUserID());

			replyTopicInfo.setContent(commentStr);
			replyTopicInfo.setUserSimpleInfo(userSimpleInfo);
			// The new reply is added to the tapped topic's reply list before the request is sent,
			// so it shows without a reload; commentTopicInfo is the item stored by message 0.
			commentTopicInfo.getArrTopicInfo().add(replyTopicInfo);

			NiuApi.topicPost(parentTopID, false, commentStr, null, replyTopicID,
					NiuCircleActivity.this);
		} else {
			if (TextUtils.isEmpty(commentStr)) {
				strToast = "回复内容不能为空！";
			} else {
				strToast = "未知异常！";
			}
			Toast.makeText(this, strToast, Toast.LENGTH_LONG).show();
		}
	}

	/** 计算列表可显示数据的高度，并把当前位置加上头部数量 */
	private int setYOffset() {
		// 获取屏幕高度
		int screenHeight = (int) TDevice.getScreenHeight();
		int i_rl_bottom = rl_bottom.getHeight();
		int i_header_title = title_bar.getHeight();
		int status_height = TDevice.getStatusHeight(this);
		// Example: a 1920 px screen, a 500 px keyboard, a 120 px reply bar, a 150 px title and a
		// 75 px status bar give 1920-500-120-150-75 = 1075 px.
		listViewVisibleHeight = screenHeight - keyboardHeight - i_rl_bottom
				- i_header_title - status_height;
		// Side effect: this turns currentPosition from a data index into a list row; tHandler
		// depends on it.
		currentPosition += mListView.getHeaderViewsCount();
		return listViewVisibleHeight;
	}

	@Override
	protected void sendRequestData() {

		if (mCurrentPage == 0) {
			refresh = true;
		} else {
			refresh = false;
		}

		// The query carries the previous _strLastUpdateTime, and the stamp moves to now only after
		// the query is issued, so the next refresh sends this call's time.
		NiuApi.topicListQry(userID, parentTopicID, topicKey,
				_strFirstUpdateTime, _strLastUpdateTime, mCurrentPage,
				NiuCircleActivity.this, refresh);

		if (refresh) {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			_strLastUpdateTime = sf.format(date);
		}
	}

	@Override
	protected boolean isAfresh() {
		return isAfresh;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 1 reloads from scratch; request 2 requests the current page again without
			// clearing the list.
			case 1:
				isAfresh = true;
				onRefresh();
				break;
			case 2:
				isAfresh = false;
				sendRequestData();
				break;
			}
		}
	}
	
	@Override
	protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
		switch (whichButton) {
		// Button 1 deletes using the IDs stored by message 2; any other button does nothing here.
		case 1:
			optionDel(this,delParentTopicID,topicID);
			break;
		}
	}
	
	/**
	 * 删除指定回复列表
	 * @param context
	 * @param fatherTopID
	 * @param childTopicID
	 */
	private void optionDel(final Context context,final String fatherTopID,final String childTopicID) {
		if (!TDevice.isNetWorkConnected(context)) {
			Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
		} else {
			ViewUtils.alertMessage(context, "确定删除吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWaitDialog("正在删除中...");
					((TopicInfo) mAdapter.getItem(superPosition)).getArrTopicInfo().remove(childPostion);
					mAdapter.notifyDataSetChanged();
					NiuApi.topicDel(fatherTopID,childTopicID,context);
					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, false);
		}
	}
	
	/**
	 * 显示头部隐藏框
	 */
	private void showHeaderView() {
		linearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏头部隐藏框
	 */
	private void hideHeaderView() {
		linearLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only btnAll has a case, so clicking btnTopicKey does nothing here. Setting topicKey to
		// null drops the filter for the next sendRequestData.
		case R.id.btnAll:
			hideHeaderView();
			topicKey = null;
			isAfresh = true;
			mAdapter.clear();
			onRefresh();
			break;
		}
	}

}
