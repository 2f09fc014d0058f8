/*
 * Decoder thread that takes VideoData frames from the shared DataQueue, decodes them into a pixel
 * buffer with VideoDecoder and hands each picture to VideoHandleListener.videoDataCallback. Output
 * is paced by frame timestamps: the first frame fixes an offset between wall clock and stream
 * time, frames that are early wait, and frames more than two seconds off make the loop skip to the
 * next key frame. Each callback also waits for a permit granted by nextVideoDecode, so the
 * consumer controls delivery speed. startDecode starts the thread once; stopDecode ends the loop
 * and releases the decoder.
 */
package a.b;

import android.util.Log;

import com.ddys.coder.VideoDecoder;

import d.c.DataQueue;
import d.c.VideoData;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoDecode extends Thread {

	private static final String TAG = "解码";
	private DataQueue mQueueVideo;
	private VideoDecoder decoder;
	private VideoHandleListener mSdkHandle;
	private volatile boolean isPlaying;
	private boolean isFirstDecode;
	/**
	 * Oversized scratch buffer used only until the first successful decode reports the frame size.
	 */
	private byte[] bPixel = null;
	/**
	 * Exact-size buffer, width*height*2, that receives every later frame and is passed to the
	 * listener.
	 */
	private byte[] bPixel2 = null;
	/**
	 * True while the run loop is not running; stopDecode polls it to learn the thread has ended.
	 */
	private volatile boolean isVideoPlayStoped = true;
	/**
	 * Filled by the decoder with the decoded width and height.
	 */
	private int[] srcBitmapSize = new int[2];
	private int nWidth = -1;
	private int nHeight = -1;
	/**
	 * Each delivered frame consumes one permit, granted by nextVideoDecode.
	 */
	private Semaphore mSemaphore;
	/**
	 * False makes the loop idle while frames stay queued; used for pause.
	 */
	private boolean bState = true;
	/**
	 * Time budget in ms, reduced by the timestamp gap between consecutive frames.
	 */
	private long lTimeLong = 0;

	public VideoDecode(VideoHandleListener sdkHandle, DataQueue queueVideo) {
		super();
		this.mSdkHandle = sdkHandle;
		this.mQueueVideo = queueVideo;
		mSemaphore = new Semaphore(0);
	}

	/**
	 * A second call throws from Thread.start, as a thread can only be started once.
	 */
	public void startDecode(int nTimeLong) {
		isVideoPlayStoped = false;
		isPlaying = true;
		this.start();
		lTimeLong = nTimeLong * 1000;
	}

	/**
	 * Draining before releasing keeps at most one permit pending, so repeated calls let only one
	 * more frame through.
	 */
	public void nextVideoDecode() {
		if (mSemaphore != null) {
			mSemaphore.drainPermits();
			mSemaphore.release();
		}
	}

	public void setDecodeState(boolean bState) {
		this.bState = bState;
	}

	/**
	 * Keeps granting permits every 50 ms so a callback waiting on the semaphore can return; after
	 * 20 rounds, about one second, it interrupts and joins the thread.
	 */
	public void stopDecode() {
		isPlaying = false;
		int nCount = 0;
		while (!isVideoPlayStoped) {
			nextVideoDecode();
			try {
				Thread.sleep(50);
				if (++nCount > 20) {
					this.interrupt();
					this.join();
					break;
				}
			} catch (Exception e) {
			}
		}
		// Sizes go back to -1 so the first frame of a later run forces decoder setup.
		isFirstDecode = true;
		nWidth = -1;
		nHeight = -1;
		if (decoder != null) {
			decoder.releaseVideoDecoder();
			decoder = null;
		}
		bPixel2 = null;
	}

	public void run() {
		decoder = new VideoDecoder();
		// Grants the first permit so the first decoded frame is delivered without waiting.
		nextVideoDecode();
		boolean bIsNeedInitDecoder = true;
		boolean gotoNextKeyFrame = false;
		long longDiffTimeStamp = -1;
		long lTS = -1;
		while (isPlaying) {
			// Polls every 20 ms while the queue is empty.
			if (mQueueVideo == null || mQueueVideo.getSize() <= 0) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {

				}
				continue;
			}
			// While paused, frames stay queued and the loop sleeps 40 ms per pass.
			if (!bState) {
				try {
					Thread.sleep(40);
					continue;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			VideoData headPackage = mQueueVideo.getVideoData();
			if (headPackage != null) {
				if (gotoNextKeyFrame) {
					if (headPackage.isbKey()) {
						gotoNextKeyFrame = false;// 结束寻找关键字并不退出本次循环，后面使用此数据进行解码
					} else {
						continue;// 如果没有找到关键字直接进入下个循环
					}
				}
				// A size change forces reinitialisation only when the new size is non-zero; frames
				// reporting 0x0 keep the current decoder.
				if (nWidth != headPackage.getnWide()
						|| nHeight != headPackage.getnHigh()) {
					if (0 != headPackage.getnWide()
							&& 0 != headPackage.getnHigh()) {
						decoder.releaseVideoDecoder();
						bIsNeedInitDecoder = true;
					}
				}
				if (bIsNeedInitDecoder) {// 首次或分辨率变化时重新初始化解码器
					decoder.initVideoDecoder();
					int nInitRet = decoder.initVideoDecoder();
					if (nInitRet > 0) {
						bIsNeedInitDecoder = false;
					}
					// With a known size, e.g. 1280x720, bPixel2 becomes 1280*720*2 = 1843200 bytes
					// and decoding writes into it directly; with an unknown size the first decode
					// goes into a 1920*1080*2 scratch buffer instead.
					int nFrameSize = frameBufferSize(headPackage.getnWide(),
							headPackage.getnHigh());
					if (nFrameSize > 0) {
						if (bPixel2 == null
								|| bPixel2.length != nFrameSize) {
							bPixel2 = new byte[nFrameSize];
						}
						nWidth = headPackage.getnWide();
						nHeight = headPackage.getnHigh();
						isFirstDecode = false;

					} else {
						isFirstDecode = true;
						bPixel2 = null;
						bPixel = new byte[1920 * 1080 * 2];
					}
				}
				// Fixed once, from the first frame: stream timestamp plus this offset gives the
				// wall time the frame is due.
				if (longDiffTimeStamp == -1) {
					longDiffTimeStamp = System.currentTimeMillis()
							- headPackage.getlTS();
					Log.d(TAG, "初始化时间差=" + longDiffTimeStamp + "包号="
							+ headPackage.getnFrameCount());
				}
				decodeProc(headPackage.getBufVideo(), 1, 1,
						headPackage.getlRecordTime(), headPackage.getlMalv());

				// Subtracts each timestamp step, e.g. frames at 1000 and 1040 reduce lTimeLong by
				// 40.
				if (lTS >= 0) {
					lTimeLong = lTimeLong - (headPackage.getlTS() - lTS);
				}
				lTS = headPackage.getlTS();
				// How far the current time is from this frame's due time, in either direction.
				long lTemp = Math.abs(System.currentTimeMillis()
						- longDiffTimeStamp - headPackage.getlTS());

				// More than 2 seconds off with a key frame queued: following non-key frames are
				// dropped so decoding resumes at that key frame.
				if (lTemp > 1000 * 2 && mQueueVideo.getKeyframeTotal() > 0) { // (大于2秒)
					gotoNextKeyFrame = true;
				}
				while (lTemp < 500 && isPlaying) {// 与时间戳相差不足0.5秒时等待
					try {
						Thread.sleep(20);
						lTemp = Math.abs(System.currentTimeMillis()
								- longDiffTimeStamp - headPackage.getlTS());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		isVideoPlayStoped = true;
		super.run();
	}

	/**
	 * Two bytes per pixel, or -1 for non-positive sizes or when the product, computed in long,
	 * exceeds int range; e.g. 640x480 gives 614400.
	 */
	private static int frameBufferSize(int nWide, int nHigh) {
		if (nWide <= 0 || nHigh <= 0) {
			return -1;
		}
		long lSize = (long) nWide * nHigh * 2;
		return lSize > Integer.MAX_VALUE ? -1 : (int) lSize;
	}

	private void decodeProc(byte[] frameData, int nFlipUpDown, int nFlipUV,
			long lTime, long lMalv) {

		int length = frameData.length;
		int iRet = 0;
		// The first decode goes into the scratch buffer; once the decoder reports the size, the
		// picture is copied into an exact-size bPixel2, the scratch buffer is dropped and later
		// frames decode straight into bPixel2.
		if (isFirstDecode) {
			if (bPixel != null) {
				iRet = decoder.decodeVideo(frameData, length, bPixel,
						srcBitmapSize);
			}
			if (iRet > 0) {
				int nFrameSize = frameBufferSize(srcBitmapSize[0], srcBitmapSize[1]);
				// A reported size larger than the scratch buffer leaves isFirstDecode true, so the
				// next frame tries again.
				if (nFrameSize > 0 && nFrameSize <= bPixel.length) {
					bPixel2 = new byte[nFrameSize];
					System.arraycopy(bPixel, 0, bPixel2, 0, bPixel2.length);
					bPixel = null;
					isFirstDecode = false;

					nWidth = srcBitmapSize[0];
					nHeight = srcBitmapSize[1];
				}
			}
		} else {
			if (bPixel2 != null) {
				long lDecodeStart=System.currentTimeMillis();
				iRet = decoder.decodeVideo(frameData, length, bPixel2,srcBitmapSize);
				Log.e("1234", "dTime=" + (System.currentTimeMillis() - lDecodeStart));
				if (srcBitmapSize[0] > 0) {
					if (srcBitmapSize[0] > 0) {
						nWidth = srcBitmapSize[0];
						nHeight = srcBitmapSize[1];
					}
				}
			}
		}
		// The wait is capped at 5 seconds, so without nextVideoDecode the frame is still delivered
		// after that; the same bPixel2 array is reused for every frame, so the listener must
		// finish with it before the next callback.
		if (iRet > 0 && bPixel2 != null) {
			try {
				mSemaphore.tryAcquire(5, TimeUnit.SECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mSdkHandle!=null){
				mSdkHandle.videoDataCallback(bPixel2, bPixel2.length, lTime,
						nWidth, nHeight, lMalv);
			}
		}

	}
}
