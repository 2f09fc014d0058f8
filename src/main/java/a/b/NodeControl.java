/*
 * Node and device requests in two styles. doGetCamera, doGetSMSCode and doCheckCode send on the
 * caller's thread with no wait, so a reply through onResponse is their only outcome.
 * doGetCameraPlayTime and doGetCameraInfo use a background wait with a 6-second timeout and report
 * RESPONSE_TIMEOUT or COMMAND_ERROR through doNotification.
 */
package a.b;

import d.c.ConstValue;
import d.c.GlobalValues;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * NVR节点信息相关接口封装
 *
 */
public class NodeControl extends BaseBusiness {

    /**
     * 获取指定Node节点下所有设备信息
     *
     * @param sNodeId Node节点ID
     */
    public int doGetCamera(String sNodeId) {
        // A fresh command id keys the handler, so device queries for several nodes can be pending
        // at once. The id is returned so the caller can match it against a reply's nCmdID.
        int nCmdId = GlobalValues.getInstance().getCmdID();
        TcpRequestServer.getInstance().setHandle(nCmdId, this);

        // No semaphore is stored for this id, so nothing times out, and exceptions from building
        // or sending reach the caller directly.
        byte[] bufCmd = RequestCommond.getCamera(sNodeId, nCmdId);
        TcpRequestServer.getInstance().sendCommand(bufCmd);
        return nCmdId;
    }

    /**
     * 获取摄像头设备的播放时间信息
     *
     * @param nodeId   Node节点ID
     * @param cameraId 设备ID
     */
    public void doGetCameraPlayTime(final String nodeId, final String cameraId) {
        TcpRequestServer.getInstance().setHandle(
                ConstValue.GET_PLAY_TIME, this);
        // The key is the fixed type, not a command id: a play-time query and a media-server query
        // wait independently, but two play-time queries share one key.
        mMapSemaphore.put(ConstValue.GET_PLAY_TIME,
                new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPlayTime(nodeId, cameraId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    if (!mMapSemaphore
                            .get(ConstValue.GET_PLAY_TIME)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(
                                ConstValue.GET_PLAY_TIME, 0,
                                ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_PLAY_TIME, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取设备的媒体服务器信息
     *
     * @param cameraId 设备ID
     */
    public void doGetCameraInfo(final String cameraId) {
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_MEDIASERVER,
                this);
        mMapSemaphore.put(ConstValue.GET_MEDIASERVER, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    byte[] bufCmd = RequestCommond.getMediaServer(cameraId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    // A reply's object reaches the listener unchanged through doNotification.
                    if (!mMapSemaphore.get(ConstValue.GET_MEDIASERVER)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.GET_MEDIASERVER, 0,
                                ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.GET_MEDIASERVER, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取手机验证码
     *
     * @param phone 手机号
     * @param nType 验证码类型
     */
    public void doGetSMSCode(final String phone, final int nType) {
        // There is no semaphore and no thread: the method returns once sendCommand does, and a
        // missing reply is never reported.
        TcpRequestServer.getInstance().setHandle(ConstValue.GET_SMSCODE,
                this);
        byte[] bufCmd = RequestCommond.getSMSCode(phone, nType);
        TcpRequestServer.getInstance().sendCommand(bufCmd);
    }

    /**
     * 验证验证码
     *
     * @param code
     * @param pwd
     * @param nType
     */
    public void doCheckCode(String code, String pwd, int nType) {
        TcpRequestServer.getInstance().setHandle(
                ConstValue.CHECK_CODE, this);
        // code, pwd and nType go straight to RequestCommond.checkCode; the builder decides what
        // nType selects.
        byte[] bufCmd = RequestCommond.checkCode(code, pwd, nType);
        TcpRequestServer.getInstance().sendCommand(bufCmd);
    }

}
