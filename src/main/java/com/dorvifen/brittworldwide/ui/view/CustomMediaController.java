/*
 * Shows playback controls for a player set through setMediaPlayer, in a PopupWindow sized to the
 * anchor view and placed at the anchor's height in its window. setAnchorView must run before show:
 * it inflates the layout, binds the widgets and gives the window its content, and show only opens
 * the window once the anchor is set and attached. One Handler drives two runnables: mShowProgress
 * refreshes the seek bar and time text about once per second of playback while visible, and
 * mHideController calls hide after the timeout. Seek bar values are thousandths of the duration,
 * and a drag mutes music and pauses the refresh until the touch ends.
 */
package com.dorvifen.brittworldwide.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.easefun.polyvsdk.ijk.IjkBaseMediaController;

import java.util.Locale;

/**
 * Playback controls (play/pause, progress, zoom) shown in a popup window
 * floating above the anchor view set with setAnchorView(). The controls hide
 * automatically after a timeout and toggle when the controller view is clicked.
 */
public class CustomMediaController extends IjkBaseMediaController {
    /**
     * Hide delay in milliseconds, used by show(), the pause button and the end of a seek drag.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl mPlayer;
    private Context mContext;
    private PopupWindow mWindow;
    private int mAnimStyle;
    private View mAnchor;
    private View mRoot;
    private ImageView imgPlayAndPause;
    private TextView txtCurEndTime;
    private SeekBar seekProgress;
    private ImageView imgZoom;
    private AudioManager mAM;

    /**
     * Duration in milliseconds from the last setProgress or setProgressMax call; the seek listener
     * turns bar progress into time with it, so it is only as fresh as that call.
     */
    private int mDuration;

    private Handler mHandler = new Handler();

    /**
     * True from a successful showAtLocation until hide; mShowProgress stops rescheduling itself
     * once it is false.
     */
    private boolean mShowing = false;

    public CustomMediaController(Context context) {
        super(context);
        initController(context);
        initFloatingWindow();
    }

    private boolean initController(Context context) {
        mContext = context;
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    private void initFloatingWindow() {
        mWindow = new PopupWindow(mContext);
        // Not focusable, so key input stays with the activity, yet touchable so the controls still
        // get taps.
        mWindow.setFocusable(false);
        mWindow.setTouchable(true);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mAnimStyle = android.R.style.Animation;
    }

    /**
     * Create the view that holds the widgets that control playback. Derived
     * classes can override this to create their own.
     * 
     * @return The controller view.
     */
    @Override
    protected View makeControllerView() {
        // Inflating with this controller as root attaches the layout to it and returns the
        // controller itself, so mRoot and the popup content are this view, and a tap not taken by
        // a child toggles visibility.
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.media_controller_view, this);
        mRoot.setOnClickListener(selfClickListener);
        return mRoot;
    }

    @Override
    protected void initControllerView(View v) {
        imgPlayAndPause = (ImageView) v.findViewById(R.id.img_play_and_pause);
        txtCurEndTime = (TextView) v.findViewById(R.id.txt_cur_end_time);
        seekProgress = (SeekBar) v.findViewById(R.id.seek_progress);
        imgZoom = (ImageView) v.findViewById(R.id.img_zoom);

        imgPlayAndPause.setOnClickListener(mPauseListener);
        seekProgress.setOnSeekBarChangeListener(mSeekListener);
        imgZoom.setOnClickListener(mBoardListener);
        // The bar runs 0..1000; setProgress and the seek listener scale by 1000 to match, and the
        // buffer percentage is multiplied by 10.
        seekProgress.setMax(1000);

    }

