/*
 * Helpers that decode unsigned integers from byte buffers and turn numeric error codes into
 * user-facing messages.
 */
package d.c;

import org.json.JSONObject;

public class Utility {
	private static final String ERROR = "{\"-306\":\"没有代理服务器\","
			+ "\"-305\":\"采集端不在线\","
			+ "\"-304\":\"录像回放无镜像\","
			+ "\"-303\":\"没有空闲服务器进行录像回放\","
			+ "\"-302\":\"无录像数据\","
			+ "\"-301\":\"录像回放错误\","
			+ "\"-202\":\"服务器响应超时\","
			+ "\"-201\":\"连接服务器失败\","
			+ "\"-101\":\"服务器忙,稍后再试\","
			+ "\"-102\":\"无可用代理服务器\","
			+ "\"-103\":\"所有代理服务器连接均达到最大值\","
			+ "\"-104\":\"服务器内部错误\","
			+ "\"-600\":\"用户名或密码错误\","
			+ "\"-610\":\"账号已过期\","
			+ "\"-611\":\"已达到最大登录数\","
			+ "\"-612\":\"聊天账号只允许一人登录\","
			+ "\"-601\":\"无法获取节点列表信息\","
			+ "\"-700\":\"无观看权限\","
			+ "\"900\":\"请检查您网络，再重试…\"}";
	
	/**
	 * Reads intSize bytes from intBegin as an unsigned value. With bReverse true the first byte is
	 * least significant, so {0x01,0x02,0x00,0x00} gives 513. False mirrors the index, so the first
	 * byte is most significant. Returns -1 for a null or too-short buffer.
	 */
	public static long bytesToLong(byte[] buf, int intBegin, int intSize, Boolean bReverse) {
		 long longValue = 0;  
		 int intTemp;
		 long longTemp;
		 int intFor;
		 
		 if(buf == null || buf.length < intSize + intBegin) return -1;
		 
		 for(intFor = intBegin + intSize - 1; intFor >= intBegin; intFor--){
			 if(bReverse){
				 intTemp = buf[intFor] <0?buf[intFor] + 256:(int)buf[intFor];
			 }else{
				 intTemp = buf[(intSize - 1) + intBegin * 2 - intFor] <0?buf[(intSize - 1) + intBegin * 2 - intFor] + 256:(int)buf[(intSize - 1) + intBegin * 2 - intFor];
			 }
			 longTemp = (long) intTemp << (8 * (intFor - intBegin));  
			 longValue += longTemp;
		 }
		 
		 return longValue;      
	}
	
	/**
	 * The code is looked up as its decimal text, so -600 reads key "-600". A missing key throws
	 * inside the try, and the default message is returned.
	 */
	public static String getErrorTips(int nErrorCode) {
		String strMsg = "未知错误";
		
		try {
			JSONObject jObj = new JSONObject(ERROR);
			strMsg = jObj.getString(nErrorCode + "");
		} catch (Exception e) {
			
		}
		
		return strMsg;
	}
}
