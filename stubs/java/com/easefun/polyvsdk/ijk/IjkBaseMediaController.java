// Stand-in for the Polyv player SDK (not served): the base of the playback controls that an
// IjkVideoView drives through MediaPlayerControl.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class IjkBaseMediaController extends FrameLayout {
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();
    }

    public IjkBaseMediaController(Context context) {
        super(context);
    }

    protected abstract View makeControllerView();

    protected abstract void initControllerView(View v);

    public abstract void show();

    public abstract void show(int timeout);

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void setMediaPlayer(MediaPlayerControl player);

    public abstract void setViewBitRate(String bitRateString, int bitRatePosition);

    public abstract void setAnchorView(View view);
}
