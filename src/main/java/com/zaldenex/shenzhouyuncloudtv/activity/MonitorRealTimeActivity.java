/*
 * Shows live video from the camera node passed in the intent, with a portrait layout (title,
 * status rows, guide pager, bottom settings dialog) and a landscape full-screen layout. Playback
 * always goes through play(). A node that already holds a media address goes straight to the
 * player. Otherwise a camera-info request is sent, and onCameraInfoRet fills in the address and
 * starts the stream; a failed play gets one fresh lookup before giving up. The sensor listener and
 * the full-screen buttons share mIsLand, mClick, mClickLand and mClickPort to decide when to
 * request a new orientation, and onConfigurationChanged then swaps the layout. Pressing the
 * dialog's direction and zoom controls sends ptzControl codes, releasing sends the stop code, and
 * horizontal flings on the video switch to the neighbouring device.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.adapter.GuideViewPagerAdapter;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.MyPlayView;
import com.valvovio.sdk.NodeInfo;
import com.valvovio.sdk.PlayListener;

import d.c.GlobalValues;

import java.util.Timer;
import java.util.TimerTask;

public class MonitorRealTimeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnTouchListener, ViewPager.OnPageChangeListener {
    private RelativeLayout shot_screen_rl,sound_rl;
    private Button high_voide_but,sign_voide_but,full_screen_but;
    private TextView select_voide_but;
    private CheckBox transcribe_cb, speak_cb, organize_cb;
    /**
     * True while the high and standard quality buttons are shown; tapping the quality label flips
     * it, and picking either choice clears it.
     */
    private boolean isvoideshowtype = false;
    private RelativeLayout real_time_area_name_rl;
    private ImageView area_info_switch_img,bottom_setting_up_img,bottom_setting_down_img;
    private LinearLayout area_info_rl;
    private View real_time_area_info_rl,area_line1,area_line2,area_line3,area_line4,area_line5;
    /**
     * True while the area info panel is hidden: the click handler sets it true in the same branch
     * that sets the panel GONE, and false when it shows the panel.
     */
    private boolean isshow_area_info = false;
    private TextView bottom_zoom_tv, start_transcribe_tv, start_speak_tv,end_transcribe_tv,end_speak_tv;
    private RadioButton bottom_setting_cb1, bottom_setting_cb2, bottom_setting_cb3,
        bottom_setting_cb4, bottom_setting_cb5;
    private RadioGroup bottom_setting_rg;
    private ImageView bottom_plus_img,bottom_minus_img,start_transcribe_img,start_speak_img,start_speak_but;
    private RelativeLayout bottom_angle_rl,bottom_zoom_rl,bottom_set_rl,bottom_setting_rl;
    private FrameLayout play_area;
    private ProgressBar progressbar;
    private View start_transcribe_rl, start_speak_rl;
    private LinearLayout real_time_state_rl, mType;
    private TextView tvMalv;
    private ViewPager guide_viewpager;
    private RelativeLayout guide_rl;
    private GuideViewPagerAdapter vpAdapter;

    private View line1, line2;

    /**
     * recLen counts whole seconds of the hold-to-record counter; the timer handler adds one per
     * tick and resets it to 0 when the timer is cancelled.
     */
    private int recLen = 0, circle_count = 30,zoom_count=200;
    /**
     * A new Timer and TimerTask pair is made on each press of the record button, and both are
     * cancelled through message 2 of timerHandler on release.
     */
    Timer timer;
    TimerTask timertask;

    /**
     * Built anew by showDialogForSetting each time the bottom arrow is tapped, which also rebinds
     * all the bottom_* view fields; those fields stay null until the dialog has been opened once,
     * and the handlers that use them are reached only from the dialog's own views.
     */
    private Dialog bottom_setting_dialog;
    private ImageView close_viewpager_img;
    private Button bottom_angle_but1, bottom_angle_but2, bottom_angle_but3, bottom_angle_but4, bottom_angle_but5,
            bottom_angle_but6, bottom_angle_but7, bottom_angle_but8;

    /**
     * Captured once in onCreate and reused by both layout methods, which read its width and height
     * rather than querying the display again.
     */
    private DisplayMetrics mDisplayMetrics;
    private int mScreenWidth, mScreenHeight;
    /**
     * Size handed to the player and applied to the play area height: full width at 4:3 in
     * portrait, the whole screen in landscape.
     */
    private int mViewWidth, mViewHeight;
    private MyPlayView myPlayView;
    private NodeInfo mNodeInfo;

    private Button mAcrossSwitch;
    private RelativeLayout mAcrossTopbar;
    private ImageView mAcrossBack;
    private LinearLayout mAcrossControler;
    private RelativeLayout mAcrossControlBar;
    private ImageView mAcrossSnapshot;
    private CheckBox mAcrossRecord, mAcrossSilencet, mAcrossTalkback,
            mAcrossAegis;
    private Button mAcrossVideoType;
    private GestureDetector mGestureDetector;
    /**
     * Three page indicators for the guide pager; the dot at currentIndex is disabled to mark the
     * current page and the others are enabled.
     */
    private ImageView[] dots;
    private int currentIndex;
    private View mTitleBar;
    /**
     * Set to the newest instance in each onCreate, so code outside this class can reach the
     * running activity.
     */
    public static MonitorRealTimeActivity INSTANCE;
    private OrientationEventListener mOrientationListener;
    /**
     * Records which settings tab was last picked in the dialog, 1 to 4 for the second to fifth
     * tab; the first tab leaves it unchanged.
     */
    private int type =0;
    /**
     * True once a failed play has used its one camera-info retry, until stop() clears it.
     */
    private boolean mIsReGetCameraInfo = false;
    /**
     * The node whose camera-info lookup is outstanding. The reply carries no camera id, so it
     * belongs to this node, and no second lookup is sent before it comes.
     */
    private NodeInfo mInfoNode;
    /**
     * Set by the two layout methods; the single-tap handler toggles the overlay bars only while it
     * is true.
     */
    private boolean mIsLandscape = false;
    /**
     * Orientation last requested by this class, true for landscape; both the sensor listener and
     * the full-screen buttons read and write it.
     */
    private boolean mIsLand = false;
    /**
     * True after a full-screen button press, while the requested orientation overrides the sensor;
     * the listener clears it once the device is turned to match.
     */
    private boolean mClick = false;
    /**
     * Goes false when a button press forces landscape and back to true when the sensor confirms
     * landscape; the portrait branch of the listener reads it to keep a forced landscape in place.
     */
    private boolean mClickLand = true;
    /**
     * Mirror of mClickLand: false after a button press forces portrait, true again once the sensor
     * confirms portrait; the landscape branch reads it.
     */
    private boolean mClickPort = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the fullscreen and
        // keep-screen-on flags go on the window before any content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        setContentView(R.layout.monitor_real_time_layout);
        // The node to play; play() and the command handlers dereference it, so the activity
        // expects the "node" extra to be present.
        mNodeInfo = (NodeInfo) getIntent().getSerializableExtra("node");
        initView();
        initVoideView();
        initSpeakView();
        initDots();
        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
        // Portrait video keeps a 4:3 box at full width in integer pixels: a 1080 px wide screen
        // gives 1080 * 3 / 4 = 810 px high.
        mViewWidth = mScreenWidth;
        mViewHeight = mViewWidth * 3 / 4;
        // The layout params object is edited in place here, before the first layout pass runs.
        ViewGroup.LayoutParams lp = play_area.getLayoutParams();
        lp.height = mViewHeight;

        myPlayView.setPlayShowSize(mViewWidth, mViewHeight);
        myPlayView.setOnTouchListener(this);
        // play() also creates mGestureDetector, which onTouch needs for touches on the video view.
        play();
        startListener();

    }

    /**
     * Installs a sensor listener that requests portrait or landscape when the device is turned,
     * unless a recent full-screen button press is still holding the other orientation. Trace: in
     * portrait, tapping full screen sets mClick true, mIsLand true and mClickLand false. While the
     * phone stays upright, the portrait branch sees mIsLand true and mClickLand false and does
     * nothing, so landscape holds. Turning the phone sideways then clears mClick and sets
     * mClickLand true, and turning it upright again requests portrait automatically.
     */
    private final void startListener(){
        mOrientationListener = new OrientationEventListener(this) {
            
            @Override
            public void onOrientationChanged(int rotation) {
                
                // Within 30 degrees of upright counts as portrait. Angles 31 to 229 and 311 to 329
                // change nothing, and the -1 reported when the device lies flat matches neither
                // branch.
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {//竖屏
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    }else {
                        // No button override is active, so follow the sensor; the mIsLand check
                        // keeps repeated readings from requesting portrait again.
                        if (mIsLand){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {//横屏
                    // The override ends when the device is turned sideways after a button press,
                    // unless the last press forced portrait and mClickPort is still false.
                    if (mClick) {
                        if (mIsLand || mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    }else {
                        if (!mIsLand){
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }
            }
        };
        // The listener reports only while enabled; onDestroy disables it.
        mOrientationListener.enable();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Restarts the stream on return, because onPause stops it; the isPlaying check avoids a second
     * play() while the player is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myPlayView != null) {
            if (!myPlayView.isPlaying())
                play();
        }
    }

    /**
     * Stopping here also clears the one-retry flag, so the next resume gets a fresh retry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    /**
     * Stops the player and detaches the command handler that play() or a failed play attached to
     * CmdDispose.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOrientationListener.disable();
        myPlayView.stop();
        CmdDispose.getInstance().setCmdHandleListener(null);
    }

    /**
     * Binds the portrait title, status and guide views, the landscape overlay bars and the player
     * view, and routes their clicks, checks and touches to this activity's handlers.
     */
    protected void initView() {
        super.initView();
        mTitleBar = findViewById(R.id.real_time_title);
        title_content_tv = (TextView) findViewById(R.id.title_content_tv);
        title_left_img = (ImageView) findViewById(R.id.title_left_but1);
        title_content_tv.setText("实时监控");
        title_left_img.setOnClickListener(this);
        guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
        guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
        close_viewpager_img = (ImageView) findViewById(R.id.guide_close_but);
        close_viewpager_img.setOnClickListener(this);
        // setAlpha takes 0 to 255, so 200 leaves the guide background about 78% opaque.
        guide_rl.getBackground().setAlpha(200);

        vpAdapter = new GuideViewPagerAdapter(this);
        guide_viewpager.setAdapter(vpAdapter);
        guide_viewpager.setOnPageChangeListener(this);

        shot_screen_rl = (RelativeLayout) findViewById(R.id.real_time_screen_shot_rl);
        sound_rl = (RelativeLayout) findViewById(R.id.real_time_voide_sound_rl);
        transcribe_cb = (CheckBox) findViewById(R.id.real_time_voide_transcribe_but);
        speak_cb = (CheckBox) findViewById(R.id.real_time_voide_speak_but);
        organize_cb = (CheckBox) findViewById(R.id.real_time_voide_organize_but);
        high_voide_but = (Button) findViewById(R.id.voide_high_light_button);
        sign_voide_but = (Button) findViewById(R.id.voide_sign_light_button);
        full_screen_but = (Button) findViewById(R.id.video_full_screen_but);
        select_voide_but = (TextView) findViewById(R.id.voide_select_button);
        progressbar = (ProgressBar) findViewById(R.id.progress);
        play_area = (FrameLayout) findViewById(R.id.play_area);
        shot_screen_rl.setOnClickListener(this);
        sound_rl.setOnClickListener(this);
        high_voide_but.setOnClickListener(this);
        sign_voide_but.setOnClickListener(this);
        select_voide_but.setOnClickListener(this);
        full_screen_but.setOnClickListener(this);
        transcribe_cb.setOnCheckedChangeListener(this);
        speak_cb.setOnCheckedChangeListener(this);
        organize_cb.setOnCheckedChangeListener(this);
        real_time_area_name_rl = (RelativeLayout) findViewById(R.id.real_time_area_name_rl);
        area_info_switch_img = (ImageView) findViewById(R.id.real_time_area_img);
        area_info_rl = (LinearLayout) findViewById(R.id.real_time_area_info_rl);
        bottom_setting_up_img = (ImageView) findViewById(R.id.bottom_popwindow_img);

        area_line1 = findViewById(R.id.area_line1);
        area_line2 = findViewById(R.id.area_line2);
        area_line3 = findViewById(R.id.area_line3);
        area_line4 = findViewById(R.id.area_line4);
        area_line5 = findViewById(R.id.area_line5);

        // On the same 0 to 255 scale, 191 makes the info panel about 75% opaque and 102 makes its
        // divider lines about 40%.
        area_info_rl.getBackground().setAlpha(191);
        area_line1.getBackground().setAlpha(102);
        area_line2.getBackground().setAlpha(102);
        area_line3.getBackground().setAlpha(102);
        area_line4.getBackground().setAlpha(102);
        area_line5.getBackground().setAlpha(102);

        real_time_area_name_rl.setOnClickListener(this);
        bottom_setting_up_img.setOnClickListener(this);
        mType = (LinearLayout) findViewById(R.id.type);
        real_time_state_rl = (LinearLayout) findViewById(R.id.real_time_state_rl);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        real_time_area_info_rl = findViewById(R.id.real_time_area_info_rl);
        tvMalv = (TextView) findViewById(R.id.real_time_area_length_tv);

        mAcrossTopbar = (RelativeLayout) findViewById(R.id.topbar);
        mAcrossBack = (ImageView) findViewById(R.id.back);
        mAcrossControler = (LinearLayout) findViewById(R.id.controler);
        mAcrossSwitch = (Button) findViewById(R.id.switcher);

        mAcrossControlBar = (RelativeLayout) findViewById(R.id.control_bar);
        mAcrossSnapshot = (ImageView) findViewById(R.id.snapshot);
        mAcrossRecord = (CheckBox) findViewById(R.id.record);
        mAcrossSilencet = (CheckBox) findViewById(R.id.silence);
        mAcrossTalkback = (CheckBox) findViewById(R.id.talkback);
        mAcrossAegis = (CheckBox) findViewById(R.id.aegis);
        mAcrossVideoType = (Button) findViewById(R.id.video_type);

        mAcrossBack.setOnClickListener(this);
        mAcrossSwitch.setOnClickListener(this);
        mAcrossSnapshot.setOnClickListener(this);

        // Bound last; onCreate sizes this player view and play() starts it.
        myPlayView = (MyPlayView) findViewById(R.id.real_time_voide_img);
    }

    /**
     * The record panel starts hidden, and only the round button gets the touch listener, because
     * holding it runs the counter.
     */
    private void initVoideView() {
        start_transcribe_rl = findViewById(R.id.start_transcribe_rl);
        start_transcribe_img = (ImageView) findViewById(R.id.start_transcribe_img);
        start_transcribe_tv = (TextView) findViewById(R.id.start_transcribe_tv);
        end_transcribe_tv = (TextView) findViewById(R.id.end_transcribe_sign_tv);
        start_transcribe_rl.setVisibility(View.GONE);
        start_transcribe_rl.getBackground().setAlpha(200);
        start_transcribe_img.setOnTouchListener(this);
    }

    /**
     * The talk panel starts hidden. The hold target is the speak_img view, kept in
     * start_speak_but, while start_speak_img is the indicator shown during the hold.
     */
    private void initSpeakView() {
        start_speak_rl = findViewById(R.id.start_speak_rl);
        start_speak_img = (ImageView) findViewById(R.id.start_speak_img);
        start_speak_but = (ImageView) findViewById(R.id.speak_img);
        start_speak_tv = (TextView) findViewById(R.id.start_speak_tv);
        end_speak_tv = (TextView) findViewById(R.id.end_speak_sign_tv);
        start_speak_rl.setVisibility(View.GONE);
        start_speak_rl.getBackground().setAlpha(200);
        start_speak_but.setOnTouchListener(this);
    }

    /**
     * One handler for every clickable view of the activity and the settings dialog, chosen by view
     * id; BaseActivity's handler runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Closing the dialog brings back the arrow that opened it, which was hidden on
            // opening.
            case R.id.bottom_close_img: {
                bottom_setting_dialog.dismiss();
                bottom_setting_up_img.setVisibility(View.VISIBLE);
            }
            break;
            // Each settings tab repaints all five tab labels so only the selected one is white,
            // then shows the panel that tab owns.
            case R.id.bottom_setting_cb1: {
                bottom_setting_cb1.setTextColor(getResources().getColor(R.color.white));
                bottom_setting_cb2.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb3.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb4.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb5.setTextColor(getResources().getColor(R.color.black));
                bottom_angle_rl.setVisibility(View.VISIBLE);
                bottom_zoom_rl.setVisibility(View.GONE);
                bottom_set_rl.setVisibility(View.GONE);
            }
            break;
            case R.id.bottom_setting_cb2: {
                bottom_setting_cb1.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb2.setTextColor(getResources().getColor(R.color.white));
                bottom_setting_cb3.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb4.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb5.setTextColor(getResources().getColor(R.color.black));
                bottom_angle_rl.setVisibility(View.GONE);
                bottom_zoom_rl.setVisibility(View.VISIBLE);
                bottom_set_rl.setVisibility(View.GONE);
                bottom_zoom_tv.setText("200%");
                type = 1;
            }
            break;
            case R.id.bottom_setting_cb3: {
                bottom_setting_cb1.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb2.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb3.setTextColor(getResources().getColor(R.color.white));
                bottom_setting_cb4.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb5.setTextColor(getResources().getColor(R.color.black));
                bottom_angle_rl.setVisibility(View.GONE);
                bottom_zoom_rl.setVisibility(View.VISIBLE);
                bottom_set_rl.setVisibility(View.GONE);
                bottom_zoom_tv.setText("30");
                type = 2;
            }
            break;

            // The fourth tab changes only the colours and type, so whichever panel was showing
            // stays on screen.
            case R.id.bottom_setting_cb4: {
                bottom_setting_cb1.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb2.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb3.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb4.setTextColor(getResources().getColor(R.color.white));
                bottom_setting_cb5.setTextColor(getResources().getColor(R.color.black));
                type = 3;
            }
            break;
            case R.id.bottom_setting_cb5: {
                bottom_setting_cb1.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb2.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb3.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb4.setTextColor(getResources().getColor(R.color.black));
                bottom_setting_cb5.setTextColor(getResources().getColor(R.color.white));
                bottom_angle_rl.setVisibility(View.GONE);
                bottom_zoom_rl.setVisibility(View.GONE);
                bottom_set_rl.setVisibility(View.VISIBLE);

                type = 4;
            }
            break;
            case R.id.back:
            case R.id.title_left_but1: {
                finish();
            }
            break;
            case R.id.real_time_screen_shot_rl:
            case R.id.snapshot:
            {
                snapshot();
            }
            break;
            case R.id.real_time_voide_sound_rl: {
                Toast.makeText(this, "声音已开", Toast.LENGTH_SHORT).show();
            }
            break;
            // Requests the other orientation and marks the press so the sensor listener won't undo
            // it at once; the matching mClickLand or mClickPort stays false until the device is
            // physically turned that way. onConfigurationChanged swaps the layout afterwards.
            case R.id.switcher:
            case R.id.video_full_screen_but: {
                mClick = true;
                if (!mIsLand){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        mClickLand = false;
                }else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        mClickPort = false;
                }
            }
            break;
            case R.id.voide_select_button: {
                // Toggles the two quality choices under the label.
                if (isvoideshowtype) {
                    isvoideshowtype = false;
                    high_voide_but.setVisibility(View.GONE);
                    sign_voide_but.setVisibility(View.GONE);
                } else {
                    isvoideshowtype = true;
                    high_voide_but.setVisibility(View.VISIBLE);
                    sign_voide_but.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.voide_sign_light_button: {
                sign_voide_but.setBackgroundResource(R.drawable.resolution_bg);
                high_voide_but.setBackgroundResource(R.drawable.res_choose_bg);
                high_voide_but.setVisibility(View.GONE);
                sign_voide_but.setVisibility(View.GONE);
                isvoideshowtype = false;
                select_voide_but.setText("标清");
            }
            break;
            case R.id.voide_high_light_button: {
                high_voide_but.setBackgroundResource(R.drawable.resolution_bg);
                sign_voide_but.setBackgroundResource(R.drawable.res_choose_bg);
                high_voide_but.setVisibility(View.GONE);
                sign_voide_but.setVisibility(View.GONE);
                isvoideshowtype = false;
                select_voide_but.setText("高清");
            }
            break;
            // The flag is true while the panel is hidden, so a true flag means this tap shows the
            // panel.
            case R.id.real_time_area_name_rl: {
                if (isshow_area_info) {
                    isshow_area_info = false;
                    area_info_rl.setVisibility(View.VISIBLE);
                    area_info_switch_img.setBackgroundResource(R.drawable.ico_arrow_down);
                } else {
                    isshow_area_info = true;
                    area_info_rl.setVisibility(View.GONE);
                    area_info_switch_img.setBackgroundResource(R.drawable.ico_arrow_up);
                }
            }
            break;
            // The arrow stays hidden while the dialog is up; bottom_close_img brings it back.
            case R.id.bottom_popwindow_img: {
                bottom_setting_up_img.setVisibility(View.GONE);
                showDialogForSetting(this);
            }
            break;
            case R.id.guide_close_but: {
                guide_rl.setVisibility(View.GONE);
            }
            break;
        }
    }
    
    /**
     * Restores the portrait layout: shows the title and status rows, hides the side panels and the
     * landscape overlay, and resizes the video to full width at 4:3 from the stored metrics.
     */
    private void trun2PORT(){
        mIsLandscape = false;
        mTitleBar.setVisibility(View.VISIBLE);
        full_screen_but.setVisibility(View.VISIBLE);
        mType.setVisibility(View.VISIBLE);
        real_time_state_rl.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        real_time_area_name_rl.setVisibility(View.VISIBLE);
        real_time_area_info_rl.setVisibility(View.GONE);
        bottom_setting_up_img.setVisibility(View.VISIBLE);
        start_transcribe_rl.setVisibility(View.GONE);
        start_speak_rl.setVisibility(View.GONE);
        guide_rl.setVisibility(View.GONE);
        mAcrossTopbar.setVisibility(View.GONE);
        mAcrossControler.setVisibility(View.GONE);
        mAcrossControlBar.setVisibility(View.GONE);
        mAcrossSwitch.setVisibility(View.GONE);
        // Same sizing as onCreate, so metrics of 1080 by 1920 put the video back at 1080 by 810.
        mScreenWidth = mDisplayMetrics.widthPixels;
        mScreenHeight = mDisplayMetrics.heightPixels;
        mViewWidth = mScreenWidth;
        mViewHeight = mViewWidth * 3 / 4;
        ViewGroup.LayoutParams lp = play_area.getLayoutParams();
        lp.height = mViewHeight;
        if (myPlayView != null)
            myPlayView.setPlayShowSize(mViewWidth, mViewHeight);
    }
    
    /**
     * Landscape layout: hides all portrait chrome, shows the overlay bars and the switch, then
     * gives the video the whole screen.
     */
    private void trun2LAND(){
        mIsLandscape = true;
        mTitleBar.setVisibility(View.GONE);
        full_screen_but.setVisibility(View.GONE);
        mType.setVisibility(View.GONE);
        real_time_state_rl.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        real_time_area_name_rl.setVisibility(View.GONE);
        real_time_area_info_rl.setVisibility(View.GONE);
        bottom_setting_up_img.setVisibility(View.GONE);
        start_transcribe_rl.setVisibility(View.GONE);
        start_speak_rl.setVisibility(View.GONE);
        guide_rl.setVisibility(View.GONE);
        mAcrossTopbar.setVisibility(View.VISIBLE);
        mAcrossControler.setVisibility(View.VISIBLE);
        mAcrossControlBar.setVisibility(View.VISIBLE);
        mAcrossSwitch.setVisibility(View.VISIBLE);
        // Width and height are swapped from the metrics stored in onCreate, so metrics of 1080 by
        // 1920 give a 1920 by 1080 video area.
        mScreenHeight = mDisplayMetrics.widthPixels;
        mScreenWidth = mDisplayMetrics.heightPixels;
        mViewWidth = mScreenWidth;
        mViewHeight = mScreenHeight;
        ViewGroup.LayoutParams lp = play_area.getLayoutParams();
        lp.height = mViewHeight;
        if (myPlayView != null)
            myPlayView.setPlayShowSize(mViewWidth, mViewHeight);
    }
    
    /**
     * Picks the layout by the new orientation; any other value leaves the layout as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            trun2LAND();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            trun2PORT();
        }

    }

    /**
     * Record and talk are exclusive: checking one hides the other's panel and unchecks the other
     * box.
     */
    @Override
    public void onCheckedChanged(CompoundButton combut, boolean ischecked) {
        if (combut == transcribe_cb) {
            if (ischecked) {
                start_transcribe_rl.setVisibility(View.VISIBLE);

                start_speak_rl.setVisibility(View.GONE);
                // Unchecking speak_cb re-enters this method with ischecked false, which hides the
                // talk panel again; it was already hidden, so nothing further changes.
                speak_cb.setChecked(false);

            } else {
                start_transcribe_rl.setVisibility(View.GONE);
            }
        }
        if (combut == speak_cb) {
            if (ischecked) {
                start_speak_rl.setVisibility(View.VISIBLE);
                start_transcribe_rl.setVisibility(View.GONE);
                transcribe_cb.setChecked(false);
            } else {
                start_speak_rl.setVisibility(View.GONE);
            }
        }
        // The arming checkbox only reports its new state in a toast.
        if (combut == organize_cb) {
            if (ischecked) {
                Toast.makeText(this, "已布防", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "布防关闭", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles press-and-hold for the record and talk buttons, the settings dialog's direction and
     * zoom controls, and gestures on the video. Returning true consumes the event, so these views
     * skip their own press handling, which is why backgrounds are swapped by hand here. Only
     * touches on the player view return the gesture detector's result.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == start_transcribe_img) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The counter starts on press; on release it is stopped and reset, and the label
                // is set back.
                startTimer();
                end_transcribe_tv.setVisibility(View.VISIBLE);
                start_transcribe_img.setBackgroundResource(R.drawable.float_btn_video_chossed);

            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                start_transcribe_rl.setVisibility(View.GONE);
                finishTimer();
                start_transcribe_tv.setText("按住录制");
                end_transcribe_tv.setVisibility(View.INVISIBLE);
                start_transcribe_img.setBackgroundResource(R.drawable.float_btn_video_fault);
            }
        }
        // A hold changes only the talk panel's visuals.
        if (view == start_speak_but) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                end_speak_tv.setVisibility(View.VISIBLE);
                start_speak_tv.setVisibility(View.GONE);
                start_speak_img.setVisibility(View.VISIBLE);
                start_speak_but.setBackgroundResource(R.drawable.float_btn_speak_choosed);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                start_speak_rl.setVisibility(View.GONE);
                start_speak_img.setVisibility(View.GONE);
                end_speak_tv.setVisibility(View.GONE);
                start_speak_tv.setVisibility(View.VISIBLE);
                start_speak_but.setBackgroundResource(R.drawable.float_btn_speak_fault);
            }
        }
        // A press on a direction button sends its fixed control code, and the release branch below
        // sends the stop code. Commands go out only while the stream is playing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.bottom_angle_but1: {
                    bottom_angle_but1.setBackgroundResource(R.drawable.tag_angle_01_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 11);
                }
                break;
                case R.id.bottom_angle_but2:
                    bottom_angle_but2.setBackgroundResource(R.drawable.tag_angle_02_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 1);
                    break;
                case R.id.bottom_angle_but3: {
                    bottom_angle_but3.setBackgroundResource(R.drawable.tag_angle_03_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 13);
                }
                break;
                case R.id.bottom_angle_but5:
                    bottom_angle_but5.setBackgroundResource(R.drawable.tag_angle_08_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 3);
                    break;
                case R.id.bottom_angle_but4:
                    bottom_angle_but4.setBackgroundResource(R.drawable.tag_angle_04_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 4);
                    break;
                case R.id.bottom_angle_but6: {
                    bottom_angle_but6.setBackgroundResource(R.drawable.tag_angle_07_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 12);
                }
                break;
                case R.id.bottom_angle_but7:
                    bottom_angle_but7.setBackgroundResource(R.drawable.tag_angle_06_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 2);
                    break;
                case R.id.bottom_angle_but8:
                    bottom_angle_but8.setBackgroundResource(R.drawable.tag_angle_05_pressed);
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 14);
                    break;
                // The zoom code depends on the checked tab: cb2 gives 10, cb3 gives 8 and cb4
                // gives 6. With the first or fifth tab checked no branch matches, and code 0 is
                // sent.
                case R.id.bottom_setting_zoom_minus_img:
                    bottom_minus_img.setBackgroundResource(R.drawable.btn_minus_pressed);
                    int cmd = 0;
                    if (bottom_setting_cb2.isChecked()) {
                        cmd = 10;
                    }
                    if (bottom_setting_cb3.isChecked()) {
                        cmd = 8;
                    }
                    if (bottom_setting_cb4.isChecked()) {
                        cmd = 6;
                    }
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), cmd);
                    break;
                // Plus uses codes one below minus for each tab: cb2 gives 9, cb3 gives 7 and cb4
                // gives 5, otherwise 0.
                case R.id.bottom_setting_zoom_plus_img:
                    bottom_plus_img.setBackgroundResource(R.drawable.btn_plus_pressed);
                    int cmd1 = 0;
                    if (bottom_setting_cb2.isChecked()) {
                        cmd1 = 9;
                    }
                    if (bottom_setting_cb3.isChecked()) {
                        cmd1 = 7;
                    }
                    if (bottom_setting_cb4.isChecked()) {
                        cmd1 = 5;
                    }
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), cmd1);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release on any direction or zoom control resets all ten controls to their normal
            // images, whichever was pressed, then sends the stop code.
            switch (view.getId()) {
                case R.id.bottom_angle_but1:
                case R.id.bottom_angle_but2:
                case R.id.bottom_angle_but3:
                case R.id.bottom_angle_but5:
                case R.id.bottom_angle_but4:
                case R.id.bottom_angle_but6:
                case R.id.bottom_angle_but7:
                case R.id.bottom_angle_but8:
                case R.id.bottom_setting_zoom_minus_img:
                case R.id.bottom_setting_zoom_plus_img:
                    bottom_angle_but1.setBackgroundResource(R.drawable.tag_angle_01_nomal);
                    bottom_angle_but2.setBackgroundResource(R.drawable.tag_angle_02_nomal);
                    bottom_angle_but3.setBackgroundResource(R.drawable.tag_angle_03_nomal);
                    bottom_angle_but4.setBackgroundResource(R.drawable.tag_angle_04_nomal);
                    bottom_angle_but5.setBackgroundResource(R.drawable.tag_angle_08_nomal);
                    bottom_angle_but6.setBackgroundResource(R.drawable.tag_angle_07_nomal);
                    bottom_angle_but7.setBackgroundResource(R.drawable.tag_angle_06_nomal);
                    bottom_angle_but8.setBackgroundResource(R.drawable.tag_angle_05_nomal);
                    bottom_plus_img.setBackgroundResource(R.drawable.btn_plus_fault);
                    bottom_minus_img.setBackgroundResource(R.drawable.btn_minus_fault);

                    // 松开时停止云台动作
                    if (myPlayView != null && myPlayView.isPlaying())
                        myPlayView.ptzControl(mNodeInfo.getsNodeId(), 15);

                    break;

            }
        }
        // Touches on the video go to the gesture detector for flings and taps; the other views
        // handled here always report the event as consumed.
        if (view == myPlayView)
            return mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Builds the bottom settings dialog from scratch on each call: full width, anchored to the
     * bottom, translucent, with a slide animation. It then rebinds every dialog view to the
     * activity fields and this activity's listeners before showing it. Because the fields are
     * replaced, the handlers always act on the views of the most recently opened dialog.
     */
    private void showDialogForSetting(Context context) {
        bottom_setting_dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        bottom_setting_dialog.setContentView(R.layout.dialog_bottom_setting_layout);

        Window dialogWindow = bottom_setting_dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimationBottonInBottomOut);
        WindowManager.LayoutParams wml = dialogWindow.getAttributes();
        wml.gravity = Gravity.BOTTOM;
        wml.width = WindowManager.LayoutParams.FILL_PARENT;
        wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottom_setting_rl = (RelativeLayout) bottom_setting_dialog.findViewById(R.id.dialog_bottom_setting_rl);
        bottom_setting_rl.getBackground().setAlpha(190);
        bottom_setting_down_img = (ImageView) bottom_setting_dialog.findViewById(R.id.bottom_close_img);
        bottom_setting_rg = (RadioGroup) bottom_setting_dialog.findViewById(R.id.bottom_set_tag_rl);
        bottom_setting_cb1 = (RadioButton) bottom_setting_dialog.findViewById(R.id.bottom_setting_cb1);
        bottom_setting_cb2 = (RadioButton) bottom_setting_dialog.findViewById(R.id.bottom_setting_cb2);
        bottom_setting_cb3 = (RadioButton) bottom_setting_dialog.findViewById(R.id.bottom_setting_cb3);
        bottom_setting_cb4 = (RadioButton) bottom_setting_dialog.findViewById(R.id.bottom_setting_cb4);
        bottom_setting_cb5 = (RadioButton) bottom_setting_dialog.findViewById(R.id.bottom_setting_cb5);
        // Tabs and the close icon use clicks, while the direction and zoom controls use touch so
        // press and release can be told apart.
        bottom_setting_down_img.setOnClickListener(this);
        bottom_setting_cb1.setOnClickListener(this);
        bottom_setting_cb2.setOnClickListener(this);
        bottom_setting_cb3.setOnClickListener(this);
        bottom_setting_cb4.setOnClickListener(this);
        bottom_setting_cb5.setOnClickListener(this);
        bottom_angle_rl = (RelativeLayout) bottom_setting_dialog.findViewById(R.id.bottom_angle_rl);
        bottom_plus_img = (ImageView) bottom_setting_dialog.findViewById(R.id.bottom_setting_zoom_plus_img);
        bottom_minus_img = (ImageView) bottom_setting_dialog.findViewById(R.id.bottom_setting_zoom_minus_img);
        bottom_zoom_tv = (TextView) bottom_setting_dialog.findViewById(R.id.bottom_setting_zoom_tv);
        bottom_zoom_rl = (RelativeLayout) bottom_setting_dialog.findViewById(R.id.bottom_setting_zoom_rl);
        bottom_set_rl = (RelativeLayout) bottom_setting_dialog.findViewById(R.id.bottom_setting_set_rl);
        bottom_angle_but1 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but1);
        bottom_angle_but2 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but2);
        bottom_angle_but3 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but3);
        bottom_angle_but4 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but4);
        bottom_angle_but5 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but5);
        bottom_angle_but6 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but6);
        bottom_angle_but7 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but7);
        bottom_angle_but8 = (Button) bottom_setting_dialog.findViewById(R.id.bottom_angle_but8);
        bottom_plus_img.setOnTouchListener(this);
        bottom_minus_img.setOnTouchListener(this);
        bottom_angle_but1.setOnTouchListener(this);
        bottom_angle_but2.setOnTouchListener(this);
        bottom_angle_but3.setOnTouchListener(this);
        bottom_angle_but4.setOnTouchListener(this);
        bottom_angle_but5.setOnTouchListener(this);
        bottom_angle_but6.setOnTouchListener(this);
        bottom_angle_but7.setOnTouchListener(this);
        bottom_angle_but8.setOnTouchListener(this);

        bottom_setting_dialog.show();

    }

    /**
     * Created with the activity on its main thread, so the timer thread posts here instead of
     * touching views. Message 1 is one elapsed second; message 2 stops the counter.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen++;
                    // Formats seconds as minutes and seconds: after 75 ticks, recLen is 75 and the
                    // label reads 01:15.
                    start_transcribe_tv.setText(String.format("已录制 %02d:%02d", recLen / 60, recLen % 60));

                    break;
                case 2:
                    // Cancels the task and the timer and zeroes the count; if no timer was ever
                    // started, nothing is reset.
                    if (null != timer && null != timertask) {
                        timertask.cancel();
                        timer.cancel();
                        recLen = 0;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Schedules a task that posts message 1 one second after the press and every second after
     * that, so the first visible update comes after a full second.
     */
    private void startTimer() {
        timertask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timertask, 1000, 1000);
    }

    /**
     * Stopping goes through the handler, so ticks already queued on the main thread are handled
     * before the cancel.
     */
    private void finishTimer() {
        Message message = new Message();
        message.what = 2;
        timerHandler.sendMessage(message);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Moves the dot marker, and on the third page (index 2) reveals the close button; nothing in
     * this class hides that button again.
     */
    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
        if (position == 2) {
            close_viewpager_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the dot container to hold at least three ImageView children; each gets its position
     * as a tag, and the first starts disabled as the current page.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.guide_dot_rl);
        dots = new ImageView[3];
        // 循环取得小点图片
        for (int i = 0; i < 3; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 选中状态
    }

    /**
     * 设置当前的引导页
     */
    private void setCurDot(int positon) {
        // Ignores positions outside 0 to 2 and repeats of the current one. Going from page 0 to 2
        // disables dot 2, enables dot 0 again and sets currentIndex to 2.
        if (positon < 0 || positon > 2 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }
    /**
     * A node with a non-empty media IP and a positive port goes straight to the player; otherwise
     * camera info is requested, and onCameraInfoRet plays the stream once the address arrives.
     * mInfoNode gates the request: while a lookup is outstanding no second one is sent, and the
     * reply handler calls play() again if the node changed meanwhile. The progress bar stays up
     * until the player reports success or an error is shown.
     */
    private void play(){
        // A fresh listener is set on each call; the player reports success, failure and rate
        // through it.
        myPlayView.setOnPlayListener(new VideoPlayListener());
        progressbar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mNodeInfo.getsMediaIP()) && mNodeInfo.getnMediaPort() > 0) {
            myPlayView.play(mNodeInfo.getsMediaIP(), mNodeInfo.getnMediaPort(),
                    mNodeInfo.getsNodeId(), false);
        } else if (mInfoNode == null) {
            // Recording the node before sending lets the reply be matched against the node that
            // was current when the request went out.
            mInfoNode = mNodeInfo;
            CmdDispose.getInstance().setCmdHandleListener(
                    ProjectApplication.getInstance().getCmdHandleListener());
            CmdDispose.getInstance().getCameraInfo(mNodeInfo.getsNodeId());
        }

        // Replaced on each call, so flings and taps reach a detector whichever node is playing.
        mGestureDetector = new GestureDetector(this, new GestureListener());
        myPlayView.setOnTouchListener(this);
    }
    /**
     * Stops only a running player, but clears the retry flag either way.
     */
    private void stop(){
        mIsReGetCameraInfo = false;
        if (myPlayView != null && myPlayView.isPlaying())
            myPlayView.stop();
    }
    /**
     * Can be invoked off the UI thread, so all work is posted with runOnUiThread. On nRet == 1 the
     * relay IP and port are written into mNodeInfo. Later play() calls (onResume, swiping back to
     * this node) then go straight to the stream without another lookup. A reply for a node swiped
     * away from is dropped, and the current node is played if it is not playing yet.
     */
    public void onCameraInfoRet(final int nRet, final CameraInfo cameraInfo, String sError) {
        // Exceptions thrown while posting are swallowed, so the caller sees no error from this
        // method.
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Reading and clearing mInfoNode together ends the outstanding lookup, so the
                    // next play() may send a new one.
                    NodeInfo node = mInfoNode;
                    mInfoNode = null;
                    // Example: swiping from node A to node B while A's lookup is out leaves
                    // mInfoNode as A. This reply is then dropped, and if B is not playing yet,
                    // play() runs for B and now sends B's own request.
                    if (node != mNodeInfo) {
                        if (node != null && !myPlayView.isPlaying())
                            play();
                        return;
                    }
                    if (nRet == 1) {
                        mNodeInfo.setsMediaIP(cameraInfo.getTranspondIP());
                        mNodeInfo.setnMediaPort(cameraInfo.getTranspondPort());
                        mNodeInfo.setbHasChild(false);
                        myPlayView.play(mNodeInfo.getsMediaIP(), mNodeInfo.getnMediaPort(),
                                mNodeInfo.getsNodeId(), false);
                    } else {
                        // mNodeInfo keeps its empty address, so a later play() sends another
                        // lookup.
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(MonitorRealTimeActivity.this, "请求数据失败",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (Exception e) {
        }
    }
    /**
     * Takes a snapshot only while playing. The file goes under ProjectApplication.PATH_IMAGE as
     * the node name, an underscore, a 14-digit yyyyMMddHHmmss timestamp and .jpg; a node named
     * Gate gives Gate_ followed by the timestamp.
     */
    private void snapshot() {
        if (myPlayView != null && myPlayView.isPlaying()) {
            String path = ProjectApplication.PATH_IMAGE;
            if (Util.createDirectory(path)) {
                path = path + "/" + mNodeInfo.getsNodeName() + "_" +
                        Util.formatTime("yyyyMMddHHmmss", System.currentTimeMillis()) + ".jpg";
                boolean flag = myPlayView.snapshot(path);
                if (flag) {
                    Toast.makeText(MonitorRealTimeActivity.this, "抓图成功，已保存至本地图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Reached when the directory can't be created or the player's snapshot returns false.
            Toast.makeText(MonitorRealTimeActivity.this, "抓图失败", Toast.LENGTH_SHORT)
                    .show();

        } else {
            Toast.makeText(MonitorRealTimeActivity.this, "视频未播放，不能抓图",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each callback here posts its view changes with runOnUiThread before touching any view.
     */
    private class VideoPlayListener implements PlayListener {

        /**
         * Success only hides the spinner that play() showed.
         */
        @Override
        public void OnPlaySuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressbar.setVisibility(View.GONE);
                }
            });

        }

        /**
         * The first failure re-requests the camera info, since the stored media address may no
         * longer be valid. A second failure before the flag is reset gives up and reports the
         * error. stop() resets the flag, so each new attempt again gets one retry.
         */
        @Override
        public void OnPlayFailed() {
            // The retry points mInfoNode at the current node, so the reply is taken as this node's
            // and played with the new address. Trace: the first failure sets the flag and sends a
            // lookup, and the reply plays again; a second failure clears the flag and shows the
            // toast.
            if (!mIsReGetCameraInfo) {
                mIsReGetCameraInfo = true;
                mInfoNode = mNodeInfo;
                CmdDispose.getInstance().setCmdHandleListener(
                        ProjectApplication.getInstance().getCmdHandleListener());
                CmdDispose.getInstance().getCameraInfo(
                        mNodeInfo.getsNodeId());
            } else {
                mIsReGetCameraInfo = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(MonitorRealTimeActivity.this, "播放失败",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * The rate is shown with a KB/s suffix, so 128 reads 128KB/s.
         */
        @Override
        public void onPlayMalv(final long lMalv) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tvMalv.setText(lMalv + "KB/s");
                }
            });

        }
    }
    /**
     * Only flings and single taps have an effect; the other callbacks do nothing.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * Switches device when the fling is faster along x than along y and covers more than 150
         * px along x. A fling from x 100 to x 400 gives 300 px, which is positive, so GlobalValues
         * is asked for the next device under the same parent; a negative distance asks for the
         * previous one. A null answer leaves the current stream running and shows a toast.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            int xDistance = (int) (e2.getX() - e1.getX());
            if (Math.abs(velocityX) > Math.abs(velocityY)) {// 判断划动的角度，如果大于45度，则不切换通道
                if (Math.abs(xDistance) > 150) {
                    if (xDistance > 0) {
                        NodeInfo nodeInfo = GlobalValues.getInstance()
                                .getNextDevice(mNodeInfo.getsNodeId(),
                                        mNodeInfo.getsParentId());
                        if (nodeInfo != null) {
                            // Stopping before swapping the node ends the old stream and resets the
                            // retry flag, and the rate label reads zero until the new stream
                            // reports.
                            stop();
                            tvMalv.setText("0KB/s");
                            mNodeInfo = nodeInfo;
                            play();
                        } else {
                            Toast.makeText(MonitorRealTimeActivity.this, "已是第一个设备",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        NodeInfo nodeInfo = GlobalValues.getInstance()
                                .getPreviousDevice(mNodeInfo.getsNodeId(),
                                        mNodeInfo.getsParentId());
                        if (nodeInfo != null) {
                            stop();
                            tvMalv.setText("0KB/s");
                            mNodeInfo = nodeInfo;
                            play();
                        } else {
                            Toast.makeText(MonitorRealTimeActivity.this, "已是最后一个设备",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
            // Returns false whether or not a switch happened.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * In landscape, a tap hides or shows the top and control bars together, depending on
         * whether the top bar is shown; in portrait, taps do nothing.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mIsLandscape) {
                if (mAcrossTopbar.isShown()) {
                    mAcrossTopbar.setVisibility(View.GONE);
                    mAcrossControlBar.setVisibility(View.GONE);
                } else {
                    mAcrossTopbar.setVisibility(View.VISIBLE);
                    mAcrossControlBar.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }

    }
}
