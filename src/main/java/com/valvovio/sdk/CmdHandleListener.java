/*
 * Receives the outcomes CmdDispose delivers: typed methods get a status, a payload that is null on
 * failure, and a message, while the rest get a Result or a bare status.
 */
package com.valvovio.sdk;

import a.b.Result;

import java.util.HashMap;
import java.util.LinkedList;

public interface CmdHandleListener {

    /**
     * CmdDispose calls this with status 1 and the node list on success, or a negative code and
     * null nodes.
     */
    public void onLoginRet(int status,LinkedList nodes,  String msg);

    public void onGetCameraListRet(int status,  LinkedList cameraList, String msg);

    public void onGetAllCameraListRet(int status,  HashMap cameraMap, String msg);

    public void onPlaybackRet(int status, PlaybackInfo playbackInfo, String msg);

    public void onCameraInfoRet(int status, CameraInfo cameraInfo, String msg);

    /**
     * Receives reply types that have no typed method; rs.what holds the type.
     */
    public void handleResult(Result rs);

    void onCheckCode(int status);

    void onGetSMSCode(int status);
}
