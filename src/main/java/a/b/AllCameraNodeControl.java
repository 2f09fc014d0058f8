/*
 * Collects the device lists of every parent node. It sends one camera query per node, each under a
 * fresh command id, and waits for that reply before sending the next. onResponse files each
 * reply's list under its node id and releases that id's semaphore. When every node is done, one
 * GET_ALLCAMERA notification hands the whole map to the listener.
 */
package a.b;

import android.annotation.SuppressLint;

import com.valvovio.sdk.NodeInfo;

import d.c.ConstValue;
import d.c.GlobalValues;

import f.e.RequestCommond;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 获取所有Node节点信息和设备信息接口封装
 *
 */
public class AllCameraNodeControl extends BaseBusiness {

    /**
     * Maps node id to that node's reply list; entries stay across calls and are replaced per node
     * id.
     */
    private HashMap<String, LinkedList<NodeInfo>> hashMapNode = new HashMap<>();
    /**
     * Maps each command id sent to the node id it queried, so onResponse can tell which node a
     * reply belongs to.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> hashMapID = new HashMap<>();

    /**
     * 获取所有Node节点和设备信息
     */
    public void doGetAllCamera() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                LinkedList<NodeInfo> list = GlobalValues.getInstance().getParentNodes();
                for (NodeInfo nodeInfo : list) {
                    try {

                        int nCmdId = GlobalValues.getInstance().getCmdID();
                        TcpRequestServer.getInstance().setHandle(nCmdId,
                                AllCameraNodeControl.this);

                        hashMapID.put(nCmdId, nodeInfo.getsNodeId());

                        mMapSemaphore.put(nCmdId, new Semaphore(0));
                        byte[] bufCmd = RequestCommond.getCamera(
                                nodeInfo.getsNodeId(), nCmdId);
                        TcpRequestServer.getInstance().sendCommand(bufCmd);
                        // The wait result is ignored: a node silent for 6 seconds is simply
                        // missing from the map, and the loop goes on to the next node.
                        mMapSemaphore.get(nCmdId).tryAcquire(6,
                                TimeUnit.SECONDS);

                        TcpRequestServer.getInstance().clearHandle(nCmdId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Result code 1 is sent even when some or all nodes timed out.
                doNotification(
                        ConstValue.GET_ALLCAMERA,
                        0,
                        1,
                        AllCameraNodeControl.this.hashMapNode);
            }
        }).start();
    }

    @Override
    public void onResponse(int nType, int nCmdID, int nRet,
                           Object object) {

        String sNodeID = hashMapID.get(nCmdID);

        if (sNodeID != null) {
            if (object != null) {
                hashMapNode.put(sNodeID, (LinkedList)object);
            }
        }

        try {
            // A command id with no stored semaphore makes get return null; the resulting exception
            // is caught and printed.
            mMapSemaphore.get(nCmdID).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
