/*
 * Opens one SQLite database file per user, named from the GlobalValues user name plus ".db". It
 * creates the tables that AccountDao, GroupMembersDao and PushMsgDao read and write, plus the uers
 * and new_friends_msgs tables. Every DAO gets the same helper through getInstance, so they share
 * one connection until closeDB closes it and drops the instance. The next getInstance then builds
 * a new helper and reads the user name again. onCreate builds every table in a new file, while
 * onUpgrade only patches an existing one.
 */
package com.nordevan.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import d.c.GlobalValues;

/**
 * 数据库操作辅助类
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 5; // 内容更新时，数据版本必须得升级

	/**
	 * Shared by every DAO; it is null until the first getInstance call and again after closeDB.
	 */
	private static DbOpenHelper instance;

	private static final String INIVTE_MESSAGE_TABLE_CREATE = 
			"CREATE TABLE IF NOT EXISTS new_friends_msgs " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"username TEXT, " +
			"groupid TEXT, " +
			"groupname TEXT, " +
			"reason TEXT, " +
			"status INTEGER, " +
			"isInviteFromMe INTEGER, " +
			"time TEXT); ";

	private static final String CREATE_USER_TABLE = 
			"CREATE TABLE IF NOT EXISTS uers (" +
			"nick TEXT, " +
			"head TEXT, " +
			"username TEXT PRIMARY KEY);";

	private static final String GROUP_ALL_MEMBERS_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + GroupMembersDao.TABLE_NAME + " (" +
			GroupMembersDao.COLUMN_NAME_ID + " TEXT, " +
			GroupMembersDao.COLUMN_NICK + " TEXT, " +
			GroupMembersDao.COLUMN_HEAD + " TEXT, " +
			GroupMembersDao.COLUMN_GROUP_ID + " TEXT, " +
			"_ID TEXT PRIMARY KEY);";
	private static final String CREATE_ACCOUNT = 
			"CREATE TABLE IF NOT EXISTS " + AccountDao.TABLE_NAME + " (" +
			AccountDao.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			AccountDao.VIDEO_USERNAME + " TEXT, " +
			AccountDao.VIDEO_PASSWORD + " TEXT, " +
			AccountDao.CHAT_USERNAME + " TEXT, " +
			AccountDao.CHAT_PASSWORD + " TEXT, " +
			AccountDao.NICK + " TEXT, " +
			AccountDao.HEAD + " TEXT " +
			"); ";

	private static final String CREATE_PUSH_MSG_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + PushMsgDao.TABLE_NAME + " (" +
			PushMsgDao.COLUMN_ID + " TEXT, " +
			PushMsgDao.COLUMN_TITLE + " TEXT, " +
			PushMsgDao.COLUMN_CONTENT + " TEXT, " +
			PushMsgDao.COLUMN_TIME + " TEXT, " +
			PushMsgDao.COLUMN_IS_GET_CONTENT + " INTEGER, " +
			PushMsgDao.COLUMN_KIND_ID + " TEXT, " +
			PushMsgDao.COLUMN_KIND_NAME + " TEXT, " +
			PushMsgDao.COLUMN_GROUP_ID + " TEXT); ";

	private DbOpenHelper(Context context) {
		// The file name is fixed when the helper is built, so a later change of user name has no
		// effect until closeDB clears the instance.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the long-lived
			// singleton does not hold on to an Activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		// For example, a user name of "u100" gives the file "u100.db".
		return GlobalValues.getInstance().getUserName() + ".db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(GROUP_ALL_MEMBERS_CREATE);
		db.execSQL(CREATE_ACCOUNT);
		db.execSQL(CREATE_PUSH_MSG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Older files may have the uers table without head. The check comes first because ALTER
		// TABLE ADD COLUMN fails when the column already exists.
		if (!checkColumnExists(db, "uers", "head")) {
			db.execSQL("ALTER TABLE uers ADD COLUMN head TEXT;");
		}

		// Because of IF NOT EXISTS, these statements create the tables only where they are
		// missing. Upgrading from any older version leaves existing tables and rows as they are,
		// whatever oldVersion is.
		db.execSQL(CREATE_ACCOUNT);
		db.execSQL(CREATE_PUSH_MSG_TABLE);
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase hands back the shared connection, opening it if needed, so
				// close acts on that connection. Errors are printed, and the instance is cleared
				// either way.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			instance = null;
		}
	}

	/**
	 * check whether a column exists in the table
	 * 
	 * @param db
	 * @param tableName
	 *            table name
	 * @param columnName
	 *            column name
	 * @return
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;

		try {
			// check whether a column exists in the table with sqlite_master
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			// sqlite_master keeps each table's CREATE text in its sql column. The pattern "%head%"
			// matches when that text contains the column name anywhere, for example "nick TEXT,
			// head TEXT, ..." for uers.
			cursor = db.rawQuery(sql, new String[] { tableName, "%" + columnName + "%" });
			
			// Any matching row gives true. Query errors are swallowed and leave false, which makes
			// onUpgrade attempt the ALTER.
			result = null != cursor && cursor.moveToFirst() ? true : false;
		} catch (Exception e) {

		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}
