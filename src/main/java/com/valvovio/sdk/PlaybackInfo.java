/*
 * A serializable holder that pairs a playback id with a forwarding server IP and port and a
 * time-range string, read and written only through plain accessors.
 */
package com.valvovio.sdk;

import java.io.Serializable;

public class PlaybackInfo implements Serializable {
    private String playbackId;  // 回放
    /**
     * No defaults are set: the strings are null and the port is 0 until assigned.
     */
    private String transpondIP;
    private int transpondPort;
    private String timeQuantum;

    public String getPlaybackId() {
        return playbackId;
    }

    public void setPlaybackId(String playbackId) {
        this.playbackId = playbackId;
    }

    public String getTranspondIP() {
        return transpondIP;
    }

    public void setTranspondIP(String transpondIP) {
        this.transpondIP = transpondIP;
    }

    public int getTranspondPort() {
        return transpondPort;
    }

    public void setTranspondPort(int transpondPort) {
        this.transpondPort = transpondPort;
    }

    public String getTimeQuantum() {
        return timeQuantum;
    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }
}
