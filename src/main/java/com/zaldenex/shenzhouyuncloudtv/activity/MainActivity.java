/*
 * Hosts the bottom-tab screen and acts as the hub for server callbacks. One CmdHandleListener
 * receives CmdDispose results and hands each to whichever fragment or activity is alive, found
 * through its static INSTANCE field. On creation it installs that listener and subscribes to
 * server pushes. It then loads push messages from the database and the server on a background
 * thread, and starts chat registration. A successful registration leads to a chat login, which
 * gathers contacts and group members and requests their nicknames and heads; the GET_NICK_HEAD
 * result stores the heads, refreshes the screens and reloads the push list. Each request installs
 * cmdHandleListener on CmdDispose again before calling it.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.fragment.MineFragment;
import com.zaldenex.shenzhouyuncloudtv.fragment.MonitorFragment;
import com.zaldenex.shenzhouyuncloudtv.fragment.NewsFragment;
import com.zaldenex.shenzhouyuncloudtv.utils.ActivityManager;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.nordevan.PushMsgManager;
import com.nordevan.chat.activity.ChatActivity;
import com.nordevan.chat.db.UserDao;
import com.nordevan.chat.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.PlaybackInfo;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.PushMsg;
import d.c.RegistRet;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

    Map<EMGroup, List<User>> mGroupMaps;

    private FragmentTabHost mTabHost;

    // 选项卡Tag
    private String TabTag[] = { "monitor", "chat", "news", "mine" };
    /**
     * Indices into TabTag and the cases of getView. No tab is added for CHAT_ID, so the bar shows
     * three tabs: monitor, news and mine.
     */
    private final int MONITOR_ID = 0;
    private final int CHAT_ID = 1;
    private final int NEWS_ID = 2;
    private final int MINE_ID = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActivityManager.getInstance().addActivity(this);

        // The same listener is also stored on the application, so other screens such as
        // MessageDetailActivity can hand it to CmdDispose and have their results arrive in this
        // handler.
        ProjectApplication.getInstance().setCmdHandleListener(cmdHandleListener);
        // The SERVER_PUSH_MSG case below calls setReceiveServerPushMsg again after each push, so
        // this is only the first subscription.
        setReceiveServerPushMsg();

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup has to run before any addTab. R.id.realtabcontent is the container the tab
        // fragments are shown in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(
                mTabHost.newTabSpec(TabTag[MONITOR_ID]).setIndicator(getView(MONITOR_ID)), MonitorFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TabTag[NEWS_ID]).setIndicator(getView(NEWS_ID)), NewsFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TabTag[MINE_ID]).setIndicator(getView(MINE_ID)), MineFragment.class, null);

        mTabHost.setOnTabChangedListener(this);

        // Empties the in-memory push list before loadPushMsgList refills it, first from the
        // database and then from the server.
        PushMsgManager.getInstance().clear();
        loadPushMsgList();

        // Starts the chain REGIST_EMCHAT, then loginChatServer, then getNickAndHead, then
        // GET_NICK_HEAD, which at its end calls loadPushMsgList a second time.
        registEMChat();
    }

    /**
	 * 获取底部按钮样式
	 */
    private View getView(int id) {
		// Builds one tab indicator with an icon background and a label. An id with no case, such
		// as CHAT_ID, gets the layout unchanged.
		View layout = getLayoutInflater().inflate(R.layout.index_tab_indicator, null);

        ImageView buttomIv = (ImageView) layout.findViewById(R.id.buttomIv);
        TextView buttomTv = (TextView) layout.findViewById(R.id.buttomTv);
		switch (id) {
		case MONITOR_ID:
            buttomIv.setBackgroundResource(R.drawable.tab_monitor_bg);
            buttomTv.setText("监控");
			break;
		case NEWS_ID:
            buttomIv.setBackgroundResource(R.drawable.tab_news_bg);
            buttomTv.setText("消息");
			break;
		case MINE_ID:
            buttomIv.setBackgroundResource(R.drawable.tab_mine_bg);
            buttomTv.setText("我");
			break;

		default:
			break;
		}

        return layout;
    }

    /**
     * 监听选项卡变化
     */
    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * 记录上次按下返回键的时间
     */
    private long baseTime = 0;

    /**
     * 拦截返回键，一秒内连按两次退出程序
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {

        // Every back event is consumed here, both down and up, so the default back behaviour of
        // finishing the activity never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Reacts only to the first down event, ignoring the up event and the auto-repeats sent
            // while the key is held.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {

                long currTime = System.currentTimeMillis();
                // Example: baseTime starts at 0, so the first press gives a huge diff and shows
                // the toast. A second press 600 ms later exits. A press 1500 ms later shows the
                // toast again and becomes the new base.
                long diffTime = currTime - baseTime;
                baseTime = currTime;
                if (diffTime > 1000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                } else {

                    // Ends the whole process at once instead of finishing activities one by one.
                    System.exit(0);
                }
            }

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Counts chat login failures for the retry in loginChatServer. It is static, so it is shared
     * by every instance of this activity.
     */
    private static int COUNT = 0;

    /**
     * 回调响应的一些处理信息
     */
    private CmdHandleListener cmdHandleListener = new CmdHandleListener() {

        // The SDK callbacks up to onCameraInfoRet forward their arguments unchanged to the live
        // screen and drop them when none exists. Unlike handleResult, they do not switch to the UI
        // thread.
        @Override
        public void onLoginRet(int nRet, LinkedList lNodeInfos, String sError) {

            if (MonitorFragment.INSTANCE != null) {
                MonitorFragment.INSTANCE.onLoginRet(nRet, lNodeInfos, sError);
            }
        }

        @Override
        public void onGetCameraListRet(int nRet, LinkedList lNodeInfos, String sError) {

            if (MonitorFragment.INSTANCE != null) {
                MonitorFragment.INSTANCE.onGetCameraListRet(nRet, lNodeInfos, sError);
            }
        }

        @Override
        public void onGetAllCameraListRet(int nRet, HashMap hashMapNode, String sError) {

            if (MonitorFragment.INSTANCE != null) {
                MonitorFragment.INSTANCE.onGetAllCameraListRet(nRet, hashMapNode, sError);
            }
        }

        @Override
        public void onPlaybackRet(int nRet, PlaybackInfo playbackInfo, String sError) {

            // Playback results go only to HistoryVoideActivity, and only while it is not
            // finishing.
            if (HistoryVoideActivity.INSTANCE != null && !HistoryVoideActivity.INSTANCE.isFinishing()) {

                HistoryVoideActivity.INSTANCE.onPlaybackRet(nRet, playbackInfo, sError);
            }
        }

        @Override
        public void onCameraInfoRet(int nRet, CameraInfo cameraInfo, String sError) {

            // The open real-time screen takes camera info first; the fragment gets it only when
            // that screen has no instance.
            if (MonitorRealTimeActivity.INSTANCE != null) {

                MonitorRealTimeActivity.INSTANCE.onCameraInfoRet(nRet, cameraInfo, sError);

            } else if (MonitorFragment.INSTANCE != null) {

                MonitorFragment.INSTANCE.onCameraInfoRet(nRet, cameraInfo, sError);
            }
        }

        // Handles request results on the UI thread, chosen by result.what. In the cases that check
        // it, status 1 means success. A what value with no case is ignored.
        @Override
        public void handleResult(final Result result) {

            // 所有的回调都在次方法中
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (result != null) {

                        switch (result.what) {

                            case ConstValue.GET_PUSH_INTRO: // 获取消息列表

                                // The list is merged into the in-memory messages, sorted, and then
                                // saved. The news list is redrawn only while its fragment is
                                // visible.
                                List<PushMsg> list = (List<PushMsg>) result.data;
                                PushMsgManager.getInstance().addPushMsg(list);
                                PushMsgManager.getInstance().sortPushMsgLists();

                                // 保存到数据库
                                PushMsgManager.getInstance().savePushMsgsToDB(MainActivity.this, list);

                                if (NewsFragment.INSTANCE != null && NewsFragment.INSTANCE.isVisible()) {
                                    NewsFragment.INSTANCE.notifyData();
                                }
                                break;

                            case ConstValue.REGIST_EMCHAT: // 注册聊天服务器消息回调
                                // Only a successful registration carries the RegistRet
                                // credentials. On failure nothing happens and no login is tried.
                                if (result.status == 1) {
                                    RegistRet ret = (RegistRet) result.data;
                                    String username = ret.getUserName();
                                    String password = ret.getPassword();

                                    loginChatServer(username, password);
                                }
                                break;

                            case ConstValue.GET_NICK_HEAD: // 获取头像和昵称

                                // Each returned head is Base64 image data. It is decoded and
                                // written to PATH_HEAD/<username>.png, and the field then holds
                                // that path. For user "abc" it becomes PATH_HEAD + "/abc.png". If
                                // decoding fails, the raw string stays; if the directory cannot be
                                // made or the file cannot be written, head becomes null.
                                if (result.status == 1) {

                                    // Both maps are changed in place. Contacts are saved to the
                                    // database one at a time through the dao; the group map is
                                    // saved once, after the loop.
                                    Map<String, User> map = GlobalValues.getInstance().getContactList();
                                    Map<String, User> mapGroup = GlobalValues.getInstance().getGroupMembers();
                                    UserDao dao = new UserDao(MainActivity.this);
                                    List<User> userList = (List<User>) result.data;
                                    User currUser = GlobalValues.getInstance().getUser();

                                    if (userList != null && !userList.isEmpty()) {

                                        for (int i = 0; i < userList.size(); i++) {

                                            User u = userList.get(i);
                                            // A username can be in both maps. The contact entry
                                            // then takes the update and the group-member entry is
                                            // left as it was.
                                            User contactUser = map.get(u.getUsername());
                                            User groupMemberUser = mapGroup.get(u.getUsername());
                                            String head = u.getHead();

                                            // 获取到头像图片后转换成bitmap再保存到本地文件中
                                            if (head != null && head.length() > 0) {

                                                // When decoding gives no bitmap, head and u keep the
                                                // raw string.
                                                Bitmap bitmap = stringtoBitmap(head);
                                                if (bitmap != null) {

                                                    head = ProjectApplication.PATH_HEAD;

                                                    if (Util.createDirectory(head)) {

                                                        head += "/" + u.getUsername() + ".png";
                                                        if (!saveBitmap(bitmap, head)) {
                                                            head = null;
                                                        }
                                                        u.setHead(head);
                                                    } else {

                                                        head = null;
                                                        u.setHead(head);
                                                    }
                                                }
                                            }

                                            // 更新头像和昵称
                                            if (contactUser != null) {

                                                contactUser.setNick(u.getNick());
                                                // The contact gets whatever u now holds: the file
                                                // path, the raw string, or null.
                                                contactUser.setHead(u.getHead());
                                                dao.saveContact(contactUser);
                                            } else if (groupMemberUser != null) {

                                                groupMemberUser.setNick(u.getNick());
                                                groupMemberUser.setHead(u.getHead());
                                            }

                                            // 更新自己的头像和昵称
                                            if (TextUtils.equals(currUser.getUsername(), u.getUsername())) {

                                                // At this point head always equals u.getHead(),
                                                // whichever branch ran above. TextUtils.equals also
                                                // matches when both usernames are null.
                                                currUser.setNick(u.getNick());
                                                currUser.setHead(head);
                                                GlobalValues.getInstance().saveUser(currUser);
                                            }
                                        }
                                    }

                                    // Runs even when the returned list is empty or null, saving
                                    // the map unchanged.
                                    GlobalValues.getInstance().saveGroupMembers(mapGroup);

                                    // 刷新聊天界面
                                    ChatActivity activity = ChatActivity.activityInstance;
                                    // An open chat screen is redrawn so that it shows the new
                                    // nicknames and heads.
                                    if (activity != null && !activity.isFinishing()) {
                                        activity.refresh();
                                    }

                                    // 刷新我的界面
                                    if (MineFragment.INSTANCE != null && MineFragment.INSTANCE.isVisible()) {

                                        MineFragment.INSTANCE.setHeadAndNick();
                                    }

                                    // 获取消息列表
                                    loadPushMsgList();
                                }

                                break;

                            case ConstValue.FEEDBACK: // 意见反馈

                                // Forwards the result to the screen that sent the request, unless
                                // that screen is already finishing.
                                if (!FeedBackActivity.INSTANCE.isFinishing()) {
                                    FeedBackActivity.INSTANCE.handleResult(result);
                                }

                                break;

                            case ConstValue.MODIFY_SUB_ACCOUNT: // 修改密码

                                if (!FixPasswordActivity.INSTANCE.isFinishing()) {
                                    FixPasswordActivity.INSTANCE.handleResult(result);
                                }

                                break;

                            case ConstValue.ADD_CAMERA: // 添加设备

                                if (!AddDeviceActivity.INSTANCE.isFinishing()) {
                                    AddDeviceActivity.INSTANCE.handleResult(result);
                                }

                                break;

                            case ConstValue.GET_PUSH_DETAILS: // 获取消息详情

                                if (!MessageDetailActivity.INSTANCE.isFinishing()) {

                                    MessageDetailActivity.INSTANCE.handleResult(result);
                                }

                                break;

                            case ConstValue.SET_NICK_HEAD: // 修改个人资料

                                // A profile-edit result goes to the edit screen if it is open;
                                // otherwise it goes to MineFragment.
                                if (UsernameEditActivity.INSTANCE != null && !UsernameEditActivity.INSTANCE.isFinishing()) {

                                    UsernameEditActivity.INSTANCE.handleResult(result);

                                } else {

                                    if (MineFragment.INSTANCE != null) {

                                        MineFragment.INSTANCE.handleResult(result);
                                    }
                                }

                                break;

                            case ConstValue.SERVER_PUSH_MSG: // 服务器推送信息
                                // Subscribes to the next push before handling this one.
                                CmdDispose.getInstance().setReceiveServerPushMsg();

                                PushMsg msg = (PushMsg) result.data;
                                if (msg != null) {

                                    PushMsgManager.getInstance().addPushMsg(msg);
                                    PushMsgManager.getInstance().sortPushMsgLists();

                                    // 保存到数据库
                                    PushMsgManager.getInstance().saveOnePushMsgToDB(MainActivity.this, msg);

                                    // A visible news list is redrawn. Otherwise a toast is the
                                    // only sign that a message arrived, though it has already been
                                    // stored.
                                    if (NewsFragment.INSTANCE != null && NewsFragment.INSTANCE.isVisible()) {

                                        NewsFragment.INSTANCE.mMessageAdapter.notifyDataSetChanged();
                                        NewsFragment.INSTANCE.updateViews();
                                    } else {

                                        Toast.makeText(MainActivity.this, "接收到一条服务器消息", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onCheckCode(int code) {

        }

        @Override
		public void onGetSMSCode(int code) {

        }
    };

    /**
     * 使用用户名和密码登录聊天服务器
     * 
     * @param username
     *            注册时服务器返回的用户名
     * @param password
     *            注册时服务器返回的密码
     */
    private void loginChatServer(final String username, final String password) {

        // On success it loads local data, builds the contact and group-member maps, and sends one
        // nickname-and-head request. On error it retries on the UI thread.
        EMChatManager.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {

                // 更新本地帐号和密码
                User currUser = GlobalValues.getInstance().getUser();
                // Stores the credentials from registration on the current user and saves them,
                // before any of the steps below can fail.
                currUser.setUsername(username);
                currUser.setPassword(password);
                GlobalValues.getInstance().saveUser();

                try {
                    // ** 第一次登录或者之前logout后，加载所有本地群和会话
                    // ** manually load all local groups and
                    // conversations in case we are auto login
                    EMGroupManager.getInstance().loadAllGroups();
                    // Local groups and conversations are loaded before the contact names are read.
                    EMChatManager.getInstance().loadAllConversations();

                    // 获取好友列表
                    List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                    Map<String, User> userlist = GlobalValues.getInstance().getContactList();

                    // Each contact name not yet in the map gets a bare User. Existing entries keep
                    // their nickname and head.
                    for (String username : usernames) {

                        if (!userlist.containsKey(username)) {

                            User user = new User();
                            user.setUsername(username);
                            userlist.put(username, user);
                        }
                    }

                    // 添加user"申请与通知"
                    User newFriends = new User();
                    // Two entries with fixed keys, item_new_friends and item_groups, are put into
                    // the contact list and saved to the database with the real contacts.
                    newFriends.setUsername("item_new_friends");
                    newFriends.setNick("申请与通知");
                    newFriends.setHeader("");
                    userlist.put("item_new_friends", newFriends);
                    // 添加"群聊" userGroupList
                    User groupUser = new User();
                    groupUser.setUsername("item_groups");
                    groupUser.setNick("群聊");
                    groupUser.setHeader("");
                    userlist.put("item_groups", groupUser);

                    // 存入内存
                    GlobalValues.getInstance().setContactList(userlist);

                    UserDao dao = new UserDao(MainActivity.this);
                    List<User> users = new ArrayList<User>(userlist.values());
                    // add exist contact
                    dao.saveContactList(users);

                    // The group-member map read from the file is extended with every member of
                    // every server group, reusing entries that already exist.
                    Map<String, User> groupMap = GlobalValues.getInstance().getGroupsMemberFromFile();

                    List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();

                    if (groups != null && !groups.isEmpty()) {

                        // 更新群成员
                        for (int i = 0; i < groups.size(); i++) {

                            // Each group is fetched again by its id so that its member list can be
                            // read, and it is written to local storage.
                            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groups.get(i).getGroupId());
                            EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                            if (group != null) {

                                List<String> members = group.getMembers();

                                for (int j = 0; j < members.size(); j++) {

                                    String name = members.get(j);
                                    // usernames collects the contacts, each group member and
                                    // finally the user's own name, without duplicates. Example:
                                    // contacts [a, b] and members [b, c] give [a, b, c, self].
                                    // This is the list sent to getNickAndHead.
                                    if (!usernames.contains(name)) {
                                        usernames.add(name);
                                    }

                                    User u = groupMap.get(name);
                                    if (u == null) {
                                        u = new User();
                                    }
                                    u.setUsername(name);
                                    groupMap.put(name, u);
                                }
                            }
                        }
                    }

                    // Makes sure the user's own entry exists in the group map, even when the user
                    // belongs to no group.
                    User u = groupMap.get(username);
                    if (u == null) {

                        u = new User();
                        u.setUsername(username);
                        groupMap.put(username, u);
                    }

                    if (!usernames.contains(username)) {
                        usernames.add(username);
                    }

                    getNickAndHead(usernames);
                } catch (Exception e) {

                    // Any exception ends the work here, so no nickname-and-head request is sent.
                    return;
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Failures 1 to 4 retry the login. On the fifth, COUNT goes back to 0 and
                        // retrying stops, so one chain makes at most five attempts. A success does
                        // not reset COUNT.
                        COUNT++;
                        if (COUNT < 5) {

                            loginChatServer(username, password);
                        } else {

                            COUNT = 0;
                        }
                    }
                });
            }
        });
    }

    /**
     * set head
     * 
     * @param username
     * @param user
     */
    protected void setUserHearder(String username, User user) {

        // Sets the sort header letter from the nickname, or from the username when the nickname is
        // empty. item_new_friends gets an empty header and a leading digit gives "#", as in "7up".
        // Otherwise the header is the upper-cased first letter of the first character's pinyin
        // target, and anything outside a to z becomes "#".
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
                    .substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * 注册聊天服务器
     */
    private void registEMChat() {

        // The result comes back as REGIST_EMCHAT.
        CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
        CmdDispose.getInstance().regist();
    }

    /**
     * 获取头像和昵称
     * 
     */
    private void getNickAndHead(List<String> userNameList) {

        // A null or empty list sends nothing, so no GET_NICK_HEAD result follows.
        if (userNameList != null && userNameList.size() > 0) {

            CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
            CmdDispose.getInstance().getUserNickAndHead(userNameList);

        }

    }

    /**
     * 保存图片到本地
     * 
     * @param bitmap
     * @param path
     *            本地路径+文件名称
     */
    private boolean saveBitmap(Bitmap bitmap, String path) {

        // Writes a PNG to path and replaces any file already there. Android ignores the quality
        // value of 100 for lossless PNG.
        boolean flag = false;

        try {

            FileOutputStream outputStream;

            // A null bitmap, a failed compress, or any exception, returns false.
            if (bitmap != null) {

                outputStream = new FileOutputStream(path);
                flag = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            }

        } catch (Exception e) {

            flag = false;
        }

        return flag;
    }

    // 把bitmap转换成String
    public String bitmaptoString(Bitmap bitmap) {

        // Does the opposite of stringtoBitmap. Base64.DEFAULT puts line breaks into long output.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // 把String转换成Bitmap
    public Bitmap stringtoBitmap(String string) {

        // Returns null for null input, for malformed Base64, which makes decode throw, and for
        // bytes that are not an image, where decodeByteArray returns null.
        Bitmap bitmap = null;

        if (string != null) {

            try {

                byte[] bitmapArray;

                bitmapArray = Base64.decode(string, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            } catch (Exception e) {

            }
        }

        return bitmap;
    }

    /**
     * 获取消息列表
     */
    private void loadPushMsgList() {

        // Reads the database and sends the server request off the UI thread. The reply arrives as
        // GET_PUSH_INTRO and is handled on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 从本地数据库获取信息
                PushMsgManager.getInstance().loadPushMsgsFromDB(MainActivity.this);

                // 从服务器获取新的消息记录
                getPushMsgListFormServer();
            }
        }).start();
    }

    /**
     * 获取消息记录
     */
    private void getPushMsgListFormServer() {

        // The reply is handled in the GET_PUSH_INTRO case of handleResult.
        CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
        CmdDispose.getInstance().getPushIntro(null);
    }

    /**
     * 注册服务器推送信息
     */
    private void setReceiveServerPushMsg() {

        CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
        CmdDispose.getInstance().setReceiveServerPushMsg();
    }
}
