/*
 * Turns JSON server responses into login, registration, node, camera, alarm, playback, user and
 * push-message objects. List data arrives as parallel ';'-joined string columns, one entry per
 * item. parseNode and parseAlarmlist walk those columns with repeated indexOf/substring cursors,
 * while the other list parsers split each column and index the arrays together. On failure some
 * parsers return null, others log and return a partly filled object or a partial list, and
 * parseStatus falls back to -1. All methods are static and share no state.
 */
package f.e;

import com.nordevan.chat.domain.User;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.NodeInfo;
import com.valvovio.sdk.PlaybackInfo;

import d.c.AlarmInfo;
import d.c.CameraParam;
import d.c.LoginRet;
import d.c.PushMsg;
import d.c.RegistRet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ParseCmd {

	/**
	 * Every key is required: if any one is missing or not an integer, getInt throws and the result
	 * is null rather than a partly filled LoginRet.
	 */
	public static LoginRet parseLoginRet(JSONObject response){
		LoginRet ret = null;
		try {
			ret = new LoginRet();
			ret.setStatus(response.getInt("status"));
			ret.setUserId(response.getInt("userId"));
			ret.setBinding(response.getInt("binding"));
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}
	
	public static LinkedList<NodeInfo> parseNode(JSONObject response){
		LinkedList<NodeInfo> nodes = new LinkedList<NodeInfo>();
		try {
			// Each list is ';'-separated; the appended ';' terminates the last entry
			String nodeNameList = response.getString("nodeNameList")+";";
			String nodeIdList = response.getString("nodeIdList")+";";
			String activeList = response.getString("activeList")+";";
			String cameraCountList = response.getString("cameraCountList")+";";
			String cameraOnlineCountList = response.getString("cameraOnlineCountList")+";";
			// The loop stops when the id column's next ';' is at index 0. An empty id list (""
			// becomes ";") yields no nodes, and for "5;;7" only node 5 is returned, because the
			// empty entry ends the walk.
			int nextPos = nodeIdList.indexOf(";");
			while(nextPos > 0){
				NodeInfo node = new NodeInfo();
				// Each column is read in its own try. A column that runs out of entries (indexOf
				// gives -1, so substring throws) or holds a bad value only leaves that setter
				// uncalled, and the node is still added.
				try {
					node.setsNodeId(nodeIdList.substring(0, nextPos));
					nodeIdList = nodeIdList.substring(nextPos+1);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(nodeNameList != null){
						// nextPos is reused for every column and is reset from the id list before
						// the loop test, so only the id column decides how many nodes are built.
						nextPos = nodeNameList.indexOf(";");
						node.setsNodeName(nodeNameList.substring(0, nextPos));
						nodeNameList = nodeNameList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(activeList != null){
						nextPos = activeList.indexOf(";");
						// Only the exact entry "1" counts as alive; "0", "true" or an empty entry
						// all give false.
						if("1".equals(activeList.substring(0, nextPos))){
							node.setbIsAlive(true);
						}else{
							node.setbIsAlive(false);
						}
						activeList = activeList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(cameraCountList != null){
						nextPos = cameraCountList.indexOf(";");
						node.setnSxtCount(Integer.valueOf(cameraCountList.substring(0, nextPos)));
						cameraCountList = cameraCountList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(cameraOnlineCountList != null){
						nextPos = cameraOnlineCountList.indexOf(";");
						node.setnAliveCount(Integer.valueOf(cameraOnlineCountList.substring(0, nextPos)));
						cameraOnlineCountList = cameraOnlineCountList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				nodes.add(node);
				nextPos = nodeIdList.indexOf(";");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nodes;
	}
	
	public static LinkedList<NodeInfo> parseCamera(JSONObject response,int id){
		LinkedList<NodeInfo> nodes = new LinkedList<NodeInfo>();
		String cameraIdArray[] = null;
		String cameraNameArray[] = null;
		String activeArray[] = null;
		
		String transpondIPArray[] = null;//宿主IP列表
		String transpondPortArray[] = null;//宿主Port列表
		String expiredArray[] = null;
		
		try {
			// Each column is optional. An absent or JSON-null key leaves its array null, and
			// String.split drops trailing empty entries, so "a;b;" gives two items.
			if(!response.isNull("cameraIdList")){
				String cameraId = response.getString("cameraIdList");
				if(cameraId!=null){
					cameraIdArray = cameraId.split(";");
				}
			}
			if(!response.isNull("cameraNameList")){
				String cameraName = response.getString("cameraNameList");
				if(cameraName != null){
					cameraNameArray = cameraName.split(";");
				}
			}
			if(!response.isNull("activeList")){
				String active = response.getString("activeList");
				if(active != null){
					activeArray = active.split(";");
				}
			}
			
			if(!response.isNull("transpondIPList")){//宿主IP列表
				String transpondIP = response.getString("transpondIPList");
				if(transpondIP != null){
					transpondIPArray = transpondIP.split(";");
				}
			}
			
			if(!response.isNull("transpondPortList")){//宿主Port列表
				String transpondPort = response.getString("transpondPortList");
				if(transpondPort != null){
					transpondPortArray = transpondPort.split(";");
				}
			}
			
			if(!response.isNull("expiredList")){
				String expired = response.getString("expiredList");
				if(expired != null){
					expiredArray = expired.split(";");
				}
			}
			
			
			// The id column alone sets the item count. With no cameraIdList the list is empty,
			// while an empty string still splits into one empty id and so yields one node.
			int count = 0;
			if(cameraIdArray != null){
				count = cameraIdArray.length;
			}
			
			for(int i=0; i<count; i++){
				NodeInfo node = new NodeInfo();
				node.setsNodeId(cameraIdArray[i]);
				// The name and active columns need at least as many entries as ids. A shorter or
				// absent one throws, which ends the loop, and the nodes built before that index
				// are returned.
				node.setsNodeName(cameraNameArray[i]);
				
				node.setbIsAlive("1".equals(activeArray[i])?true:false);
				
				if(transpondIPArray != null && transpondIPArray.length>i){
					node.setsMediaIP(transpondIPArray[i]);
				}
				if(transpondPortArray != null && transpondPortArray.length>i){
					// A non-numeric port throws NumberFormatException into the outer catch, so the
					// cameras from that index on are dropped.
					node.setnMediaPort(Integer.valueOf(transpondPortArray[i]));
				}
				if(expiredArray != null && expiredArray.length>i){
					// An expired entry of "0" sets the flag true and any other value sets it
					// false. Cameras beyond the column's length keep NodeInfo's default.
					node.setbExpired("0".equals(expiredArray[i]));
				}
				// Every node carries the caller's id unchanged.
				node.setnCmdId(id);
				nodes.add(node);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nodes;
	}
	
	public static LinkedList<AlarmInfo> parseAlarmlist(JSONObject response) {
		LinkedList<AlarmInfo> list = new LinkedList<AlarmInfo>();
		try {
			String nodeIdList = response.getString("nodeIdList")+";";//节点id列表 -- String[]
			String nodeNameList = response.getString("nodeNameList")+";";//节点名称列表 -- String[]
			String cameraIdList = response.getString("cameraIdList")+";";//摄像机id列表 -- String[]
			String cameraNameList = response.getString("cameraNameList")+";";//摄像机名称列表 -- String[]
			String kindNameList = response.getString("kindNameList")+";";//报警类型名称列表 -- String[]
			String msgList = response.getString("msgList")+";"; //描述列表 -- String[]
			String pictureList = response.getString("pictureList")+";";//图片列表 -- String[]
			String datetimeList = response.getString("datetimeList")+";";//报警时间列表
			// This uses the same cursor scheme as parseNode across eight columns. All eight keys
			// must be present or the list comes back empty, and an empty id entry stops the walk
			// early.
			int nextPos = nodeIdList.indexOf(";");
			while(nextPos > 0){
				AlarmInfo node = new AlarmInfo();
				// A column with fewer entries than the id column only leaves that field unset on
				// the later alarms.
				try {
					node.setNodeId(nodeIdList.substring(0, nextPos));
					nodeIdList = nodeIdList.substring(nextPos+1);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(nodeNameList != null){
						nextPos = nodeNameList.indexOf(";");
						node.setNodeName(nodeNameList.substring(0, nextPos));
						nodeNameList = nodeNameList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(cameraIdList != null){
						nextPos = cameraIdList.indexOf(";");
						node.setCameraId(cameraIdList.substring(0, nextPos));
						cameraIdList = cameraIdList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(cameraNameList != null){
						nextPos = cameraNameList.indexOf(";");
						node.setCameraName(cameraNameList.substring(0, nextPos));
						cameraNameList = cameraNameList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(kindNameList != null){
						nextPos = kindNameList.indexOf(";");
						node.setKindName(kindNameList.substring(0, nextPos));
						kindNameList = kindNameList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(msgList != null){//描述列表 -- String[]
						nextPos = msgList.indexOf(";");
						node.setMsg(msgList.substring(0, nextPos));
						msgList = msgList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(pictureList != null){
						nextPos = pictureList.indexOf(";");
						node.setPicture(pictureList.substring(0, nextPos));
						pictureList = pictureList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(datetimeList != null){
						nextPos = datetimeList.indexOf(";");
						node.setDatetime(datetimeList.substring(0, nextPos));
						datetimeList = datetimeList.substring(nextPos+1);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				list.add(node);
				nextPos = nodeIdList.indexOf(";");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static PlaybackInfo parsePlaybackInfo(JSONObject response){
		PlaybackInfo pInfo = new PlaybackInfo();
		try {
			// Fields are set in order, so a failure keeps the fields already read and skips the
			// rest; the object is never null.
			pInfo.setPlaybackId(response.getString("playbackId"));
			pInfo.setTimeQuantum(response.getString("timeQuantum"));
			pInfo.setTranspondIP(response.getString("transpondIP"));
			// The port is read as a string and parsed, so "554" becomes 554. A non-numeric value
			// throws here after the other three fields are already set.
			pInfo.setTranspondPort(Integer.parseInt(response.getString("transpondPort")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pInfo;
	}
	
	public static CameraParam parseCameraParam(JSONObject response){
		CameraParam pInfo = new CameraParam();
		try {
			// All values live in a nested "params" object. If it is missing, nothing is set and
			// the defaults are returned.
			JSONObject parms = response.getJSONObject("params");
			
			pInfo.setWidth(parms.getInt("width"));
			pInfo.setHeight(parms.getInt("height"));
			pInfo.setFr(parms.getInt("fr"));
			pInfo.setQp(parms.getInt("qp"));
			pInfo.setRecoder(parms.getInt("recoder"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pInfo;
	}
	
	public static CameraInfo parseCameraInfoRet(JSONObject response){
		CameraInfo pInfo = new CameraInfo();
		try {
			// Absent or JSON-null keys are skipped and keep their defaults. Only a read that
			// throws, such as a non-numeric status or port, turns the whole result into null.
			if(!response.isNull("status")){
				pInfo.setStatus(response.getInt("status"));
			}
			if(!response.isNull("transpondIP")){
				pInfo.setTranspondIP(response.getString("transpondIP"));
			}
			if(!response.isNull("transpondPort")){
				pInfo.setTranspondPort(response.getInt("transpondPort"));
			}
			if(!response.isNull("transpondStatus")){
				pInfo.setTranspondStatus(response.getString("transpondStatus"));
			}
			if(!response.isNull("keyword")){
				pInfo.setKeyword(response.getString("keyword"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			pInfo = null;
		}
		return pInfo;
	}
	
	public static RegistRet parseRegistRet(JSONObject response){
		RegistRet ret = new RegistRet();
		try {
			
			// Each key is optional. The result is null only if one of the reads throws.
			if(!response.isNull("status")){
				ret.setStatus(response.getInt("status"));
			}
			if(!response.isNull("userName")){
				ret.setUserName(response.getString("userName"));
			}
			if(!response.isNull("password")){
				ret.setPassword(response.getString("password"));
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public static int parseSetUserType(JSONObject response) {
		// This returns the shared status reading, so -1 means the status was missing or
		// unreadable.
		return parseStatus(response);
	}
	

    public static List<User> parseGetUserNickAndHead(JSONObject response){
		List<User> list;
		try {
			list = new ArrayList<User>();
			// All three keys are required. Because split drops trailing empties, names "a;b" with
			// heads "x;" give a one-entry head array, the index for b fails, and the whole list
			// becomes null.
			String userNameArray[] = response.getString("userNameList").split(";");
			String nickArray[] = response.getString("nickList").split(";");
			String headArray[] = response.getString("headList").split(";");
			for(int i=0, count=userNameArray.length; i<count; i++){
				User user = new User();
				user.setUsername(userNameArray[i]);
				user.setNick(nickArray[i]);
				user.setHead(headArray[i]);
				list.add(user);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static int parseSetNickAndHead(JSONObject response) {
		return parseStatus(response);
	}
	

    public static int parseStatus(JSONObject response){
		int status = -1;
		try{
			// -1 stands for a missing or non-integer status, so a server status of -1 cannot be
			// told apart from a failure.
			status = response.getInt("status");
		}catch(Exception e){
		}
		return status;
	}
    
    public static List<PushMsg> parsePushIntro(JSONObject response){
		List<PushMsg> list;
		try {
			list = new ArrayList<PushMsg>();
			// The tip id column sets the count, and the other five columns must be at least as
			// long. Any missing key or short column returns null, never a partial list.
			String tipIdColumn[] = response.getString("tipIdList").split(";");
			String tipTitleColumn[] = response.getString("tipTitleList").split(";");
			String tipDatetimeColumn[] = response.getString("tipDatetimeList").split(";");
			String tipKindIdColumn[] = response.getString("tipKindIdList").split(";");
			String tipKindNameColumn[] = response.getString("tipKindNameList").split(";");
			String tipGroupIdColumn[] = response.getString("tipGroupIdList").split(";");
			for(int i=0, count=tipIdColumn.length; i<count; i++){
				PushMsg ntc = new PushMsg();
				ntc.setId(tipIdColumn[i]);
				ntc.setTitle(tipTitleColumn[i]);
				ntc.setTime(tipDatetimeColumn[i]);
				ntc.setKindId(tipKindIdColumn[i]);
				ntc.setKindName(tipKindNameColumn[i]);
				ntc.setGroupId(tipGroupIdColumn[i]);
				list.add(ntc);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
    
    public static String parsePushDetails(JSONObject response) {
		String details = null;
		try{
			// The result is null when tipContent is absent or unreadable.
			details = response.getString("tipContent");
		}catch(Exception e){
		}
		return details;
	}
    
    public static PushMsg parsePushMsg(JSONObject response) {
    	PushMsg ntc;
		try{
			ntc = new PushMsg();
			// Unlike parsePushIntro, every key is optional here. Null is returned only when a
			// present value fails to read as the expected type, for example a non-numeric realm or
			// cmd.
			if(!response.isNull("realm")) {
				ntc.setRealm(response.getInt("realm"));
			}
			if(!response.isNull("tipId")) {
				ntc.setId(response.getString("tipId"));
			}
			if(!response.isNull("tipTitle")) {
				ntc.setTitle(response.getString("tipTitle"));
			}
			if(!response.isNull("tipContent")) {
				ntc.setContent(response.getString("tipContent"));
			}
			if(!response.isNull("tipDatetime")) {
				ntc.setTime(response.getString("tipDatetime"));
			}
			if(!response.isNull("cmd")) {
				ntc.setCmd(response.getInt("cmd"));
			}
			if(!response.isNull("tipKindId")) {
				ntc.setKindId(response.getString("tipKindId"));
			}
			if(!response.isNull("tipKindName")) {
				ntc.setKindName(response.getString("tipKindName"));
			}
		}catch(Exception e){
			ntc = null;
		}
		return ntc;
	}
}
