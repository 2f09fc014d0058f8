/*
 * Process-wide state for the signed-in session: node lists, play activities per device,
 * credentials and chat profile in default SharedPreferences, contacts, and groups and group
 * members mirrored to private XML files. getInstance builds the single instance lazily, and init
 * should run first because its static context backs every preference, database and file access.
 * clear empties cached lists and nulls the instance so the next getInstance builds a fresh one. No
 * method here is synchronized.
 */
package d.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;

import com.nordevan.PushMsgManager;
import com.nordevan.chat.activity.MainActivity;
import com.nordevan.chat.db.DbOpenHelper;
import com.nordevan.chat.db.UserDao;
import com.nordevan.chat.domain.User;
import com.nordevan.chat.utils.PreferenceUtils;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.valvovio.sdk.NodeInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class GlobalValues {

	private static GlobalValues INSTANCE = null;
	/**
	 * Static, so it outlives clear(), which only nulls INSTANCE; saveUser and getUser skip their
	 * preference work while it is still null.
	 */
	private static Context mContext;
	private static final String PRE_USER = "USER";
	private static final String PRE_PWD = "PWD";
	
	public final static String PREF_CHAT_USERNAME = "em_user";
	public final static String PREF_CHAT_PWD = "em_pwd";
	public final static String PREF_NICK = "em_nick";
	public final static String PREF_HEAD = "em_head";
	
	private static boolean mIsDebug = true;
	
	/**
	 * Creates the instance on the first call and again on the first call after clear().
	 */
	public static GlobalValues getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GlobalValues();
		}
		return INSTANCE;
	}
	
	private GlobalValues() {
		mMapNode = new HashMap<String, LinkedList<NodeInfo>>();
	}

	/**
	 * Keyed by device id; setActivityPlay replaces any activity already stored for that id.
	 */
	private Map<String, Activity> activityPlay = new HashMap<String, Activity>();

	public Activity getActivityPlay(String device) {
		return activityPlay.get(device);
	}

	public void setActivityPlay(String device, Activity activityPlay) {
		this.activityPlay.put(device, activityPlay);
	}

	public void removeActivity(String device){
		activityPlay.remove(device);
	}
	
	/**
	 * getCmdID increments before returning, so the first id handed out is 10000001; past
	 * Integer.MAX_VALUE it wraps to a negative number.
	 */
	private int nCmdID = 10000000;
	private int nUserID = -1;
	private String sPicUrl = "";
	public String getsPicUrl() {
		return sPicUrl;
	}

	public void setsPicUrl(String sPicUrl) {
		this.sPicUrl = sPicUrl;
	}

	private ServerInfo serverInfo;
	private LinkedList<NodeInfo> mListJiedianInfos = new LinkedList<NodeInfo>();
	private Map<String, LinkedList<NodeInfo>> mMapNode;

	private int nHeight = 0;

	private View notifyView;
	public View getNotifyView() {
		return notifyView;
	}

	public void setNotifyView(View notifyView) {
		this.notifyView = notifyView;
	}

	public int getCmdID() {
		nCmdID++;
		return nCmdID;
	}

	public int getnUserID() {
		return nUserID;
	}

	public void setnUserID(int nUserID) {
		this.nUserID = nUserID;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerInfo mServerInfo) {
		this.serverInfo = mServerInfo;
	}

	/**
	 * Copies the elements into the kept list after clearing it, so later changes to listNodes are
	 * not seen; a null argument throws from addAll after the list is already empty.
	 */
	public void setParentNodes(LinkedList<NodeInfo> listNodes) {
		mListJiedianInfos.clear();
		mListJiedianInfos.addAll(listNodes);
	}

	public LinkedList<NodeInfo> getParentNodes() {
		return mListJiedianInfos;
	}

	/**
	 * Stores the given list itself, replacing any list already kept for parentId.
	 */
	public void addChildNodes(String parentId, LinkedList<NodeInfo> nodes) {
		mMapNode.put(parentId, nodes);
	}

	public LinkedList<NodeInfo> getChildNodes(String parentId) {
		return mMapNode.get(parentId);
	}

	/**
	 * Finds deviceId in the carousel's list and returns the next alive, unexpired node after it;
	 * for [A, B, C] with B current and C dead this gives A. An unknown deviceId searches from
	 * index 0, so the first node is tried last; an unknown carouselId gives null.
	 */
	public NodeInfo getNextDevice(String deviceId, String carouselId) {
		LinkedList<NodeInfo> lstTreeNodes = mMapNode.get(carouselId);
		if (lstTreeNodes != null) {
			int intSize = lstTreeNodes.size();
			for (int j = 0; j < intSize; j++) {
				NodeInfo treeNode = lstTreeNodes.get(j);
				if (treeNode != null && treeNode.getsNodeId().equals(deviceId)) {
					return getNextAliveDevice(lstTreeNodes, j);
				}
			}
			return getNextAliveDevice(lstTreeNodes, 0);
		}
		return null;
	}

	/**
	 * Same search walking backwards: for [A, B, C] with B current and A dead it gives C, and an
	 * unknown deviceId starts behind index 0, so the last node is tried first.
	 */
	public NodeInfo getPreviousDevice(String deviceId, String carouselId) {
		LinkedList<NodeInfo> lstTreeNodes = mMapNode.get(carouselId);
		if (lstTreeNodes != null) {
			int intSize = lstTreeNodes.size();
			for (int j = 0; j < intSize; j++) {
				NodeInfo treeNode = lstTreeNodes.get(j);
				if (treeNode != null && treeNode.getsNodeId().equals(deviceId)) {
					return getPreAliveDevice(lstTreeNodes, j);
				}
			}
			return getPreAliveDevice(lstTreeNodes, 0);
		}
		return null;
	}

	/**
	 * Steps back from intIndex - 1, wrapping -1 to the last index, until it finds an alive,
	 * unexpired node or returns to intIndex; size steps always suffice to come back. Returning to
	 * intIndex, or an empty list, yields null, so the current node is never returned and a
	 * one-node list always gives null.
	 */
	private NodeInfo getPreAliveDevice(LinkedList<NodeInfo> listTreeNodes,
			int intIndex) {
		int intTemp = intIndex - 1;
		for (int i = 0; i < listTreeNodes.size(); i++) {
			if (intTemp < 0) {
				intTemp = listTreeNodes.size() - 1;
			}
			if ((listTreeNodes.get(intTemp).getbIsAlive() && !listTreeNodes
					.get(intTemp).getbExpired()) || intIndex == intTemp)
				break;
			intTemp--;
		}
		return intTemp != intIndex && !listTreeNodes.isEmpty() ? listTreeNodes.get(intTemp) : null;
	}

	/**
	 * Same walk forward, wrapping past the last index to 0; with size 3 and intIndex 2 it checks
	 * 0, then 1, then stops at 2 and gives null if neither was alive.
	 */
	private NodeInfo getNextAliveDevice(LinkedList<NodeInfo> listTreeNodes,
			int intIndex) {
		int intTemp = intIndex + 1;
		for (int i = 0; i < listTreeNodes.size(); i++) {
			if (intTemp > listTreeNodes.size() - 1) {
				intTemp = 0;
			}
			if ((listTreeNodes.get(intTemp).getbIsAlive() && !listTreeNodes
					.get(intTemp).getbExpired()) || intIndex == intTemp)
				break;
			intTemp++;
		}
		return intTemp != intIndex && !listTreeNodes.isEmpty() ? listTreeNodes.get(intTemp) : null;
	}

	public int getnHeight() {
		return nHeight;
	}

	public void setnHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	//本地保存用户名密码
	private String mUserName;
	private String mPassword;
	private User mUser = new User();
	
	//本地保存的绑定状态
	private int binding;
	
	/**
	 * Reads the USER preference once and caches it; an absent key leaves the cache null so the
	 * next call reads again, while the empty string saved by logout is cached as is.
	 */
	public String getUserName() {
		if (mUserName == null) {
			SharedPreferences mSysConfig = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			mUserName = mSysConfig.getString(PRE_USER, null);
		}
		return mUserName;
	}

	/**
	 * Updates the cache and commits synchronously to default SharedPreferences.
	 */
	public void saveUserName(String userName) {
		this.mUserName = userName;
		SharedPreferences mSysConfig = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = mSysConfig.edit();
		editor.putString(PRE_USER, userName);
		editor.commit();

	}

	public String getPassword() {
		if (mPassword == null) {
			SharedPreferences mSysConfig = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			mPassword = mSysConfig.getString(PRE_PWD, null);
		}
		return mPassword;
	}

	public void savePassword(String password) {
		this.mPassword = password;
		SharedPreferences mSysConfig = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Editor editor = mSysConfig.edit();
		editor.putString(PRE_PWD, password);
		editor.commit();
	}

	/**
	 * Only node lists and contacts are emptied; the other maps and fields go with the dropped
	 * instance, but a caller still holding the old reference keeps seeing them.
	 */
	public void clear() {
		mListJiedianInfos.clear();
		mMapNode.clear();
		mContacts.clear();
		INSTANCE = null;
	}

	/**
	 * Stores the context before starting the chat SDK with it, then turns on the roster and takes
	 * notification, sound, vibration and speaker choices from PreferenceUtils.
	 */
	public void init(Context context) {
		mContext = context;
		EMChat.getInstance().init(mContext);
		
		// 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
		options.setUseRoster(true);
        //set notification options, will change notification text/sound/icon/vibrate and so on
        options.setNotifyBySoundAndVibrate(PreferenceUtils.getInstance(mContext).getSettingMsgNotification());
        options.setNoticeBySound(PreferenceUtils.getInstance(mContext).getSettingMsgSound());
        options.setNoticedByVibrate(PreferenceUtils.getInstance(mContext).getSettingMsgVibrate());
        options.setUseSpeaker(PreferenceUtils.getInstance(mContext).getSettingMsgSpeaker());
	}

	class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// 账号在其他设备登录，跳转主界面提示冲突
			if (error == -1014) {
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
				// Activity; MainActivity gets the boolean extra conflict set to true.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("conflict", true);
				mContext.startActivity(intent);
			}
		}

	}
	
	
	/**
	 * 退出登录,清空数据
	 */
	public void logout() {
		// 先调用sdk logout，在清理app中自己的数据
        EMChatManager.getInstance().logout();
        // Stores empty strings rather than removing the keys, so getUserName afterwards returns an
        // empty string, not null; resetUser also blanks and persists the chat profile before
        // pushed messages are cleared.
        DbOpenHelper.getInstance(mContext).closeDB();
        mContacts.clear();
        saveUserName("");
        savePassword("");
        resetUser();
        PushMsgManager.getInstance().clear();
	}
	
	private Map<String, User> mContacts = new HashMap<String, User>();
	
	/**
	 * Reads UserDao only when the cached user has a name and the map is empty; the two defaults
	 * are added afterwards, so once present they keep later calls away from the database until
	 * logout or clear empties the map, even if the first call came before login.
	 */
	public Map<String, User> getContactList() {
        if (!TextUtils.isEmpty(mUser.getUsername()) && mContacts.isEmpty()) {
        	// 从本地数据库获取
			UserDao dao = new UserDao(mContext);
			Map<String, User> users = dao.getContactList();
			if (users != null && users.size() > 0) {
				mContacts.putAll(users);
			}
        }
        initDefaultContacts();
        return mContacts;
    }
	/**
     * 设置联系人列表
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        // Merges rather than replaces: existing entries stay, entries in contactList overwrite
        // matching keys, including the two defaults added first, and a null map leaves just the
        // defaults.
        initDefaultContacts();
        if(contactList != null){
        	mContacts.putAll(contactList);
        }
    }

	/**
	 * Adds the item_new_friends and item_groups pseudo-contacts only when absent, so values
	 * already under those keys are kept.
	 */
	private void initDefaultContacts() {
		User user1;
		if (!mContacts.containsKey("item_new_friends")) {
			user1 = new User();
			user1.setUsername("item_new_friends");
			user1.setNick("申请与通知");
			user1.setHeader("");
			mContacts.put("item_new_friends", user1);
		}
		if (!mContacts.containsKey("item_groups")) {
			user1 = new User();
			user1.setUsername("item_groups");
			user1.setNick("群聊");
			user1.setHeader("");
			mContacts.put("item_groups", user1);
		}
	}
	
	/**
	 * Filled by getGroupsMemberFromFile, keyed by user name, and handed out as the live map.
	 */
	private Map<String, User> groupMembers = new HashMap<String, User>();
	public Map<String, User> getGroupMembers() {
		return groupMembers;
	}
	
	/**
	 * Writes the current mUser profile under the em_ keys; does nothing before init has set the
	 * context.
	 */
	public void saveUser(){
		if(mContext!=null){
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
			Editor editor = preference.edit();
			editor.putString(PREF_CHAT_USERNAME, mUser.getUsername());
			editor.putString(PREF_CHAT_PWD, mUser.getPassword());
			editor.putString(PREF_NICK, mUser.getNick());
			editor.putString(PREF_HEAD, mUser.getHead());
			editor.commit();
		}
	}
	
	/**
	 * A null user is ignored; otherwise user.copyTo(mUser) runs and the argument's own fields are
	 * written, with only that write skipped when the context is null.
	 */
	public void saveUser(User user){
		if(user!=null){
			user.copyTo(mUser);
			if(mContext!=null){
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
				Editor editor = preference.edit();
				editor.putString(PREF_CHAT_USERNAME, user.getUsername());
				editor.putString(PREF_CHAT_PWD, user.getPassword());
				editor.putString(PREF_NICK, user.getNick());
				editor.putString(PREF_HEAD, user.getHead());
				editor.commit();
			}
		}
	}
	
	/**
	 * Each call overwrites mUser's fields from preferences, using empty strings for missing keys,
	 * so unsaved edits to the returned object are lost on the next call; before init mUser comes
	 * back unchanged.
	 */
	public User getUser(){
		if(mContext!=null){
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
			mUser.setUsername(preference.getString(PREF_CHAT_USERNAME, ""));
			mUser.setPassword(preference.getString(PREF_CHAT_PWD, ""));
			mUser.setNick(preference.getString(PREF_NICK, ""));
			mUser.setHead(preference.getString(PREF_HEAD, ""));
		}
		return mUser;
	}
	
	private void resetUser(){
		mUser.setUsername("");
		mUser.setPassword("");
		mUser.setNick("");
		mUser.setHead("");
		saveUser();
	}
	
	private Map<EMGroup,List<User>> groups = new HashMap<EMGroup, List<User>>();
	
	public Map<EMGroup,List<User>> getGroups() {
		return groups;
	}
	
	/**
	 * Each group start tag opens a new EMGroup and member list, user tags add to the current list,
	 * and the group end tag stores the pair in the shared groups map, which is merged into, not
	 * replaced. saveGroupList closes each group before its users, yet they still land because the
	 * stored list is the same object users are added to. Any exception, such as a missing file or
	 * a user before any group, is printed and the map returned as filled so far.
	 */
	public Map<EMGroup,List<User>> getGroupsFromFile() {
		try {
			
			FileInputStream fis = mContext.openFileInput("groups.xml");
			EMGroup group = null;
			List<User> members = null;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser =  factory.newPullParser();
			parser.setInput(fis,"utf-8");
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("group".equals(name)){
						group = new EMGroup(parser.getAttributeValue(null, "groupid"));
						group.setGroupName(parser.getAttributeValue(null, "groupname"));
						group.setOwner(parser.getAttributeValue(null, "owner"));
						members = new ArrayList<User>();
					}else if("user".equals(name)){
						User user = new User();
						user.setUsername(parser.getAttributeValue(null, "username"));
						user.setNick(parser.getAttributeValue(null, "nick"));
						user.setHead(parser.getAttributeValue(null, "head"));
						
						members.add(user);
					}
					break;
				case XmlPullParser.END_TAG:
					if("group".equals(name)){
						groups.put(group, members);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			fis.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}
	
	public void saveGroupList(Map<EMGroup,List<User>> groups){
		try {
			
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			
			// No startDocument call, so no XML declaration is written; each group element is
			// closed at once and its users follow as siblings, an order getGroupsFromFile uses to
			// attach them.
			serializer.startTag("", "groups");
			
			Set<EMGroup> gS = groups.keySet();
			for (EMGroup group : gS) {
				List<User> members = groups.get(group);
				serializer.startTag("", "group");
				serializer.attribute("","groupid",group.getGroupId());
				serializer.attribute("","groupname",group.getGroupName());
				serializer.attribute("","owner",group.getOwner());
				serializer.endTag("", "group");
				
				for (int i = 0; i < members.size(); i++) {
					User user = members.get(i);
					serializer.startTag("", "user");
					
					serializer.attribute("", "username", user.getUsername());
					serializer.attribute("", "nick", user.getNick());
					serializer.attribute("", "head", user.getHead());
					
					serializer.endTag("", "user");
				}
			}
			
			serializer.endTag("", "groups");
			
			serializer.endDocument();
			
			String xml = writer.toString();
			
			// MODE_PRIVATE replaces the whole file; String.getBytes uses Android's default
			// charset, UTF-8, which matches the reader.
			FileOutputStream fos = mContext.openFileOutput("groups.xml", Context.MODE_PRIVATE);
			fos.write(xml.getBytes());
			fos.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts every user element in group_members.xml into groupMembers by user name, merging with
	 * what is there; a repeated name keeps the last one read, and errors are printed with the map
	 * returned as filled so far.
	 */
	public Map<String,User> getGroupsMemberFromFile() {
		try {
			
			FileInputStream fis = mContext.openFileInput("group_members.xml");
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser =  factory.newPullParser();
			parser.setInput(fis,"utf-8");
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("user".equals(name)){
						User user = new User();
						
						String userName = parser.getAttributeValue(null, "username");
						user.setUsername(parser.getAttributeValue(null, "username"));
						user.setNick(parser.getAttributeValue(null, "nick"));
						user.setHead(parser.getAttributeValue(null, "head"));
						
						groupMembers.put(userName, user);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			fis.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupMembers;
	}
	
	/**
	 * Writes all members as flat user elements under users; any exception is discarded without
	 * printing.
	 */
	public void saveGroupMembers(Map<String,User> members){
		try {
			
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			
			serializer.startTag("", "users");
			
			Set<String> gMember = members.keySet();
			for (String id : gMember) {
				User user = members.get(id);
				serializer.startTag("", "user");
				
				serializer.attribute("", "username", user.getUsername());
				serializer.attribute("", "nick", user.getNick());
				serializer.attribute("", "head", user.getHead());
				
				serializer.endTag("", "user");
			}
			
			serializer.endTag("", "users");
			
			serializer.endDocument();
			
			String xml = writer.toString();
			
			FileOutputStream fos = mContext.openFileOutput("group_members.xml", Context.MODE_PRIVATE);
			fos.write(xml.getBytes());
			fos.close();
			
		} catch (Exception e) {
		}
	}

	/**
	 * Static and true by default, untouched by clear().
	 */
	public static boolean isDebug() {
		return mIsDebug;
	}
	
	public static void setDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}

	/**
	 * binding lives only in this instance's field; nothing here writes it to preferences, so a
	 * fresh instance after clear() starts it at 0.
	 */
	public int getBinding() {
		return binding;
	}

	public void setBinding(int binding) {
		this.binding = binding;
	}
}
