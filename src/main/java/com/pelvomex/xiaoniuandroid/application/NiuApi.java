/*
 * Static helpers that each start one server request. Every method builds a NiuDataParser with a
 * request code, sets named fields on it, creates a NiuAsyncHttp with the same code and the
 * caller's context, and passes the parser's data to doCommunicate. When image attachments are
 * involved, the parser itself is passed instead of its data. The two static fields are shared and
 * replaced on every call, so they only ever refer to the most recently started request. The two
 * list queries also pass a load-mode tag so that refresh and history loads are sent as distinct
 * calls.
 */
package com.pelvomex.xiaoniuandroid.application;

import android.content.Context;
import android.util.Log;

import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

import java.util.ArrayList;

public class NiuApi
{		
	/**
	 * Parser of the most recent request; every method overwrites it, so calls made one after
	 * another share this slot rather than keeping one parser each.
	 */
	private static NiuDataParser _niuDataParser = null;
	private static NiuAsyncHttp _niuAsyncHttp = null;
	/**
	 * Second argument of doCommunicate when a list query loads entries newer than afterTime
	 * (refresh).
	 */
	public static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	/**
	 * Second argument of doCommunicate when a list query loads entries older than beforeTime
	 * (history paging).
	 */
	public static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";
	
	/************************************************************************
	 * 方法名称： getAllFuncCodebyCurrUser(Context context)
	 * 功能说明： 登陆界面的—————>有当前登陆的用户去查询所有的业务功能
	 * 入口参数： Context context		上下文参数
	 * 出口参数：
	 * 处理过程：
	 * 抛出异常：
	 ************************************************************************/
	public static void getAllFuncCodebyCurrUser(Context context)
	{		
		LogUtils.printLog(NiuApi.class, "登陆界面的——————>查询当前用户所有的业务功能");
		Log.e(">>>>", "登陆界面的——————>查询当前用户所有的业务功能");
		// Every method in this class passes the same request code to the parser and to the HTTP
		// client.
		_niuDataParser = new NiuDataParser(1501);
		_niuAsyncHttp = new NiuAsyncHttp(1501, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	
	
	/**
	 * 方法名称：transportTeamQry(在线业务圈帖子列表查询)
	 * 功能描述：
	 * 入口参数：beforeTime--在什么时间之前帖子 为了分页
	 * afterTime--在什么时间之后 为了增量查询
	 *
	 * 入口参数：Context context	上下文环境
	 * 			boolean refresh true-加载新数据 false-加载历史数据
	 */
	public static void transportTeamQry(String beforeTime, String afterTime, int pageIndex,
			Context context, boolean refresh)
	{				
		_niuDataParser = new NiuDataParser(1401);
		// These two time fields are set again below according to refresh; pageIndex and pageSize
		// are the values that reach the request unchanged.
		_niuDataParser.setData("beforeTime", beforeTime);
		_niuDataParser.setData("afterTime", afterTime);
		_niuDataParser.setData("pageIndex", pageIndex);
		// Page size is fixed at 10 for this query; topicListQry sets no page size.
		_niuDataParser.setData("pageSize", 10);
		_niuAsyncHttp = new NiuAsyncHttp(1401, context);
		
		// Only one time bound is sent. With beforeTime "t1", afterTime "t2" and refresh true, the
		// request carries beforeTime null, afterTime "t2" and the LOAD_NEW_DATA tag; with refresh
		// false it carries beforeTime "t1", afterTime null and LOAD_HIS_DATA.
		if (refresh)
		{
			_niuDataParser.setData("beforeTime", null);
			_niuDataParser.setData("afterTime", afterTime);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_NEW_DATA);
		}
		else
		{
			_niuDataParser.setData("beforeTime", beforeTime);
			_niuDataParser.setData("afterTime", null);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_HIS_DATA);
		}
	}
	
