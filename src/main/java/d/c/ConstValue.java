/*
 * Integer codes for commands, requests, media actions and result states, kept as public static
 * constants with no behaviour.
 */
package d.c;

public class ConstValue {

	/**
	 * These three form a consecutive run, 8 to 10; PTZCMD and PARAMCMD equal SELECT_ALARM and
	 * GET_PLAY_TIME below, so a bare 8 or 9 only means something together with the group it is
	 * compared against.
	 */
	public static final int PTZCMD = 8;
	public static final int PARAMCMD = 9;
	public static final int GETPARAMCMD = 10;

	public static final int HEART = 1;
	public static final int LOGIN = 2;
	public static final int GET_NODE = 3;
	public static final int GET_CAMERA = 4;
	public static final int GET_MEDIASERVER = 5;
	public static final int PLAY_BACK = 6;
	public static final int GET_PLAY_TIME = 9;
	public static final int SELECT_ALARM = 8;
	public static final int GET_SERVER = 100;
	public static final int GET_ALLCAMERA = 20000;

	public static final int KEEPMEDIA = 0;
	public static final int LOGINMEDIA = 1;
	public static final int VIEW_RTPLAYJUMP = 4;//重连
	public static final int VIEW_RTPLAYPAUSE = 5;//暂停
	public static final int VIEW_RTPLAYPLAY = 6;//播放
	public static final int VIEW_RTPLAYSTOP = 7;//停止
	public static final int FEEDBACK = 51;

	public static final int SERVER_PUSH_MSG = 35;

	public static final int MODIFY_SUB_ACCOUNT = 42;// 修改子用户
	public static final int CHECK_CODE = 70;
	public static final int GET_SMSCODE = 69;

	/**
	 * Negative values keep these three failure results apart from every other code here, all of
	 * which are zero or positive.
	 */
	public static final int COMMAND_ERROR = -200;
	public static final int CONNECT_TIMEOUT = -201;
	public static final int RESPONSE_TIMEOUT = -202;
	public static final int ADD_CAMERA = 59;// 添加设备
	/**
	 * TIMEOUT shares the value 6 with PLAY_BACK and VIEW_RTPLAYPLAY.
	 */
	public static final int TIMEOUT = 6;
	
	public static final int GET_PUSH_INTRO = 60;
	public static final int GET_PUSH_DETAILS = 61;

	public static final int REGIST_EMCHAT = 400; //注册环信服务号
	public static final int SET_USET_TYPE = 401; //设置用户等级
	public static final int GET_NICK_HEAD = 402; //获取昵称和头像
	public static final int SET_NICK_HEAD = 403; //设置昵称和头像
	public static final int GET_USER_TYPE = 404; //获取用户等级
	
}
