package com.nordevan;

import android.content.Context;

import com.nordevan.chat.db.PushMsgDao;

import d.c.PushMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 推送消息管理。界面持有getPushMsgLists()返回的列表，所以所有操作都在这一个列表上进行，从不替换它。
 * Methods are synchronized because the database load runs on a worker thread.
 */
public class PushMsgManager {

	private static PushMsgManager instance = new PushMsgManager();

	private final List<PushMsg> mPushMsgLists = new ArrayList<PushMsg>();

	private PushMsgManager() {
	}

	public static PushMsgManager getInstance() {
		return instance;
	}

	public List<PushMsg> getPushMsgLists() {
		return mPushMsgLists;
	}

	/**
	 * Empties the list in memory only; the database keeps its messages.
	 */
	public synchronized void clear() {
		mPushMsgLists.clear();
	}

	/**
	 * A message whose id is already listed is skipped, so the listed one keeps its fetched content.
	 * A message without an id is always added.
	 */
	public synchronized void addPushMsg(PushMsg msg) {
		if (msg == null) {
			return;
		}
		for (PushMsg old : mPushMsgLists) {
			if (msg.getId() != null && msg.getId().equals(old.getId())) {
				return;
			}
		}
		mPushMsgLists.add(msg);
	}

	public synchronized void addPushMsg(List<PushMsg> list) {
		if (list == null) {
			return;
		}
		for (PushMsg msg : list) {
			addPushMsg(msg);
		}
	}

	/**
	 * 按时间倒序，最新的在前；时间格式为yyyy-MM-dd HH:mm:ss，可按字符串比较
	 */
	public synchronized void sortPushMsgLists() {
		Collections.sort(mPushMsgLists, new Comparator<PushMsg>() {

			@Override
			public int compare(PushMsg lhs, PushMsg rhs) {
				String l = lhs.getTime() == null ? "" : lhs.getTime();
				String r = rhs.getTime() == null ? "" : rhs.getTime();
				return r.compareTo(l);
			}
		});
	}

	public synchronized void loadPushMsgsFromDB(Context context) {
		addPushMsg(new PushMsgDao(context).getPushMsgList());
		sortPushMsgLists();
	}

	/**
	 * The table is rewritten from the whole list in memory, which already holds the given messages
	 * and keeps the content fetched for older ones.
	 */
	public synchronized void savePushMsgsToDB(Context context, List<PushMsg> list) {
		if (list == null) {
			return;
		}
		new PushMsgDao(context).savePushMsgList(mPushMsgLists);
	}

	/**
	 * A message already stored under its id is left as it is.
	 */
	public synchronized void saveOnePushMsgToDB(Context context, PushMsg msg) {
		PushMsgDao dao = new PushMsgDao(context);
		if (msg.getId() == null || !dao.isExist(msg.getId())) {
			dao.savePushMsg(msg);
		}
	}
}
