/*
 * Opens one SQLite file per logged-in Hyphenate user. The file is named "<user>_niu.db", or
 * "niu.db" when no user is logged in. getInstance replaces the shared helper whenever that name or
 * the application context changes. onCreate creates the contacts table and the invitations table.
 */
package com.pelvomex.xiaoniuandroid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.chat.EMClient;

/**
 * 聊天好友和邀请的数据库，每个环信用户一个库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static DbOpenHelper instance;
	private final Context context;

	private DbOpenHelper(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	/**
	 * 换了用户（或应用）就换库；旧库不关，别的线程可能还在用
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		String user = EMClient.getInstance().getCurrentUser();
		// For example, user "abc" gives "abc_niu.db".
		String name = (user == null ? "" : user + "_") + "niu.db";
		// A new helper is made when the user differs, and the earlier one is only dropped from
		// this field.
		if (instance == null || instance.context != app || !name.equals(instance.getDatabaseName())) {
			instance = new DbOpenHelper(app, name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// COLLATE NOCASE makes "Abc" and "abc" the same primary key, so replace overwrites rather
		// than adding a row.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (username TEXT PRIMARY KEY COLLATE NOCASE, nick TEXT, niuname TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT COLLATE NOCASE, "
				+ "reason TEXT, time INTEGER, " + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
