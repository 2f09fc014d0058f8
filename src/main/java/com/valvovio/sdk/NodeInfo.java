/*
 * A serializable holder for one node of a tree, with its id, name, parent id, level, and whether
 * it has a parent or children and is expanded. It also carries a streaming-media IP and port, an
 * online flag, reported and online camera counts, an expiry flag and a command id. Each field is
 * read and written only through its own getter and setter; no logic ties the fields together.
 */
package com.valvovio.sdk;

import java.io.Serializable;

public class NodeInfo implements Serializable {
    /**
     * The string fields start non-null, so their getters never return null unless a caller sets
     * null.
     */
    private String sNodeId = "";//节点id
    private String sNodeName = "";//节点名称
    /**
     * The flags are Boolean objects, so a setter can store null, and unboxing that getter result
     * into a boolean throws NullPointerException.
     */
    private Boolean bHasParent = true;
    private Boolean bHasChild = true;//是否有子节点
    private String sParentId = "";//父节点id
    /**
     * The int fields start at 0 until set.
     */
    private int nLevel;
    private Boolean bExpanded = false;
    private String sMediaIP = "";//流媒体ip
    private int nMediaPort;//流媒体port
    private Boolean bIsAlive = true;//是否在线
    private int nSxtCount;//上报摄像头总数
    private int nAliveCount;//在线摄像头总数
    private Boolean bExpired = false;//是否超期
    private int nCmdId = 0;

    public String getsNodeId() {
        return sNodeId;
    }

    public void setsNodeId(String sNodeId) {
        this.sNodeId = sNodeId;
    }

    public String getsNodeName() {
        return sNodeName;
    }

    public void setsNodeName(String sNodeName) {
        this.sNodeName = sNodeName;
    }

    public Boolean getbHasParent() {
        return bHasParent;
    }

    public void setbHasParent(Boolean bHasParent) {
        this.bHasParent = bHasParent;
    }

    public Boolean getbHasChild() {
        return bHasChild;
    }

    public void setbHasChild(Boolean bHasChild) {
        this.bHasChild = bHasChild;
    }

    public String getsParentId() {
        return sParentId;
    }

    public void setsParentId(String sParentId) {
        this.sParentId = sParentId;
    }

    public int getnLevel() {
        return nLevel;
    }

    public void setnLevel(int nLevel) {
        this.nLevel = nLevel;
    }

    public Boolean getbExpanded() {
        return bExpanded;
    }

    public void setbExpanded(Boolean bExpanded) {
        this.bExpanded = bExpanded;
    }

    public String getsMediaIP() {
        return sMediaIP;
    }

    public void setsMediaIP(String sMediaIP) {
        this.sMediaIP = sMediaIP;
    }

    public int getnMediaPort() {
        return nMediaPort;
    }

    public void setnMediaPort(int nMediaPort) {
        this.nMediaPort = nMediaPort;
    }

    public Boolean getbIsAlive() {
        return bIsAlive;
    }

    public void setbIsAlive(Boolean bIsAlive) {
        this.bIsAlive = bIsAlive;
    }

    public int getnSxtCount() {
        return nSxtCount;
    }

    public void setnSxtCount(int nSxtCount) {
        this.nSxtCount = nSxtCount;
    }

    public int getnAliveCount() {
        return nAliveCount;
    }

    public void setnAliveCount(int nAliveCount) {
        this.nAliveCount = nAliveCount;
    }

    public Boolean getbExpired() {
        return bExpired;
    }

    public void setbExpired(Boolean bExpired) {
        this.bExpired = bExpired;
    }

    public int getnCmdId() {
        return nCmdId;
    }

    public void setnCmdId(int nCmdId) {
        this.nCmdId = nCmdId;
    }
}
