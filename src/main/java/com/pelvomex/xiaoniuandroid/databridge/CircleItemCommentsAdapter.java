/*
 * Binds each reply under a business-circle post to a single text line, with the author name, or
 * the reply-to form, placed before the content.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.TopicInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;

import java.util.List;

/**
 * 生意圈一条动态下的回复：“张三：内容”或“张三 回复 李四：内容”
 */
public class CircleItemCommentsAdapter extends NiuBaseAdapter<TopicInfo> {

	public CircleItemCommentsAdapter(Context context, List<TopicInfo> replys, int count, TopicInfo parentTopicInfo) {
		super(context, replys, R.layout.item_circle_comment);
	}

	@Override
	public void convert(ViewHolder helper, TopicInfo reply) {
		UserSimpleInfo user = reply.getUserSimpleInfo();
		UserSimpleInfo replyUser = reply.getReplyUserSimpleInfo();
		// A reply with no author uses the anonymity string. When the reply target has a name, the
		// shown name becomes circle_reply_to formatted with the author and the target.
		String name = user == null ? context.getString(R.string.desc_anonymity) : user.getUserName();
		if (replyUser != null && replyUser.getUserName() != null) {
			name = context.getString(R.string.circle_reply_to, name, replyUser.getUserName());
		}
		((TextView) helper.getView(R.id.tv_comment)).setText(name + "：" + reply.getContent());
	}
}
