// Stand-in for the Polyv player SDK demo (not served): a dim layer with a play button laid over
// the player's parent until playback is started.
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PolyvPlayerFirstStartView extends FrameLayout {
    public interface Callback {
        void onClickStart();
    }

    private Callback callback;
    private ViewGroup host;

    public PolyvPlayerFirstStartView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        play.setOnClickListener(v -> callback.onClickStart());
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(View parent, String vid) {
        host = (ViewGroup) parent;
        refresh();
    }

    /** Lays the layer over its parent again, at the parent's current size. */
    public void refresh() {
        if (host != null && getParent() == null) {
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }
}
