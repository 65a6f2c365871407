// Stand-in for the Polyv player SDK demo (not served): a plain control bar laid over the top of
// the player's parent: play/pause, progress, picture layout (0..3) and full-screen buttons.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.easefun.polyvsdk.ijk.IjkBaseMediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;

public class MediaController extends IjkBaseMediaController {
    public interface OnBoardChangeListener {
        void onPortrait();

        void onLandscape();
    }

    public interface OnVideoChangeListener {
        void onVideoChange(int layout);
    }

    public interface OnUpdateStartNow {
        void onUpdate(boolean startNow);
    }

    private MediaPlayerControl player;
    private OnBoardChangeListener onBoardChangeListener;
    private OnVideoChangeListener onVideoChangeListener;
    private OnUpdateStartNow onUpdateStartNow;
    private ImageButton playPause;
    private ImageButton layoutButton;
    private ImageButton boardButton;
    private SeekBar seekBar;
    private int layout = 1;
    private final Runnable hider = this::hide;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player.getDuration() > 0) {
                seekBar.setProgress((int) (1000L * player.getCurrentPosition() / player.getDuration()));
            }
            playPause.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            postDelayed(this, 1000);
        }
    };

    public MediaController(Context context, boolean isUsePreNext) {
        super(context);
        setVisibility(GONE);
        initControllerView(makeControllerView());
    }

    @Override
    protected View makeControllerView() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(0x99000000);
        playPause = new ImageButton(getContext());
        seekBar = new SeekBar(getContext());
        seekBar.setMax(1000);
        layoutButton = new ImageButton(getContext());
        layoutButton.setImageResource(android.R.drawable.ic_menu_crop);
        boardButton = new ImageButton(getContext());
        boardButton.setImageResource(android.R.drawable.ic_menu_always_landscape_portrait);
        bar.addView(playPause);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(layoutButton);
        bar.addView(boardButton);
        addView(bar);
        return bar;
    }

    @Override
    protected void initControllerView(View v) {
        playPause.setOnClickListener(view -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
                if (onUpdateStartNow != null) {
                    onUpdateStartNow.onUpdate(true);
                }
            }
            show();
        });
        layoutButton.setOnClickListener(view -> {
            layout = (layout + 1) % 4;
            if (onVideoChangeListener != null) {
                onVideoChangeListener.onVideoChange(layout);
            }
        });
        boardButton.setOnClickListener(view -> {
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (onBoardChangeListener != null) {
                if (portrait) {
                    onBoardChangeListener.onPortrait();
                } else {
                    onBoardChangeListener.onLandscape();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                player.seekTo((int) ((long) player.getDuration() * bar.getProgress() / 1000));
                show();
            }
        });
    }

    /** The player comes through setMediaPlayer. */
    public void setIjkVideoView(IjkVideoView videoView) {
    }

    @Override
    public void setAnchorView(View view) {
        ((ViewGroup) view.getParent()).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void show() {
        show(3000);
    }

    @Override
    public void show(int timeout) {
        setVisibility(VISIBLE);
        removeCallbacks(progress);
        post(progress);
        removeCallbacks(hider);
        if (timeout > 0) {
            postDelayed(hider, timeout);
        }
    }

    @Override
    public void hide() {
        removeCallbacks(progress);
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void toggleVisiblity() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public void setProgressMax() {
        seekBar.setProgress(seekBar.getMax());
    }

    @Override
    public void setViewBitRate(String bitRateString, int bitRatePosition) {
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
        onBoardChangeListener = listener;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        onVideoChangeListener = listener;
    }

    public void setOnUpdateStartNow(OnUpdateStartNow listener) {
        onUpdateStartNow = listener;
    }
}
