/*
 * Binds TopicInfo posts into feed rows: author header, collapsible content, time, images, likes
 * and replies. Comment and reply taps do not open anything themselves. They post a what=0 Message
 * with a Bundle to the Handler given at construction. Like and delete taps change the local model
 * and list first, then send the matching NiuApi request. Delete and image preview cast the context
 * to NiuCircleActivity, so those actions need the adapter to run inside that activity. Each bind
 * rebuilds the public IMAGES list and creates fresh adapters for the image grid and the reply
 * list.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.NiuCircleActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.TopicLikeInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.CollapsibleTextView;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;
import com.pelvomex.xiaoniuandroid.widgets.circle.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends NiuBaseAdapter<TopicInfo>
{
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Options for the single-image view: an icon for empty or failed URLs, memory and disk
	 * caching, and resetViewBeforeLoading, so a recycled row does not show its previous picture
	 * while loading.
	 */
	private DisplayImageOptions mConfig = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.iconfont).showImageOnFail(R.drawable.iconfont).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
			.build();
	/**
	 * Passed to each grid image adapter for posts with several images; changed through
	 * setLoadImage.
	 */
	private boolean mIsLoadImage = true;
	/**
	 * Scale factor parsed from the string resource times and applied to a single image's bitmap
	 * size. Float.valueOf throws NumberFormatException if that string is not a number.
	 */
	private Float fTimes;
	/**
	 * Rebuilt on every setUpImage call. After a bind it holds the URL of a single-image post, or
	 * nothing for other posts.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Receives the what=0 edit requests built in showEditView.
	 */
	private Handler aHandler;
	
	public CircleAdapter(Context context, List<TopicInfo> itemList, int itemLayoutId,Handler aHandler){
		super(context, itemList, itemLayoutId);
		String sTimes = context.getResources().getString(R.string.times);
		fTimes = Float.valueOf(sTimes);
		this.aHandler = aHandler;
	}
	public void setLoadImage(boolean isLoadImage)
	{
		this.mIsLoadImage = isLoadImage;
	}
	
	
	@Override
	public void convert(final ViewHolder helper, final TopicInfo topicInfo) {
		
		// arrImageURL is a comma-separated string. For example, "a.jpg,b.jpg" yields two entries
		// and the grid layout. A null or empty string yields an empty list, which hides the image
		// frame.
		String strImagUrls = topicInfo.getArrImageURL();
		List<String> arrImgUrls = new ArrayList<String>();
		if(!TextUtils.isEmpty(strImagUrls))
		{
			String[] arrays = strImagUrls.split(",");
			for(int i=0;i<arrays.length;i++)
			{
				arrImgUrls.add(arrays[i]);
			}
		}	
		final TextView tv_nickname = (TextView)helper.getView(R.id.tv_nickname);
		final TextView tv_add = (TextView)helper.getView(R.id.tv_add);
		final TextView tv_companyName = (TextView)helper.getView(R.id.tv_companyName);
		final TextView tv_del = (TextView)helper.getView(R.id.tv_del);
		final ImageView iv_icon = (ImageView)helper.getView(R.id.iv_icon);
		CollapsibleTextView tv_content = (CollapsibleTextView)helper.getView(R.id.desc_content_tv);
		
		View.OnClickListener addClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.addCircleFriend(context, topicInfo.getUserSimpleInfo().getUserID());
			}
		};
		tv_add.setOnClickListener(addClick);
		//姓名公司名称
		UserSimpleInfo userSimpleInfo = topicInfo.getUserSimpleInfo();
		
		if(userSimpleInfo!=null){
			// Case-insensitive ID match against the logged-in user. A match hides the add-friend
			// button, since a user cannot add themselves.
			boolean isCurrentUser = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(userSimpleInfo.getUserID());
			UserDao dao = new UserDao(context);
			// The local contact record decides the add button. An empty NiuName counts as a
			// stranger, and the button is shown.
			User user = dao.getContact(userSimpleInfo.getUserID());
			if(isCurrentUser){
				tv_add.setVisibility(View.GONE);
			}else if(TextUtils.isEmpty(user.getNiuName())){
				//陌生人
				tv_add.setVisibility(View.VISIBLE);
			}else{
				//已经加过的好友
				tv_add.setVisibility(View.GONE);
			}
			tv_nickname.setText(StringUtils.getString(userSimpleInfo.getUserName()));
			tv_nickname.setTextColor(context.getResources().getColor(R.color.flag_blue_3));
			tv_companyName.setText(StringUtils.getString(userSimpleInfo.getCompanyName()));
			mImageLoader.displayImage(userSimpleInfo.getPortraitPhotoUrl(), iv_icon);
			// Only the author's own posts show delete. The click reads helper.getPosition() when
			// it fires, so it uses the row's position at that moment.
			if( userSimpleInfo.getUserID().equalsIgnoreCase(NiuApplication.getInstance().getCurrentUserID()))
			{
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						optionDel(context,topicInfo,helper.getPosition());
					}
				});
			}
			else
			{
				tv_del.setVisibility(View.GONE);
			}
		}else{
			//匿名
			tv_nickname.setText(context.getString(R.string.desc_anonymity));
			// A post with no UserSimpleInfo is shown as anonymous: a label instead of a name, grey
			// text, a default avatar, and neither delete nor add.
			tv_nickname.setTextColor(context.getResources().getColor(R.color.g1));
			tv_companyName.setText("");
			iv_icon.setImageResource(R.drawable.header_none);
			tv_del.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
		}
		//内容
		tv_content.setTag(topicInfo.getTopicID());
    	if(tv_content.getTag()!=null&&tv_content.getTag().equals(topicInfo.getTopicID())){
    		tv_content.setDesc(StringUtils.getString(topicInfo.getContent()), TextView.BufferType.NORMAL, true);
    	}else{
    		tv_content.setDesc("", TextView.BufferType.NORMAL, true);
    	}
		
		//时间
		((TextView)helper.getView(R.id.tv_time)).setText(DateUtils.convertTimeToFormat(topicInfo.getCreateTime()));
		//图片
		setUpImage(helper,arrImgUrls,helper.getPosition());
		//点击点赞监听
		View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateLikeState(helper,topicInfo);
			}
		};
		//点击评论监听
		View.OnClickListener commentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting on the post itself sends its topic ID as both parent and reply
				// target, with no user name to address.
				showEditView(helper.getPosition(),topicInfo.getTopicID(),topicInfo.getTopicID(),null);
			}
		};
		TextView tv_like = (TextView)helper.getView(R.id.tv_like);
		Button btn_Like = (Button)helper.getView(R.id.btn_Like);
		Button btn_comment = (Button)helper.getView(R.id.btn_comment);
		btn_Like.setOnClickListener(likeClick);
		btn_comment.setOnClickListener(commentClick);
		// Renders the like list and like button state from the model; updateLikeState calls it
		// again after a change.
		topicInfo.setLikeUsers(context,tv_like,btn_Like,true);
		//回复跟回复对应回复列表
		final ArrayList<TopicInfo> arrReplyTopicInfo = topicInfo.getArrTopicInfo();
		setUpReplys(helper,arrReplyTopicInfo,topicInfo.getTopicInfoCount(),topicInfo);
		CommentListView replyListView = (CommentListView)helper.getView(R.id.lv_comments_details);
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Replying to a reply keeps the post as parent, targets the tapped reply and
				// passes its author's name. position indexes the same list handed to the reply
				// adapter.
				TopicInfo replyTopicInfo = arrReplyTopicInfo.get(position);
				showEditView(helper.getPosition(),topicInfo.getTopicID(),replyTopicInfo.getTopicID(),replyTopicInfo.getUserSimpleInfo().getUserName());
			}
		});
	}
	
	/**
	 * 方法名称：showEditView<br>
	 * 功能描述：<br>
	 * 入口参数：int position -- position<br>
	 * String parentTopID -- parentTopID<br>
	 * String replyTopicID -- replyTopicID<br>
	 * String replyUserName -- replyUserName<br>
	 * 出口参数：<br>
	 */
	private void showEditView(int position,String parentTopID,String replyTopicID,String replyUserName)
	{
		// Carries the row position, parent topic, reply target and reply user name under fixed
		// keys; the Handler's owner reads these keys.
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putString("parentTopID", parentTopID);
		b.putString("replyTopicID", replyTopicID);
		b.putString("replyUserName", replyUserName);
		// Message.obtain takes a message from the shared pool instead of allocating one.
		Message message = Message.obtain();
		message.setData(b);
		message.what = 0;
		aHandler.sendMessage(message);
	}
	
	/**
	 * 方法名称：optionDel<br>
	 * 功能描述：<br>
	 * 入口参数：Context context<br>
	 * TopicInfo topicInfo<br>
	 * int position
	 */
	private void optionDel(final Context context,final TopicInfo topicInfo,final int position)
	{
		// Without a network connection the user gets a toast, and no confirmation or change to the
		// list happens.
		if (!TDevice.isNetWorkConnected(context))
		{
			Toast.makeText(context, "删除失败！无网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		ViewUtils.alertMessage(context, "确定删除吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NiuCircleActivity)context).showWaitDialog("正在删除中...");
				// The row is removed from itemList and redrawn before the delete request is sent,
				// so the list updates without waiting for the server.
				CircleAdapter.this.itemList.remove(position);
				notifyDataSetChanged();
				NiuApi.topicDel(topicInfo.getTopicID(), null, context);
				// Dismisses the dialog held by NiuApplication and clears that reference.
				NiuApplication.getInstance().getNiuDialog().dismiss();
				NiuApplication.getInstance().setNiuDialog(null);
			}
		}, false);
	}
	
	/**
	 * 方法描述：加载回复列表<br>
	 */
	private void setUpReplys(ViewHolder holder, List<TopicInfo> topicInfoList , int count,TopicInfo parentTopicInfo){
		CommentListView lv_comments_details = (CommentListView)holder.getView(R.id.lv_comments_details);
		// A null or empty reply list hides the list view. Otherwise a new
		// CircleItemCommentsAdapter is created each bind with the total reply count and the parent
		// post.
		if(topicInfoList!=null&&topicInfoList.size()>0){
			lv_comments_details.setVisibility(View.VISIBLE);
			CircleItemCommentsAdapter commentsAdapter = new CircleItemCommentsAdapter(context, topicInfoList, count,parentTopicInfo);
			lv_comments_details.setAdapter(commentsAdapter);
		}else{
			lv_comments_details.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 方法描述：加载图片<br>
	 * @param holder
	 * @param arrImgUrls
	 * @param position
	 */
	private void setUpImage(ViewHolder holder,List<String> arrImgUrls,int position){
		final FrameLayout fl_image = (FrameLayout)holder.getView(R.id.fl_image);
		CustomGridView gv_image = (CustomGridView)holder.getView(R.id.gv_image);
		final ImageView iv_image = (ImageView)holder.getView(R.id.iv_image);
		// Visibilities are reset on every bind, because a recycled row may still carry the state
		// of the post it showed before.
		fl_image.setVisibility(View.VISIBLE);
		gv_image.setVisibility(View.VISIBLE);
		IMAGES.clear();//**为了让ViewPagerImage加载新数据，清空旧数据
		//ImageShowerList位方便gridview上的图以及详情的viewpager呈现图时，是同一张
		IMAGES = new ArrayList<String>();
		// Zero URLs hide the frame, exactly one uses the single ImageView, and two or more use the
		// grid.
		if(arrImgUrls!=null) {
			//图片数为0,不显示图片的控件；为1时，设单个图片；若数＞1则显示多图控件；
			if(arrImgUrls.size() == 0){
				fl_image.setVisibility(View.GONE);
			}
			else if(arrImgUrls.size() == 1){
				IMAGES.add(arrImgUrls.get(0));
				// The tag holds the image's index, 0 here. It is parsed back and sent as
				// BigImgUrlID on click.
				iv_image.setTag(IMAGES.size() - 1);
				setSingleImage(arrImgUrls,holder);
				gv_image.setVisibility(View.GONE);
				iv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
			}else{
				iv_image.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
				fl_image.setVisibility(View.VISIBLE);
				setManyImage(arrImgUrls,holder);
			}
		}else{
			fl_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 方法描述：加载多张图<br>
	 * @param arrImgUrls
	 * @param holder
	 */
	private void setManyImage(List<String> arrImgUrls,ViewHolder holder){
		final CustomGridView gv_image = (CustomGridView)holder.getView(R.id.gv_image);
		// A new grid adapter is built on each bind from this post's URLs.
		CircleItemGVPicAdapter picAdapter = new CircleItemGVPicAdapter(context,arrImgUrls,mIsLoadImage);
		gv_image.setAdapter(picAdapter);
	}
	
	/**
	 * 方法描述：单张图片加载操作;将加载的图片放在IMAGES列表中，便于图片详情界面调用显示<br>
	 * @param arrImgUrls
	 * @param holder
	 */
	private void setSingleImage(List<String> arrImgUrls,ViewHolder holder){
		final ImageView iv_image = (ImageView)holder.getView(R.id.iv_image);
		mImageLoader.displayImage(arrImgUrls.get(0), iv_image, mConfig,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// No resize when the factor is 1 or no bitmap arrived. Otherwise the bitmap size
				// is scaled, e.g. 200x100 with a factor of 1.5 becomes 300x150 layout params.
				if(fTimes==1||loadedImage==null){
					return;
				}
				int height = loadedImage.getHeight();
				int width = loadedImage.getWidth();
				// Replacing the layout params with new FrameLayout.LayoutParams leaves only this
				// width and height; any other params the view had are not carried over.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width*fTimes), (int)(height*fTimes));
				iv_image.setLayoutParams(params);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//有为单张图片 预览图片
				Intent intent = new Intent(context,ViewPagerImageShower.class);
				// The tag set in setUpImage is parsed back as the start index (0 for a single
				// image), and the viewer receives a copy of the URL list.
				intent.putExtra("BigImgUrlID",Integer.parseInt(iv_image.getTag().toString()));
				intent.putStringArrayListExtra("BigImgUrlList", new ArrayList<String>(arrImgUrls));
				context.startActivity(intent);
				// Called right after startActivity so the custom transition applies to this
				// launch.
				startActivityAnim();
			}
		});
	}
	/**
	 * 方法描述：点赞或取消点赞<br>
	 */
	private void updateLikeState(ViewHolder helper,TopicInfo topicInfo) 
	{
		//更新点赞属性
		if(topicInfo.getIsLike() == 1)
		{
			//取消点赞
			topicInfo.setIsLike(0);
			// Unliking lowers the count and removes the first like entry, the slot where a new
			// like is inserted below.
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount()-1);
			if(!topicInfo.getArrTopicLikeInfo().isEmpty())
			{
				topicInfo.getArrTopicLikeInfo().remove(0);
			}
			// Both branches send the same topicLike request carrying only the topic ID; whether it
			// is a like or an unlike is decided here from the local isLike flag.
			NiuApi.topicLike(topicInfo.getTopicID(), context);
		}
		else
		{
			//点赞
			topicInfo.setIsLike(1);
			TopicLikeInfo topicLikeInfo = new TopicLikeInfo();
			UserSimpleInfo userSimpleInfo = new UserSimpleInfo();
			userSimpleInfo.setUserID(NiuApplication.getInstance().getCurrentUserID());
			userSimpleInfo.setUserName(NiuApplication.getInstance().getCurrentUserName());
			topicLikeInfo.setUserSimpleInfo(userSimpleInfo);
			// A missing or empty like list is replaced by a new list holding this like. Otherwise
			// the like is inserted at index 0, so the newest like comes first.
			if(topicInfo.getArrTopicLikeInfo()==null || topicInfo.getArrTopicLikeInfo().isEmpty())
			{
				ArrayList<TopicLikeInfo> arrLikeInfos = new ArrayList<TopicLikeInfo>();
				arrLikeInfos.add(topicLikeInfo);
				topicInfo.setArrTopicLikeInfo(arrLikeInfos);
			}
			else 
			{
				topicInfo.getArrTopicLikeInfo().add(0,topicLikeInfo);
			}
			NiuApi.topicLike(topicInfo.getTopicID(), context);
			topicInfo.setIsLike(1);
			topicInfo.setTopicLikeCount(topicInfo.getTopicLikeCount()+1);
		}
		// Redraws the like text and button from the updated model without rebinding the whole row.
		TextView tv_like = (TextView)helper.getView(R.id.tv_like);
		Button btn_Like = (Button)helper.getView(R.id.btn_Like);
		topicInfo.setLikeUsers(context,tv_like,btn_Like,true);
	}
	
	/**
	 * 方法名称：startActivityAnim<br>
	 * 功能描述：自定义跳转页面动画<br>
	 */
	private void startActivityAnim(){
		((NiuCircleActivity)context).overridePendingTransition(R.anim.activity2pic_in, R.anim.activity2pic_out);
	}
}
