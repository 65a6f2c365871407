// Stand-in for the Polyv player SDK (not served): told when IjkVideoView has its video ready.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
}
