// Stand-in for the vendor ijkplayer's codec-choice callback (see IMediaPlayer.java).
package tv.danmaku.ijk.media.player;

public interface OnCodecSelectListener {
    boolean onCodecSelect(String codecName, int width, int height, String mimeType);
}
