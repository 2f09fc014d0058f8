/*
 * Drives login. doLoginMaster fetches the server address over HTTP, doLogin connects to the
 * address stored in GlobalValues and sends credentials, and doGetNode requests node information.
 * Each request runs on its own thread and reports timeouts, connection failures or errors through
 * doNotification. Real replies come back through the inherited onResponse.
 */
package a.b;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.ServerInfo;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 登录相关接口封装
 *
 */
public class LoginControl extends BaseBusiness {

    /**
     * 获取服务器地址
     */
    public void doLoginMaster() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passing this as the handle routes the GET_SERVER result through onResponse and
                // doNotification, so the listener gets it on the UI thread when an Activity is
                // set.
                HttpRequestServer.getServerInfo(LoginControl.this);
            }
        }).start();
    }

    /**
     * 登录
     *
     * @param user 账号
     * @param pwd  密码
     */
    public void doLogin(final String user, final String pwd) {
        TcpRequestServer.getInstance().setHandle(ConstValue.LOGIN,
                this);
        mMapSemaphore.put(ConstValue.LOGIN, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The command is built before connecting, so a builder exception is reported
                    // as COMMAND_ERROR without any connection attempt.
                    byte[] bufCmd = RequestCommond.login(user,
                            pwd);

                    ServerInfo sInfo = GlobalValues.getInstance()
                            .getServerInfo();
                    boolean bRet = TcpRequestServer.getInstance().connect(
                            sInfo.getStrIP(), sInfo.getnPort());
                    // A false result from connect is reported as CONNECT_TIMEOUT, and no command
                    // is sent.
                    if (bRet) {
                        TcpRequestServer.getInstance().sendCommand(bufCmd);

                        if (!mMapSemaphore.get(ConstValue.LOGIN)
                                .tryAcquire(6, TimeUnit.SECONDS)) {
                            doNotification(ConstValue.LOGIN, 0,
                                    ConstValue.RESPONSE_TIMEOUT, null);
                        }
                    } else {
                        doNotification(ConstValue.LOGIN, 0,
                                ConstValue.CONNECT_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.LOGIN, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 获取用户信息(获取所有Node节点信息和设备信息)
     */
    public void doGetNode() {
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_NODE,
                this);
        mMapSemaphore.put(ConstValue.GET_NODE, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getNode();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    // Unlike doLogin, this method does not connect. A send that gets no reply ends
                    // as RESPONSE_TIMEOUT after 6 seconds.
                    if (!mMapSemaphore.get(ConstValue.GET_NODE)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_NODE, 0,
                                ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_NODE, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
