/*
 * Persists push messages in the push_msg table, one row per PushMsg, with the get-content flag
 * stored as 1 or 0. getPushMsgList reads every row back, and savePushMsgList overwrites the table
 * with a whole list. savePushMsg, updatePushMsg, deletePushMsg and isExist each act on one
 * message, matched by its ID. The ID column has no unique constraint, so inserting an existing ID
 * adds a second row; isExist reports whether a row with that ID is already present.
 */
package com.nordevan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import d.c.PushMsg;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDao {

	public static final String TABLE_NAME = "push_msg";
	/**
	 * DbOpenHelper uses these names to create the table, so they must stay in step with it.
	 */
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_TITLE = "TITLE";
	public static final String COLUMN_CONTENT = "CONTENT";
	public static final String COLUMN_TIME = "TIME";
	public static final String COLUMN_IS_GET_CONTENT = "IS_GET_CONTENT";
	public static final String COLUMN_KIND_ID = "KIND_ID";
	public static final String COLUMN_KIND_NAME = "KIND_NAME";
	public static final String COLUMN_GROUP_ID = "GROUP_ID";

	private DbOpenHelper dbHelper;

	public PushMsgDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public List<PushMsg> getPushMsgList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushMsg> list = new ArrayList<PushMsg>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);

			// Rows come back in table order, and each one becomes a PushMsg.
			while (cursor.moveToNext()) {
				PushMsg pushMsg = new PushMsg();

				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
				String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
				String time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
				int is_get_content = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GET_CONTENT));
				String kind_id = cursor.getString(cursor.getColumnIndex(COLUMN_KIND_ID));
				String kind_name = cursor.getString(cursor.getColumnIndex(COLUMN_KIND_NAME));
				String group_id = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID));
				pushMsg.setId(id);
				pushMsg.setTitle(title);
				pushMsg.setContent(content);
				pushMsg.setTime(time);
				// Only a stored 1 reads as true; 0 or any other value gives false.
				if (is_get_content == 1) {
					pushMsg.setGetContent(true);
				} else {
					pushMsg.setGetContent(false);
				}
				pushMsg.setKindId(kind_id);
				pushMsg.setKindName(kind_name);
				pushMsg.setGroupId(group_id);
				list.add(pushMsg);
			}
			cursor.close();
		}

		return list;
	}

	public void savePushMsgList(List<PushMsg> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Clearing first means that afterwards the table holds just the messages in the given
			// list.
			db.delete(TABLE_NAME, null, null);

			for (PushMsg pushMsg : list) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, pushMsg.getId());
				values.put(COLUMN_TITLE, pushMsg.getTitle());
				values.put(COLUMN_CONTENT, pushMsg.getContent());
				values.put(COLUMN_TIME, pushMsg.getTime());
				if (pushMsg.isGetContent()) {
					values.put(COLUMN_IS_GET_CONTENT, 1);
				} else {
					values.put(COLUMN_IS_GET_CONTENT, 0);
				}
				values.put(COLUMN_KIND_ID, pushMsg.getKindId());
				
				values.put(COLUMN_KIND_NAME, pushMsg.getKindName());
				values.put(COLUMN_GROUP_ID, pushMsg.getGroupId());

				// push_msg has no primary key or unique column, so replace never finds a conflict
				// and acts as a plain insert.
				db.replace(TABLE_NAME, null, values);
			}

		}
	}

	/**
	 * Synchronized on this DAO object, so concurrent calls on the same instance insert one at a
	 * time. Other instances and the other methods take no lock.
	 */
	public synchronized void savePushMsg(PushMsg pushMsg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {

			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, pushMsg.getId());
			values.put(COLUMN_TITLE, pushMsg.getTitle());
			values.put(COLUMN_CONTENT, pushMsg.getContent());
			values.put(COLUMN_TIME, pushMsg.getTime());
			if (pushMsg.isGetContent()) {
				values.put(COLUMN_IS_GET_CONTENT, 1);
			} else {
				values.put(COLUMN_IS_GET_CONTENT, 0);
			}
			values.put(COLUMN_KIND_ID, pushMsg.getKindId());
			values.put(COLUMN_KIND_NAME, pushMsg.getKindName());
			values.put(COLUMN_GROUP_ID, pushMsg.getGroupId());
			// insert appends without checking ID, so saving the same ID twice leaves two rows, and
			// update and delete by that ID both act on both of them.
			db.insert(TABLE_NAME, null, values);

		}
	}

	public void updatePushMsg(PushMsg pushMsg, String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {

			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, pushMsg.getId());
			values.put(COLUMN_TITLE, pushMsg.getTitle());
			// ID is also written, so the matched rows take pushMsg's ID, which may differ from the
			// id argument.
			values.put(COLUMN_TIME, pushMsg.getTime());
			// 内容为空时不覆盖已保存的内容
			if (!TextUtils.isEmpty(pushMsg.getContent())) {
				values.put(COLUMN_CONTENT, pushMsg.getContent());
			}
			
			// The flag is always written, so an update can clear it as well as set it.
			if (pushMsg.isGetContent()) {
				values.put(COLUMN_IS_GET_CONTENT, 1);
			} else {
				values.put(COLUMN_IS_GET_CONTENT, 0);
			}
			values.put(COLUMN_KIND_ID, pushMsg.getKindId());
			values.put(COLUMN_KIND_NAME, pushMsg.getKindName());
			values.put(COLUMN_GROUP_ID, pushMsg.getGroupId());
			// Rows are matched by the id argument rather than pushMsg.getId(), and every row with
			// that ID is updated.
			db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[] { id });

		}
	}

	public void deletePushMsg(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row whose ID equals id; an id with no row changes nothing.
			db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] { id });
		}
	}
	
	public boolean isExist(String id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean flag = false;
		if (db.isOpen()) {
			// id is passed as a bound argument. A count above zero means at least one row carries
			// that ID.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " WHERE " + COLUMN_ID + " = ?", new String[] { id });
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		
		return flag;
	}

}
