// 公司后台服务器的替身：生意圈（动态、回复、点赞、删除、热门话题）；生意圈列表头用的 113 在 ContactsServices
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleServices implements ServiceGroup {
	// 动态存在 "topic" 里；内部字段：parentTopicID、ownerID（匿名也记）、likes（点赞用户ID）
	private static final Pattern TOPIC_KEY = Pattern.compile("#(.*?)#");

	@Override
	public void register(Map<Integer, Handler> h) {
		h.put(1301, this::list);
		h.put(1302, this::post);
		// 1303 点赞：再点一次取消
		h.put(1303, (body, req) -> {
			String userID = Store.str(req.requireUser(), "userID");
			JsonArray likes = topic(req, Store.str(body, "topicID")).getAsJsonArray("likes");
			JsonElement mine = null;
			for (JsonElement e : likes) {
				mine = e.getAsString().equals(userID) ? e : mine;
			}
			if (mine == null) {
				likes.add(userID);
			} else {
				likes.remove(mine);
			}
			JsonObject c = new JsonObject();
			c.addProperty("isLike", mine == null ? 1 : 0);
			c.addProperty("topicLikeCount", likes.size());
			return c;
		});
		// 1304 删除：topicID 为空删整条动态（parentTopicID）及其回复，否则删该动态下的这条回复；只能删自己的
		h.put(1304, (body, req) -> {
			String userID = Store.str(req.requireUser(), "userID");
			String parentID = Store.str(body, "parentTopicID"), topicID = Store.str(body, "topicID");
			JsonObject t = topic(req, topicID == null ? parentID : topicID);
			if (topicID != null && parentID != null && !topicID.equals(parentID) && !parentID.equals(Store.str(t, "parentTopicID"))) {
				throw new StubException("该回复不属于这条动态");
			}
			if (!userID.equals(Store.str(t, "ownerID"))) {
				throw new StubException("只能删除自己发的内容");
			}
			String id = Store.str(t, "topicID");
			req.getStore().list("topic").removeIf(o -> id.equals(Store.str(o, "topicID")) || id.equals(Store.str(o, "parentTopicID")));
			return null;
		});
		// 1306 热门话题：已存动态里 #话题# 出现最多的 10 个，逗号分隔
		h.put(1306, (body, req) -> {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (JsonObject t : newestFirst(req)) {
				Matcher m = TOPIC_KEY.matcher(Store.str(t, "parentTopicID") == null ? String.valueOf(Store.str(t, "content")) : "");
				while (m.find()) {
					counts.merge(m.group(), 1, Integer::sum);
				}
			}
			List<String> keys = new ArrayList<>(counts.keySet());
			keys.sort((a, b) -> counts.get(b) - counts.get(a));
			JsonObject c = new JsonObject();
			c.addProperty("topicKeys", String.join(",", keys.subList(0, Math.min(10, keys.size()))));
			return c;
		});
	}

	// 1301 动态列表：parentTopicID 给出时列它的回复，否则列动态；可按发布人 userID、话题 topicKey 筛选；
	// afterTime 取其后发布的，beforeTime 取其时及以前的；新的在前，按 pageIndex 分页，每页 pageSize（缺省 20）
	private JsonElement list(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		String parentID = Store.str(body, "parentTopicID"), userID = Store.str(body, "userID"), key = Store.str(body, "topicKey");
		String after = Store.str(body, "afterTime"), before = Store.str(body, "beforeTime");
		int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
		int index = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt() : 0;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject t : newestFirst(req)) {
			String time = Store.str(t, "createTime");
			if ((parentID == null ? Store.str(t, "parentTopicID") == null : parentID.equals(Store.str(t, "parentTopicID")))
					&& (userID == null || t.get("userSimpleInfo").isJsonObject() && userID.equals(Store.str(t.getAsJsonObject("userSimpleInfo"), "userID")))
					&& (key == null || String.valueOf(Store.str(t, "content")).contains(key))
					&& (after == null || time.compareTo(after) > 0) && (before == null || time.compareTo(before) <= 0)) {
				found.add(t);
			}
		}
		JsonArray arr = new JsonArray();
		for (JsonObject t : found.subList(Math.min(found.size(), index * size), Math.min(found.size(), (index + 1) * size))) {
			arr.add(out(req, t, Store.str(user, "userID")));
		}
		JsonObject c = new JsonObject();
		c.add("arrTopicInfo", arr);
		return c;
	}

	// 1302 发布动态（图片为随请求上传的 arrImageID）或回复（parentTopicID，回复某条回复时 replyTopicID）
	private JsonElement post(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		String content = Store.str(body, "content"), parentID = Store.str(body, "parentTopicID"), replyID = Store.str(body, "replyTopicID");
		List<String> images = req.fileUrls("arrImageID");
		if ((content == null || content.trim().isEmpty()) && images.isEmpty()) {
			throw new StubException("内容不能为空");
		}
		JsonObject t = new JsonObject();
		t.addProperty("topicID", req.getStore().nextId("T"));
		if (parentID != null) {
			if (Store.str(topic(req, parentID), "parentTopicID") != null) {
				throw new StubException("只能回复动态");
			}
			t.addProperty("parentTopicID", parentID);
			if (replyID != null && !replyID.equals(parentID)) {
				t.add("replyUserSimpleInfo", topic(req, replyID).get("userSimpleInfo"));
			}
		}
		t.addProperty("content", content);
		t.addProperty("arrImageURL", images.isEmpty() ? null : String.join(",", images));
		t.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject company = user.getAsJsonObject("companyInfo"), who = new JsonObject();
		who.add("userID", user.get("userID"));
		who.add("userName", user.get("userName"));
		who.add("companyName", company == null ? null : company.get("companyName"));
		who.add("portraitPhotoUrl", user.get("portraitPhotoUrl"));
		t.add("userSimpleInfo", body.has("isAnonymous") && body.get("isAnonymous").getAsBoolean() ? null : who);
		t.add("ownerID", user.get("userID"));
		t.add("likes", new JsonArray());
		req.getStore().list("topic").add(t);
		JsonObject c = new JsonObject();
		c.add("topicInfo", out(req, t, Store.str(user, "userID")));
		return c;
	}

	private static List<JsonObject> newestFirst(Request req) {
		List<JsonObject> l = new ArrayList<>(req.getStore().list("topic"));
		Collections.reverse(l);
		return l;
	}

	private static JsonObject topic(Request req, String topicID) throws StubException {
		JsonObject t = req.getStore().find("topic", "topicID", topicID);
		if (t == null) {
			throw new StubException("该内容已删除");
		}
		return t;
	}

	// 应用的 TopicInfo：点赞人（新的在前）、当前用户是否点赞、回复（早的在前）
	private static JsonObject out(Request req, JsonObject t, String userID) {
		JsonObject o = new JsonObject();
		for (String f : new String[] { "topicID", "content", "arrImageURL", "createTime", "userSimpleInfo", "replyUserSimpleInfo" }) {
			o.add(f, t.get(f));
		}
		JsonArray likes = t.getAsJsonArray("likes"), likeInfos = new JsonArray();
		for (int i = likes.size() - 1; i >= 0; i--) {
			JsonObject who = req.getStore().userById(likes.get(i).getAsString()), like = new JsonObject(), u = new JsonObject();
			u.add("userID", who.get("userID"));
			u.add("userName", who.get("userName"));
			like.add("userSimpleInfo", u);
			likeInfos.add(like);
		}
		o.addProperty("isLike", likes.contains(new JsonPrimitive(userID)) ? 1 : 0);
		o.addProperty("topicLikeCount", likes.size());
		o.add("arrTopicLikeInfo", likeInfos);
		JsonArray replies = new JsonArray();
		for (JsonObject r : req.getStore().list("topic")) {
			if (Store.str(t, "topicID").equals(Store.str(r, "parentTopicID"))) {
				replies.add(out(req, r, userID));
			}
		}
		o.add("arrTopicInfo", replies);
		o.addProperty("topicInfoCount", replies.size());
		return o;
	}
}
