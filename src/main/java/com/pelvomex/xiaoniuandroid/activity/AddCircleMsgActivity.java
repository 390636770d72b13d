/*
 * Lets the user compose a circle topic post: up to 500 characters of text, images picked or
 * captured, and hot topic tags fetched at start. Image state lives in the shared static Bimp lists
 * (drr for file paths, bmp for previews). The grid adapter reads these lists, and this activity
 * clears them when the post is cancelled or sent. Requests go through NiuApi with this activity as
 * receiver, and replies come back to setResultJsonData keyed by service code: 1306 fills the tag
 * list, and 1302 confirms the post and finishes with RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.AddCircleGridAdapter;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SimpleTextWatcher;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.Tag.Tag;
import com.pelvomex.xiaoniuandroid.widgets.Tag.TagListView;
import com.pelvomex.xiaoniuandroid.widgets.Tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:添加讨论话题
 * 
 */
public class AddCircleMsgActivity extends NiuBaseActivity implements View.OnClickListener, TagListView.OnTagClickListener {
	private GridView noScrollgridview;
	private AddCircleGridAdapter adapter;
	private NiuImager _niuImagerAdd = null;
	/**
	 * Request code 0, given to NiuImager and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int MAX_TEXT_LENGTH = 500; // 输入最大限制
	private EditText mEtInputContent; // 输入内容
	private TextView mTvClear; // 清空输入字数
	private boolean mIsKeyboardVisible;
	private TextView activity_selectimg_send;
	private boolean isAnonymous;
	private final List<Tag> mTags = new ArrayList<Tag>();
	private TagListView mHotTagListView;
	/**
	 * Filled from the comma-separated topicKeys in a 1306 reply; null until then.
	 */
	public String[] titles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_circle_msg);
		isAnonymous = getIntent().getBooleanExtra("isAnonymous", false);
		initView();
		// The wait dialog shown here is hidden again in setResultJsonData when the reply arrives.
		getTopicKeyTop();
	}

	public void getTopicKeyTop() {
		showWaitDialog(R.string.loading);
		NiuApi.topicKeyTopQry(AddCircleMsgActivity.this);
	}

	public void initView() {
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_text_activity).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_confirm)).setText(getString(R.string.button_send));

		_niuImagerAdd = new NiuImager(this, TAKE_PICTURE);
		_niuImagerAdd.setCropType(10);
		_niuImagerAdd.set_isShowSystemGallery(false); // 设置图获取片 照相机或本地图片 不显示系统本地图片弹出框

		// 输入内容
		mEtInputContent = (EditText) findViewById(R.id.et_content);
		setEditFocusable();
		mTvClear = (TextView) findViewById(R.id.tv_clear);
		mTvClear.setOnClickListener(this);
		mTvClear.setText(String.valueOf(MAX_TEXT_LENGTH));

		mEtInputContent.addTextChangedListener(new SimpleTextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the characters left, e.g. 120 typed gives "380".
				mTvClear.setText("" + (MAX_TEXT_LENGTH - s.length()));
			}

			public void afterTextChanged(Editable s) {
				if (s.length() < MAX_TEXT_LENGTH)
					Selection.setSelection(s, s.length());
			}
		});
		// 热门标签
		mHotTagListView = (TagListView) findViewById(R.id.hottagview);
		mHotTagListView.setOnTagClickListener(this);
		// 图片
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new AddCircleGridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell whose position equals the preview count is treated as the add tile.
				// With 3 images, positions 0–2 open PhotoActivity for that image and position 3
				// opens the image picker.
				if (position == Bimp.bmp.size()) {
					_niuImagerAdd.popImagerMenu();
				} else {
					Intent intent = new Intent(AddCircleMsgActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}
	
	private void setUpData() {
		// Each title becomes a checked Tag whose id is its position in titles.
		for (int i = 0; i < titles.length; i++) {
			Tag t = new Tag();
			t.setId(i);
			t.setChecked(true);
			t.setTitle(titles[i]);
			mTags.add(t);
		}
	}

	private void setEditFocusable() {
		mEtInputContent.setFocusable(true);
		mEtInputContent.setFocusableInTouchMode(true);
		mEtInputContent.requestFocus();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			handleClearWords();
			break;
		case R.id.btn_cancel_activity:
			// Picked images are dropped from the shared lists before the screen closes.
			Bimp.clearList();
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		case R.id.btn_text_activity:
			sendTopicMsg();
			break;
		}
	}
	
	private void sendTopicMsg() {
		ArrayList<String> arrImageUrl = new ArrayList<String>(); //需要上传图片链接列表
		String fileName = "";
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Only the bare file name is kept: "/sdcard/a/IMG_01.jpg" gives "IMG_01", which
			// becomes NIU_IMG_PATH + "/IMG_01.JPEG". A path with no '.' makes the end index -1,
			// and substring then throws.
			fileName = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
			String url = AppConfig.NIU_IMG_PATH + File.separator + fileName + ".JPEG";
			arrImageUrl.add(url);
		}

		// Posting is refused only when the text is empty and there are no images as well.
		if (TextUtils.isEmpty(mEtInputContent.getText().toString()) && arrImageUrl.size() == 0) {
			ToastUtils.showToast("说点什么吧!");
		} else {
			this.showWaitDialog("正在发送中...");
			NiuApi.topicPost(null, isAnonymous, mEtInputContent.getText().toString(), arrImageUrl, null, AddCircleMsgActivity.this);
 		}
	}
	
	public void setResultJsonData(JsonObject resultData, int nService) {
		hideWaitDialog();
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		// A non-negative code means success. A null reply leaves jsonBody null, and the alert
		// branch receives that null.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			// A JsonNull content skips all handling, so even a successful 1302 then leaves the
			// screen open.
			if (!(jsonBody.get("content") instanceof JsonNull)) {
				JsonObject jsonContent = (JsonObject) jsonBody.get("content"); // 内容
				switch (nService) {
				case 1302: // 发送圈子新闻数据
					// Resets the shared image state so the next compose starts empty.
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max = 0;
					setResult(RESULT_OK, new Intent());
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case 1306: // 获取热门话题标签
					String topicKeys = jsonContent.get("topicKeys").getAsString();
					if(!TextUtils.isEmpty(topicKeys)) {
						// For example, "a,b,c" gives three tags, while ",," splits to an empty
						// array and hides the tag view.
						titles = topicKeys.split(",");
						if (titles.length > 0) {
							mHotTagListView.setVisibility(View.VISIBLE);
							setUpData();
							mHotTagListView.setTags(mTags);
						} else {
							mHotTagListView.setVisibility(View.GONE);
						}
					} else {
						mHotTagListView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		} else {
			ViewUtils.alertMessage(AddCircleMsgActivity.this, jsonBody);
		}
	}

	private void handleClearWords() {
		String inputWords = mEtInputContent.getText().toString();
		if(!TextUtils.isEmpty(inputWords)) {
			// Asks for confirmation only when there is text to clear.
			alertMessage(AddCircleMsgActivity.this, "是否清空内容?");
		}
	}
	
	public void alertMessage(Context context, String strMessage) {
		// The application keeps a single dialog slot, so a new dialog opens only when the slot is
		// empty. Each button dismisses its dialog and resets the slot to null so that a later
		// dialog can open.
		if(NiuApplication.getInstance().getNiuDialog() == null) {
			NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(context,
					context.getResources().getString(R.string.title_dialog),
					strMessage, 
					new View.OnClickListener() {
						public void onClick(View v) {
							// The confirm button clears the text and reopens the keyboard if
							// mIsKeyboardVisible is set.
							mEtInputContent.getText().clear();
							if(mIsKeyboardVisible) {
								TDevice.showSoftKeyboard(mEtInputContent);				
							}
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}
					}, 
					context.getResources().getString(R.string.msg_btn_ok),
					new View.OnClickListener() {
						public void onClick(View v) {
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}
					}, context.getResources().getString(R.string.msg_btn_cancel), 
					true));
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// Refreshes the image grid when returning from PhotoActivity or the picker, since either
		// may have changed the Bimp lists.
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				String path = data.getStringExtra("IMAGE_PATH");
				// A new path is appended only while fewer than nine are held; any further results
				// are ignored.
				if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
			}
		}
	}

	@Override
	public void onTagClick(TagView tagView, Tag tag) {
		// Appends the tag title after a space, then replaces the whole text with a copy in which
		// each #…# segment is highlighted.
		mEtInputContent.setText(StringUtils.highlight(mEtInputContent.getText() + " " + tag.getTitle(), "#(.*?)#"), TextView.BufferType.NORMAL);
	}
}
