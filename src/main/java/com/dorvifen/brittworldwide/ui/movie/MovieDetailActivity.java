/*
 * Plays one video with the polyvsdk IjkVideoView inside a top panel sized at 0.56 of the screen
 * width, driven by a MediaController and by gesture callbacks that step brightness and volume. The
 * source id and type come from the intent, and setSource supplies the video id, since the view is
 * set up without one. Each orientation switch records the playback position in stopPosition. The
 * prepared listener seeks back to that position and pauses unless the controller has set startNow.
 * The player is destroyed on back press and in onDestroy.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.demo.MediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频详情界面
 */
public class MovieDetailActivity extends BaseActivity {

    private IjkVideoView videoView = null;
    private MediaController mediaController = null;
    /**
     * Playback position captured on each orientation switch; 0 means no seek when the player is
     * prepared.
     */
    private int stopPosition = 0;
    /**
     * Set by the controller's OnUpdateStartNow callback; while false, a prepared video is paused
     * right after any seek.
     */
    private boolean startNow = false; // 是否立即播放
    private int sourceId;
    private int sourceType;
    /**
     * Screen size read in initVideoView; adjusted_h is the portrait panel height that
     * changeToPortrait reuses.
     */
    private int w = 0, h = 0, adjusted_h = 0;
    private RelativeLayout relativeTopView;

    public static void startActivity(Context context, int sourceId, int sourceType) {
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        videoView = findView(R.id.video_view);
        initVideoView();
        findView(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initVideoView() {
        relativeTopView = findView(R.id.relative_top_view);
        Point point = new Point();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(point);
        w = point.x;
        h = point.y;
        // 0.56 is close to 9/16; for example a 1080-pixel-wide screen gives 604.8, which the int
        // cast truncates to 604.
        adjusted_h = (int) (w * 0.56f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                w, adjusted_h);
        relativeTopView.setLayoutParams(lp);
        //配置播放器
        ProgressBar progressBar = findView(R.id.progress_bar);
        videoView.setMediaBufferingIndicator(progressBar);
        //片头广告
        videoView.setOpenTeaser(true);
        videoView.setOpenAd(false);
        videoView.setOpenQuestion(false);
        //字幕
        videoView.setOpenSRT(false);
        //手势
        videoView.setNeedGestureDetector(true);
        // Layout 1 is the scale mode, as the toast mapping in onVideoChange shows.
        videoView.setVideoLayout(1); // 默认为缩放比例
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Re-applied on each prepare; the seek restores the position saved by the last
                // orientation change.
                videoView.setVideoLayout(1); // 默认为缩放比例
                if (stopPosition > 0)
                    videoView.seekTo(stopPosition);
                if (!startNow)
                    videoView.pause(true);
            }
        });
        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
            }
        });
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason reason) {
                return false;
            }
        });
        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCompletion() {
                // Moves the controller's progress to its maximum when playback completes.
                mediaController.setProgressMax();
            }
        });
        videoView.setClick(new IjkVideoView.Click() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
                mediaController.toggleVisiblity();
            }
        });
        videoView.setLeftUp(new IjkVideoView.LeftUp() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
                // The upper-left gesture raises brightness by 5 and the lower-left one lowers it,
                // both clamped to 0..100; for example 98 becomes 100, not 103.
                int brightness = videoView.getBrightness() + 5;
                if (brightness > 100)
                    brightness = 100;
                videoView.setBrightness(brightness);
            }
        });
        videoView.setLeftDown(new IjkVideoView.LeftDown() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
                int brightness = videoView.getBrightness() - 5;
                if (brightness < 0)
                    brightness = 0;
                videoView.setBrightness(brightness);
            }
        });
        videoView.setRightUp(new IjkVideoView.RightUp() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
                // The right-side gestures step volume by 10, clamped to the same 0..100 range.
                int volume = videoView.getVolume() + 10;
                if (volume > 100)
                    volume = 100;
                videoView.setVolume(volume);
            }
        });
        videoView.setRightDown(new IjkVideoView.RightDown() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
                int volume = videoView.getVolume() - 10;
                if (volume < 0)
                    volume = 0;
                videoView.setVolume(volume);
            }
        });
        videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
            }
        });
        videoView.setSwipeRight(new IjkVideoView.SwipeRight() {

            @Override
            public void callback(boolean left, boolean doubleClick) {
            }
        });

        mediaController = new MediaController(this, false);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The controller's portrait callback requests landscape and its landscape callback
        // requests portrait.
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });
        mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(final int layout) {
                // Posted with runOnUiThread so the layout change and the toast run on the main
                // thread whichever thread the controller calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoLayout(layout);
                        switch (layout) {
                            case 0:
                                Toast.makeText(MovieDetailActivity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(MovieDetailActivity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(MovieDetailActivity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(MovieDetailActivity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
        mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
            @Override
            public void onUpdate(boolean startNow) {
                MovieDetailActivity.this.startNow = startNow;
            }
        });
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; changeToPortrait clears these
     * flags by setting 0.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            relativeTopView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        sourceId = bundle.getInt("sourceId");
        sourceType = bundle.getInt("sourceType");
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * 设置源
     */
    public void setSource(SourceVO sourceVO) {

        // A null or empty polyvid leaves the player without a video; otherwise it loads at the
        // BitRateEnum.gaoQing rate.
        if (!TextUtils.isEmpty(sourceVO.getPolyvid())) {
            videoView.setVid(sourceVO.getPolyvid(), BitRateEnum.gaoQing.getNum());
        }

    }

    /**
     * 跳到横屏
     */
    public void changeToLandscape() {
        // Run directly instead of posted, so the bars are hidden before the panel grows to fill
        // the screen.
        mHidePart2Runnable.run();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        relativeTopView.setLayoutParams(lp);
        // Saved before the orientation request so a later prepare can seek back to this point.
        stopPosition = videoView.getCurrentPosition();
        MovieDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 跳到竖屏
     */
    public void changeToPortrait() {
        relativeTopView.setSystemUiVisibility(0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, adjusted_h);
        relativeTopView.setLayoutParams(lp);
        stopPosition = videoView.getCurrentPosition();
        MovieDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets to the scale layout and hides the controller on every configuration change.
        videoView.setVideoLayout(1);
        mediaController.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees every key first; only keys it does not consume reach the default
        // handling, such as the back key.
        boolean isConsume = mediaController.dispatchKeyEvent(event);
        return isConsume ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (videoView != null)
            videoView.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null)
            videoView.destroy();
    }
}
