/*
 * Stores and reads the signed-in account's video and chat credentials, nickname and head in the
 * Account table of the database that DbOpenHelper opens. saveAccount writes a row built from an
 * Account object, and getAccount builds an Account back from the table. An empty table still
 * yields an Account, just with no fields set.
 */
package com.nordevan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Account 的数据库表
 */
public class AccountDao {
	/**
	 * DbOpenHelper also uses these table and column names to build its CREATE statement, so
	 * renaming one here changes the schema only for tables not yet created.
	 */
	public static final String TABLE_NAME = "Account";
	public static final String ID = "_id";
	public static final String VIDEO_USERNAME = "video_user";
	public static final String VIDEO_PASSWORD = "video_pwd";
	public static final String CHAT_USERNAME = "chat_user";
	public static final String CHAT_PASSWORD = "chat_pwd";
	public static final String NICK = "nick";
	public static final String HEAD = "head";

	private DbOpenHelper dbHelper;

	public AccountDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * 获取登录账号
	 * 
	 * @return
	 */
	public Account getAccount() {
		// This object is returned even when the table is empty or the database is not open, so
		// callers always get a non-null Account whose fields may be unset.
		Account account = new Account();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Each save adds a row, so only the last (latest) row is read.
				cursor.moveToLast();
				String id = cursor.getString(cursor.getColumnIndex(ID));
				String videousername = cursor.getString(cursor.getColumnIndex(VIDEO_USERNAME));
				String videopassword = cursor.getString(cursor.getColumnIndex(VIDEO_PASSWORD));
				String chatusername = cursor.getString(cursor.getColumnIndex(CHAT_USERNAME));
				String chatpassword = cursor.getString(cursor.getColumnIndex(CHAT_PASSWORD));
				String nickname = cursor.getString(cursor.getColumnIndex(NICK));
				String head = cursor.getString(cursor.getColumnIndex(HEAD));
				account.setVideoUsername(videousername);
				account.setVideoPassword(videopassword);
				account.setChatUsername(chatusername);
				account.setChatPassword(chatpassword);;
				account.setNickname(nickname);
				account.setHead(head);
			}
			cursor.close();
		}
		return account;
	}
	
	public void saveAccount(Account account){
		// A null account writes nothing.
		if(account != null){
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The _id column is left out of values, so the AUTOINCREMENT key gives each call a
			// fresh id and replace never meets an existing row to overwrite.
			ContentValues values = new ContentValues();
			values.put(VIDEO_USERNAME, account.getVideoUsername());
			values.put(VIDEO_PASSWORD, account.getVideoPassword());
			values.put(CHAT_USERNAME, account.getChatUsername());
			values.put(CHAT_PASSWORD, account.getChatPassword());
			values.put(NICK, account.getNickname());
			values.put(HEAD, account.getHead());
			if (db.isOpen()) {
				db.replace(TABLE_NAME, null, values);
			}
		}
	}
}
