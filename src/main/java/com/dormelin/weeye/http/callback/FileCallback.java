/*
 * Streams a response body to destDir/fileName inside convertResponse, so on the network thread,
 * creating the directory if needed. Progress is posted to the main thread through OkGo's Handler
 * at most every 200 ms and when the known size is reached. The written File becomes the onSuccess
 * result.
 */
package com.dormelin.weeye.http.callback;

import com.dormelin.weeye.http.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Saves the reply body as destDir/fileName and reports the progress on the main thread. */
public abstract class FileCallback extends AbsCallback<File> {
    /**
     * In milliseconds.
     */
    private static final long PROGRESS_INTERVAL = 200;
    private final String mDestDir;
    private final String mFileName;

    public FileCallback(String destDir, String fileName) {
        mDestDir = destDir;
        mFileName = fileName;
    }

    /** Called on the main thread while the file is written; speed is in bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(mDestDir);
        // A directory that can't be made throws, and BaseRequest reports that through onError.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + mDestDir);
        }
        File file = new File(dir, mFileName);
        // Is -1 when the server gives no length; then progress stays 0 and only the timer triggers
        // reports.
        final long total = response.body().contentLength();
        long start = System.currentTimeMillis();
        long lastReport = 0;
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk is always reported.
                if (now - lastReport >= PROGRESS_INTERVAL || current == total) {
                    lastReport = now;
                    // Average speed since the start: 500,000 bytes after 2,000 ms gives 250,000
                    // bytes per second; within the first millisecond it is 0 to avoid dividing by
                    // zero.
                    postProgress(current, total, (now - start) > 0 ? current * 1000 / (now - start) : 0);
                }
            }
        }
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        // A fraction from 0 to 1: 3,000,000 of 4,000,000 bytes gives 0.75; an unknown total gives
        // 0.
        final float progress = total > 0 ? current * 1.0f / total : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(current, total, progress, speed));
    }
}
