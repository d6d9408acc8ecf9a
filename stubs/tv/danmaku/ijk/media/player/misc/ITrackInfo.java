// Stand-in for ijkplayer's track description (tv.danmaku.ijk.media.player.misc): the stand-in player has no tracks.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int getTrackType();
}
