/*
 * Shows a video stream from a VideoDispose session in an Android view and lets the user pan,
 * pinch-zoom and swipe over it. play creates the session and registers mSdkHandle, whose frame
 * callback copies each RGB_565 frame into one reused bitmap and posts a redraw. onDraw draws that
 * bitmap through a shared matrix, then asks the session for the next frame while a session exists.
 * onTouchEvent writes the matrix, offset, on-screen size and ratio fields, and currentStatus tells
 * onDraw whether to refit the picture, reuse the zoom matrix or apply a pending pan. stop ends the
 * session and frees the bitmap.
 */
package com.valvovio.sdk;

import a.b.VideoDispose;
import a.b.VideoHandleListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class MyPlayView extends View {
    /**
     * 初始化状态
     */
    private static final int STATUS_INIT = 1;
    /**
     * STATUS_ZOOM_OUT is set when the fingers spread apart and STATUS_ZOOM_IN when they close;
     * onDraw treats both alike and draws with the matrix already built in onTouchEvent.
     */
    private static final int STATUS_ZOOM_OUT = 2;
    private static final int STATUS_ZOOM_IN = 3;

    /**
     * 图片移动
     */
    private static final int STATUS_MOVE = 4;

    /**
     * Target on-screen size from setPlayShowSize; 0 in either one means unset, so initSrcScale and
     * move fall back to an aspect-preserving fit, and frames are then kept only once the view is
     * laid out.
     */
    private int mIntPlayWidth = 0;
    private int mIntPlayHeight = 0;
    /**
     * 图片宽度
     */
    private float currentBitmapWidth;

    /**
     * 图片高度
     */
    private float currentBitmapHeight;
    /**
     * 记录上次触控移动时的横坐标
     */
    private float lastXMove = -1;
    /**
     * 记录上次触控移动时的纵坐标
     */
    private float lastYMove = -1;

    /**
     * Stays true until the first frame after play is reported through OnPlaySuccess; play sets it
     * back to true, so a repeated call reports success again on the next frame.
     */
    private boolean bFlag = true;
    /**
     * Updated on every layout pass and chooses the smaller swipe threshold in ACTION_UP.
     */
    private boolean bLandscape = false; //横屏

    /**
     * Checked for null before use in ACTION_UP, where it gets swipe callbacks only while the
     * picture is at its initial ratio.
     */
    private CustomTouchListener customTouchListener;

    /**
     * Read again on every frame callback, so it can be set after play; play also passes its
     * current value to VideoDispose.
     */
    private PlayListener playListener;

    public void setOnPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Registered with the session in play. Frames that arrive before a play size or a view size is
     * known are dropped, but a redraw is still posted.
     */
    private VideoHandleListener mSdkHandle = new VideoHandleListener() {
        @Override
        public void videoDataCallback(byte[] szData, int nLen, long lTime, int nWidth, int nHeight, long lMalv) {
            // A frame is kept only once some target size exists, since initSrcScale needs a view
            // or play size to compute a scale.
            if ((mIntPlayWidth > 0 && mIntPlayHeight > 0)
                    || (viewWidth > 0 && viewHeight > 0)) {
                // On the first frame bFlag turns false here, so the next check also fires and that
                // same frame reports onPlayMalv; each later frame reports only onPlayMalv.
                if (bFlag && playListener != null) {
                    playListener.OnPlaySuccess();
                    bFlag = false;
                }
                if (!bFlag && playListener != null) {
                    playListener.onPlayMalv(lMalv);
                }
                // The bitmap is sized from the first frame only and then reused; stop recycles it,
                // so the next session allocates again from its own first frame.
                if (videoBitmap == null) {
                    videoBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
                }

                // RGB_565 uses 2 bytes per pixel, so szData must hold at least nWidth*nHeight*2
                // bytes (1280x720 needs 1,843,200); copyPixelsFromBuffer throws if the buffer is
                // smaller.
                videoBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(szData));
            }
            // postInvalidate is used because, unlike invalidate, it may be called from a thread
            // other than the UI thread.
            postInvalidate();
        }

        @Override
        public void onPlayRet(int nRet, String sError) {
            // Results and errors are only logged; the session, bFlag and the bitmap are left
            // unchanged.
            Log.e("MyPlayView", sError);
        }
    };

    /**
     * 记录当前操作的状态，可选值为STATUS_INIT、STATUS_ZOOM_OUT、STATUS_ZOOM_IN和STATUS_MOVE
     */
    private int currentStatus;

    /**
     * 记录移动的距离
     */
    private float movedDistanceX;


    /**
     * 记录移动的距离
     */
    private float movedDistanceY;

    /**
     * Set in onLayout only when the size changes; stays 0 before the first layout, which blocks
     * frame copying unless a play size is set.
     */
    private int viewWidth;
    private int viewHeight;

    private VideoDispose videoDispose;

    /**
     * 用于对图片进行移动和缩放变换的矩阵
     */
    private Matrix matrix = new Matrix();

    private Bitmap videoBitmap;

    /**
     * 图片的初始化比例
     */
    private float initRatio;

    /**
     * 图片的总缩放比例
     */
    private float totalRatio;

    /**
     * 画面缩放比例
     */
    private float scaledRatio;
    /**
     * 两根按指的中心点坐标
     */
    private float centerPointX;
    private float centerPointY;
    /**
     * 记录图片在横坐标方向上的总偏移值
     */
    private float totalTranslateX;
    /**
     * 记录图片在纵坐标方向上的总偏移值
     */
    private float totalTranslateY;
    private Context mContext;

    private boolean bMorePointerTouch = false;


    public MyPlayView(Context context) {
        super(context);
        mContext = context;
    }

    public MyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change resets to STATUS_INIT, so the next draw refits the picture to the new
        // bounds and drops any zoom or pan.
        if (changed) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            System.out.println("W=" + viewWidth + "-H=" + viewHeight);
            currentStatus = STATUS_INIT;
        }

        // Measured on every pass, not only on change; a square view counts as portrait.
        bLandscape = getWidth() > getHeight();
    }

    /**
     * Only the first call creates a session; later calls while one exists leave the stream as it
     * is and only re-arm the first-frame success report. playListener must be set before the first
     * call to reach VideoDispose.
     */
    public void play(String ip, int port, String cameraId, boolean isPlayback) {
        if (videoDispose == null) {
            videoDispose = new VideoDispose();
            videoDispose.setVideoHandleListener(mSdkHandle, playListener);
            videoDispose.startPlay(ip, port, cameraId, isPlayback);
        }
        bFlag = true;
    }

    /**
     * Nulling videoDispose makes isPlaying false and stops onDraw from requesting frames; after
     * the bitmap is recycled the posted redraw draws nothing, since every draw path checks for a
     * bitmap.
     */
    public void stop() {
        if (videoDispose != null) {
            videoDispose.stopPlay();
            videoDispose = null;
        }

        destroyBitmap();
        postInvalidate();
    }

    /**
     * This and the other pb methods do nothing when no session exists.
     */
    public void pbPause() {
        if (videoDispose != null) {
            videoDispose.pause();
        }
    }

    public void pbContinuePlay() {
        if (videoDispose != null) {
            videoDispose.continuePlay();
        }
    }

    /**
     * sTime is passed on unchanged; its format is whatever VideoDispose.playJump accepts.
     */
    public void pbPlayJump(String sTime) {
        if (videoDispose != null) {
            videoDispose.playJump(sTime);
        }
    }

    /**
     * True from play until stop, whether or not any frame has arrived or the session is paused.
     */
    public boolean isPlaying() {
        return videoDispose != null;
    }

    /**
     * Read on every STATUS_INIT draw and on each pan or zoom step, so while currentStatus is
     * STATUS_INIT the new size shows on the next frame; 0 in either value selects the fit mode.
     */
    public synchronized void setPlayShowSize(int nWidth, int nHeight) {
        mIntPlayWidth = nWidth;
        mIntPlayHeight = nHeight;
    }

    public int getPlayWidth() {
        return mIntPlayWidth;
    }

    public int getPlayHeight() {
        return mIntPlayHeight;
    }

    /**
     * Size of the decoded frame, not of the drawn picture; 0 before the first frame or after stop.
     */
    public int getsrcWidth() {
        try {
            if (videoBitmap != null) {
                return videoBitmap.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getsrcHeight() {
        try {
            if (videoBitmap != null) {
                return videoBitmap.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Recycles and forgets the frame bitmap so that the next frame allocates a new one; any
     * exception here is swallowed.
     */
    private void destroyBitmap() {
        try {
            if (videoBitmap != null && !videoBitmap.isRecycled()) {
                synchronized (videoBitmap) {
                    videoBitmap.recycle();
                    videoBitmap = null;
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * 记录上次两根手指之间的距离
     */
    private double lastFingerDis;

    /**
     * Raw horizontal drag summed over one gesture, added before the edge clamps, so a swipe still
     * counts when the picture cannot pan; ACTION_UP compares it with the swipe threshold and
     * resets it.
     */
    private float totalMovedDistanceX;

    /**
     * Always returns true, so the view keeps getting the rest of each gesture; an exception in any
     * branch is printed and swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    bMorePointerTouch = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The baseline is taken only when the second finger lands; a third finger
                    // keeps the baseline from the first two.
                    if (event.getPointerCount() == 2) {
                        // 当有两个手指按在屏幕上时，计算两指之间的距离
                        lastFingerDis = distanceBetweenFingers(event);
                    }
                    bMorePointerTouch = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One finger pans. lastXMove and lastYMove at -1 mean there is no previous
                    // point, so the first move after a reset uses its own position as the previous
                    // one and gives a zero step instead of a jump.
                    if (event.getPointerCount() == 1) {
                        float xMove = event.getX();
                        float yMove = event.getY();
                        // 上次触控的坐标（lastXMove， lastYMove）
                        if (lastXMove == -1 && lastYMove == -1) {
                            lastXMove = xMove;
                            lastYMove = yMove;
                        }
                        // STATUS_MOVE stays set after the finger lifts, so later frames keep going
                        // through move, which then only reapplies the stored offset.
                        currentStatus = STATUS_MOVE;
                        // 手指移动的距离
                        movedDistanceX = xMove - lastXMove;
                        movedDistanceY = yMove - lastYMove;
                        totalMovedDistanceX += movedDistanceX;
                        // 左右上下斜 边界限制
                        if (totalTranslateX + movedDistanceX > 0) {  //右
                            movedDistanceX = 0;
                        } else if (viewWidth - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {  //左
                            movedDistanceX = 0;
                        }

                        // Same rule vertically, using totalTranslateY and currentBitmapHeight.
                        if (totalTranslateY + movedDistanceY > 0) {  //上
                            movedDistanceY = 0;
                        } else if (viewHeight - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {  //下
                            movedDistanceY = 0;
                        }


                        // Redraws only when a step survived the clamps; move then adds it to the
                        // total offset.
                        if (movedDistanceX != 0 || movedDistanceY != 0) {
                            invalidate();
                            System.out.println("ACTION_MOVE:" + event.getPointerCount());
                        }
                        // Updated even when the step was clamped, so the next step is measured
                        // from the finger's current point.
                        lastXMove = xMove;
                        lastYMove = yMove;
                    } else if (event.getPointerCount() == 2) {
                        // 有两个手指按在屏幕上移动时，为缩放状态
                        bMorePointerTouch = true;
                        // Two fingers zoom. A wider gap than the last baseline selects
                        // STATUS_ZOOM_OUT, which may raise totalRatio up to 4 × initRatio; a
                        // narrower gap selects STATUS_ZOOM_IN, which may lower it to initRatio /
                        // 4; an equal gap changes nothing.
                        double fingerDis = distanceBetweenFingers(event);
                        if (fingerDis > lastFingerDis) {
                            currentStatus = STATUS_ZOOM_OUT;
                        } else {
                            currentStatus = STATUS_ZOOM_IN;
                        }
                        // 进行缩放倍数检查，最大只允许将图片放大4倍，最小可以缩小到初始化比例的1/4
                        if (videoBitmap != null &&
                                fingerDis != lastFingerDis &&
                                ((currentStatus == STATUS_ZOOM_OUT && totalRatio < 4 * initRatio) ||
                                        (currentStatus == STATUS_ZOOM_IN
                                                && totalRatio > initRatio / 4))
                        ) {
                            // 开始进行缩放时重新计算中心点
                            centerPointBetweenFingers(event);
                            // 计算本次缩放比例
                            scaledRatio = (float) (fingerDis / lastFingerDis);
                            // 进行缩放倍数检查，最大只允许将图片放大4倍，最小可以缩小到初始化比例的1/4
                            totalRatio = totalRatio * scaledRatio;
                            // Clamps after multiplying. Example: initRatio 0.5, totalRatio 1.9,
                            // fingers spread 1.2× gives 2.28, which is cut to 2.0.
                            if (totalRatio > 4 * initRatio) {
                                totalRatio = 4 * initRatio;
                            } else if (totalRatio < initRatio / 4) {
                                totalRatio = initRatio / 4;
                            }

                            // The matrix is rebuilt, not added to. onePX and oneHX stretch the
                            // frame to the play size per axis when one is set and otherwise stay
                            // 1. Example: frame 1280x720 with play size 1920x1080 gives 1.5 on
                            // both axes.
                            matrix.reset();
                            float onePX = 1;
                            float oneHX = 1;
                            if (mIntPlayWidth > 0 && mIntPlayHeight > 0) {
                                onePX = mIntPlayWidth / (1.0f * videoBitmap.getWidth());
                                oneHX = mIntPlayHeight / (1.0f * videoBitmap.getHeight());
                            }
                            matrix.postScale(totalRatio * onePX, totalRatio * oneHX);

                            float scaleWidth = videoBitmap.getWidth() * totalRatio * onePX;
                            float scaleHeight = videoBitmap.getHeight() * totalRatio * oneHX;
                            float translateX;
                            // Tests the width from before this step. A picture that was narrower
                            // than the view is centred; otherwise the point under the fingers'
                            // centre stays fixed: new = old·s + c·(1−s). Example: x -200, centre
                            // 540, s 1.1 gives -220 - 54 = -274, then clamped into [viewWidth -
                            // scaleWidth, 0].
                            if (currentBitmapWidth < viewWidth) {
                                translateX = (viewWidth - scaleWidth) / 2.0f;
                            } else {
                                translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
                                // 边界检查
                                if (translateX > 0) {
                                    translateX = 0;
                                } else if (viewWidth - translateX > scaleWidth) {
                                    translateX = viewWidth - scaleWidth;
                                }
                            }
                            float translateY;
                            // Same choice vertically, with the fingers' centre y.
                            if (currentBitmapHeight < viewHeight) {
                                translateY = (viewHeight - scaleHeight) / 2.0f;
                            } else {
                                translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
                                // 边界检查
                                if (translateY > 0) {
                                    translateY = 0;
                                } else if (viewHeight - translateY > scaleHeight) {
                                    translateY = viewHeight - scaleHeight;
                                }
                            }

                            // The stored offset and size feed the next zoom step, the pan clamps
                            // and move.
                            matrix.postTranslate(translateX, translateY);
                            totalTranslateX = translateX;
                            totalTranslateY = translateY;
                            currentBitmapWidth = scaleWidth;
                            currentBitmapHeight = scaleHeight;
                            invalidate();
                            // The baseline moves only when a step was applied, so a pinch held at
                            // a ratio limit keeps measuring from the last applied gap.
                            lastFingerDis = fingerDis;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // During ACTION_POINTER_UP the count still includes the finger being lifted,
                    // so 2 means one finger stays; clearing the last point stops that finger's
                    // next move from jumping.
                    if (event.getPointerCount() == 2) {
                        // 手指离开屏幕时将临时值还原
                        lastXMove = -1;
                        lastYMove = -1;

                        // A picture zoomed below its initial ratio snaps back to the fitted view,
                        // since STATUS_INIT makes the next draw refit.
                        if (totalRatio < initRatio) {
                            currentStatus = STATUS_INIT;
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastXMove = -1;
                    lastYMove = -1;

                    // Same snap-back when the last finger lifts.
                    if (totalRatio < initRatio) {
                        currentStatus = STATUS_INIT;
                        invalidate();
                    }

                    // Swipes count only at exactly the initial ratio. Both thresholds use width ×
                    // initRatio: divided by 8 in landscape and by 4 in portrait, using the view
                    // width when no frame exists. Example: frame 1920 wide, initRatio 0.5625 gives
                    // 135 px in landscape and 270 px in portrait.
                    if (customTouchListener != null
                            && totalRatio == initRatio) {
                        float xslideth;
                        float yslideth;
                        if (videoBitmap != null){
                            xslideth = videoBitmap.getWidth() * initRatio / 8.0f;
                            yslideth = videoBitmap.getWidth() * initRatio / 4.0f;
                        } else {
                            xslideth = viewWidth * initRatio / 8.0f;
                            yslideth = viewWidth * initRatio / 4.0f;
                        }
                        // A rightward total drag past the threshold gives onRightSlide, and a
                        // leftward one gives onLeftSlide.
                        if (totalMovedDistanceX > ((bLandscape) ? xslideth : yslideth)) {
                            customTouchListener.onRightSlide();
                        } else if (0 - totalMovedDistanceX > ((bLandscape) ? xslideth : yslideth)) {
                            customTouchListener.onLeftSlide();
                        }
                    }
                    totalMovedDistanceX = 0;
                    bMorePointerTouch = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 计算两根手指之间的距离
     *
     * @param event
     * @return 两根手指之间的距离
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1 in view pixels.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两根手指中心点的坐标
     *
     * @param event
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        // The midpoint is stored for the next zoom step, which keeps the picture fixed under it.
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }


    /**
     * currentStatus is 0 until the first changed layout, so nothing is drawn before then;
     * STATUS_INIT falls through to a default that does nothing. Because drawing sits in a try, a
     * failed draw still requests the next frame.
     */
    @SuppressLint({"DrawAllocation", "SimpleDateFormat"})
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            switch (currentStatus) {
                case STATUS_ZOOM_OUT:
                case STATUS_ZOOM_IN:
                    zoom(canvas);
                    break;

                case STATUS_MOVE:
                    move(canvas);
                    break;
                case STATUS_INIT:
                    initBitmap(canvas);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //绘制完成后请求下一帧
        if (videoDispose != null) {
            videoDispose.continuePlayNextFrame();
        }
    }

    /**
     * 缩放初始化比例
     */
    private void initBitmap(Canvas canvas) {
        if (videoBitmap != null) {
            // 按照图片的缩放比例进行缩放
            initSrcScale();
            // 将图片绘制到界面上
            canvas.drawBitmap(videoBitmap, matrix, null);
        }
    }

    /**
     * Rebuilds the matrix and resets the offset, on-screen size and both ratios. It runs on every
     * STATUS_INIT draw, so each frame in that state discards any zoom or pan.
     */
    private void initSrcScale() {
        matrix.reset();
        int sourceWidth = videoBitmap.getWidth();
        int sourceHeight = videoBitmap.getHeight();
        float translateX;
        float translateY;

        // Play-size mode stretches each axis to the play size, which can change the aspect, and
        // centres the result; the ratios become 1 because the stretch sits in xRadio and yRatio.
        if (mIntPlayHeight > 0 && mIntPlayWidth > 0) {
            float xRadio = mIntPlayWidth / (1.0f * (sourceWidth));
            float yRatio = mIntPlayHeight / (1.0f * (sourceHeight));
            translateX = (viewWidth - xRadio * sourceWidth) / 2.0f;
            translateY = (viewHeight - yRatio * sourceHeight) / 2.0f;
            matrix.postScale(xRadio, yRatio);
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            initRatio = 1;
            totalRatio = 1;
            currentBitmapWidth = xRadio * sourceWidth;
            currentBitmapHeight = yRatio * sourceHeight;
        } else {
            float xRatio = (float) viewWidth / (1.0f * (sourceWidth));
            float yRatio = (float) viewHeight / (1.0f * (sourceHeight));
            // Fit mode takes the smaller ratio, so the whole frame fits in the view. Example: view
            // 1080x1920, frame 1920x1080 gives 0.5625 and 1.78, so 0.5625 is used; the picture is
            // 1080x607.5 with y offset 656.25.
            float bitmapRatio = xRatio >= yRatio ? yRatio : xRatio;
            //将图片移动到view的中心处显示
            translateX = (viewWidth - bitmapRatio * sourceWidth) / 2.0f;
            translateY = (viewHeight - bitmapRatio * sourceHeight) / 2.0f;
            matrix.postScale(bitmapRatio, bitmapRatio);
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            initRatio = bitmapRatio;
            totalRatio = bitmapRatio;
            currentBitmapWidth = bitmapRatio * sourceWidth;
            currentBitmapHeight = bitmapRatio * sourceHeight;
        }
    }

    /**
     * Draws with the matrix left by the last zoom step, so new frames keep that zoom after the
     * fingers lift.
     */
    private void zoom(Canvas canvas) {
        if (videoBitmap != null) {
            // 将图片绘制到界面上
            canvas.drawBitmap(videoBitmap, matrix, null);
        }
    }

    /**
     * The matrix is rebuilt from scale plus the accumulated offset, and the offset is stored back.
     * movedDistance is therefore cleared once applied, so a frame redraw does not reapply the last
     * finger step.
     */
    private void move(Canvas canvas) {
        if (videoBitmap != null) {
            matrix.reset();
            // 根据手指移动的距离计算出总偏移值
            float translateX = totalTranslateX + movedDistanceX;
            float translateY = totalTranslateY + movedDistanceY;
            // Scales the same way as the zoom step, so panning keeps the current zoom level.
            if (mIntPlayHeight > 0 && mIntPlayWidth > 0) {
                float xRadio = mIntPlayWidth / (1.0f * (videoBitmap.getWidth()));
                float yRatio = mIntPlayHeight / (1.0f * (videoBitmap.getHeight()));
                matrix.postScale(totalRatio * xRadio, totalRatio * yRatio);
            } else {
                matrix.postScale(totalRatio, totalRatio);
            }
            // 先按照已经缩放的比例进行缩放，再根据移动距离进行偏移
            matrix.postTranslate(translateX, translateY);
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            movedDistanceX = 0;
            movedDistanceY = 0;
            canvas.drawBitmap(videoBitmap, matrix, null);
        }
    }

    /**
     * Forwarded unchanged; does nothing when no session exists.
     */
    public void ptzControl(String sSourceID, int cmd) {
        if (videoDispose != null) {
            videoDispose.ptzControl(sSourceID, cmd);
        }
    }

    /**
     * Deletes any existing file, then writes the current frame as a JPEG at quality 100. With no
     * frame, compress throws a NullPointerException, which is caught. On any failure the partial
     * file is deleted and false is returned.
     */
    public synchronized boolean snapshot(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            videoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (Exception ex) {
            file.delete();
            return false;
        }
    }

}
