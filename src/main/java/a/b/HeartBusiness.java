/*
 * Keeps the session alive with one background thread. The thread reconnects the TCP link when it
 * drops, logs in again after a reconnect, and sends a heartbeat every 15 seconds. It closes the
 * link when no heartbeat reply has come for over two minutes. onResponse releases the login
 * semaphore, stamps the heartbeat time and forwards every reply to the listener.
 */
package a.b;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.ServerInfo;

import f.e.RequestCommond;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 心跳
 *
 */
public class HeartBusiness extends BaseBusiness {

    private static HeartBusiness heartBusiness;
    private volatile boolean bStart = true;
    private volatile HeartThread heartThread = null;
    private String username, password;

    /**
     * Time of the last heartbeat reply, written by onResponse and read by the thread.
     */
    private volatile long lHeartTime;

    /**
     * Set when the loop finds the link down or when reconnect() is called; the next connected pass
     * logs in before sending heartbeats.
     */
    private volatile boolean bReconnect = false;

    public static HeartBusiness getInstance() {
        if (heartBusiness == null) {
            heartBusiness = new HeartBusiness();
        }
        return heartBusiness;
    }

    public void reconnect() {
        bReconnect = true;
    }

    public void setListener(IResponseHandle handle) {
        setHandle(handle);
    }

    public void startHeart(String username, String password) {
        this.username = username;
        this.password = password;
        bStart = true;
        if (heartThread == null) {
            heartThread = new HeartThread();
            heartThread.start();
        }
    }

    public void stopHeart() {
        bStart = false;
        if (heartThread != null) {
            // The interrupt cuts short a sleep or the login wait. Clearing heartThread also ends
            // the loop, which runs only while heartThread is the running thread.
            heartThread.interrupt();
            heartThread = null;
        }
    }


    @Override
    public void onResponse(final int nType, final int nCmdID, final int nRet, final Object object) {
        switch (nType) {

            // 登录返回
            case ConstValue.LOGIN:
                // Only a login result of 1 wakes the thread; any other result lets the 5-second
                // wait run out, and the login is retried.
                if (nRet == 1) {
                    mMapSemaphore.get(ConstValue.LOGIN).release();
                }
                break;

            // 心跳回调
            case 0:
            case ConstValue.HEART: {
                lHeartTime = System.currentTimeMillis();
                break;
            }

        }
        // Replies go straight to the listener on the delivering thread, not through
        // doNotification, so no handler is cleared and there is no UI-thread switch.
        if (mHandle != null) {
            mHandle.onResponse(nType, nCmdID, nRet, object);
        }
    }

    class HeartThread extends Thread {

        @Override
        public void run() {

            long lTime = 0;
            HeartBusiness.this.lHeartTime = System.currentTimeMillis();

            // Comparing against heartThread lets an old thread exit even if startHeart has already
            // set bStart again and started a replacement.
            while (bStart && heartThread == this) {

                try {

                    if (!TcpRequestServer.getInstance().isConnected()) {
                        ServerInfo sInfo = GlobalValues.getInstance()
                                .getServerInfo();
                        if (!TcpRequestServer.getInstance().connect(sInfo.getStrIP(),
                                sInfo.getnPort())) {
                            Thread.sleep(1000);
                        }
                        bReconnect = true;
                        continue;
                    }

                    if (HeartBusiness.this.bReconnect) {
                        TcpRequestServer.getInstance().setHandle(
                                ConstValue.LOGIN, HeartBusiness.this);
                        mMapSemaphore.put(ConstValue.LOGIN, new Semaphore(
                                0));
                        TcpRequestServer.getInstance().sendCommand(
                                RequestCommond.login(username, password));
                        if (!mMapSemaphore.get(ConstValue.LOGIN).
                                tryAcquire(5, TimeUnit.SECONDS)) {
                            continue;
                        }
                        HeartBusiness.this.bReconnect = false;
                    }

                    // lTime starts at 0, so the first connected pass sends a heartbeat at once;
                    // after that, one is sent every 15000 ms.
                    if (System.currentTimeMillis() - lTime >= 1000 * 15) {
                        TcpRequestServer.getInstance().setHandle(ConstValue.HEART, HeartBusiness.this);
                        lTime = System.currentTimeMillis();
                        TcpRequestServer.getInstance().sendCommand(
                                RequestCommond.heart(ConstValue.HEART, 9));
                    }

                    // Example: with the last reply at t, the check at t+120001 ms closes the link
                    // and resets the stamp, so the close is not repeated on each later pass.
                    if (System.currentTimeMillis() - HeartBusiness.this.lHeartTime > 1000 * 60 * 2) {
                        HeartBusiness.this.lHeartTime = System.currentTimeMillis();
                        TcpRequestServer.getInstance().close(false);
                    }

                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    // stopHeart 中断了等待，回到循环判断
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
            // HeartThread was created without a Runnable target, so this call does nothing.
            super.run();
        }
    }

}
