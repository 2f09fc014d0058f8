package com.nordevan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordevan.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人的数据库表
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NICK = "nick";
	public static final String COLUMN_HEAD = "head";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取所有联系人，以用户名为key
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NICK)));
				user.setHead(cursor.getString(cursor.getColumnIndex(COLUMN_HEAD)));
				users.put(user.getUsername(), user);
			}
			cursor.close();
		}
		return users;
	}

	/**
	 * Replaces the whole table with the list.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				db.replace(TABLE_NAME, null, toValues(user));
			}
		}
	}

	/**
	 * 保存一个联系人，已存在则覆盖
	 */
	public void saveContact(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, toValues(user));
		}
	}

	private ContentValues toValues(User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_HEAD, user.getHead());
		return values;
	}
}
