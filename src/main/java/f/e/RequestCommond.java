/*
 * Builds the JSON command payloads that the client sends to its servers, and returns each one as a
 * byte array ready to write to a connection. Every builder starts from createBaseParent, which
 * puts msgType, id and realm at the top level, and most builders then attach a nested params
 * object that holds the request fields. Realm 9 is used for account, node, camera, chat and push
 * commands, and realm 2 for media-server login, playback control, PTZ and camera parameters. Most
 * payloads are encoded as GB2312. Any exception while building is swallowed and the method returns
 * null, so callers must check for null before sending.
 */
package f.e;

import android.text.TextUtils;
import android.util.Log;

import d.c.CameraParam;
import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.Md5Encode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the only shared inputs are the command id and the user id read from
 * the GlobalValues singleton.
 */
public class RequestCommond {

	private final static String TAG="RequestCommond";
	/**
	 * Charset name used by every builder except heart; if the runtime rejects it, getBytes throws
	 * and the surrounding catch turns the result into null.
	 */
	private final static String ENCODE_GB2312="GB2312";
	/**
	 * Realm written into the header of account, node, camera, chat, push and SMS commands.
	 */
	private final static int REALM_9=9;
	/**
	 * Realm written into the header of media-server login, playback control, PTZ and
	 * camera-parameter commands.
	 */
	private final static int REALM_2=2;

	/**
	 * Takes the header id from GlobalValues.getCmdID(), so every builder that uses this overload
	 * gets whatever id the shared singleton returns at that moment.
	 */
	private static JSONObject createBaseParent(int nMsgType, int nRealm) throws JSONException {
		return createBaseParent(nMsgType, GlobalValues.getInstance().getCmdID(), nRealm);
	}

	/**
	 * 
	 * @param nMsgType 消息类型
	 * @param nCmdId 命令ID
	 * @param nRealm 命令域
	 * @return 命令json对象
	 * @throws JSONException
	 */
	private static JSONObject createBaseParent(int nMsgType, int nCmdId, int nRealm) throws JSONException {
		JSONObject jsonParent = new JSONObject();
		jsonParent.put("msgType", nMsgType);
		jsonParent.put("id", nCmdId);
		jsonParent.put("realm", nRealm);
		return jsonParent;
	}

