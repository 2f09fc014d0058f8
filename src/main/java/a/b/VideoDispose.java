/*
 * Wires one playback session together: startPlay builds a fresh DataQueue shared by a
 * VideoBusiness receiver and a VideoDecode thread, starts both, and later calls forward pause,
 * resume, jump and PTZ commands to them. setVideoHandleListener must be called first, since
 * startPlay does nothing without a listener. Starting again stops the previous session, and
 * stopPlay ends receiver then decoder.
 */
package a.b;

import com.valvovio.sdk.PlayListener;

import d.c.DataQueue;

public class VideoDispose {

	private VideoHandleListener mVideoHandleListener = null;
	private VideoBusiness mvideoBusiness = null;
	private DataQueue mVideoDataQueue = null;
	private VideoDecode mVideoDecode = null;
	private PlayListener mPlayListener;

	public void setVideoHandleListener(
			VideoHandleListener videoHandleListener,PlayListener playListener) {
		this.mVideoHandleListener = videoHandleListener;
		mPlayListener=playListener;
	}

	public void startPlay(String ip, int port, String sxtid, boolean bPlayback) {
		if (mVideoHandleListener != null) {
			if (mvideoBusiness != null) {
				// The previous receiver and decoder threads are ended before their queue is
				// replaced.
				stopPlay();
			}
			    mVideoDataQueue = new DataQueue();
				mvideoBusiness = new VideoBusiness(mVideoDataQueue,mPlayListener);

				mVideoDecode = new VideoDecode(mVideoHandleListener,
						mVideoDataQueue);

				mvideoBusiness.startRecvData(ip, port, sxtid, bPlayback);
				// 10 becomes the decoder's 10000 ms lTimeLong budget.
				mVideoDecode.startDecode(10);

		}
	}

	/**
	 * Lets the next decoded frame reach the listener; call once per frame consumed.
	 */
	public void continuePlayNextFrame() {
		if (mVideoDecode != null) {
			mVideoDecode.nextVideoDecode();
		}
	}


	public void stopPlay() {
		if (mvideoBusiness != null) {
			mvideoBusiness.stopRecv();
			mvideoBusiness=null;
		}

		if (mVideoDecode != null) {
			mVideoDecode.stopDecode();
			mVideoDecode=null;
		}
	}

	
	/**
	 * Pauses both ends: the server is told to pause and the decoder stops taking queued frames.
	 */
	public void pause() {
		if (mvideoBusiness != null) {
			mvideoBusiness.pause();
		}
		if (mVideoDecode != null) {
			mVideoDecode.setDecodeState(false);
		}
	}

	public void continuePlay() {
		if (mvideoBusiness != null) {
			mvideoBusiness.continuePlay();
		}
		if (mVideoDecode != null) {
			mVideoDecode.setDecodeState(true);
		}
	}
	public void playJump(String sTime){
		if (mvideoBusiness != null) {
			mvideoBusiness.playJump(sTime);
		}
	}
	
	public void ptzControl(String sCmearid, int ptzType){
		if (mvideoBusiness != null) {
			mvideoBusiness.ptzControl(sCmearid, ptzType);
		}
	}
}
