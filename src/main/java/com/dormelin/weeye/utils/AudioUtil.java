/*
 * Keeps one app-wide player whose current playback thread is held in mThread. Each playPCM starts
 * a new thread and makes it current, which tells any older thread to stop. stopPlayPCM clears
 * mThread so the current thread stops too.
 */
package com.dormelin.weeye.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Plays a raw PCM file (8 kHz, mono, 16 bit, as converted from G.711) on a background thread. */
public class AudioUtil {
    private static final int SAMPLE_RATE = 8000;
    private static AudioUtil instance;
    /** The thread that plays now; a thread that is no longer this one stops. */
    private volatile Thread mThread;

    public static synchronized AudioUtil getInstance() {
        if (instance == null) {
            instance = new AudioUtil();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mThread != null;
    }

    public synchronized void playPCM(final String path) {
        Thread thread = new Thread(() -> {
            // At least 2048 bytes, or the platform minimum if that is larger; each file read uses
            // the same size.
            int bufSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 2048);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
            try (InputStream in = new FileInputStream(path)) {
                track.play();
                byte[] buf = new byte[bufSize];
                int n;
                // Checked before each chunk, so a stop or a newer play ends this thread once the
                // write in progress returns.
                while (mThread == Thread.currentThread() && (n = in.read(buf)) > 0) {
                    track.write(buf, 0, n);
                }
            } catch (IOException | IllegalStateException e) {
                Logger.e("AudioUtil", "play " + path + ": " + e);
            } finally {
                track.release();
                synchronized (AudioUtil.this) {
                    // Only a thread that is still current clears the field, so an old thread that
                    // finishes late does not mark a newer playback as stopped.
                    if (mThread == Thread.currentThread()) {
                        mThread = null;
                    }
                }
            }
        });
        // Set before start, so the new thread already counts as current on its first loop check.
        mThread = thread;
        thread.start();
    }

    public synchronized void stopPlayPCM() {
        mThread = null;
    }
}
