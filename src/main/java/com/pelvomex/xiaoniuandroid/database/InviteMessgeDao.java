/*
 * Reads and writes invitation rows in the current user's database from DbOpenHelper. Status and
 * type are stored as enum ordinals and read back by indexing the enums' values().
 */
package com.pelvomex.xiaoniuandroid.database;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvomex.xiaoniuandroid.model.InviteMessage;

/**
 * 好友邀请消息表：发送人、理由、时间、状态、类型（InviteMessage.MessageType）
 */
public class InviteMessgeDao {

	public static final String TABLE_NAME = "invite_messages";
	public static final String COLUMN_NAME_STATUS = "status";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// The helper is fixed at construction, so a DAO kept across a user switch keeps using the
		// earlier user's database.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 存一条邀请，返回它的 id
	 */
	public int saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("reason", message.getReason());
		values.put("time", message.getTime());
		// Stored as ordinals, so reordering the enum constants changes the meaning of rows already
		// saved.
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		values.put("type", message.getType().ordinal());
		// SQLite's insert returns -1 on failure, and that value is set as the id.
		int id = (int) dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		message.setId(id);
		return id;
	}

	/**
	 * 某类型的邀请，新的在前
	 */
	public List<InviteMessage> getMessagesList(InviteMessage.MessageType type) {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, "type = ?",
				new String[] { String.valueOf(type.ordinal()) }, null, null, "time DESC");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
			msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
			msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			msg.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			// The stored ordinal indexes InviteMesageStatus.values() directly.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			msg.setType(type);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	public void deleteMessage(String from) {
		// Because of the column's NOCASE collation, the match ignores case.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "username = ?", new String[] { from });
	}
}
