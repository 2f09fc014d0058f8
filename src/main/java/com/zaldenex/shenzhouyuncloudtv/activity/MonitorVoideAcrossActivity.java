/*
 * Shows one camera node's live video full screen with the screen kept on, and lets a horizontal
 * fling switch to a neighbouring node under the same parent. play() streams straight from the
 * node's stored media IP and port; otherwise it asks CmdDispose for camera info and starts the
 * stream when onCameraInfoRet replies on the UI thread. A failed play triggers one such re-request
 * before failure is reported. mInfoNode marks the single outstanding info request and
 * mIsReGetCameraInfo the single retry, which stop() resets. A one-second timer hides the top and
 * bottom bars once five seconds pass without a tap.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.MyPlayView;
import com.valvovio.sdk.NodeInfo;
import com.valvovio.sdk.PlayListener;
import com.valvovio.sdk.PlaybackInfo;

import d.c.GlobalValues;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监控视频播放界面
 *
 */
public class MonitorVoideAcrossActivity extends BaseActivity implements View.OnTouchListener {
	private RelativeLayout title_rl, bottom_rl;
	private ImageView title_back_img;
	private Button voide_type_but, voide_zoom_but;
	private RelativeLayout mSnapshotLayout;
	private TextView tvMalv;
	private ProgressBar progressbar;

	/**
	 * Display size in pixels, filled in onCreate and handed to setPlayShowSize so the video fills
	 * the screen.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	// timer刷新UI
	private Timer timer;

	// 视频显示界面
	private MyPlayView myPlayView;
	private GestureDetector mGestureDetector;
	/**
	 * Tracks the visibility toggle done in onClick; the timer task sets bar visibility on its own
	 * and does not read or update this flag.
	 */
	private boolean isshow = true;
	private NodeInfo mNodeInfo;
	/**
	 * Time of the last single tap. It starts at creation, so the bars stay visible for about the
	 * first five seconds.
	 */
	private long time = System.currentTimeMillis();

	// 是否已经请求过
	private boolean mIsReGetCameraInfo = false;
	// 正在请求媒体信息的设备：回复不带设备号，只属于它，回复前不再请求
	private NodeInfo mInfoNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 强制取消状态栏，并且设置全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView; Android throws if a feature is
		// requested after the content is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置布局
		setContentView(R.layout.monitor_across_layout);

		// The "node" extra is required, because play() reads mNodeInfo without a null check.
		mNodeInfo = (NodeInfo) getIntent().getSerializableExtra("node");

		initView();

		// 缩放到全屏时的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		viewWidth = width;
		viewHeight = height;

		myPlayView = (MyPlayView) findViewById(R.id.voide_img);
		progressbar = (ProgressBar) findViewById(R.id.progress);
		// The play view must be found before play() runs, since play() attaches the listener and
		// starts the stream on it.
		myPlayView.setPlayShowSize(viewWidth, viewHeight);
		play();

