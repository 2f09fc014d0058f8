/*
 * Asks a master HTTP service for the address of a logical server and reports it through a callback
 * of type GET_SERVER. The URLs are tried in order until one returns a body. That body's JSON
 * status sets the result code, and only the first status fills in ip and port.
 */
package a.b;

import d.c.ConstValue;
import d.c.ServerInfo;

import f.e.HttpService;

import org.json.JSONObject;

/**
 * http{@link HttpService} 相关接口封装(获取服务器)
 *
 */
public class HttpRequestServer {

    private static final String[] HTTP_PATH = new String[]{
            "http://camera.example:8010/MasterController/LogicalServices",
            "http://camera1.example:8010/MasterController/LogicalServices",
            "http://camera2.example:8010/MasterController/LogicalServices",
    };

    /**
     * Index 0 means a server is available. Any other listed status gives result 900, and an
     * unknown status leaves CONNECT_TIMEOUT.
     */
    private static final String[] SERVER_STATUS = new String[]{
            "IDEL",
            "BUSY",
            "NO_SERVER",
            "MAX_CONNECT",
            "ERROR",
    };

    /**
     * 获取服务器地址
     *
     * @param iHandle
     */
    public static void getServerInfo(IResponseHandle iHandle) {
        ServerInfo sInfo = new ServerInfo();
        int nRet = ConstValue.CONNECT_TIMEOUT;

        // 系统属性 master.url 指向其他主控服务器时, 代替固定地址
        String masterUrl = System.getProperty("master.url");
        String[] paths = masterUrl == null ? HTTP_PATH : new String[]{masterUrl};
        for (int index = 0; index < paths.length; index++) {
            try {
                String strRet = HttpService.httpPostRequest(
                        paths[index], null);
                if (strRet == null) {
                    // A null body counts as unreachable and the next URL is tried; caught
                    // exceptions are skipped the same way.
                    continue;
                } else {
                    JSONObject jsonObject = new JSONObject(strRet);
                    String status = jsonObject.getString("status");
                    for (int i = 0; i < SERVER_STATUS.length; i++) {
                        if (SERVER_STATUS[i].equals(status)) {
                            if (i > 0) {
                                nRet = 900;
                            } else {
                                nRet = 0;
                            }
                            break;
                        }
                    }


                    if (nRet == 0) {
                        sInfo.setStrIP(jsonObject.getString("ip"));
                        // The port arrives as a string, for example "9000" becomes 9000; a
                        // non-numeric value throws and the next URL is tried.
                        sInfo.setnPort(Integer.parseInt(jsonObject
                                .getString("port")));
                    }
                    // Any parsed body ends the search, even a busy one.
                    break;
                }
            } catch (Exception e) {

            }
        }

        if (iHandle != null) {
            // Runs on the caller's thread. sInfo is never null, but it holds no address unless
            // nRet is 0.
            iHandle.onResponse(ConstValue.GET_SERVER, 0, nRet, sInfo);
        }
    }
}
