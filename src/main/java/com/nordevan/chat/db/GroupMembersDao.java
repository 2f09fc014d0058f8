/*
 * Keeps a snapshot of each group's member list in the group_member table, with the group id stored
 * on every row. saveGroupMembers replaces the whole table with the map it is given.
 * getGroupMembers rebuilds a map from group id to a User list out of the stored rows.
 */
package com.nordevan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordevan.chat.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMembersDao {

	public static final String TABLE_NAME = "group_member";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NICK = "nick";
	public static final String COLUMN_HEAD = "head";
	public static final String COLUMN_GROUP_ID = "group_id";

	private DbOpenHelper dbHelper;

	public GroupMembersDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存所有群成员
	 * 
	 * @param memberMaps
	 */
	public void saveGroupMembers(Map<String, List<User>> memberMaps) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The whole table is cleared first, so any group missing from the map, or mapped to a
			// null or empty list, ends up with no rows.
			db.delete(TABLE_NAME, null, null);

			for (String key : memberMaps.keySet()) {
				List<User> users = memberMaps.get(key);
				if (users == null || users.isEmpty()) {
					continue;
				}
				for (int i = 0; i < users.size(); i++) {
					User user = users.get(i);
					ContentValues values = new ContentValues();
					// Null fields are left out of values, so those columns stay NULL in the row.
					if (user.getUsername() != null) {
						values.put(COLUMN_NAME_ID, user.getUsername());
					}
					if (user.getNick() != null) {
						values.put(COLUMN_NICK, user.getNick());
					}
					if (user.getHead() != null) {
						values.put(COLUMN_HEAD, user.getHead());
					}
					// The map key is written on every member row, and getGroupMembers splits rows
					// into groups by this value.
					values.put(COLUMN_GROUP_ID, key);

					db.replace(TABLE_NAME, null, values);
				}
			}

		}
	}

	/**
	 * 获取所有联系人（群成员）
	 * 
	 * @return
	 */
	public Map<String, List<User>> getGroupMembers() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, List<User>> users = new HashMap<String, List<User>>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			String datakey = "";
			// datakey holds the previous row's group id. When a row's id differs, a new list is
			// started and put in the map under that id, replacing any earlier list for it. For
			// example, rows g1,g1,g2 give {g1:[a,b], g2:[c]}, while g1,g2,g1 leave g1 holding only
			// the last member.
			List<User> userValues = null;
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NICK));
				String head = cursor.getString(cursor.getColumnIndex(COLUMN_HEAD));
				String group_id = cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID));
				User user = new User();
				user.setUsername(username);
				user.setNick(nickname);
				user.setHead(head);
				if (!group_id.equals(datakey)) {
					datakey = group_id;
					userValues = new ArrayList<User>();
					users.put(datakey, userValues);
				}

				if (group_id.equals(datakey)) {
					userValues.add(user);
				}
			}
			cursor.close();
		}

		return users;
	}

}
