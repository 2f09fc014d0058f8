/*
 * Plays back recorded video of one camera node over a chosen time span. The node arrives as the
 * serializable "node" extra. initView sizes the player to a 4:3 area and fills the start and end
 * labels with the last three hours; SelectTimeActivity can replace that range through
 * onActivityResult. The play button toggles playOrStopVideo, which sends a playback request built
 * from the label texts. onPlaybackRet either hands the returned forwarding address to MyPlayView
 * or resets the UI. playListener reports data rate, success and failure from the player, and the
 * full-screen button switches orientation so that onConfigurationChanged resizes the player.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.MyPlayView;
import com.valvovio.sdk.NodeInfo;
import com.valvovio.sdk.PlayListener;
import com.valvovio.sdk.PlaybackInfo;

/**
 * 
* @ClassName: HistoryVoideActivity 
* 历史视频播放
*
 */
public class HistoryVoideActivity extends BaseActivity {
	
	/**
	 * Static reference to the latest instance, set in onCreate and not cleared here.
	 */
	public static HistoryVoideActivity INSTANCE;
	
	private Button select_time_but ;
	private Button full_screen_but;
	private RelativeLayout play_rl;
	private RelativeLayout shot_screen_rl;
	private RelativeLayout transcribe_rl;
	private RelativeLayout sound_rl;

	private ProgressBar progressbar;
	private SeekBar video_seekbar;

	/**
	 * Player size in pixels, recomputed on each orientation change and pushed to MyPlayView.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	/**
	 * Orientation last requested by the full-screen button; it starts as portrait.
	 */
	private boolean mIsVertical = true;

	private TextView mDataRate;
	private TextView mPlayOrStop;
	private TextView mStartTime;
	private TextView mEndTime;
	private MyPlayView myPlayView;
	private FrameLayout play_area;
	/**
	 * Measured once in initView and reused by onConfigurationChanged without being read again.
	 */
	private DisplayMetrics mDisplayMetrics;