    /**
     * Show the controller on screen. It will go away automatically after 3
     * seconds of inactivity.
     */
    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Disable the pause button if the stream cannot be paused.
     */
    private void disableUnsupportedButtons() {
        // Runs on every show, so a player that cannot pause leaves the button disabled; nothing
        // here enables it again.
        try {
            if (imgPlayAndPause != null && !mPlayer.canPause()) {
                imgPlayAndPause.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // The player interface doesn't have canPause; assume the media can
            // be paused and leave the button enabled.
        }
    }

    public void toggleVisiblity() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * 显示控制器，并刷新播放暂停图标、缩放图标和进度
     *
     * @param timeout time in ms before hiding, 0 to keep it shown
     */
    @Override
    public void show(int timeout) {
        // Only a call made while hidden positions and opens the window; without an anchor, or
        // before the anchor has a window token, nothing opens, but the icons, progress and hide
        // timer below are still updated.
        if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
            if (imgPlayAndPause != null) {
                imgPlayAndPause.requestFocus();
            }

            disableUnsupportedButtons();

            int[] location = new int[2];

            mAnchor.getLocationInWindow(location);
            // The popup gets the anchor's size and is shown at x 0 and the anchor's top y in its
            // window, so it sits over the anchor, aligned to the window's left edge.
            Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1]
                    + mAnchor.getHeight());

            mWindow.setWidth(mAnchor.getWidth());
            mWindow.setHeight(mAnchor.getHeight());

