/*
 * Requests playback of one camera between two times and reports failure through doNotification. It
 * uses the same register, send and wait pattern as the other wrappers.
 */
package a.b;

import d.c.ConstValue;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 回放相关接口封装
 *
 */
public class PlaybackControl extends BaseBusiness {

    public void doPlayback(final String cameraId, final String startTime, final String endTime) {
        // Registered before the thread starts, so a reply cannot arrive before the handler and
        // semaphore exist.
        TcpRequestServer.getInstance().setHandle(ConstValue.PLAY_BACK, this);
        mMapSemaphore.put(ConstValue.PLAY_BACK, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    byte[] bufCmd = RequestCommond.playback(
                            cameraId, startTime, endTime);
                    TcpRequestServer.getInstance().sendCommand(bufCmd);
                    // Waits 60 seconds instead of the 6 used elsewhere; RESPONSE_TIMEOUT is sent
                    // only after a full minute without a reply.
                    if (!mMapSemaphore.get(ConstValue.PLAY_BACK).
                            tryAcquire(60, TimeUnit.SECONDS)) {
                        doNotification(ConstValue.PLAY_BACK, 0,
                                ConstValue.RESPONSE_TIMEOUT, null);
                    }
                } catch (Exception e) {
                    doNotification(ConstValue.PLAY_BACK, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
