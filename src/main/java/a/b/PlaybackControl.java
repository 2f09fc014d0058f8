package a.b;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 回放相关接口封装
 *
 */
public class PlaybackControl extends BaseBusiness {

    public void doPlayback(final String cameraId, final String startTime, final String endTime) {
        TcpRequestServer.getInstance().setHandle(6, this);
        mMapSemaphore.put(6, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.playback(
                            cameraId, startTime, endTime);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    if (!mMapSemaphore.get(6).
                            tryAcquire(60, TimeUnit.SECONDS)) {
                        doNotification(6, 0,
                                -202, null);
                    }
                } catch (Exception e) {
                    doNotification(6, 0,
                            -200, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
