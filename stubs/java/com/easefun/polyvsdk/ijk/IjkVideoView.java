// Stand-in for the Polyv player SDK (not served): a black view in place of the renderer. setVid
// reads the video's duration (Video.loadVideo), then the position advances with the clock
// (SystemClock.uptimeMillis) while playing, up to completion; taps and drags on the view reach the
// gesture callbacks; brightness and volume act on the window and the music stream.
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.easefun.polyvsdk.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements IjkBaseMediaController.MediaPlayerControl {
    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason reason);
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface Click {
        void callback(boolean start, boolean end);
    }

    public interface LeftUp {
        void callback(boolean start, boolean end);
    }

    public interface LeftDown {
        void callback(boolean start, boolean end);
    }

    public interface RightUp {
        void callback(boolean start, boolean end);
    }

    public interface RightDown {
        void callback(boolean start, boolean end);
    }

    public interface SwipeLeft {
        void callback(boolean start, boolean end);
    }

    public interface SwipeRight {
        void callback(boolean start, boolean end);
    }

    public static class ErrorReason {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An empty anonymous IMediaPlayer is what onPrepared receives here, whereas the SDK passes the
     * player that actually decodes the video.
     */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };
    private final GestureDetector gestureDetector;
    private View bufferingIndicator;
    private OnPreparedListener onPreparedListener;
    private OnVideoPlayErrorLisener onErrorListener;
    private OnPlayPauseListener onPlayPauseListener;
    private Click click;
    private LeftUp leftUp;
    private LeftDown leftDown;
    private RightUp rightUp;
    private RightDown rightDown;
    private SwipeLeft swipeLeft;
    private SwipeRight swipeRight;
    private boolean needGesture;
    private String vid;
    private boolean prepared;
    private boolean playing;
    private boolean startWanted;
    private int duration;
    private int position;
    private long startedAt;
    private int brightness = 50;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (click != null) {
                    click.callback(false, false);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                boolean left = e1 != null && e1.getX() < getWidth() / 2f;
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (left && dy > 0 && leftUp != null) leftUp.callback(false, false);
                    if (left && dy < 0 && leftDown != null) leftDown.callback(false, false);
                    if (!left && dy > 0 && rightUp != null) rightUp.callback(false, false);
                    if (!left && dy < 0 && rightDown != null) rightDown.callback(false, false);
                } else {
                    if (dx > 0 && swipeLeft != null) swipeLeft.callback(false, false);
                    if (dx < 0 && swipeRight != null) swipeRight.callback(false, false);
                }
                return true;
            }
        });
    }

    public void setVid(String vid, int bitRate) {
        destroy();
        this.vid = vid;
        position = 0;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        Video.loadVideo(vid, v -> {
            if (!vid.equals(this.vid)) {
                return;
            }
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (v == null) {
                if (onErrorListener != null) {
                    onErrorListener.onVideoPlayError(new ErrorReason());
                }
                return;
            }
            duration = v.getDurationMillis();
            prepared = true;
            boolean start = startWanted;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            if (start) {
                start();
            }
        });
    }

    @Override
    public void start() {
        if (!prepared) {
            startWanted = true;
            return;
        }
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        startWanted = false;
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    public void pause(boolean isFirst) {
        pause();
    }

    private final Runnable completion = () -> {
        position = duration;
        playing = false;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    };

    @Override
    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return playing ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Jumps from 0 to 100 as soon as the info has loaded, since nothing is streamed here,
        // while a real player reports how much of the stream it has buffered so far.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    public void destroy() {
        handler.removeCallbacks(completion);
        vid = null;
        prepared = false;
        playing = false;
        startWanted = false;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = brightness / 100f;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    public int getVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return needGesture && gestureDetector.onTouchEvent(event);
    }

    public void setMediaController(IjkBaseMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setNeedGestureDetector(boolean needGesture) {
        this.needGesture = needGesture;
    }

    // The stand-in has no teaser, ads, questions, subtitles or picture to lay out.
    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setVideoLayout(int layout) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * The listener is not kept, so no status is ever reported through it in this stub.
     */
    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener listener) {
        onErrorListener = listener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        onPlayPauseListener = listener;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public void setLeftUp(LeftUp leftUp) {
        this.leftUp = leftUp;
    }

    public void setLeftDown(LeftDown leftDown) {
        this.leftDown = leftDown;
    }

    public void setRightUp(RightUp rightUp) {
        this.rightUp = rightUp;
    }

    public void setRightDown(RightDown rightDown) {
        this.rightDown = rightDown;
    }

    public void setSwipeLeft(SwipeLeft swipeLeft) {
        this.swipeLeft = swipeLeft;
    }

    public void setSwipeRight(SwipeRight swipeRight) {
        this.swipeRight = swipeRight;
    }
}
