/*
 * Callbacks receiving decoded frames with size and timing, and play results.
 */
package a.b;

public interface VideoHandleListener {  
	public void videoDataCallback(byte[] videoData, int videoDataLength,
			long time, int width, int height, long lDiffTime);

	public void onPlayRet(int nRet, String sRet);

}
