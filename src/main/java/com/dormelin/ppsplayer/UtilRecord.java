/*
 * Captures mono 16-bit PCM from the microphone at 8000 Hz on a background thread and hands it to a
 * listener in 320-sample frames, along with a volume value for each read. startRecord sets
 * isRecording and starts a new thread running recordRunable, and stopRecord clears the flag. The
 * loop also ends once thread no longer refers to the running thread. Because run is synchronized
 * on the one shared runnable, a new thread waits until the previous loop has left run. The
 * AudioRecord is created inside the runnable and released and set to null on each exit path, so
 * the next run builds a fresh one.
 */
package com.dormelin.ppsplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class UtilRecord {
    private final int sampleRateInHz = 8000;// 音频采样率
    private final int sendLEN = 320;// 每帧音频数据长度
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Minimum buffer size for the rate, channel and format above, computed once and passed to the
     * AudioRecord constructor.
     */
    private int bufferSizeInBytes = 0;
    /**
     * Polled by the read loop before each read, so clearing it stops recording after the current
     * read returns.
     */
    public boolean isRecording;
    private AudioRecord audioRecord;
    /**
     * Most recently started recording thread. An older loop sees it replaced and exits.
     */
    private Thread thread;
    private OnRecordListener onRecordListener;

    public UtilRecord() {
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
    }

    // 声音读取线程
    private Runnable recordRunable = new Runnable() {
        // Holds the runnable's monitor for the whole recording session, so a second thread started
        // meanwhile blocks here.
        @Override
        public synchronized void run() {
            try {
                if (audioRecord == null) {
                    // 实例化AudioRecord
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
                            channelConfig, audioFormat, bufferSizeInBytes);
                }
                // 开始录音
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    // startRecording throws this when the recorder could not be set up; the
                    // recorder is released and the thread ends without calling the listener.
                    Log.e("UtilRecord", "找不到麦克风");
                    audioRecord.release();
                    audioRecord = null;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UtilRecord", "startRecording 错误");
                    audioRecord.release();
                    audioRecord = null;
                    return;
                }
                // Number of samples currently held in accumulator, from 0 to 320.
                int TersPos = 0;
                short[] accumulator = new short[sendLEN];
                // while循环，一直获取录音数据
                while (isRecording && thread == Thread.currentThread()) {
                    // 存放读取音频的容器
                    short[] buffer = new short[sendLEN];
                    // 读取到的音频长度
                    int audioRead = audioRecord.read(buffer, 0, sendLEN);

                    // A read result of -3, AudioRecord.ERROR_INVALID_OPERATION, ends the thread at
                    // once; the recorder is released without stop().
                    if (-3 == audioRead) {
                        audioRecord.release();
                        audioRecord = null;
                        return;
                    }

                    // 计算音量：相邻采样差值的最大值
                    int volume = 0;
                    // Volume is the largest neighbouring-sample difference minus 127, floored at
                    // 0; samples 1000 and 1500 give 500 - 127 = 373. A negative read count skips
                    // the loop and reports 0.
                    for (int i = 0; i < audioRead - 1; i++) {
                        int sub = Math.abs(buffer[i] - buffer[i + 1]) - 127;
                        if (sub > volume) {
                            volume = sub;
                        }
                    }
                    if (onRecordListener != null) {
                        onRecordListener.volume(volume);
                    }

                    if (AudioRecord.ERROR_INVALID_OPERATION != audioRead && onRecordListener != null) {
                        // A full read is passed on directly; buffer is a fresh array each pass, so
                        // the listener may keep it. The accumulator array, though, is reused and
                        // overwritten.
                        if (audioRead == sendLEN) {
                            onRecordListener.sound(buffer, audioRead);
                        } else {
                            // 当读取的音频数据不够320的时候先保存到缓存区，凑满后再发送
                            int offset = 0;
                            while (audioRead - offset > 0) {
                                // Example: TersPos 200 and a 160-sample read copies 120, sends a
                                // full frame and resets; the next pass copies the remaining 40,
                                // leaving TersPos at 40.
                                int count = Math.min(accumulator.length - TersPos, audioRead - offset);
                                System.arraycopy(buffer, offset, accumulator, TersPos, count);
                                TersPos += count;
                                offset += count;
                                if (TersPos >= accumulator.length) {
                                    Log.e("debug-voice", "不够320:" + audioRead + "," + accumulator.length);
                                    onRecordListener.sound(accumulator, accumulator.length);
                                    TersPos = 0;
                                }
                            }
                        }
                    }
                }
                // Reached after stopRecord or after the thread was replaced.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                // Any other exception is reported as its string form after the recorder is
                // released.
                if (onRecordListener != null) {
                    onRecordListener.error(String.valueOf(e));
                }
            }
        }
    };

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        // Set before the thread starts so the loop condition holds on its first check.
        isRecording = true;
        if (thread != null)
            thread.interrupt();
        thread = new Thread(recordRunable);
        thread.setName("VoiceRecord");
        thread.start();//开启音频获取线程
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // The recording thread itself stops and releases the recorder once it sees the flag.
        isRecording = false;
    }

    /**
     * All callbacks run on the recording thread, not the caller's.
     */
    public interface OnRecordListener {
        void error(String error);

        void showWarning();

        void sound(short[] data, int length);

        void volume(int v);
    }
}
