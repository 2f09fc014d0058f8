/*
 * Sends an alarm query for one camera over the shared TCP connection on a worker thread, then
 * waits for the reply. The inherited onResponse receives the reply and releases the waiting
 * semaphore. A timeout or a failure is reported to the listener through doNotification.
 */
package a.b;

import d.c.ConstValue;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 报警查询接口封装
 */
public class AlarmControl extends BaseBusiness {

    public void doSelectAlarm(final String nodeId, final String cameraId,
            final String startTime, final String endTime) {
        // Handler and semaphore are registered before the thread sends, so even an immediate reply
        // finds both in place.
        TcpRequestServer.getInstance().setHandle(
                ConstValue.SELECT_ALARM, this);
        mMapSemaphore
                .put(ConstValue.SELECT_ALARM, new Semaphore(0));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                      byte[] bufCmd = RequestCommond.selectAlarm(nodeId,
                      cameraId, startTime, endTime);
                      TcpRequestServer.getInstance().sendCommand(bufCmd);
                     // Waits up to 6 seconds. A reply releases the permit and the thread ends
                     // quietly; otherwise RESPONSE_TIMEOUT is reported with null data.
                     if (!mMapSemaphore
                      .get(ConstValue.SELECT_ALARM)
                      .tryAcquire(6, TimeUnit.SECONDS)) {
                      doNotification(ConstValue.SELECT_ALARM,
                      0, ConstValue.RESPONSE_TIMEOUT, null);
                      }
                } catch (Exception e) {
                    doNotification(ConstValue.SELECT_ALARM, 0,
                            ConstValue.COMMAND_ERROR, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
