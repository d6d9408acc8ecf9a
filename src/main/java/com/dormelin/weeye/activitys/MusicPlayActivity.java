/*
 * Shows the server's song list for one device and mirrors the device's music state in mPlayId,
 * mPlaying and mMode. After the list arrives, readState asks the device for its state. Each
 * control then goes through send, which POSTs only the fields that change and, on success, copies
 * them into the state fields. showState draws that state: play icon, current song name,
 * highlighted row and volume text. The progress bar shows while a send is pending and hides when
 * it ends.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Random;

/**
 * The baby monitor's lullabies: the song list comes from the server, and the baby monitor plays
 * them; play, pause, previous/next, play mode (0 list, 1 one song, 2 shuffle) and volume go to the
 * device as its "music" resource through the player that the live view handed over.
 */
public class MusicPlayActivity extends BaseActivity {
    private static final String PATH = "/ppstrongs/" + FieldConstants.API_DORMELIN_MUSIC_LIST;
    private static final String MUSIC_URL = "http://127.0.0.1/devices/music";
    /**
     * Indexed by mode number; its length is also the number of modes onSongModeClick cycles
     * through.
     */
    private static final int[] MODE_NAMES = {R.string.music_mode_list, R.string.music_mode_single, R.string.music_mode_random};

    RecyclerView mRecyclerView;
    TextView mTextSeek;
    ImageView mModeImage;
    ImageView mImg_sound;
    SeekBar mSeekBar;
    ImageView mBtnLeft;
    ImageView mBtnNext;
    ImageView mBtnPlay;
    TextView mSongName;
    ProgressBar mProgressBar;

