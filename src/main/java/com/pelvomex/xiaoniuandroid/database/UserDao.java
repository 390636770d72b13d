/*
 * Stores chat contacts in the contacts table of the current user's database. The values and read
 * helpers map a User to the four columns and back, and every write and read goes through them.
 */
package com.pelvomex.xiaoniuandroid.database;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvomex.xiaoniuandroid.model.User;

/**
 * 聊天好友表：用户名（不分大小写）、昵称、小牛名字、头像
 */
public class UserDao {

	public static final String TABLE_NAME = "contacts";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		// The helper is fixed at construction, so a DAO kept across a user switch keeps using the
		// earlier user's database.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 整表换成这些好友
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing and refilling happen in one transaction, so an exception rolls back to the
			// old table.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				// Names that differ only in case share one row, and the last one in the list wins.
				db.replace(TABLE_NAME, null, values(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new Hashtable<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = read(cursor);
			// Keyed by the stored user name, so map lookups are case-sensitive even though the
			// column is not.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	/**
	 * 没存过的用户也返回一个只有用户名的 User（名字为空即陌生人）
	 */
	public User getContact(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, "username = ?", new String[] { username }, null, null, null);
		// NOCASE lets "ABC" find the row for "abc".
		User user = cursor.moveToFirst() ? read(cursor) : new User(username);
		cursor.close();
		return user;
	}

	public void saveContact(User user) {
		// replace inserts or overwrites the whole row, so a getter that returns null clears that
		// column.
		dbHelper.getWritableDatabase().replace(TABLE_NAME, null, values(user));
	}

	public void updateContact(String username, ContentValues values) {
		// Only the given columns change, and an unknown user name changes nothing.
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, "username = ?", new String[] { username });
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "username = ?", new String[] { username });
	}

	private static ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("niuname", user.getNiuName());
		values.put("avatar", user.getAvatar());
		return values;
	}

	private static User read(Cursor cursor) {
		User user = new User(cursor.getString(cursor.getColumnIndex("username")));
		user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
		user.setNiuName(cursor.getString(cursor.getColumnIndex("niuname")));
		user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
		return user;
	}
}
