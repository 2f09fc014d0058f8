/*
 * Runs the media-server connection for one video stream. startRecvData starts a ConnectThread that
 * connects, logs in with the camera id, sends heartbeats and watches timeouts, while TcpService
 * delivers incoming packets to backData. Packets of type 0 are UTF-8 JSON control replies that
 * refresh the heartbeat time, release the login semaphore or report camera parameters. Packets of
 * type 1 are frame data, parsed into VideoData and pushed onto the DataQueue shared with the
 * decoder. Pause, play, jump, PTZ and parameter commands go over the same connection, and stopRecv
 * ends the thread and closes the service.
 */
package a.b;

import com.valvovio.sdk.PlayListener;

import d.c.CameraParam;
import d.c.ConstValue;
import d.c.DataQueue;
import d.c.ProtocolData;
import d.c.VideoData;

import f.e.IServerHandle;
import f.e.ParseCmd;
import f.e.RequestCommond;
import f.e.TcpService;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VideoBusiness extends BaseBusiness implements  IServerHandle {
	/**
	 * 0 until a login succeeds, then 1; reset to 0 whenever the connection is found down.
	 */
	private int nConnectStas = 0;
	private long lHeartTime = 0;// 心跳时间
	private long lTimeRecv = 0;// 最近收到数据时间

	private String sIP;
	private String sSxtid;
	private int nPort;
	/**
	 * Loop flag for ConnectThread; volatile because stopRecv clears it from another thread.
	 */
	private volatile boolean bStart;
	private boolean bPlayback = false;
	private DataQueue videoDataQueue;
	private ConnectThread connectThread;
	private Semaphore semVideoDataSend;
	private TcpService tcpService;
	private PlayListener playListener;
	/**
	 * Cleared when a parameter request times out or fails, so a late GETPARAMCMD reply is not
	 * reported after the failure notice.
	 */
	private boolean bGetParam=true;
	 
	public VideoBusiness(final DataQueue videoDataQueue,
			final PlayListener playListener) {
		super();
		tcpService = new TcpService(this, (byte) 3, (byte) 1);
		this.videoDataQueue = videoDataQueue;
		this.playListener = playListener;
	}
	public void startRecvData(String ip, int port, String sxtid,boolean bPlayback) {// 设置连接参数
		// Only the first call starts a thread; later calls are ignored even with different
		// parameters, since connectThread is never reset.
		if (connectThread == null) {
			this.sIP = ip;
			this.nPort = port;
			this.sSxtid = sxtid;
			this.bPlayback=bPlayback;
			bStart = true;
			connectThread = new ConnectThread();
			connectThread.start();
		}
	}
	public void pause() {
		if (tcpService != null) {
			// Only tells the server to pause; the decoder is paused separately by VideoDispose.
			byte[] bufCmd = RequestCommond.playBackControl(ConstValue.VIEW_RTPLAYPAUSE,"");
			tcpService.send(bufCmd);
		}
	}
	public void continuePlay() {
		if (tcpService != null) {
			byte[] bufCmd = RequestCommond.playBackControl(ConstValue.VIEW_RTPLAYPLAY,"");
			tcpService.send(bufCmd);
		}
	}
	
	 public void playJump(String sTime) {
			if (tcpService != null) {
				byte[] bufCmd = RequestCommond.playBackControl(ConstValue.VIEW_RTPLAYJUMP,sTime);
				tcpService.send(bufCmd);
				//清空当前队列，等待下一个关键帧
				if(videoDataQueue!=null){
					videoDataQueue.waiteKeyFrame();
				}
			}

		}


	 public void ptzControl(String sCmearid, int nPtzType) {
			if (tcpService != null) {
				byte[] bufCmd = RequestCommond.ptzControl(nPtzType);
				tcpService.send(bufCmd);
			}
		}
	 public void setCameraParam(CameraParam param) {
			if (tcpService != null) {
				byte[] bufCmd = RequestCommond.setCameraParam(param);
				tcpService.send(bufCmd);
			}
		}
	
	 public void getCameraParam() {
		 // The worker waits up to 6 seconds on a fresh zero-permit semaphore stored under
		 // GETPARAMCMD; if it is not released in time, bGetParam is cleared and a RESPONSE_TIMEOUT
		 // notification is sent.
		 bGetParam=true;
		 mMapSemaphore.put(ConstValue.GETPARAMCMD, new Semaphore(0));
		 new Thread(new Runnable() {
			 public void run() {
				 try {
					 byte[] bufCmd=RequestCommond.getCameraParam();
					 tcpService.send(bufCmd);
					 if(!mMapSemaphore.get(ConstValue.GETPARAMCMD).tryAcquire(6, TimeUnit.SECONDS)){
						 bGetParam=false;
						 doNotification(ConstValue.GETPARAMCMD,0,ConstValue.RESPONSE_TIMEOUT,null);
					 }
				 } catch (Exception e) {
					 bGetParam=false;
					 doNotification(ConstValue.GETPARAMCMD,0,ConstValue.COMMAND_ERROR,null);
					 e.printStackTrace();
				 }
			 };
		 }).start();
			
		}

	public void stopRecv() {
		try {
			// Releasing and interrupting wake the thread from its waits, and bStart false ends its
			// loop; the service is closed even if these steps throw, for example when no thread
			// was started.
			if(semVideoDataSend!=null){
				semVideoDataSend.release();
			}
			bStart = false;
			connectThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tcpService.close(true);
	}

	class ConnectThread extends Thread {
		public void run() {
			// Both timers start with the thread, so the 60-second heartbeat and 20-second data
			// timeouts count from here.
			lHeartTime = System.currentTimeMillis();
			lTimeRecv = System.currentTimeMillis();
			attendeeConnect();
			super.run();
		}
		private void attendeeConnect() {
			// lTime marks the last heartbeat sent; bLogin is true only right after a fresh
			// connect, which triggers a login attempt.
			long lTime = System.currentTimeMillis();
			boolean bLogin = false;

			while (bStart) {

				try {
					// When disconnected, retries once per second; success sets bLogin so the next
					// pass logs in.
					if (!tcpService.isConnected()) {
						nConnectStas = 0;
						bLogin = tcpService.connect2Server(sIP, nPort);
						if (!bLogin) {
							Thread.sleep(1000);
							continue;
						}
					} else {
						if (bLogin) {
							 // A new zero-permit semaphore per attempt; backData releases it only
							 // for a login reply with result 1, and otherwise the 5-second wait
							 // fails and the login is retried after 800 ms with bLogin still true.
							 mMapSemaphore.put(ConstValue.LOGINMEDIA, new Semaphore(0));//登录超时
							byte[] bufLoginCmd = RequestCommond.loginMediaServer(sSxtid); // 登录
							tcpService.send(bufLoginCmd);
							if(mMapSemaphore.get(ConstValue.LOGINMEDIA).tryAcquire(5, TimeUnit.SECONDS)){
							     nConnectStas = 1;
							     bLogin = false;
							     byte[] bufHeartCmd = RequestCommond.heart(ConstValue.KEEPMEDIA, 2);
							     tcpService.send(bufHeartCmd);
							}else{
								Thread.sleep(800);
								continue;
							}
							
						}
						if (System.currentTimeMillis() - lTime >= 15000) {
							lTime = System.currentTimeMillis();
							byte[] bufHeartCmd = RequestCommond.heart(ConstValue.KEEPMEDIA, 2);
							tcpService.send(bufHeartCmd);

						} // 每隔15秒发送心跳
						// lHeartTime is refreshed by each KEEPMEDIA reply; after 60 seconds
						// without one the connection is closed with false, so the next pass
						// reconnects and logs in again.
						if (System.currentTimeMillis() - lHeartTime > 60 * 1000) {// 心跳超时
							lHeartTime = System.currentTimeMillis();
							tcpService.close(false); // 1分钟内未收到心跳
						}
						
						// 20秒未收到数据则通知播放失败并结束连接线程
						if(System.currentTimeMillis()-lTimeRecv>20 * 1000 && playListener!=null){
							playListener.OnPlayFailed();
							break;
						}
						Thread.sleep(1000);
					}
				
				} catch (Exception e) {
					// Any exception, including an interrupt from stopRecv during sleep, restarts
					// the loop, which then exits once bStart is false.
					e.printStackTrace();
					continue;
				}
			}
		}
	}

	public int getConnectStas() {
		return nConnectStas;
	}

	@Override
	public void backData(Object objData) {
		try {
			ProtocolData pData=(ProtocolData)(objData);
			switch (pData.getnType()) {
			// Type 0 packets carry JSON control messages.
			case 0: 
			{
				String strMsg = new String(pData.getBuf(), "UTF-8");
				JSONObject jsonRoot = new JSONObject(strMsg);
				int nType = jsonRoot.getInt("msgType");
				
				switch (nType) {
			
				case ConstValue.KEEPMEDIA:// 心跳
				{
					lHeartTime = System.currentTimeMillis();
				}
					break;
				case ConstValue.LOGINMEDIA://登录
				{
                    JSONObject jsonParams = jsonRoot.getJSONObject("params");
                    
                    // Only result 1 counts as a login; other results leave the semaphore
                    // unreleased so the login wait times out.
                    if (jsonParams.getInt("result") == 1) {
                    	mMapSemaphore.get(ConstValue.LOGINMEDIA).release();
					}
					
				}
				break;
				case ConstValue.GETPARAMCMD:
				{
					if(bGetParam){	
						 doNotification(nType, 0, 1, ParseCmd.parseCameraParam(jsonRoot));
					}
				}
					break;
				default:
					
					break;
				}
				
				
				
				break;
            }
			case 1://数据接收
				// Each frame packet refreshes lTimeRecv, which keeps the 20-second no-data check
				// in ConnectThread from failing playback.
				lTimeRecv=System.currentTimeMillis();
				// Playback and live frames are parsed by different VideoData factories but queued
				// the same way.
				if(bPlayback){
					VideoData videoData= VideoData.initVideoData2(pData.getBuf());
					videoDataQueue.insertDataPacket(videoData, 0);
				}else{
					VideoData videoData= VideoData.initVideoData(pData.getBuf());
					videoDataQueue.insertDataPacket(videoData, 0);
				}
				

				break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendDataSuccess(Object objData) {

	}

}
