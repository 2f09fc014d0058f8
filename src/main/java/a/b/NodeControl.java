package a.b;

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
        int nCmdId = GlobalValues.getInstance().getCmdID();
        TcpRequestServer.getInstance().setHandle(nCmdId, this);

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
                9, this);
        mMapSemaphore.put(9,
                new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.getPlayTime(nodeId, cameraId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    if (!mMapSemaphore
                            .get(9)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(
                                9, 0,
                                -202, null);
                    }
                } catch (Exception e) {
                    doNotification(9, 0,
                            -200, null);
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
        TcpRequestServer.getInstance().setHandle(5,
                this);
        mMapSemaphore.put(5, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    byte[] bufCmd = RequestCommond.getMediaServer(cameraId);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    if (!mMapSemaphore.get(5)
                            .tryAcquire(6, TimeUnit.SECONDS)) {
                        doNotification(5, 0,
                                -202, null);
                    }
                } catch (Exception e) {
                    doNotification(5, 0,
                            -200, null);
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
        TcpRequestServer.getInstance().setHandle(69,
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
                70, this);
        byte[] bufCmd = RequestCommond.checkCode(code, pwd, nType);
        TcpRequestServer.getInstance().sendCommand(bufCmd);
    }

}