            mWindow.setAnimationStyle(mAnimStyle);
            mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, 0, anchorRect.top);
            mShowing = true;
        }

        updatePausePlay();
        updateScaleZoomAndChangeScreenMode();

        // cause the progress bar to be updated even if mShowing
        // was already true. This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        mHandler.post(mShowProgress);

        // A timeout of 0 leaves any earlier pending hide in place instead of cancelling it; a
        // non-zero one replaces the pending hide, so each call restarts the countdown.
        if (timeout != 0) {
            mHandler.removeCallbacks(mHideController);
            mHandler.postDelayed(mHideController, timeout);
        }
    }

    /**
     * Portrait clears the system UI flags and shows the scale icon; landscape shows the zoom-in
     * icon and hides the status and navigation bars in sticky immersive mode.
     */
    private void updateScaleZoomAndChangeScreenMode() {
        // fullscreen
        if (isScreenPortrait()) {
            mRoot.setSystemUiVisibility(0);
            imgZoom.setImageResource(R.mipmap.uvv_player_scale_btn);
        } else {
            imgZoom.setImageResource(R.mipmap.uvv_star_zoom_in);
            mRoot.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void hide() {
        // mShowing can only be true once an anchor is set, so with no anchor there is nothing to
        // dismiss.
        if (mAnchor == null)
            return;

        if (mShowing) {
            try {
                // A queued mHideController is not removed here; if it runs later it finds mShowing
                // false and does nothing.
                mHandler.removeCallbacks(mShowProgress);
                mWindow.dismiss();
            } catch (IllegalArgumentException ex) {
                // window already removed
            }
            mShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        // Needed before show or any control is used, because updatePausePlay, doPauseResume and
        // the seek listener call mPlayer directly.
        mPlayer = mediaPlayerControl;
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (mRoot == null || imgPlayAndPause == null)
            return;
        if (mPlayer.isPlaying()) {
            imgPlayAndPause.setImageResource(R.mipmap.uvv_stop_btn);
        } else {
            imgPlayAndPause.setImageResource(R.mipmap.uvv_player_player_btn);
        }
    }

    private boolean mDragging;

    private OnBoardChangeListener onBoardChangeListener;

    /**
     * Returns the position in milliseconds, or 0 with no player or during a drag so the thumb is
     * not moved under the finger. Example: position 90000 of duration 360000 gives
     * 1000*90000/360000 = 250 on the bar, and 40 percent buffered gives secondary progress 400.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (seekProgress != null) {
            // A zero or unknown duration leaves the thumb where it was, though the time text is
            // still updated.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            seekProgress.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (txtCurEndTime != null) {
            txtCurEndTime.setText(generateTime(position) + "/" + generateTime(mDuration));
        }
        return position;
    }

    /**
     * Puts the thumb at the end and shows the duration on both sides of the slash, whatever the
     * player's current position is.
     */
    public void setProgressMax() {
        if (seekProgress != null) {
            seekProgress.setProgress(seekProgress.getMax());
        }
        mDuration = mPlayer.getDuration();

        if (txtCurEndTime != null) {
            txtCurEndTime.setText(generateTime(mDuration) + "/" + generateTime(mDuration));
        }
    }

    /**
     * Fractional seconds are dropped and hours appear only from one hour up: 3725000 ms is 3725 s,
     * giving 01:02:05, while 125000 ms gives 02:05.
     */
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String
                .format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // A one-hour timeout keeps the controls up during the drag, and the refresh is
            // cancelled so it does not fight the finger.
            show(3600000);
            mHandler.removeCallbacks(mShowProgress);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Only previews the target time; the seek happens on release. Duration 200000 ms at
            // progress 250 gives 50000 ms, shown as 00:50.
            long newposition = ((long) mDuration * progress) / 1000;

            if (txtCurEndTime != null) {
                txtCurEndTime.setText(generateTime(newposition) + "/" + generateTime(mDuration));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Long arithmetic keeps duration times progress from overflowing int before the
            // division by 1000.
            mPlayer.seekTo((int) (((long) mDuration * (bar.getProgress())) / 1000));
            show(DEFAULT_TIMEOUT);
            mHandler.removeCallbacks(mShowProgress);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            // show posted a refresh while mDragging was still true and it was removed above; this
            // one runs a second later, after mDragging is cleared, so setProgress reads the
            // position after the seek.
            mHandler.postDelayed(mShowProgress, 1000);
        }
    };

    @Override
    public void setViewBitRate(String bitRateString, int bitRatePosition) {
    }

    @Override
    public void setAnchorView(View view) {
        mAnchor = view;

        // Any earlier controls are removed and rebuilt with fresh listeners; the size is read from
        // the anchor now and again on each show, so an anchor not laid out yet gives a zero size
        // here.
        removeAllViews();
        mRoot = makeControllerView();
        mWindow.setContentView(mRoot);
        mWindow.setWidth(mAnchor.getWidth());
        mWindow.setHeight(mAnchor.getHeight());

        initControllerView(mRoot);
    }


    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_TIMEOUT);
        }
    };

    private OnClickListener mBoardListener = new OnClickListener() {
        public void onClick(View v) {
            // Reports the orientation at the time of the tap, portrait to onPortrait and landscape
            // to onLandscape, and leaves any rotation to the listener.
            if (isScreenPortrait()) {
                if (onBoardChangeListener != null)
                    onBoardChangeListener.onPortrait();
            } else {
                if (onBoardChangeListener != null)
                    onBoardChangeListener.onLandscape();
            }
        }
    };

    private OnClickListener selfClickListener = new OnClickListener() {
        public void onClick(View v) {
            toggleVisiblity();
        }
    };

    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private Runnable mShowProgress = new Runnable() {
        public void run() {
            // At position 12300 ms the next run is 1000 - 300 = 700 ms later.
            long pos = setProgress();
            if (!mDragging && mShowing) {
                // schedule the next update at the next whole second of playback
                mHandler.postDelayed(this, 1000 - (pos % 1000));
                updatePausePlay();
            }
        }
    };

    private Runnable mHideController = new Runnable() {
        public void run() {
            hide();
        }
    };

    public boolean isScreenPortrait() {
        // Reads the context's current configuration, so the answer reflects the orientation at
        // call time.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setOnBoardChangeListener(OnBoardChangeListener onBoardChangeListener) {
        this.onBoardChangeListener = onBoardChangeListener;
    }

    /**
     * Callbacks for the zoom button, told which orientation the screen was in when it was tapped.
     */
    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }
}
