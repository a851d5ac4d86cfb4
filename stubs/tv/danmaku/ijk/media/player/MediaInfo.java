// Stand-in for ijkplayer's MediaInfo (see IMediaPlayer.java).
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta;
}