	/**
	 * 方法名称：userDtlQry(业务圈显示头像,昵称和公司名称)
	 * 功能描述：
	 * 入口参数：userID--用户ID
	 *
	 * 入口参数：Context context	上下文环境
	 */
	public static void userDtlQry(String userID, Context context)
	{				
		_niuDataParser = new NiuDataParser(113);
		_niuDataParser.setData("userID", userID);
		_niuAsyncHttp = new NiuAsyncHttp(113, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	/**
	 * 方法名称：topicListQry(在线业务圈帖子列表查询)
	 * 功能描述：
	 * 入口参数：beforeTime--在什么时间之前帖子 为了分页
	 * afterTime--在什么时间之后 为了增量查询
	 * topicKey--热门标签查询的话 为热门标签的名称
	 * parentTopicID--为父标题ID-----查询评论列表
	 * userID--为用户ID-----查询下好友列表
	 * 
	 * 入口参数：Context context	上下文环境
	 * 			boolean refresh true-加载新数据 false-加载历史数据
	 */
	public static void topicListQry(String userID,String parentTopicID, String topicKey,String beforeTime, String afterTime, int pageIndex,
			Context context, boolean refresh)
	{				
		_niuDataParser = new NiuDataParser(1301);
		_niuDataParser.setData("userID", userID);
		_niuDataParser.setData("parentTopicID", parentTopicID);
		_niuDataParser.setData("topicKey", topicKey);
		_niuDataParser.setData("beforeTime", beforeTime);
		_niuDataParser.setData("afterTime", afterTime);
		_niuDataParser.setData("pageIndex", pageIndex);
		// The same parameter object serves the post list, a comment list (parentTopicID) and a
		// per-user list (userID), since all the filters are written as given, nulls included.
		_niuAsyncHttp = new NiuAsyncHttp(1301, context);
		
		// Same rule as transportTeamQry: refresh keeps only afterTime, history keeps only
		// beforeTime.
		if (refresh)
		{
			_niuDataParser.setData("beforeTime", null);
			_niuDataParser.setData("afterTime", afterTime);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_NEW_DATA);
		}
		else
		{
			_niuDataParser.setData("beforeTime", beforeTime);
			_niuDataParser.setData("afterTime", null);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData(),PRIVATE_LOAD_HIS_DATA);
		}
	}
	
	/**
	 * 方法名称：topicLike(业务圈点赞)
	 * 功能描述：
	 * 入口参数：topicID
	 * 
	 * 入口参数：Context context	上下文环境
	 */
	public static void topicLike(String topicID, Context context)
	{				
		_niuDataParser = new NiuDataParser(1303);
		_niuDataParser.setData("topicID", topicID);
		_niuAsyncHttp = new NiuAsyncHttp(1303, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	/**
	 * 方法名称：topicDel(业务圈删除)
	 * 功能描述：
	 * 入口参数：topicID
	 * 			parentTopicID
	 * 入口参数：Context context	上下文环境
	 */
	public static void topicDel(String parentTopicID, String topicID, Context context)
	{				
		_niuDataParser = new NiuDataParser(1304);
		_niuDataParser.setData("parentTopicID", parentTopicID);
		_niuDataParser.setData("topicID", topicID);
		_niuAsyncHttp = new NiuAsyncHttp(1304, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	/**
	 * 方法名称：topicPost(业务圈发表)
	 * 功能描述：
	 * 入口参数：parentTopicID
	 * 			isAnonymous
	 * 			content
	 * 			arrImageUrl
	 * 			replyTopicID
	 * 
	 * 入口参数：Context context	上下文环境
	 */
	public static void topicPost(String parentTopicID, boolean isAnonymous, String content, ArrayList<String> arrImageUrl, String replyTopicID, Context context)
	{				
		_niuDataParser = new NiuDataParser(1302);
		_niuDataParser.setData("parentTopicID", parentTopicID);
		_niuDataParser.setData("isAnonymous", isAnonymous);
		_niuDataParser.setData("content", content);
		_niuDataParser.setData("replyTopicID", replyTopicID);
		_niuAsyncHttp = new NiuAsyncHttp(1302, context);
		// With no image URLs, arrImageID is sent as null and only the plain data goes out.
		// Otherwise the parser carries the images as attachments, and the doCommunicate overload
		// that takes the whole parser is used.
		if(arrImageUrl == null || arrImageUrl.isEmpty())
		{
			_niuDataParser.setData("arrImageID", null);
			_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
		else
		{
			for(int i=0;i<arrImageUrl.size();i++)
			{				
				// One NiuFileInfo per URL, all under the same field name arrImageID, added in list
				// order.
				_niuDataParser.addAttachmentFile(new NiuFileInfo("arrImageID", arrImageUrl.get(i),9));
			}	
			_niuAsyncHttp.doCommunicate(_niuDataParser);
		}
	}
	
	/**
	 * 方法名称：topicKeyTopQry(业务圈热门标签查询)
	 * 功能描述：
	 * 入口参数：NULL
	 * 入口参数：Context context	上下文环境
	 */
	public static void topicKeyTopQry(Context context)
	{				
		// This request carries no fields beyond its code.
		_niuDataParser = new NiuDataParser(1306);
		_niuAsyncHttp = new NiuAsyncHttp(1306, context);
		_niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
}
