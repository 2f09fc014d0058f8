package a.b;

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
        TcpRequestServer.getInstance().setHandle(2,
                this);
        mMapSemaphore.put(2, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.login(user,
                            pwd);

                    ServerInfo sInfo = GlobalValues.getInstance()
                            .getServerInfo();
                    boolean bRet = TcpRequestServer.getInstance().connect(
                            sInfo.getStrIP(), sInfo.getnPort());
                    if (bRet) {
                        TcpRequestServer.getInstance().sendCommand(bufCmd);

                        if (!mMapSemaphore.get(2)
                                .tryAcquire(6, TimeUnit.SECONDS)) {
                            doNotification(2, 0,
                                    -202, null);
                        }
                    } else {
                        doNotification(2, 0,
                                -201, null);
                    }
                } catch (Exception e) {
                    doNotification(2, 0,
                            -200, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 获取用户信息(获取所有Node节点信息和设备信息)
     */
    public void doGetNode() {
        TcpRequestServer.getInstance().setHandle(3,
                this);
        mMapSemaphore.put(3, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getNode();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    if (!mMapSemaphore.get(3)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(3, 0,
                                -202, null);
                    }
                } catch (Exception e) {
                    doNotification(3, 0,
                            -200, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
