package a.b;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 报警查询接口封装
 */
public class AlarmControl extends BaseBusiness {

    public void doSelectAlarm(final String nodeId, final String cameraId,
            final String startTime, final String endTime) {
        TcpRequestServer.getInstance().setHandle(
                8, this);
        mMapSemaphore
                .put(8, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                      byte[] bufCmd = RequestCommond.selectAlarm(nodeId,
                      cameraId, startTime, endTime);
                      TcpRequestServer.getInstance().sendCommand(bufCmd);
                     if (!mMapSemaphore
                      .get(8)
                      .tryAcquire(6, TimeUnit.SECONDS)) {
                      doNotification(8,
                      0, -202, null);
                      }
                } catch (Exception e) {
                    doNotification(8, 0,
                            -200, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
