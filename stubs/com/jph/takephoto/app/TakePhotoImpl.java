// Stand-in for the TakePhoto library (com.jph.takephoto): starts the system camera or gallery, copies the result into files, compresses them as configured and reports them to the listener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_CAPTURE = 0x7001;
    public static final int REQUEST_PICK = 0x7002;
    private static final String STATE_OUT_URI = "takephoto.outUri";
    private static final String STATE_LIMIT = "takephoto.limit";

    private final Activity mActivity;
    private final TakeResultListener mListener;
    private CompressConfig mCompressConfig;
    private Uri mOutUri;
    private int mLimit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mOutUri = savedInstanceState.getParcelable(STATE_OUT_URI);
            mLimit = savedInstanceState.getInt(STATE_LIMIT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUT_URI, mOutUri);
        outState.putInt(STATE_LIMIT, mLimit);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    /**
     * Options are ignored here; the library applies them, for example whether to use its own
     * gallery or to correct the picture's rotation.
     */
    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /**
     * The camera is asked for no output file (a file: Uri may not leave the app), so it hands
     * back its picture in the result, which is written to outPutUri.
     */
    @Override
    public void onPickFromCapture(Uri outPutUri) {
        mOutUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    public void onPickMultiple(int limit) {
        mLimit = limit;
        // The system picker cannot cap the selection, so extra picks are dropped in
        // onActivityResult; the library opens its own album screen, which enforces the limit.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            mListener.takeFail(TResult.of(new ArrayList<>()), "No app to take or pick a picture");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK)
            return;
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAPTURE) {
                // With no output file, the camera returns only a small thumbnail in the data
                // extra. The saved picture is therefore much smaller than the full-size photo that
                // the library gets through EXTRA_OUTPUT.
                Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (picture == null || mOutUri == null)
                    throw new IOException("The camera gave no picture");
                File out = new File(mOutUri.getPath());
                try (OutputStream os = new FileOutputStream(out)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                images.add(TImage.of(compress(out).getPath()));
            } else {
                for (Uri uri : pickedUris(data)) {
                    if (images.size() == mLimit)
                        break;
                    images.add(TImage.of(compress(copy(uri)).getPath()));
                }
                if (images.isEmpty())
                    throw new IOException("No picture was picked");
            }
        } catch (IOException e) {
            mListener.takeFail(TResult.of(images), e.getMessage());
            return;
        }
        mListener.takeSuccess(TResult.of(images));
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null)
            return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File newCacheFile(String prefix) {
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        return new File(dir, prefix + System.nanoTime() + ".jpg");
    }

    /** A file: Uri is used in place; other content is copied into the cache. */
    private File copy(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        File out = newCacheFile("pick_");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null)
                throw new IOException("Cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                os.write(buffer, 0, n);
        }
        return out;
    }

    /** Scales the longest side down to maxPixel and lowers the JPEG quality until maxSize fits. */
    private File compress(File file) throws IOException {
        if (mCompressConfig == null)
            return file;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int maxPixel = mCompressConfig.getMaxPixel();
        boolean tooLarge = maxPixel > 0 && longest > maxPixel;
        if (!tooLarge && file.length() <= mCompressConfig.getMaxSize())
            return file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null)
            throw new IOException("Not a picture: " + file.getName());
        if (tooLarge) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > mCompressConfig.getMaxSize() && quality > 0);
        File out = newCacheFile("compress_");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out;
    }
}