	/**
	 * 心跳
	 * @param msgType 消息类型
	 * @param realm 命令域
	 * @return 心跳命令数据
	 */
	public static byte[] heart(int msgType, int realm) {

		try {
			// Both msgType and realm come from the caller, so one builder can produce the
			// heartbeat for either realm.
			JSONObject jsonParent = createBaseParent(msgType, realm);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "heart cmd: " + jsonParent.toString());
			}
			// Encodes with the platform default charset rather than GB2312; the payload holds only
			// ASCII keys and integers, so the bytes are the same either way.
			return jsonParent.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 登陆
	 * @return 用户登陆命令
	 */
	public static byte[] login(String userName, String password) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.LOGIN, REALM_9);

			JSONObject jsonChile = new JSONObject();
			jsonChile.put("userName", userName);
			// The password is hashed with Md5Encode before it goes into params, so the plain text
			// never enters the payload.
			jsonChile.put("password", Md5Encode.getMd5String(password));
			jsonChile.put("oemId", "1");
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "logincmd: " + jsonParent.toString());
			}
			// GB2312 decides how a user name with Chinese characters appears on the wire.
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据用户ID获取节点列表
	 * @return 获取节点列表命令数据
	 */
	public static byte[] getNode() {
		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_NODE, REALM_9);
			JSONObject jsonChile = new JSONObject();
			// Concatenating with an empty string sends the numeric user id as a JSON string, so
			// 1024 becomes "1024".
			jsonChile.put("userId", GlobalValues.getInstance().getnUserID() + "");
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据节点编码拉取摄像头列表
	 * @param nodeId 节点编码
	 * @param cmdId 命令ID
	 * @return 拉取摄像头数据
	 */
	@Deprecated
	public static byte[] getCamera(String nodeId, int cmdId) {
		
		try {
			// Puts the caller's cmdId into the header instead of the id from GlobalValues.
			JSONObject jsonParent = createBaseParent(ConstValue.GET_CAMERA, cmdId, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("nodeId", nodeId);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 根据节点ID拉取摄像头列表
	 * @param nodeId 节点编码
	 * @return 拉取摄像头列表命令数据
	 */
	public static byte[] getCamera(String nodeId) {
		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_CAMERA, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("nodeId", nodeId);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 根据摄像头编码拉取要用来连媒体服务器的用户名密码以及单独号加鉴权码
	 * @param cameraId 摄像头编码
	 * @return 单独号加鉴权码数据
	 */
	public static byte[] getMediaServer(String cameraId){
		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_MEDIASERVER, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("cameraId", cameraId);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getMediaServer cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 回放
	 * @param cameraId 摄像头编码
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 */
	public static byte[] playback(String cameraId,String startTime,String endTime){

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.PLAY_BACK, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("cameraId", cameraId);
			// startTime and endTime are passed through unchanged as strings; this code does not
			// check their format or their order.
			jsonChile.put("startTime", startTime);
			jsonChile.put("endTime", endTime);
			jsonParent.put("params", jsonChile);
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 报警查询
	 * @param nodeId
	 * @param streetId
	 * @param startTime
	 * @param endTime
	 * @return 报警查询命令数据
	 */
	public static byte[] selectAlarm(String nodeId, String streetId,String startTime,String endTime) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.SELECT_ALARM, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("nodeId", nodeId);
			// The streetId argument is sent under the key cameraId.
			jsonChile.put("cameraId", streetId);
			jsonChile.put("startTime", startTime);
			jsonChile.put("endTime", endTime);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取摄像头历史录像时间段
	 * @param nodeId
	 * @param cameraId
	 * @return 历史录像时间段数据
	 */
	public static byte[] getPlayTime(String nodeId, String cameraId) {
		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_PLAY_TIME, REALM_9);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("nodeId", nodeId);
			jsonChile.put("cameraId", cameraId);
			// Sends the user id as a string, in the same way as getNode.
			jsonChile.put("userId", GlobalValues.getInstance().getnUserID() + "");
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 登录SXT服务器
	 * @param Snum
	 * @return SXT服务器登陆数据
	 */
	public static byte[] loginMediaServer(String Snum) {
		try {
			// Uses realm 2, unlike the account-side commands that use realm 9.
			JSONObject jsonParent = createBaseParent(ConstValue.LOGINMEDIA, REALM_2);
			JSONObject jsonChile = new JSONObject();
			jsonChile.put("pwd", "<MEDIA_SERVER_PASSWORD>");
			// The Snum argument is sent under the key sxtId.
			jsonChile.put("sxtId", Snum);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param msgType 控制消息类型，为4时附带跳转时间
	 * @param sTime
	 * @return 控制命令数据
	 */
	public static byte[] playBackControl( int msgType,  String sTime) {
		try {
			JSONObject jsonParent = createBaseParent(msgType, REALM_2);
			JSONObject jsonChile = null;
			// Only msgType 4 carries params, holding jumptime set to sTime. For any other msgType,
			// sTime is ignored and the payload is just the header.
			if (msgType == 4) {
				jsonChile = new JSONObject();
				jsonChile.put("jumptime", sTime);
				jsonParent.put("params", jsonChile);
			}
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param nActive 云台动作
	 * @return 云台控制命令数据
	 */
	public static byte[] ptzControl(int nActive) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.PTZCMD, REALM_2);
			JSONObject jsonChile = new JSONObject();
			// nActive is forwarded as a plain int with no range check.
			jsonChile.put("active", nActive);
			jsonParent.put("params", jsonChile);
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取摄像机参数
	 * 
	 * @return 获取摄像机参数命令数据
	 */
	public static byte[] getCameraParam() {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GETPARAMCMD, REALM_2);
			// A header-only command with no params object.
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置摄像机参数
	 * 
	 * @param cameraParam
	 * @return 设置摄像机参数命令数据
	 */
	public static byte[] setCameraParam(CameraParam cameraParam) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.PARAMCMD, REALM_2);
			JSONObject jsonChile = new JSONObject();
			// Copies five fields from cameraParam. A null cameraParam throws NullPointerException
			// inside the try, and the method returns null.
			jsonChile.put("width", cameraParam.getWidth());
			jsonChile.put("height", cameraParam.getHeight());
			jsonChile.put("qp", cameraParam.getQp());
			jsonChile.put("fr", cameraParam.getFr());
			jsonChile.put("recoder", cameraParam.getRecoder());
			jsonParent.put("params", jsonChile);
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 聊天的注册命令
	 * 
	 * @return 聊天的注册数据
	 */
	public static byte[] registEmChat() {

		try {
			// A header-only command with no params object.
			JSONObject jsonParent = createBaseParent(ConstValue.REGIST_EMCHAT, REALM_9);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "registEmChat cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 是否接受聊天信息命令
	 * 
	 * @param type
	 *            0：不接受，1：接受
	 * @return 是否接受聊天信息数据
	 */
	public static byte[] setUserType(int type) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.SET_USET_TYPE, REALM_9);

			JSONObject jsonChile = new JSONObject();
			// Normalises the flag: 1 gives active 1, and any other value, such as 2 or -1, gives
			// active 0.
			if (type == 1) {
				jsonChile.put("active", 1);
			} else {
				jsonChile.put("active", 0);
			}
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "setUserType cmd:" + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取昵称、头像命令
	 * 
	 * @param userNameList
	 * @return 获取昵称、头像数据命令
	 */
	public static byte[] getNickAndHead(List<String> userNameList) {

		try {

			JSONObject jsonParent = createBaseParent(ConstValue.GET_NICK_HEAD, REALM_9);
			JSONObject jsonChile = new JSONObject();

			// When the list is null or empty, no params object is attached and the command goes
			// out with the header only.
			if (userNameList != null && userNameList.size() > 0) {
				StringBuilder sUserNames = new StringBuilder();

				for (int i = 0; i < userNameList.size(); i++) {
					sUserNames.append(userNameList.get(i)).append(";");
				}

				// Drops the trailing separator: ["a","b"] builds "a;b;", which is cut to "a;b".
				// The list is non-empty here, so the length is at least 1 and the new length never
				// goes negative.
				sUserNames.setLength(sUserNames.length() - 1);
				jsonChile.put("userNameList", sUserNames.toString());
				jsonParent.put("params", jsonChile);
			}
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNickAndHead cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 设置自己的昵称、头像
	 * 
	 * @param userName
	 * @param nickName
	 * @param headUrl
	 * @return 设置昵称、头像的数据命令
	 */
	public static byte[] setNickAndHead(String userName, String nickName, String headUrl) {

		try {

			JSONObject jsonParent = createBaseParent(ConstValue.SET_NICK_HEAD, REALM_9);
			JSONObject jsonChile = new JSONObject();

			// Each field is added only when it is non-null and non-empty, so a caller can change
			// only the nickname by passing null for the others. params is always attached, even
			// when it is empty.
			if (userName != null && userName.length() > 0) {
				jsonChile.put("userName", userName);
			}
			if (nickName != null && nickName.length() > 0) {
				jsonChile.put("nick", nickName);
			}
			if (headUrl != null && headUrl.length() > 0) {
				jsonChile.put("head", headUrl);
			}
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "setNickAndHead cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取自己是否能够接受消息
	 * 
	 * @return 获取自己是否能够接受消息数据命令
	 */
	public static byte[] getUsetType() {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_USER_TYPE, REALM_9);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getUsetType cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 修改\删除子账号
	 * 
	 * @param userName
	 * @param password
	 * @param expiredDate
	 * @return 修改\删除子账号数据命令
	 */
	public static byte[] modifySubAccount(long userId, String userName, String password,
			String expiredDate, int onlineMax) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.MODIFY_SUB_ACCOUNT, REALM_9);

			JSONObject jsonChile = new JSONObject();
			// userId is always present and is sent as a JSON number, unlike the string form used
			// in getNode.
			jsonChile.put("userId", userId);

			if (userName != null && userName.length() > 0) {
				jsonChile.put("userName", userName);
			}

			if (password != null && password.length() > 0) {
				// Unlike login, the password is placed exactly as given, without Md5Encode.
				jsonChile.put("password", password);
			}

			if (expiredDate != null && expiredDate.length() > 0) {
				jsonChile.put("expiredDate", expiredDate);
			}
			// onlineMax is sent only when it is positive; 0 or a negative value leaves the key
			// out.
			if (onlineMax > 0) {
				jsonChile.put("onlineMax", onlineMax);
			}

			jsonParent.put("params", jsonChile);

			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getNode:" + jsonParent.toString());
			}
			// the command carries the plain password, so only the user id is logged here
			Log.d(TAG, "modifySubAccount cmd, userId: " + userId);

			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] feedback(String content) {

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.FEEDBACK, REALM_9);
			JSONObject jsonChile = new JSONObject();
			// content is sent as given, with no length or emptiness check.
			jsonChile.put("content", content);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "feedback cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] getPushIntro(String tipGroupIdList){

		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_PUSH_INTRO, REALM_9);
			JSONObject jsonChile = new JSONObject();

			// The whole id list travels as one caller-built string; this method does no splitting
			// or joining.
			jsonChile.put("tipGroupIdList", tipGroupIdList);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getPushIntro cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}
	public static byte[] getPushDetails(String id){
		try {
			JSONObject jsonParent = createBaseParent(ConstValue.GET_PUSH_DETAILS, REALM_9);
			JSONObject jsonChile = new JSONObject();

			// The id argument is sent under the key tipId.
			jsonChile.put("tipId", id);
			jsonParent.put("params", jsonChile);
			if (GlobalValues.isDebug()) {
				Log.d(TAG, "getPushDetails cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] addCamera(String virtualNodeId, String cameraName, String cameraSignature, String password){
		try{
			JSONObject jsonParent = createBaseParent(ConstValue.ADD_CAMERA,REALM_9);
			JSONObject jsonChild = new JSONObject();
			// All four values are put without null or emptiness checks, and the password is placed
			// as given.
			jsonChild.put("virtualNodeId", virtualNodeId);
			jsonChild.put("cameraName", cameraName);
			jsonChild.put("cameraSignature", cameraSignature);
			jsonChild.put("password", password);
			jsonParent.put("params", jsonChild);
			if(GlobalValues.isDebug()){
				Log.d(TAG, "add camera cmd: " + jsonParent.toString());
			}
			return jsonParent.toString().getBytes(ENCODE_GB2312);
		}catch (Exception e){

		}
		return null;
	}
	
	public static byte[] getSMSCode(String phone,int type){
		byte[] bytes = null;
		try {
			// Builds the same msgType/id/realm header as createBaseParent, but inline, so a change
			// to the header format has to be made here as well.
			JSONObject jsonParent = new JSONObject();
			jsonParent.put("msgType", ConstValue.GET_SMSCODE);
			jsonParent.put("id", GlobalValues.getInstance().getCmdID());
			jsonParent.put("realm", REALM_9);
			JSONObject jsonChild = new JSONObject();
			jsonChild.put("phone", phone);
			jsonChild.put("type", type);
			jsonParent.put("params", jsonChild);
			// Logs the full payload on every call under tag "xxx"; this is not gated by
			// GlobalValues.isDebug().
			Log.i("xxx", "getSMSCode"+jsonParent.toString());
			bytes = jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// bytes stays null if any step above throws, which gives the same null-on-failure result
		// as the other builders.
		return bytes;
	}

	public static byte[] checkCode(String code,String pwd,int type){
		byte[] bytes = null;
		try {
			JSONObject jsonParent = new JSONObject();
			jsonParent.put("msgType", ConstValue.CHECK_CODE);
			jsonParent.put("id", GlobalValues.getInstance().getCmdID());
			jsonParent.put("realm", REALM_9);
			JSONObject jsonChild = new JSONObject();
			jsonChild.put("checkCode", code);
			// newPassword is included only when pwd is non-empty, because TextUtils.isEmpty treats
			// null and "" alike. checkCode and type are always sent.
			if(!TextUtils.isEmpty(pwd)){
				jsonChild.put("newPassword", pwd);
			}
			jsonChild.put("type", type);
			jsonParent.put("params", jsonChild);
			// the command may carry the new password, so it is not logged
			Log.i("xxx", "checkCode type: "+type);
			bytes = jsonParent.toString().getBytes(ENCODE_GB2312);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
