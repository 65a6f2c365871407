/*
 * Plays one video, either offline from a vid or online for a source id and type; when online, a
 * comment list is shown below the player. The startActivity variants pack extras that initParams
 * reads back. onCreate runs initData, which creates the Handler, before initView builds the
 * player, gesture handlers, media controller and first-start cover. Online playback is loaded
 * through setSource with a SourceVO, and while that source is not purchased a repeating check caps
 * playback at five minutes. stopPosition is saved on each orientation switch and reapplied when
 * the player is prepared, and startNow decides whether the prepared video keeps playing.
 */
package com.dorvifen.brittworldwide.ui.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.view.CustomMediaController;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.demo.PolyvPlayerFirstStartView;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MovieNewDetailActivity extends BaseActivity {
    private boolean isOffLine = false;
    private String vid;

    private IjkVideoView videoView = null;
    private CustomMediaController mediaController = null;
    /**
     * Position in ms recorded by changeToLandscape and changeToPortrait; onPrepared seeks back to
     * it only when it is above 0.
     */
    private int stopPosition = 0;
    private boolean startNow = false;//是否直接开始播放

    private int w = 0;
    private int h = 0;
    /**
     * Portrait height of the player box, set once in initVideoView from the screen width.
     */
    private int adjusted_h = 0;
    private RelativeLayout relativeTopView; // 全屏后的根view
    // 播放首次view
    private PolyvPlayerFirstStartView playerFirstStartView = null;

    private int sourceId;
    private int sourceType;
    private Handler mHandler;
    private SourceVO sourceVO;


    /**
     * Offline entry: only isOffLine and vid are put in the extras, so sourceId and sourceType read
     * back as 0 in initParams.
     */
    public static void startActivity(Context context, boolean isOffLine, String vid) {
        Intent intent = new Intent(context, MovieNewDetailActivity.class);
        intent.putExtra("isOffLine", isOffLine);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }

    /**
     * Online entry: isOffLine reads back as false and vid as null, so initVideoView adds the
     * comment list instead of starting playback.
     */
    public static void startActivity(Context context, int sourceId, int sourceType) {
        Intent intent = new Intent(context, MovieNewDetailActivity.class);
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
                // If the screen is offline or already in portrait, back finishes the activity.
                // Online in landscape, it first returns to portrait, so a second press is needed
                // to leave.
                if (isOffLine || mediaController.isScreenPortrait()) {
                    finish();
                } else {
                    changeToPortrait();
                }

            }
        });
    }

    // 隐藏系统bar
    @SuppressLint("InlinedApi")
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Hides the status and navigation bars and lays content out beneath them;
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
            // changeToLandscape calls run() directly, and changeToPortrait clears the flags with
            // 0.
            relativeTopView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    private void initVideoView() {
        relativeTopView = findView(R.id.relative_top_view);

        Point point = new Point();
        // 获取窗口的显示控件大小
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(point);
        w = point.x;
        h = point.y;
        // 0.56 is close to 9/16 and gives a widescreen box: a screen 1080 px wide gets (int)(1080
        // × 0.56) = 604 px.
        adjusted_h = (int) (w * 0.56f);
        relativeTopView.setLayoutParams(new FrameLayout.LayoutParams(w, adjusted_h));

        ProgressBar progressBar = findView(R.id.progress_bar);
        videoView.setMediaBufferingIndicator(progressBar);

        videoView.setOpenTeaser(true);
        videoView.setOpenAd(false);
        videoView.setOpenQuestion(false);
        videoView.setOpenSRT(false);
        videoView.setNeedGestureDetector(true);
        videoView.setVideoLayout(1);// 窗口适应

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                videoView.setVideoLayout(1);// 窗口适应
                // stopPosition stays 0 until an orientation switch records a position, so a first
                // prepare plays from the start.
                if (stopPosition > 0) {
                    videoView.seekTo(stopPosition);
                }
                // startNow is set only for offline playback. Online, the prepared video is held
                // paused until the first-start view's start button calls start().
                if (!startNow) {
                    videoView.pause(true);
                }
            }
        });

        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int statusCode) {

            }
        });

        // 播放失败监听
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason reason) {
                return false;

            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                // The preview check is posted only for a known source that is not purchased.
                // Offline playback has no sourceVO, so it is never limited.
                if (sourceVO != null && sourceVO.getIsPurchase() != 1) {
                    mHandler.post(playDurationRunnable);
                }
            }

            @Override
            public void onPause() {
                // Removes any pending run so the preview check stops ticking while paused.
                mHandler.removeCallbacks(playDurationRunnable);
            }

            @Override
            public void onCompletion() {
                mediaController.setProgressMax();
            }
        });
        videoView.setClick(new IjkVideoView.Click() {
            @Override
            public void callback(boolean start, boolean end) {
                mediaController.toggleVisiblity();
            }
        });
        videoView.setLeftUp(new IjkVideoView.LeftUp() {
            @Override
            public void callback(boolean start, boolean end) {
                // Each gesture step moves brightness by 5, clamped to 0–100.
                int bright = videoView.getBrightness() + 5;
                if (bright > 100) {
                    bright = 100;
                }
                videoView.setBrightness(bright);
            }
        });
        videoView.setLeftDown(new IjkVideoView.LeftDown() {
            @Override
            public void callback(boolean start, boolean end) {
                int bright = videoView.getBrightness() - 5;
                if (bright < 0) {
                    bright = 0;
                }
                videoView.setBrightness(bright);
            }
        });
        videoView.setRightUp(new IjkVideoView.RightUp() {
            @Override
            public void callback(boolean start, boolean end) {
                // Volume moves by 10 per step, clamped to 0–100: for example 95 + 10 gives 105,
                // which is stored as 100.
                int vol = videoView.getVolume() + 10;
                if (vol > 100) {
                    vol = 100;
                }
                videoView.setVolume(vol);
            }
        });
        videoView.setRightDown(new IjkVideoView.RightDown() {
            @Override
            public void callback(boolean start, boolean end) {
                int vol = videoView.getVolume() - 10;
                if (vol < 0) {
                    vol = 0;
                }
                videoView.setVolume(vol);
            }
        });
        videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
            @Override
            public void callback(boolean start, boolean end) {

            }
        });
        videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
            @Override
            public void callback(boolean start, boolean end) {

            }
        });

        mediaController = new CustomMediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The controller reports the current board, and each callback switches to the other
        // orientation.
        mediaController.setOnBoardChangeListener(new CustomMediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });

        playerFirstStartView = new PolyvPlayerFirstStartView(this);
        playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
            @Override
            public void onClickStart() {
                videoView.start();
                playerFirstStartView.hide();
            }
        });
        // 离线播放
        if (isOffLine) {
            if (!TextUtils.isEmpty(vid)) {
                // Offline playback skips the first-start view: the prepared video is not paused, and
                // it starts itself 1000 ms after switching to landscape.
                startNow = true;
                videoView.setVid(vid, BitRateEnum.gaoQing.getNum());
                changeToLandscape();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.start();
                    }
                }, 1000);
            }
        } else {
            addCommentFragment();
        }
    }

    private void addCommentFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, new MoveCommentListFragment());
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost that the fragment may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        mHandler = new Handler();
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras fall back to 0, 0 and false. vid stays null, which the offline branch
        // guards with TextUtils.isEmpty.
        sourceId = bundle.getInt("sourceId", 0);
        sourceType = bundle.getInt("sourceType", 0);
        isOffLine = bundle.getBoolean("isOffLine", false);
        vid = bundle.getString("vid");
    }

    /**
     * Read-only access to the ids received at start, for code outside this activity.
     */
    public int getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * source must be non-null, and initView must already have run, because videoView and
     * playerFirstStartView are used here. With an empty polyvid, sourceVO is still stored for the
     * preview check, but nothing is loaded or shown.
     */
    public void setSource(SourceVO source) {
        sourceVO = source;
        if (!TextUtils.isEmpty(source.getPolyvid())) {
            videoView.setVid(source.getPolyvid(), BitRateEnum.gaoQing.getNum());
            playerFirstStartView.show(relativeTopView, source.getPolyvid());
        }
    }

    public void changeToLandscape() {
        mHidePart2Runnable.run();
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        relativeTopView.setLayoutParams(p);
        // The position is taken before the orientation request so that onPrepared can seek back to
        // it.
        stopPosition = videoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void changeToPortrait() {
        relativeTopView.setSystemUiVisibility(0);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adjusted_h);
        relativeTopView.setLayoutParams(p);
        stopPosition = videoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On each configuration change, a visible cover is hidden and refreshed, layout 1 is
        // reapplied so the video fits the resized box, and the controller is hidden.
        if (playerFirstStartView != null && playerFirstStartView.isShowing()) {
            playerFirstStartView.hide();
            playerFirstStartView.refresh();
        }
        videoView.setVideoLayout(1);
        mediaController.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets each key first, and only keys it does not consume reach the default
        // handling.
        boolean isConsume = mediaController.dispatchKeyEvent(event);
        return isConsume ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        if (videoView != null) {
            videoView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and stopPosition is not updated here.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerFirstStartView != null) {
            playerFirstStartView.hide();
        }
        if (videoView != null) {
            videoView.destroy();
        }
    }

    private Runnable playDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (sourceVO != null && sourceVO.getIsPurchase() != 1) {
                // 5 * 60 * 1000 = 300000 ms, the five-minute free preview. Once playback passes
                // it, the video pauses and is pulled back to exactly 300000 ms, so a seek beyond
                // the limit ends up at the limit within one tick.
                if (videoView.getCurrentPosition() > 5 * 60 * 1000) {
                    videoView.pause();
                    videoView.seekTo(5 * 60 * 1000);
                    // For sourceType 2 the message reads 您可免费观看5分钟，完整版请购买本视频.
                    toast("您可免费观看" + 5 + "分钟，完整版请购买本" + getModeName());
                }
                // Reposts itself every 800 ms while the source stays unpurchased; the play
                // listener's onPause removes a pending post.
                mHandler.postDelayed(this, 800);
            }
        }
    };

    private String getModeName() {
        String s = "";
        // sourceType 1 maps to 音频, 2 maps to 视频, and any other value gives an empty string, which
        // leaves the toast without a media word.
        switch (getSourceType()) {
            case 1:
                s = "音频";
                break;
            case 2:
                s = "视频";
                break;
        }
        return s;
    }
}
