package com.dormelin.weeye.fragment;

import android.support.v4.app.Fragment;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Track selection screen of the ijk player; a player that offers tracks implements ITrackHolder.
 */
public class TracksFragment extends Fragment {

    public interface ITrackHolder {
        ITrackInfo[] getTrackInfo();

        int getSelectedTrack(int trackType);

        void selectTrack(int stream);

        void deselectTrack(int stream);
    }
}
