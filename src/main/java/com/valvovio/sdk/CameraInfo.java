/*
 * Mutable holder for a camera's status, transpond IP, port and status, and a keyword. CmdDispose
 * passes one to onCameraInfoRet when a GET_MEDIASERVER reply has status 1.
 */
package com.valvovio.sdk;

public class CameraInfo {
    /**
     * Starts at 0; the string fields start null and the port 0 until set.
     */
    private int status = 0;
    private String transpondIP;
    private int transpondPort;
    private String transpondStatus;
    private String keyword;

    public int getStatus(){
        return status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public String getTranspondIP(){
        return transpondIP;
    }

    public void setTranspondIP(String transpondIP){
        this.transpondIP = transpondIP;
    }

    public int getTranspondPort(){
        return transpondPort;
    }

    public void setTranspondPort(int transpondPort){
        this.transpondPort = transpondPort;
    }

    public String getTranspondStatus(){
        return transpondStatus;
    }

    public void setTranspondStatus(String transpondStatus){
        this.transpondStatus = transpondStatus;
    }

    public String getKeyword(){
        return keyword;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
}
