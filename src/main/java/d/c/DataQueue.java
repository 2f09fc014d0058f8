/*
 * Bounded, synchronized FIFO of VideoData: insertDataPacket appends at the tail, getVideoData
 * takes from the head, and both keep nKeyframeTotal equal to the key frames queued. With nFlag 0,
 * frames are refused until a key frame arrives; waiteKeyFrame re-arms that gate.
 */
package d.c;

import java.util.LinkedList;

public class DataQueue {
	private int maxSize = 200; // 默认队列长度上限
	private LinkedList<Object> queue = new LinkedList<Object>(); // 用来保存队列的list
	private int nKeyframeTotal = 0;
	private boolean bWaitKeyFrame = true;

	public DataQueue() {
		bWaitKeyFrame = true;
	}

	public DataQueue(int nSize) {
		maxSize = nSize;
		bWaitKeyFrame = true;
	}
	public synchronized void waiteKeyFrame() {
		bWaitKeyFrame = true;
	}
	public synchronized boolean insertDataPacket(VideoData videoData, int nFlag) {
		boolean bRet = false;
		// A full queue is emptied outright rather than trimmed, so at maxSize 200 the next insert
		// leaves at most one item; this reset does not re-arm the key-frame gate.
		if (maxSize <= queue.size()) {
			queue.clear();
			nKeyframeTotal = 0;
		}
		// nFlag 为0时，等待到关键帧后才开始入队；其他值直接入队。关键帧数都统计
		if (nFlag == 0) {
			if (bWaitKeyFrame) {
				if (!videoData.isbKey()) {
					return bRet;
				} else {
					bWaitKeyFrame = false;
				}
			}
		}
		if (videoData.isbKey()) {
			nKeyframeTotal++;
		}
		bRet = queue.add(videoData);// 元素插入队列的尾部（先进队列）

		return bRet;
	}

	public synchronized VideoData getVideoData() {
		VideoData videoData = null;
		if (queue.size() > 0) {
			videoData = (VideoData) queue.get(0);// 获得第一个元素（先进先出）
			if (videoData.isbKey()) {
				nKeyframeTotal--;
			}
			queue.remove(0);// 移除第一个元素
		}
		return videoData;
	}

	public synchronized int getKeyframeTotal() {
		return nKeyframeTotal;
	}

	public synchronized int getSize() {
		return queue.size();
	}

	public int getMaxSize() {
		return maxSize;
	}

	public synchronized void clear() {
		queue.clear();
		nKeyframeTotal = 0;
	}
}