    /**
     * Taken from CommonUtils rather than connected here; this screen only sends device requests
     * through it.
     */
    private CameraPlayer mPlayer;
    private final ArrayList<BaseJSONObject> mSongs = new ArrayList<>();
    private BaseQuickAdapter<BaseJSONObject, BaseViewHolder> mAdapter;
    /**
     * Empty until the device reports a song, so no row is highlighted and current() returns -1.
     */
    private String mPlayId = "";
    private boolean mPlaying;
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        mCenter.setText(R.string.music_title);
        CameraInfo cameraInfo = (CameraInfo) getIntent().getSerializableExtra("cameraInfo");
        mPlayer = CommonUtils.getSdkUtil();
        mAdapter = new BaseQuickAdapter<BaseJSONObject, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, BaseJSONObject item) {
                helper.setText(android.R.id.text1, item.optString("musicName"));
                // Highlights the row whose musicID equals mPlayId; showState refreshes the adapter
                // after each change so the highlight moves.
                helper.getConvertView().setBackgroundResource(item.optString("musicID").equals(mPlayId)
                        ? R.color.gray_bg : android.R.color.transparent);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> play(mSongs.get(position).optString("musicID"), true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label and icon follow the drag; the device receives the volume once,
                // when the finger lifts.
                showVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                send(new BaseJSONObject().put("volume", seekBar.getProgress()));
            }
        });
        OKHttpRequestParams params = new OKHttpRequestParams();
        // Without a cameraInfo extra the request still goes out, with an empty deviceID.
        params.put("deviceID", cameraInfo == null ? "" : cameraInfo.getDeviceID());
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + PATH)
                .headers(CommonUtils.getOKHttpHeader(this, PATH))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        if (data.isErrorCaught()) {
            mProgressBar.setVisibility(View.GONE);
            showToast(data.getErrorMessage());
            return;
        }
        BaseJSONArray songs = data.getJsonResult().optBaseJSONArray("result");
        // The null check in the loop condition covers a missing result array, which leaves the
        // list empty.
        for (int i = 0; songs != null && i < songs.length(); i++) {
            mSongs.add(songs.optJSONObject(i));
        }
        mAdapter.setNewData(mSongs);
        // State is read only once the list is in, so showState can find the name of the playing
        // song.
        readState();
    }

    /** What the device plays now; a device that never played music answers with nothing, which leaves the defaults. */
    private void readState() {
        // The reply is read for play_id, status (1 means playing), mode and volume, with volume
        // defaulting to 50.
        mPlayer.commondeviceparams2("{\"action\":\"GET\",\"deviceurl\":\"" + MUSIC_URL + "\"}", new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                runOnUiThread(() -> {
                    try {
                        BaseJSONObject state = new BaseJSONObject(s);
                        mPlayId = state.optString("play_id");
                        mPlaying = state.optInt("status") == 1;
                        mMode = state.optInt("mode");
                        // setProgress triggers onProgressChanged, which redraws the volume text;
                        // nothing is sent, since sending happens only in onStopTrackingTouch.
                        mSeekBar.setProgress(state.optInt("volume", 50));
                    } catch (JSONException e) {
                        // A reply that isn't JSON keeps the previous state, and showState still
                        // redraws it.
                        e.printStackTrace();
                    }
                    showState();
                });
            }

            @Override
            public void PPFailureError(String s) {
                runOnUiThread(() -> {
                    // When the device can't be read, volume shows 50 and the other fields keep
                    // their defaults.
                    mSeekBar.setProgress(50);
                    showState();
                });
            }
        });
    }

    private void send(BaseJSONObject body) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Every send is a POST to the music resource; the caller's body carries only the fields
        // that change.
        body.put("action", "POST").put("deviceurl", MUSIC_URL);
        mPlayer.commondeviceparams2(body.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                runOnUiThread(() -> {
                    // On success the sent fields become the state, and each opt call falls back to
                    // the old value for fields the body lacks: a body holding only mode 1 leaves
                    // play_id and status as they were.
                    mPlayId = body.optString("play_id", mPlayId);
                    mPlaying = body.optInt("status", mPlaying ? 1 : 0) == 1;
                    mMode = body.optInt("mode", mMode);
                    showState();
                });
            }

            @Override
            public void PPFailureError(String s) {
                runOnUiThread(() -> {
                    mProgressBar.setVisibility(View.GONE);
                    // The state fields stay untouched, so the screen keeps showing the last
                    // confirmed state.
                    showToast(getString(R.string.toast_setting_fail));
                });
            }
        });
    }

    private void play(String musicId, boolean playing) {
        // status 1 plays and 0 pauses, matching how readState reads the device's status.
        send(new BaseJSONObject().put("play_id", musicId).put("status", playing ? 1 : 0));
    }

    private void showState() {
        mProgressBar.setVisibility(View.GONE);
        showVolume(mSeekBar.getProgress());
        mBtnPlay.setImageResource(mPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mSongName.setText("");
        // No break, so if two songs share an ID the last one's name shows; an ID matching none
        // leaves the name empty.
        for (BaseJSONObject song : mSongs) {
            if (song.optString("musicID").equals(mPlayId)) {
                mSongName.setText(song.optString("musicName"));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showVolume(int volume) {
        mTextSeek.setText(volume + "%");
        mImg_sound.setImageResource(volume == 0 ? R.mipmap.sound_img_off : R.mipmap.sound_img_on);
    }

    /**
     * Position of the playing song in mSongs, or -1 when mPlayId matches no song.
     */
    private int current() {
        for (int i = 0; i < mSongs.size(); i++) {
            if (mSongs.get(i).optString("musicID").equals(mPlayId)) {
                return i;
            }
        }
        return -1;
    }

    /** Steps through the list, or picks any song in shuffle mode. */
    private void step(int direction) {
        if (mSongs.isEmpty()) {
            return;
        }
        // List and single mode step by direction and wrap around: with 5 songs at index 0,
        // direction -1 gives (0 - 1 + 5) % 5 = 4, the last song. No current song counts as index
        // 0, so step(0) plays the first. Shuffle ignores direction and may pick the same song
        // again.
        int next = mMode == 2 ? new Random().nextInt(mSongs.size())
                : (Math.max(current(), 0) + direction + mSongs.size()) % mSongs.size();
        play(mSongs.get(next).optString("musicID"), true);
    }

    public void onSongModeClick() {
        // Cycles 0, 1, 2, 0; the toast names the new mode at once, but mMode changes only after
        // the device accepts it.
        int mode = (mMode + 1) % MODE_NAMES.length;
        showToast(getString(MODE_NAMES[mode]));
        send(new BaseJSONObject().put("mode", mode));
    }

    public void onBtnLeftClick() {
        step(-1);
    }

    public void onBtnRightClick() {
        step(1);
    }

    public void onPlayClick(View view) {
        // With no current song, playback starts at the first song, or at a random one in shuffle;
        // otherwise the tap toggles play and pause of the current song.
        if (current() < 0) {
            step(0);
        } else {
            play(mPlayId, !mPlaying);
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
