// Stand-in for the vendor ijkplayer's statistics record (see IMediaPlayer.java); MediaPlayer
// reports none.
package tv.danmaku.ijk.media.player;

public class StatisticsData {
}
