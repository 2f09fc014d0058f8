/*
 * Keeps one shared TCP control connection and routes each server reply to a registered callback.
 * Callers register an IResponseHandle per key with setHandle, connect, then send prebuilt command
 * bytes with sendCommand. TcpService calls backData with each received ProtocolData, which is
 * decoded as GB2312 JSON and dispatched by its msgType. Most replies are looked up by msgType, but
 * GET_CAMERA replies are looked up by command id, so those handles must be registered under the id
 * used in the request. close(true) also drops the handler map and the singleton, so the next
 * getInstance builds a fresh service.
 */
package a.b;

import android.annotation.SuppressLint;
import android.util.Log;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.ProtocolData;

import f.e.IServerHandle;
import f.e.ParseCmd;
import f.e.TcpService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class TcpRequestServer implements IServerHandle {
	private static final String TAG="TcpRequestServer";
	/**
	 * Created lazily by getInstance and set back to null by clearInstance.
	 */
	private static TcpRequestServer requestServer = null;
	private TcpService mTcpService;
	/**
	 * Handlers keyed by message type, or by command id for GET_CAMERA replies; backData reads it
	 * on the receiving side while callers update it.
	 */
	private Map<Integer, IResponseHandle> mHandelMap;

	public static TcpRequestServer getInstance() {
		if (requestServer == null) {
			requestServer = new TcpRequestServer();
		}
		return requestServer;
	}

	public TcpRequestServer() {
		mTcpService = new TcpService(this, (byte) 1, (byte) 1);
		mHandelMap = new ConcurrentHashMap<Integer, IResponseHandle>();
	}

	/**
	 * Empties and drops the handler map and the shared instance; afterwards the map is null, so
	 * this object must not be given handlers again.
	 */
	public void clearInstance(){
		
		if(mHandelMap!=null){
			mHandelMap.clear();
			mHandelMap=null;
		}
		requestServer = null;
	}
	public boolean connect(String strIP, int nPort) {
		// Makes up to three attempts, and only when not already connected; returns true on the
		// first success, otherwise reports the current state, so an existing connection returns
		// true without reconnecting.
		if (!mTcpService.isConnected()) {
			for (int i = 0; i < 3; i++) {
				if (mTcpService.connect2Server(strIP, nPort)) {
					return true;
				}
			}
		}
		return mTcpService.isConnected();
	}

	public boolean isConnected() {
		return mTcpService.isConnected();
	}

	public void close(boolean bflag) {
		mTcpService.close(bflag);
		// Only a true flag also clears the handlers and the singleton; false closes the socket but
		// keeps registrations for a later connect.
		if(bflag){
			clearInstance();
		}
	}

	public void setHandle(int nType, IResponseHandle responseHandle) {
		synchronized (mHandelMap) {
			if(GlobalValues.isDebug()){
				Log.d(TAG, "设置接口 : "+nType);
			}
			// One handler per key: a later registration for the same type replaces the earlier
			// one.
			mHandelMap.remove(nType);
			mHandelMap.put(nType, responseHandle);
		}
	}

	public void clearHandle(int nType) {
		synchronized (mHandelMap) {
			mHandelMap.remove(nType);
		}
	}
	public void clearHandel() {
		synchronized (mHandelMap) {
			mHandelMap.clear();
		}
	}
	public void sendCommand(byte[] bufCmd) {
		mTcpService.send(bufCmd);
	}

	@Override
	public void backData(Object objData) {
		try {
			// Payload bytes are read as GB2312 text before JSON parsing; any parse error, missing
			// field or absent handler throws, and the catch at the end prints it and drops the
			// message.
			String strMsg = new String(((ProtocolData) (objData)).getBuf(),
					"GB2312");
		     if(GlobalValues.isDebug()){
		    	 Log.d(TAG, "recv: "+strMsg);
		     }
			JSONObject jsonRoot = new JSONObject(strMsg);
			int nType = jsonRoot.getInt("msgType");
			// id and params are optional: the id defaults to 0 and params stays null, so cases
			// that read params throw if the server omits it.
			int nCmdId = 0;
			if (!jsonRoot.isNull("id")) {
				nCmdId = jsonRoot.getInt("id");
			}
			JSONObject jsonParams = null;
			if (!jsonRoot.isNull("params")) {
				jsonParams = jsonRoot.getJSONObject("params");
			}
			switch (nType) {
			case ConstValue.HEART:
				// Heartbeat replies carry no params and always report status 1.
				mHandelMap.get(nType).onResponse(nType, nCmdId, 1, null);
				break;
			case ConstValue.LOGIN: {// 登录
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseLoginRet(jsonParams));
			}
				break;
			case ConstValue.GET_NODE:// 获取节点树列表结构 返回id树列表
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseNode(jsonParams));
			}
				break;
			// Unlike the other cases the handler key is nCmdId, so several camera requests can be
			// answered by separate handlers, as long as each was registered under its request id.
			case ConstValue.GET_CAMERA: {
				// 返回监控点信息，按命令id查找处理接口
				mHandelMap.get(nCmdId).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseCamera(jsonParams,nCmdId));
			}
				break;
			case ConstValue.GET_MEDIASERVER: {
				// 返回单个监控点信息
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseCameraInfoRet(jsonParams));
			}
				break;
			case ConstValue.PLAY_BACK: {
				// 返回回放信息，非1的状态码减去300
				int  status = jsonParams.getInt("status");
				// Status 1 passes through unchanged; any other value is offset by 300, so 305
				// reaches the handler as 5 and 300 as 0.
				mHandelMap.get(nType).onResponse(nType, nCmdId, 1==status?status:status-300,
						ParseCmd.parsePlaybackInfo(jsonParams));
			}
				break;
			case ConstValue.SELECT_ALARM: {
				// 返回报警列表
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseAlarmlist(jsonParams));
			}
				break;
			// Status is fixed at 1 and the result object is the integer timeLong rather than a
			// parsed structure.
			case ConstValue.GET_PLAY_TIME: {
				// 获取报警时长
				mHandelMap.get(nType).onResponse(nType, nCmdId, 1,
						jsonParams.getInt("timeLong"));
			}
				break;
			case ConstValue.FEEDBACK:
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseStatus(jsonParams));
			}
				break;
			case ConstValue.GET_SMSCODE:
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"), null);
			}
				break;
			case ConstValue.CHECK_CODE:
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"), null);
			}
				break;
			// Server-initiated messages have no request status, so 1 is passed as the status.
			case ConstValue.SERVER_PUSH_MSG: {
				IResponseHandle mResponseHandle = mHandelMap.get(nType);
				mResponseHandle.onResponse(nType, nCmdId++, 1,
						ParseCmd.parsePushMsg(jsonParams));
			}
				break;
			// Both types take the same path and parse the same status reply, but each still needs
			// its own registration because lookup is by type.
			case ConstValue.MODIFY_SUB_ACCOUNT:
			case ConstValue.ADD_CAMERA: {
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"), ParseCmd.parseStatus(jsonParams));
			}
				  break;
			case ConstValue.GET_PUSH_INTRO: //推送简介
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"), ParseCmd.parsePushIntro(jsonParams));
			}
				break;
			case ConstValue.GET_PUSH_DETAILS: //推送详情
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"), ParseCmd.parsePushDetails(jsonParams));
			}
				break;
			case ConstValue.REGIST_EMCHAT:// 注册
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseRegistRet(jsonParams));
			}
				break;
			case ConstValue.SET_USET_TYPE:// 设置用户身份
			{
				mHandelMap.get(nType)
						.onResponse(nType, nCmdId,
								jsonParams.getInt("status"),
								ParseCmd.parseSetUserType(jsonParams));
			}
				break;
			case ConstValue.GET_NICK_HEAD:// 获取用户昵称与头像
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseGetUserNickAndHead(jsonParams));
			}
				break;
			case ConstValue.SET_NICK_HEAD:// 设置用户昵称与头像
			{
				mHandelMap.get(nType).onResponse(nType, nCmdId,
						jsonParams.getInt("status"),
						ParseCmd.parseSetNickAndHead(jsonParams));
			}
				break;
			// Unknown message types are ignored.
			default:
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Send completion is not tracked here.
	 */
	@Override
	public void sendDataSuccess(Object objData) {
		
	}


}