	private NodeInfo mNodeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		// Keeps the screen on during playback. requestWindowFeature must come before
		// setContentView, as the framework requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.history_voide_layout);
		// Node whose recordings are played. playOrStopVideo reads its id, so the extra must be
		// present.
		mNodeInfo = (NodeInfo) getIntent().getSerializableExtra("node");
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != myPlayView) {
			// Stops the player when the screen is destroyed so the stream does not keep running
			// after it.
			myPlayView.stop();
		}
		
	}

	@Override
	protected void initView() {
		super.initView();
		
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		
		title_content_tv.setText("历史浏览");
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_left_img.setOnClickListener(this);
		
		select_time_but = (Button) findViewById(R.id.history_time_but);
		full_screen_but = (Button) findViewById(R.id.history_voide_full_screen_but);
		play_rl = (RelativeLayout) findViewById(R.id.history_voide_play_rl);
		shot_screen_rl = (RelativeLayout) findViewById(R.id.history_screen_shot_rl);
		transcribe_rl = (RelativeLayout) findViewById(R.id.history_voide_transcribe_rl);
		sound_rl = (RelativeLayout) findViewById(R.id.history_voide_sound_rl);
		
		progressbar = (ProgressBar) findViewById(R.id.progress);
		play_area = (FrameLayout) findViewById(R.id.play_area);
		
		mDataRate = (TextView) findViewById(R.id.data_rate);
		mPlayOrStop = (TextView) findViewById(R.id.play_or_stop_label);
		video_seekbar = (SeekBar) findViewById(R.id.history_video_seekbar);
		
		select_time_but.setOnClickListener(this);
		play_rl.setOnClickListener(this);
		shot_screen_rl.setOnClickListener(this);
		transcribe_rl.setOnClickListener(this);
		sound_rl.setOnClickListener(this);
		full_screen_but.setOnClickListener(this);
		
		this.mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(this.mDisplayMetrics);

		int w = this.mDisplayMetrics.widthPixels;
		mViewWidth = w;
		// 4:3 area taken from the screen width, for example width 1080 gives height 810. The frame
		// holding the player gets the same height below.
		mViewHeight = (w * 3) / 4;
		
		myPlayView = (MyPlayView) findViewById(R.id.real_time_voide_img);
		myPlayView.setPlayShowSize(mViewWidth, mViewHeight);
		ViewGroup.LayoutParams params = play_area.getLayoutParams();
		params.height = mViewHeight;
		
		mStartTime = (TextView) findViewById(R.id.history_start_time_tv);
		mEndTime = (TextView) findViewById(R.id.history_end_time_tv);
		
		// default range: the last three hours
		long currTime = System.currentTimeMillis();
		long start = currTime - 3 * 3600 * 1000;
		long end = currTime;
		mStartTime.setText(Util.formatTime("yyyy-MM-dd HH:mm:ss", start));
		mEndTime.setText(Util.formatTime("yyyy-MM-dd HH:mm:ss", end));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.history_voide_full_screen_but:
			// Each press flips between portrait and landscape; the size change that follows is
			// handled in onConfigurationChanged.
			mIsVertical = !mIsVertical;
			if (mIsVertical) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.history_voide_play_rl://播放
			playOrStopVideo();
			break;
		case R.id.history_screen_shot_rl:
			Toast.makeText(this, "抓图成功，以保存至本地图片", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_voide_transcribe_rl:
			Toast.makeText(this, "开始录制", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_voide_sound_rl:
			Toast.makeText(this, "声音", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_time_but://选择查询时间
			// The current label texts go to SelectTimeActivity as the starting range.
			Intent intent = new Intent(this,SelectTimeActivity.class);
			intent.putExtra("start", mStartTime.getText());
			intent.putExtra("end", mEndTime.getText());
			startActivityForResult(intent, 100);
			break;
		case R.id.title_left_but1:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 updates the range. The request code is not checked, and any other
		// result leaves the labels as they were.
		if(resultCode == 200){
			String startTime = data.getStringExtra("start");
			String endTime =data.getStringExtra("end");
			mStartTime.setText(startTime);
			mEndTime.setText(endTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Reuses the metrics from initView with width and height swapped, so a 1080x1920
			// reading gives a 1920-wide, 1080-high view.
			mViewHeight = this.mDisplayMetrics.widthPixels;
			mViewWidth = this.mDisplayMetrics.heightPixels;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mViewWidth = this.mDisplayMetrics.widthPixels;
			// Back to the 4:3 portrait size, for example 1080 by 810.
			mViewHeight = mViewWidth * 3 / 4;
		}

		if (null != myPlayView) {
			myPlayView.setPlayShowSize(mViewWidth, mViewHeight);
		}
	}
	
	/**
	 * For nRet 1, playbackInfo supplies the forwarding IP, port and playback id that MyPlayView
	 * connects to. Any other value shows sError and resets the play label and spinner.
	 */
	public void onPlaybackRet(int nRet, final PlaybackInfo playbackInfo,
			final String sError) {
		if (nRet == 1) {
			myPlayView.play(playbackInfo.getTranspondIP(),
					playbackInfo.getTranspondPort(),
					playbackInfo.getPlaybackId(), true);
		} else {
			// Only the failure path posts to the UI thread, because it changes views and shows a
			// toast.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mPlayOrStop.setText("播放");
					if (null != progressbar && (progressbar.isShown())) {
						progressbar.setVisibility(View.GONE);
					}

					Toast.makeText(HistoryVoideActivity.this, sError,
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	}
	/**
	 * Player callbacks; each one posts to the UI thread before it touches views.
	 */
	private PlayListener playListener = new PlayListener() {

		@Override
		public void onPlayMalv(final long lMalv) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Shows the reported value unchanged with a KB/s suffix.
					mDataRate.setText(lMalv + " KB/s");
				}
			});
		}

		@Override
		public void OnPlaySuccess() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (null != progressbar && (progressbar.isShown())) {
						progressbar.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void OnPlayFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Stops the player and restores the play label, so the button offers a fresh
					// start.
					myPlayView.stop();
					mPlayOrStop.setText("播放");
					if (null != progressbar && (progressbar.isShown())) {
						progressbar.setVisibility(View.GONE);
					}

					Toast.makeText(HistoryVoideActivity.this, "播放失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	};
	
	private void playOrStopVideo() {
		// The branch follows the player's own playing state, never the label text.
		if (!myPlayView.isPlaying()) {
			mPlayOrStop.setText("停止");
			mDataRate.setText("0 KB/s");
			String start = mStartTime.getText().toString();
			String end = mEndTime.getText().toString();
			// The listener is attached before the request so that events from this playback reach
			// this screen.
			myPlayView.setOnPlayListener(playListener);
			CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance()
					.getCmdHandleListener());
			// Start and end are sent as the label strings in yyyy-MM-dd HH:mm:ss form. The spinner
			// stays up until OnPlaySuccess, OnPlayFailed or a failed onPlaybackRet hides it.
			CmdDispose.getInstance().playback(this.mNodeInfo.getsNodeId(), start, end);
			progressbar.setVisibility(View.VISIBLE);
		} else {
			myPlayView.stop();
			if (null != progressbar && (progressbar.isShown())) {
				progressbar.setVisibility(View.GONE);
			}
			mDataRate.setText("0 KB/s");
			mPlayOrStop.setText("播放");
		}
	}
	
	
}
