/*
 * mUtilRecord being non-null marks a recording in progress: startRecord sets it, stopRecord clears
 * it, and the touch listener and onDestroy check it. Each take is written to a ".tmp" file beside
 * the greeting. stopRecord renames the take onto the greeting only when it is kept and non-empty,
 * so a discarded, cancelled or empty take leaves the old greeting in place. mHandler drives the
 * countdown from elapsed time and ends the playback animation. Playback loads the whole file on a
 * worker thread.
 */
package com.dormelin.weeye.activitys.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.UtilRecord;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.DragDelView;
import com.dormelin.weeye.view.RoundProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The doorbell greeting: hold the microphone to record (at most MAX_SECONDS, counted down on the
 * ring), release over the drop area to throw the take away, play it back, and confirm. The
 * confirmed recording (8 kHz mono PCM) returns as "wordURL".
 */
public class WordActivity extends BaseActivity {

    @BindView(R.id.ddv)
    DragDelView ddv;
    @BindView(R.id.iv_center)
    ImageView iv_center;
    @BindView(R.id.rpb_countdown)
    RoundProgressBar rpb_countdown;
    @BindView(R.id.iv_ok)
    ImageView iv_ok;
    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.gif_playrecord)
    SimpleDraweeView gif_playrecord;

    private final int MSG_COUNTDOWN = 1000;
    private final int MSG_PLAY_END = 1001;
    /**
     * The countdown divides elapsed time by MAX_SECONDS * 10 ms per percent, so 10 seconds fill
     * the ring.
     */
    private final int MAX_SECONDS = 10;

    /**
     * One greeting per camera, named after its serial number, in the app's private files
     * directory.
     */
    private File mWordFile;
    private File mTakeFile;
    private UtilRecord mUtilRecord;
    private FileOutputStream mOutput;
    private long mRecordStart;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            if (msg.what == MSG_COUNTDOWN) {
                // Example: 4,500 ms after the start gives 4500 / 100 = 45 percent. At 10,000 ms it
                // reaches 100 and the take is kept. With polling every 100 ms the stop comes at
                // most about one poll late.
                int progress = (int) ((System.currentTimeMillis() - mRecordStart) / (MAX_SECONDS * 10));
                rpb_countdown.setProgress(progress);
                if (progress >= 100) {
                    // Stopping here clears mUtilRecord, so the finger's later ACTION_UP skips
                    // stopRecord.
                    stopRecord(true);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 100);
                }
            } else if (msg.what == MSG_PLAY_END) {
                gif_playrecord.setVisibility(View.INVISIBLE);
                iv_play.setEnabled(true);
            }
            return false;
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        mCenter.setText(getString(R.string.device_setting_message_board));
        CameraInfo cameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        mWordFile = new File(getFilesDir(), "word_" + cameraInfo.getSnNum() + ".pcm");
        gif_playrecord.setVisibility(View.INVISIBLE);
        // length() is 0 when the file doesn't exist yet, so confirm and play stay disabled until a
        // greeting exists.
        showWord(mWordFile.length() > 0);
        iv_center.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // If the permission is missing, startRecord returns without a recorder, and
                    // the null check on ACTION_UP skips stopRecord.
                    startRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    ddv.setAlpha(isOverDelete(event) ? 0.5f : 1f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ddv.setAlpha(1f);
                    if (mUtilRecord != null) {
                        // ACTION_CANCEL always discards the take; ACTION_UP keeps it unless the
                        // finger is over the drop area.
                        stopRecord(event.getAction() == MotionEvent.ACTION_UP && !isOverDelete(event));
                    }
                    break;
            }
            // Consuming ACTION_DOWN is what makes the later MOVE and UP events reach this
            // listener.
            return true;
        });
    }

    private boolean isOverDelete(MotionEvent event) {
        Rect rect = new Rect();
        // Screen coordinates on both sides: the global rect matches getRawX/getRawY, not the
        // view-relative getX/getY.
        ddv.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void showWord(boolean has) {
        iv_ok.setEnabled(has);
        iv_play.setEnabled(has);
    }

    private void startRecord() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // This press records nothing; once the user grants the permission, a later press
            // starts recording.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        try {
            mTakeFile = new File(getFilesDir(), mWordFile.getName() + ".tmp");
            mOutput = new FileOutputStream(mTakeFile);
        } catch (IOException e) {
            CommonUtils.showToast(R.string.toast_start_record_fail);
            return;
        }
        // Confirm and play stay disabled during a take; stopRecord re-enables them from the
        // greeting file.
        showWord(false);
        mUtilRecord = new UtilRecord();
        mUtilRecord.setOnRecordListener(new UtilRecord.OnRecordListener() {
            @Override
            public void error(String error) {
            }

            @Override
            public void showWarning() {
            }

            @Override
            public void sound(short[] data, int length) {
                // Each 16-bit sample becomes two bytes, low byte first: 0x1234 is written as 0x34,
                // 0x12, the order AudioTrack's 16-bit PCM reads.
                byte[] bytes = new byte[length * 2];
                for (int i = 0; i < length; i++) {
                    bytes[2 * i] = (byte) data[i];
                    bytes[2 * i + 1] = (byte) (data[i] >> 8);
                }
                try {
                    mOutput.write(bytes);
                } catch (IOException e) {
                    // A failed write loses that buffer but recording goes on.
                    e.printStackTrace();
                }
            }

            @Override
            public void volume(int v) {
            }
        });
        // The countdown measures from this moment, so it is set before the recorder and the first
        // countdown message.
        mRecordStart = System.currentTimeMillis();
        mUtilRecord.startRecord();
        mHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /** Ends the take; keep is false when it was dropped on the delete area. */
    private void stopRecord(boolean keep) {
        mHandler.removeMessages(MSG_COUNTDOWN);
        rpb_countdown.setProgress(0);
        // Stopping the recorder comes before closing the stream so the take file's length is final
        // for the check below.
        mUtilRecord.stopRecord();
        mUtilRecord = null;
        try {
            mOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty take, for example one too short to deliver a buffer, is deleted like a
        // discarded one.
        if (keep && mTakeFile.length() > 0) {
            mTakeFile.renameTo(mWordFile);
        } else {
            mTakeFile.delete();
        }
        // Re-enables confirm and play from what is now on disk, whether the take replaced the
        // greeting or not.
        showWord(mWordFile.length() > 0);
    }

    private void playWord() {
        iv_play.setEnabled(false);
        gif_playrecord.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                byte[] pcm = new byte[(int) mWordFile.length()];
                try (FileInputStream input = new FileInputStream(mWordFile)) {
                    input.read(pcm);
                }
                // The static buffer is the whole file; Math.max keeps its size above zero for an
                // empty file.
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length, 2), AudioTrack.MODE_STATIC);
                track.write(pcm, 0, pcm.length);
                track.play();
                // At 8000 samples of 2 bytes the audio runs 16,000 bytes a second, so a
                // 32,000-byte file waits 2,000 ms before release.
                Thread.sleep(pcm.length * 1000L / 16000);
                track.release();
            } catch (IOException | InterruptedException | RuntimeException e) {
                e.printStackTrace();
            }
            // Sent after errors too, so the play button always comes back.
            mHandler.sendEmptyMessage(MSG_PLAY_END);
        }).start();
    }

    @OnClick({R.id.iv_ok, R.id.iv_cancel, R.id.iv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ok:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets a file: URI string of the greeting file, not its contents.
                bundle.putString("wordURL", Uri.fromFile(mWordFile).toString());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_cancel:
                // Cancel sets no result, so the caller sees RESULT_CANCELED.
                finish();
                break;
            case R.id.iv_play:
                playWord();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mUtilRecord != null) {
            // A take still running when the screen is destroyed is discarded.
            stopRecord(false);
        }
        super.onDestroy();
    }
}
