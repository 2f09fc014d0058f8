/*
 * Shared base for request wrappers. Subclasses register a semaphore per request key and wait on
 * it. doNotification clears the server handler for that key, releases the semaphore and forwards
 * the result to the listener, on the UI thread when an Activity is set.
 */
package a.b;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

@SuppressLint("UseSparseArrays")
public class BaseBusiness implements IResponseHandle {

    protected IResponseHandle mHandle;
    protected Activity mActivity;
    /**
     * Keyed by request type or command id; a released permit tells the waiting worker that a reply
     * came.
     */
    protected Map<Integer, Semaphore> mMapSemaphore = new HashMap<Integer, Semaphore>();

    public void setHandle(IResponseHandle handle) {
        mHandle = handle;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void clearListener() {
        mActivity = null;
        mHandle = null;
        // 清除服务器上注册的回调
        TcpRequestServer.getInstance().clearHandel();
    }

    protected void doNotification(final int nType, final int nCmdID,
                                  final int nRet, final Object object) {
        try {
            // Clearing first and then releasing means the worker woken by the release finds its
            // handler already removed.
            TcpRequestServer.getInstance().clearHandle(nType);
            Semaphore semaphore = mMapSemaphore.get(nType);
            if (semaphore != null) {
                semaphore.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // mHandle is read when the posted task runs, so a clearListener call in
                    // between drops the result.
                    if (mHandle != null) {
                        mHandle.onResponse(nType, nCmdID, nRet, object);
                    }
                }
            });
        } else {
            if (mHandle != null) {
                mHandle.onResponse(nType, nCmdID, nRet, object);
            }
        }
    }


    @Override
    public void onResponse(int nType, int nCmdID, int nRet,
                           Object object) {
        // Any reply without an override goes through the same clear, release and forward steps.
        doNotification(nType, nCmdID, nRet, object);
    }

}