		timer = new Timer();
		// The first run is immediate, then every 1000 ms on the Timer's own thread; this is why
		// the task posts its view changes to the UI thread.
		timer.scheduleAtFixedRate(new UpdateTopAndBottonBarTask(), new Date(System.currentTimeMillis()), 1000);
	}

	@Override
	protected void initView() {
		super.initView();
		title_back_img = (ImageView) findViewById(R.id.title_left_img);
		title_rl = (RelativeLayout) findViewById(R.id.voide_title_rl);
		bottom_rl = (RelativeLayout) findViewById(R.id.voide_bottom_rl);
		voide_type_but = (Button) findViewById(R.id.voide_type_but);
		voide_zoom_but = (Button) findViewById(R.id.voide_zoom_screen_but);

		mSnapshotLayout = (RelativeLayout) findViewById(R.id.real_time_screen_shot_rl);

		title_back_img.setOnClickListener(this);
		voide_zoom_but.setOnClickListener(this);
		mSnapshotLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stop();
		// Unregisters the reply listener so a late camera-info reply no longer reaches this
		// finished activity.
		CmdDispose.getInstance().setCmdHandleListener(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.voide_img:
			// Each tap flips the state. When hiding, the bottom bar becomes INVISIBLE and keeps
			// its space, while the title and type button become GONE.
			if (isshow) {
				isshow = false;
				title_rl.setVisibility(View.GONE);
				bottom_rl.setVisibility(View.INVISIBLE);
				voide_type_but.setVisibility(View.GONE);
			} else {
				isshow = true;
				title_rl.setVisibility(View.VISIBLE);
				bottom_rl.setVisibility(View.VISIBLE);
				voide_type_but.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.title_left_img:
			finish();
			break;
		case R.id.real_time_screen_shot_rl:
			snapshot();
			break;
		case R.id.voide_zoom_screen_but:
			finish();
			break;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the play view reach the gesture detector; play() creates the detector
		// before attaching this listener.
		if ((v == myPlayView)) {
			return mGestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void play() {
		myPlayView.setOnPlayListener(new VideoPlayListener());

		progressbar.setVisibility(View.VISIBLE);
		// Direct path only when both parts are usable. For example, an empty IP or a port of 0
		// falls through to the info request.
		if (!TextUtils.isEmpty(mNodeInfo.getsMediaIP()) && mNodeInfo.getnMediaPort() > 0) {
			myPlayView.play(mNodeInfo.getsMediaIP(), mNodeInfo.getnMediaPort(), mNodeInfo.getsNodeId(), false);
		} else if (mInfoNode == null) {
			mInfoNode = mNodeInfo;
			CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
			CmdDispose.getInstance().getCameraInfo(mNodeInfo.getsNodeId());
		}
		// The detector and listener are replaced on every play(), including after each fling.
		mGestureDetector = new GestureDetector(this, new GestureListener());
		myPlayView.setOnTouchListener(this);
	}

	private void stop() {
		mIsReGetCameraInfo = false;
		if (myPlayView != null && myPlayView.isPlaying()) {
			myPlayView.stop();
		}
	}

	private void snapshot() {
		if (myPlayView == null || !myPlayView.isPlaying()) {
			Toast.makeText(this, "视频未播放，不能抓图", Toast.LENGTH_SHORT).show();
			return;
		}

		String pathToSaveFile = ProjectApplication.PATH_IMAGE;
		boolean result = false;
		if (Util.createDirectory(pathToSaveFile)) {
			// The file is named from the node name and the capture time in yyyyMMddHHmmss form. If
			// the directory cannot be created, result stays false and the failure toast is shown.
			pathToSaveFile = pathToSaveFile + "/" + mNodeInfo.getsNodeName() + "_" + Util.formatTime("yyyyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
			result = myPlayView.snapshot(pathToSaveFile);// 进行截屏并保存到默认目录
		}
		if (result) {
			Toast.makeText(this, "抓图成功，已保存至本地图片", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "抓图失败", Toast.LENGTH_SHORT).show();
		}
	}

	private class GestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		// 横向滑动切换设备
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts only when it is mostly horizontal and covers more than 150 px. For
			// example, dx = +200 asks for the next device and dx = -200 asks for the previous one.
			int xDistance = (int) (e2.getX() - e1.getX());
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if ((Math.abs(xDistance)) > 150) {
					if (xDistance > 0) {
						NodeInfo node = GlobalValues.getInstance().getNextDevice(mNodeInfo.getsNodeId(), mNodeInfo.getsParentId());
						if (node == null) {
							Toast.makeText(MonitorVoideAcrossActivity.this, "已是第一个设备", Toast.LENGTH_SHORT).show();
						} else {
							// Stopping first halts the old stream and clears the retry flag before
							// mNodeInfo is replaced, so the new node gets its own single retry.
							stop();
							mNodeInfo = node;
							play();
						}
					} else {
						NodeInfo node = GlobalValues.getInstance().getPreviousDevice(mNodeInfo.getsNodeId(), mNodeInfo.getsParentId());
						if (node == null) {
							Toast.makeText(MonitorVoideAcrossActivity.this, "已是最后一个设备", Toast.LENGTH_SHORT).show();
						} else {
							stop();
							mNodeInfo = node;
							play();
						}
					}
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Refreshing this time keeps the bars visible for the next five seconds of timer
			// ticks.
			time = System.currentTimeMillis();
			return false;
		}

	}

	/**
	 * 点击后5秒内显示顶部和底部栏，之后隐藏的timer task
	 * 
	 * */
	private class UpdateTopAndBottonBarTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					long currTime = System.currentTimeMillis();
					{
						// For example, a tap 6000 ms before a tick hides both bars, while a tap
						// 3000 ms before shows them.
						if (currTime - time > 5000) {
							title_rl.setVisibility(View.GONE);
							bottom_rl.setVisibility(View.GONE);
						} else {
							title_rl.setVisibility(View.VISIBLE);
							bottom_rl.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	private class VideoPlayListener implements PlayListener {
		public void OnPlaySuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressbar.setVisibility(View.GONE);
				}
			});
		}

		public void OnPlayFailed() {
			// First failure: fetch fresh camera info once, since the stored address may be stale.
			// Second failure: clear the flag and report the error.
			if (!mIsReGetCameraInfo) {
				mIsReGetCameraInfo = true;// 只需请求一次
				mInfoNode = mNodeInfo;
				CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
				CmdDispose.getInstance().getCameraInfo(mNodeInfo.getsNodeId());
			} else {
				mIsReGetCameraInfo = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressbar.setVisibility(View.GONE);
						Toast.makeText(MonitorVoideAcrossActivity.this, "播放失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	
		public void onPlayMalv(final long lMalv) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};

	private CmdHandleListener cmdHandleListener = new CmdHandleListener() {
		public void onLoginRet(int nRet, LinkedList lNodeInfos, String sError) {
		}

		public void onGetAllCameraListRet(int nRet, HashMap hashMapNode, String sError) {
		}

		public void onGetCameraListRet(int nRet, LinkedList lNodeInfos, String sError) {
		}

		// nRet == 1 means success. The transpond IP and port are stored into mNodeInfo, so a later
		// play() of this node takes the direct path. A reply for a node flung away from is dropped,
		// and the current node is played if it is not playing yet.
		public void onCameraInfoRet(final int nRet, final CameraInfo cameraInfo, String sError) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The pending node is taken and cleared before it is compared, so a new
						// request can be issued from here onward.
						NodeInfo node = mInfoNode;
						mInfoNode = null;
						if (node != mNodeInfo) {
							// A reply that arrives with nothing pending (node == null) is ignored
							// entirely.
							if (node != null && !myPlayView.isPlaying())
								play();
							return;
						}
						if (nRet == 1) {
							mNodeInfo.setsMediaIP(cameraInfo.getTranspondIP());
							mNodeInfo.setnMediaPort(cameraInfo.getTranspondPort());
							// setbHasChild(false) marks the node as having no children once its
							// stream address is known.
							mNodeInfo.setbHasChild(false);
							myPlayView.play(mNodeInfo.getsMediaIP(), mNodeInfo.getnMediaPort(), mNodeInfo.getsNodeId(), false);
						} else {
							progressbar.setVisibility(View.GONE);
							Toast.makeText(MonitorVoideAcrossActivity.this, "请求数据失败", Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (Exception e) {
			}
		}

		public void onGetSMSCode(int code) {
		};

		public void onCheckCode(int code) {
		};

		public void onPlaybackRet(int nRet, PlaybackInfo playbackInfo, String sError) {
		}

		public void handleResult(Result aResult) {
		}

	};
}
