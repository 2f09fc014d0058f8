/*
 * Stores one user's node list as a table in the app-private database file qianly.db and reads it
 * back into NodeInfo objects. saveData replaces the whole table inside one transaction, and
 * loadData reads every row of that table. Both build the table name from the username in the same
 * way, so the two must stay in step on names and column types.
 */
package d.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvovio.sdk.NodeInfo;

import java.util.Iterator;
import java.util.LinkedList;

public class SqliteDatabase {
	// 用户数据表名，作为带引号的标识符
	private static String tableName(String strUsername) {
		// Embedded double quotes are doubled so the name stays a single identifier, e.g. a"b
		// becomes "qly_a""b". String.valueOf turns a null username into qly_null.
		return "\"qly_" + String.valueOf(strUsername).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Returns false if any step throws. The drop, the create and the inserts share one
	 * transaction, so a failure before setTransactionSuccessful rolls them all back and the
	 * earlier table survives.
	 */
	public static boolean saveData(Context context, String strUsername, 
			LinkedList<NodeInfo> nodeList) {
		boolean bSuccess = true;
		SQLiteDatabase db = null;
		try {
			// (只读/读写方式)打开或创建数据库
			db = context.openOrCreateDatabase("qianly.db", Context.MODE_PRIVATE, null);
			
			// 开启事务
			db.beginTransaction();
			
			// 删除原先的表
			db.execSQL("DROP TABLE IF EXISTS " + tableName(strUsername));
			
			// 创建用户数据表
			String strSql = "CREATE TABLE " + tableName(strUsername) + " (";
			strSql += "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
			strSql += "sNodeId VARCHAR(50),";
			strSql += "sNodeName VARCHAR(100),";
			strSql += "bHasParent SMALLINT,";
			strSql += "bHasChild SMALLINT,";
			strSql += "sParentId VARCHAR(50),";
			strSql += "nLevel SMALLINT,";
			strSql += "bExpanded SMALLINT,";
			strSql += "sMediaIP VARCHAR(20),";
			// Port and command id are kept as text: they are written with + "" and parsed back
			// with Integer.valueOf in loadData.
			strSql += "nMediaPort VARCHAR(10),";
			strSql += "bIsAlive SMALLINT,";
			strSql += "nSxtCount SMALLINT,";
			strSql += "nAliveCount SMALLINT,";
			strSql += "bExpired SMALLINT,";
			strSql += "nCmdId VARCHAR(20))";
			
			db.execSQL(strSql);
			
			// 添加用户数据
			Iterator<NodeInfo> iter = nodeList.iterator();
			while (iter.hasNext()) {
				NodeInfo node = iter.next();
				
				ContentValues cv = new ContentValues();
				cv.put("sNodeId", node.getsNodeId());
				cv.put("sNodeName", node.getsNodeName());
				// Booleans are stored as 1 or 0, and loadData treats only 1 as true.
				cv.put("bHasParent", (node.getbHasParent() ? 1 : 0));
				cv.put("bHasChild", (node.getbHasChild() ? 1 : 0));
				cv.put("sParentId", node.getsParentId());
				cv.put("nLevel", node.getnLevel());
				cv.put("bExpanded", (node.getbExpanded() ? 1 : 0));
				cv.put("sMediaIP", node.getsMediaIP());
				cv.put("nMediaPort", node.getnMediaPort() + "");
				cv.put("bIsAlive", (node.getbIsAlive() ? 1 : 0));
				cv.put("nSxtCount", node.getnSxtCount());
				cv.put("nAliveCount", node.getnAliveCount());
				cv.put("bExpired", (node.getbExpired() ? 1 : 0));
				cv.put("nCmdId", node.getnCmdId() + "");
				
				db.insert(tableName(strUsername), null, cv);
			}
			// This must be the last step in the try, because endTransaction in finally commits
			// only when this flag was set.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		} finally {
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * Never returns null. A missing table throws and yields an empty list. A row that fails to
	 * parse also throws; the exception is printed, reading ends, and the nodes read so far are
	 * returned.
	 */
	public static LinkedList<NodeInfo> loadData(Context context, String strUsername) {
		LinkedList<NodeInfo> linkedList = new LinkedList<NodeInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			// 打开或创建数据库
			db = context.openOrCreateDatabase("qianly.db", Context.MODE_PRIVATE, null);
			
			// 读取数据库
			c = db.rawQuery("SELECT * FROM " + tableName(strUsername), null);
			
			while (c.moveToNext()) {
				NodeInfo node = new NodeInfo();
				node.setsNodeId(c.getString(c.getColumnIndex("sNodeId")));
				node.setsNodeName(c.getString(c.getColumnIndex("sNodeName")));
				node.setbHasParent((c.getShort(c.getColumnIndex("bHasParent")) == 1));
				node.setbHasChild((c.getShort(c.getColumnIndex("bHasChild")) == 1));
				node.setsParentId(c.getString(c.getColumnIndex("sParentId")));
				node.setnLevel(c.getShort(c.getColumnIndex("nLevel")));
				node.setbExpanded((c.getShort(c.getColumnIndex("bExpanded")) == 1));
				node.setsMediaIP(c.getString(c.getColumnIndex("sMediaIP")));
				node.setnMediaPort(Integer.valueOf(c.getString(c.getColumnIndex("nMediaPort"))));
				node.setbIsAlive((c.getShort(c.getColumnIndex("bIsAlive")) == 1));
				node.setnSxtCount(Integer.valueOf(c.getString(c.getColumnIndex("nSxtCount"))));
				node.setnAliveCount(Integer.valueOf(c.getString(c.getColumnIndex("nAliveCount"))));
				node.setbExpired((c.getShort(c.getColumnIndex("bExpired")) == 1));
				node.setnCmdId(Integer.valueOf(c.getString(c.getColumnIndex("nCmdId"))));
				
				linkedList.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db)		db.close();
			if (null != c)		c.close();
		}
		
		return linkedList;
	}
}
