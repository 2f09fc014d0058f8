package a.b;

import f.e.RequestCommond;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 公共接口封装
 *
 */
public class CommonController extends BaseBusiness {

    /**
     * 更新子账号
     * @param userId    用户ID
     * @param userName  用户账号名
     * @param password  密码
     * @param expiredDate   过期日期
     * @param onlineMax 最大在线数
     */
    public void modifySubAccount(final long userId, final String userName,
            final String password, final String expiredDate, final int onlineMax) {
        TcpRequestServer.getInstance().setHandle(42, this);
        mMapSemaphore.put(42, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.modifySubAccount(userId, userName, password, expiredDate, onlineMax);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(42).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(42,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(42,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 意见反馈
     * @param content
     */
    public void feedback(final String content) {
        TcpRequestServer.getInstance().setHandle(51, this);
        mMapSemaphore.put(51, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.feedback(content);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(51).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(51,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(51,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 设置接收服务器推送信息
     */
    public void setReceiveServerPushMsg(){
        TcpRequestServer.getInstance().setHandle(35, this);
    }


    /**
     * 获取指定推送消息简介列表
     * @param tipGroupIdList
     */
    public void getPushIntro(final String tipGroupIdList){
        TcpRequestServer.getInstance().setHandle(60, this);
        mMapSemaphore.put(60, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPushIntro(tipGroupIdList);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(60).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(60,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(60,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 获取指定消息详情
     * @param tipId
     */
    public void getPushDetails(final String tipId){
        TcpRequestServer.getInstance().setHandle(61, this);
        mMapSemaphore.put(61, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPushDetails(tipId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(61).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(61,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(61,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 添加摄像头
     * @param virtualNodeId 虚拟节点ID
     * @param cameraName    设备名
     * @param cameraSignature   设备序列号
     * @param password  设备密码
     */
    public void addCamera(final String virtualNodeId, final String cameraName,
            final String cameraSignature, final String password){
        TcpRequestServer.getInstance().setHandle(59, this);
        mMapSemaphore.put(59, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.addCamera(virtualNodeId, cameraName, cameraSignature, password);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(59).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(59,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(59,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 向环信注册用户信息
     */
    public  void doRegistEMChatServer(){
        TcpRequestServer.getInstance().setHandle(400, this);
        mMapSemaphore.put(400, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.registEmChat();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(400).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(400,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(400,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 获取用户昵称与头像信息
     * @param userNameList  用户账号名列表
     */
    public void getUserInfo(final List<String> userNameList){
        TcpRequestServer.getInstance().setHandle(402, this);
        mMapSemaphore.put(402, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getNickAndHead(userNameList);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(402).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(402,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(402,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 设置昵称与头像信息
     * @param username
     * @param nick
     * @param head
     */
    public void setUserNickAndHead(final String username, final String nick,
                                    final String head){
        TcpRequestServer.getInstance().setHandle(403, this);
        mMapSemaphore.put(403, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.setNickAndHead(username, nick, head);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(403).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(403,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(403,
                            0, -200, null);
                }
            }
        }).start();
    }

    /**
     * 获取用户类型
     */
    public void getUserType(){
        TcpRequestServer.getInstance().setHandle(404, this);
        mMapSemaphore.put(404, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getUsetType();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(404).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(404,
                                0, -202, null);
                    }
                } catch (Exception e) {
                    doNotification(404,
                            0, -200, null);
                }
            }
        }).start();
    }

}
