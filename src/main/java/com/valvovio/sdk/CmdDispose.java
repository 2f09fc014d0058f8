/*
 * Routes app requests to the SDK's controller objects and turns their asynchronous replies into
 * calls on one CmdHandleListener. Login is a three-step chain driven by its own response handle:
 * fetch server info, log in, then fetch the node list, with each reply starting the next request.
 * Every other request first points its controller at the shared mHandler, which maps the reply
 * type to a typed listener method or wraps it in a Result. A listener must be set before
 * userLogin, and userLogout tears down the session and drops the shared instance.
 */
package com.valvovio.sdk;

import a.b.AllCameraNodeControl;
import a.b.CommonController;
import a.b.HeartBusiness;
import a.b.IResponseHandle;
import a.b.LoginControl;
import a.b.NodeControl;
import a.b.PlaybackControl;
import a.b.Result;
import a.b.TcpRequestServer;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.LoginRet;
import d.c.ServerInfo;
import d.c.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CmdDispose {
    /**
     * Non-null while a login chain is running, which makes a second userLogin call a no-op. It is
     * set back to null on any failure and once the node-list step replies.
     */
    private LoginControl loginControl = null;
    /**
     * Shared by getCameraList, getCameraInfo, getSMSCode and checkCode; each sets the handle again
     * before sending.
     */
    private NodeControl nodeControl = new NodeControl();
    private AllCameraNodeControl allCameraNodeControl = new AllCameraNodeControl();
    private PlaybackControl playbackControl = new PlaybackControl();
    private CmdHandleListener cmdHandleListener;
    private CommonController mController = new CommonController();

    /**
     * Lazily created by getInstance and set back to null by userLogout, so the next getInstance
     * after a logout yields a fresh object with new controllers and no listener.
     */
    private static CmdDispose cmdDispose = null;
    private CmdDispose(){

    }

    public static CmdDispose getInstance(){
        if(cmdDispose == null){
            cmdDispose = new CmdDispose();
        }
        return cmdDispose;
    }

    public void setCmdHandleListener(CmdHandleListener cmdHandleListener){
        this.cmdHandleListener = cmdHandleListener;
    }

    public void userLogin(final String sUser, final String sPwd){
        // Returns silently, with no callback, when a login is already in progress or no listener
        // is set to receive the result.
        if(null != loginControl|| null == cmdHandleListener){
            return;
        }
        loginControl = new LoginControl();
        loginControl.setHandle(new IResponseHandle() {
            @Override
            public void onResponse(int nType, int nCmdID, int nRet, Object object) {
                // Only GET_SERVER, LOGIN and GET_NODE are handled; any other reply type sent to
                // this handle is ignored.
                switch (nType){
                    case ConstValue.GET_SERVER: {// server info received, then log in
                        if (nRet == 0) {
                            ServerInfo serverInfo = (ServerInfo) object;
                            GlobalValues.getInstance().setServerInfo(serverInfo);
                            loginControl.doLogin(sUser, sPwd);
                        }else{
                            loginControl = null;
                            cmdHandleListener.onLoginRet(nRet,null, Utility.getErrorTips(nRet));
                        }
                        break;
                    }
                    case ConstValue.LOGIN: { // login result, then fetch nodes
                        // Status 1, 2 or -3 with a payload counts as success here; -3 with no
                        // payload, or any other value, ends the chain.
                        if ((nRet == 1 || nRet == 2 || nRet == -3) && object != null) {
                            LoginRet loginRet = (LoginRet) object;
                            GlobalValues.getInstance().setnUserID(loginRet.getUserId());
                            GlobalValues.getInstance().setsPicUrl(loginRet.getUploadUrl());
                            GlobalValues.getInstance().setBinding(loginRet.getBinding());
                            loginControl.doGetNode();
                        } else {
                            loginControl = null;
                            // Raw login codes become SDK error codes: -1 gives -600, -2 gives
                            // -610, -4 gives -612, and anything else, such as -5, also gives -600.
                            if(nRet == -1) {
                                cmdHandleListener.onLoginRet(-600,null, Utility.getErrorTips(-600));
                            }else if(nRet == -2){
                                cmdHandleListener.onLoginRet(-610,null, Utility.getErrorTips(-610));
                            }else if(nRet == -4){
                                cmdHandleListener.onLoginRet(-612,null, Utility.getErrorTips(-612));
                            }else{
                                cmdHandleListener.onLoginRet(-600,null, Utility.getErrorTips(-600));
                            }
                        }
                        break;
                    }
                    case ConstValue.GET_NODE: // node list received
                        // Only status 1 succeeds; -1 to -4 all reach the listener as -1, each with
                        // its own fixed message, and any other value arrives as -601.
                        if (nRet == 1) {
                            // Node list and heartbeat are set only here, after all three steps
                            // succeed; the caller saves the account (a guest's is not saved).
                            GlobalValues.getInstance().setParentNodes((LinkedList) object);
                            HeartBusiness.getInstance().startHeart(sUser, sPwd);
                            cmdHandleListener.onLoginRet(1,(LinkedList) object,"");
                        }else if(nRet == -1){
                            cmdHandleListener.onLoginRet(-1,null,"账号或密码错误");
                        }else if(nRet == -2){
                            cmdHandleListener.onLoginRet(-1,null,"账号已过期");
                        }else if(nRet == -3){
                            cmdHandleListener.onLoginRet(-1,null,"已达到用户最大登录数");
                        }else if(nRet == -4){
                            cmdHandleListener.onLoginRet(-1,null,"聊天账户只允许一个人登录");
                        }else{
                            cmdHandleListener.onLoginRet(-601,null, Utility.getErrorTips(-601));
                        }
                        // Cleared on every node-list reply, success or not, so a new userLogin can
                        // start.
                        loginControl = null;
                        break;
                }
            }
        });
        // Starts the chain; the GET_SERVER reply above triggers doLogin.
        loginControl.doLoginMaster();
    }

    /**
     * Returns whatever doGetCamera returns; the camera list itself arrives later through
     * onGetCameraListRet.
     */
    public int getCameraList(String sNodeId){
        nodeControl.setHandle(mHandler);
        return nodeControl.doGetCamera(sNodeId);
    }

    public void getAllCameraList(){
        allCameraNodeControl.setHandle(mHandler);
        allCameraNodeControl.doGetAllCamera();
    }

    public void playback(String cameraId, String startTime, String endTime){
        playbackControl.setHandle(mHandler);
        playbackControl.doPlayback(cameraId, startTime, endTime);
    }

    public void getCameraInfo(String cameraId){
        nodeControl.setHandle(mHandler);
        nodeControl.doGetCameraInfo(cameraId);
    }

    /**
     * Stops the heartbeat started at login, closes the TCP connection and clears the global
     * session values. Callers still holding the old instance keep its state, but getInstance will
     * build a new one, whose listener must be set again.
     */
    public void userLogout(){
        HeartBusiness.getInstance().stopHeart();
        TcpRequestServer.getInstance().close(true);
        GlobalValues.getInstance().clear();
        cmdDispose = null;
    }

    /**
     * Each mController method points the shared controller at mHandler before sending, so its
     * reply is dispatched by nType there.
     */
    public void getUserNickAndHead(List<String> userNameList){
        mController .setHandle(mHandler);
        mController.getUserInfo(userNameList);
    }
    public void setUserNickAndHead(String username,String nick, String head){
        mController .setHandle(mHandler);
        mController.setUserNickAndHead(username,nick,head);
    }

    public void regist(){
        mController .setHandle(mHandler);
        mController.doRegistEMChatServer();
    }

    public void modifySubAccount(long userId,String userName,String password,String expiredDate,int onlineMax){
        mController .setHandle(mHandler);
        mController.modifySubAccount(userId,userName,password,expiredDate,onlineMax);
    }

    public void feedback(String content){
        mController .setHandle(mHandler);
        mController.feedback(content);
    }

    public void setReceiveServerPushMsg(){
        mController .setHandle(mHandler);
        mController.setReceiveServerPushMsg();
    }

    public void getPushIntro(String tipGroupIdList){
        mController .setHandle(mHandler);
        mController.getPushIntro(tipGroupIdList);
    }

    public void getPushDetails(String tipId) {
        mController .setHandle(mHandler);
        mController.getPushDetails(tipId);
    }

    public void addCamera(String virtualNodeId,String cameraName,String cameraSignature,String password){
        mController .setHandle(mHandler);
        mController.addCamera(virtualNodeId,cameraName,cameraSignature,password);
    }

    /**
     * The outcome reaches the listener as a bare status through onGetSMSCode when the reply type
     * is GET_SMSCODE.
     */
    public void getSMSCode(String phone,int type){
        nodeControl.setHandle(mHandler);
        nodeControl.doGetSMSCode(phone, type);
    }

    public void checkCode(String code,String pwd,int type){
        nodeControl.setHandle(mHandler);
        nodeControl.doCheckCode(code, pwd, type);
    }

    /**
     * Shared reply handler for every request except login. It drops replies when no listener is
     * set. Typed camera and playback replies pass their payload only on status 1, and otherwise
     * pass null with a looked-up error message; unlisted reply types are ignored.
     */
    private IResponseHandle mHandler = new IResponseHandle() {
        @Override
        public void onResponse(int nType, int nCmdID, int nRet, Object data) {
            if(null == cmdHandleListener){
                return;
            }
            // A Result is built for every reply but used only by the grouped types below; its msg
            // comes from getErrorTips even when the status signals success.
            Result rs = new Result();
            rs.what = nType;
            rs.status = nRet;
            rs.msg = Utility.getErrorTips(nRet);
            rs.data = data;
            switch (nType){
                case ConstValue.GET_CAMERA: // camera list of a node
                    if (nRet == 1) {
                        cmdHandleListener.onGetCameraListRet(nRet,(LinkedList) data,"");
                    }else{
                        cmdHandleListener.onGetCameraListRet(nRet,null, Utility.getErrorTips(nRet));
                    }
                    break;
                case ConstValue.GET_ALLCAMERA: // all cameras
                    if (nRet == 1) {
                        cmdHandleListener.onGetAllCameraListRet(nRet,(HashMap) data,"");
                    }else{
                        cmdHandleListener.onGetAllCameraListRet(nRet,null, Utility.getErrorTips(nRet));
                    }
                    break;
                case ConstValue.GET_MEDIASERVER: { // camera info
                    if (nRet == 1) {
                        cmdHandleListener.onCameraInfoRet(nRet,(CameraInfo)data,"");
                    }else{
                        cmdHandleListener.onCameraInfoRet(nRet,null, Utility.getErrorTips(nRet));
                    }
                    break;
                }
                case ConstValue.PLAY_BACK: { // playback
                    if (nRet == 1) {
                        cmdHandleListener.onPlaybackRet(nRet,(PlaybackInfo)data,"");
                    }else{
                        cmdHandleListener.onPlaybackRet(nRet,null, Utility.getErrorTips(nRet));
                    }
                    break;
                }
                // These types have no typed callback; the listener gets the whole Result and must
                // read what to tell them apart.
                case ConstValue.SERVER_PUSH_MSG:
                case ConstValue.MODIFY_SUB_ACCOUNT:
                case ConstValue.FEEDBACK:
                case ConstValue.ADD_CAMERA:
                case ConstValue.GET_PUSH_INTRO:
                case ConstValue.GET_PUSH_DETAILS:
                case ConstValue.REGIST_EMCHAT:
                case ConstValue.SET_USET_TYPE:
                case ConstValue.GET_NICK_HEAD:
                case ConstValue.SET_NICK_HEAD:
                    cmdHandleListener.handleResult(rs);
                    break;
                case ConstValue.GET_SMSCODE:
                    if (cmdHandleListener != null) {
                        cmdHandleListener.onGetSMSCode(nRet);
                    }
                    break;
                case ConstValue.CHECK_CODE:
                    if (cmdHandleListener != null) {
                        cmdHandleListener.onCheckCode(nRet);
                    }
                    break;
            }
        }
    };
}
