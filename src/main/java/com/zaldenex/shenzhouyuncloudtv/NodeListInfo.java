/*
 * Serializable holder for a linked list of NodeInfo entries, read and set through plain accessors;
 * the setter stores the given list reference directly and the getter returns that same reference.
 */
package com.zaldenex.shenzhouyuncloudtv;

import com.valvovio.sdk.NodeInfo;

import java.io.Serializable;
import java.util.LinkedList;

public class NodeListInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private LinkedList<NodeInfo> lNodeInfos;

	public LinkedList<NodeInfo> getlNodeInfos() {
		return lNodeInfos;
	}

	public void setlNodeInfos(LinkedList<NodeInfo> lNodeInfos) {
		this.lNodeInfos = lNodeInfos;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
