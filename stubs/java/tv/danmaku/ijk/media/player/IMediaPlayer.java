// Stand-in for the ijkplayer library (not served): the player handed to OnPreparedListener.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
