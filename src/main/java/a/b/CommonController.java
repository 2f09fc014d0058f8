/*
 * Wraps account, feedback, push-message, camera-adding, chat registration and user-profile
 * requests. Each method registers this object as handler for a fixed request type and puts a
 * zero-permit semaphore under that type. On a new thread it then builds the command with
 * RequestCommond, sends it and waits up to 6 seconds. A reply routed to the inherited onResponse
 * releases the semaphore, so the thread ends without a second notification. A timeout yields
 * RESPONSE_TIMEOUT and any exception yields COMMAND_ERROR, both delivered through doNotification
 * with command id 0 and null data.
 */
package a.b;

import d.c.ConstValue;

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
        // Registering before the thread starts ensures the handler and semaphore exist before the
        // command is sent.
        TcpRequestServer.getInstance().setHandle(ConstValue.MODIFY_SUB_ACCOUNT, this);
        mMapSemaphore.put(ConstValue.MODIFY_SUB_ACCOUNT, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Building the command inside the try means a failure in RequestCommond is
                    // reported as COMMAND_ERROR instead of ending the thread with an uncaught
                    // exception.
                    byte[] bufCmd = RequestCommond.modifySubAccount(userId, userName, password, expiredDate, onlineMax);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    // Example: a reply after 2 seconds makes tryAcquire return true and nothing
                    // more is sent. With no reply by 6 seconds, the listener gets
                    // RESPONSE_TIMEOUT.
                    if (!mMapSemaphore.get(ConstValue.MODIFY_SUB_ACCOUNT).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.MODIFY_SUB_ACCOUNT,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    // Exceptions here are reported to the listener and not printed, unlike the
                    // wrappers in the other controllers.
                    doNotification(ConstValue.MODIFY_SUB_ACCOUNT,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 意见反馈
     * @param content
     */
    public void feedback(final String content) {
        // Uses the same register, send and wait sequence as modifySubAccount, keyed by FEEDBACK.
        TcpRequestServer.getInstance().setHandle(ConstValue.FEEDBACK, this);
        mMapSemaphore.put(ConstValue.FEEDBACK, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // content goes to the builder unchanged; an empty or null string is not
                    // checked here.
                    byte[] bufCmd = RequestCommond.feedback(content);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    // A permit released by a very fast reply, before tryAcquire is reached, is
                    // kept by the semaphore, so that reply is still counted.
                    if (!mMapSemaphore.get(ConstValue.FEEDBACK).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.FEEDBACK,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.FEEDBACK,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 设置接收服务器推送信息
     */
    public void setReceiveServerPushMsg(){
        // Only registers the handler: there is no semaphore, thread or timeout, and nothing is
        // reported if no push ever comes. Each push passes through doNotification, which calls
        // clearHandle for the push's type.
        TcpRequestServer.getInstance().setHandle(ConstValue.SERVER_PUSH_MSG, this);
    }


    /**
     * 获取指定推送消息简介列表
     * @param tipGroupIdList
     */
    public void getPushIntro(final String tipGroupIdList){
        // tipGroupIdList is passed as one string to RequestCommond.getPushIntro; its format is
        // decided by that builder.
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_PUSH_INTRO, this);
        mMapSemaphore.put(ConstValue.GET_PUSH_INTRO, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPushIntro(tipGroupIdList);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    // On timeout, the same doNotification call also clears the handler registered
                    // for GET_PUSH_INTRO.
                    if (!mMapSemaphore.get(ConstValue.GET_PUSH_INTRO).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_PUSH_INTRO,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_PUSH_INTRO,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 获取指定消息详情
     * @param tipId
     */
    public void getPushDetails(final String tipId){
        // Keyed by GET_PUSH_DETAILS, so a details request and an intro request can wait at the
        // same time without sharing a semaphore.
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_PUSH_DETAILS, this);
        mMapSemaphore.put(ConstValue.GET_PUSH_DETAILS, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPushDetails(tipId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.GET_PUSH_DETAILS).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_PUSH_DETAILS,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_PUSH_DETAILS,
                            0, ConstValue.COMMAND_ERROR, null);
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
        // The four camera fields go to RequestCommond.addCamera unchanged; no checks on empty or
        // null values are made here.
        TcpRequestServer.getInstance().setHandle(ConstValue.ADD_CAMERA, this);
        mMapSemaphore.put(ConstValue.ADD_CAMERA, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.addCamera(virtualNodeId, cameraName, cameraSignature, password);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.ADD_CAMERA).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.ADD_CAMERA,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.ADD_CAMERA,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 向环信注册用户信息
     */
    public  void doRegistEMChatServer(){
        // Takes no arguments; the registration command is built entirely by
        // RequestCommond.registEmChat.
        TcpRequestServer.getInstance().setHandle(ConstValue.REGIST_EMCHAT, this);
        mMapSemaphore.put(ConstValue.REGIST_EMCHAT, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.registEmChat();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.REGIST_EMCHAT).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.REGIST_EMCHAT,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.REGIST_EMCHAT,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 获取用户昵称与头像信息
     * @param userNameList  用户账号名列表
     */
    public void getUserInfo(final List<String> userNameList){
        // The whole name list goes into one command and is answered by one reply, whose object is
        // passed to the listener unchanged.
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_NICK_HEAD, this);
        mMapSemaphore.put(ConstValue.GET_NICK_HEAD, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getNickAndHead(userNameList);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.GET_NICK_HEAD).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_NICK_HEAD,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_NICK_HEAD,
                            0, ConstValue.COMMAND_ERROR, null);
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
        // Registered under SET_NICK_HEAD, separate from GET_NICK_HEAD, so a get and a set can be
        // pending together.
        TcpRequestServer.getInstance().setHandle(ConstValue.SET_NICK_HEAD, this);
        mMapSemaphore.put(ConstValue.SET_NICK_HEAD, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.setNickAndHead(username, nick, head);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.SET_NICK_HEAD).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.SET_NICK_HEAD,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.SET_NICK_HEAD,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

    /**
     * 获取用户类型
     */
    public void getUserType(){
        // Follows the same pattern; the command comes from RequestCommond.getUsetType.
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_USER_TYPE, this);
        mMapSemaphore.put(ConstValue.GET_USER_TYPE, new Semaphore(0));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getUsetType();
                    TcpRequestServer.getInstance().sendCommand(bufCmd);

                    if (!mMapSemaphore.get(ConstValue.GET_USER_TYPE).tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_USER_TYPE,
                                0, ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_USER_TYPE,
                            0, ConstValue.COMMAND_ERROR, null);
                }
            }
        }).start();
    }

}
