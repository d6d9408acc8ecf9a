/*
 * Sets the layout and title, shows the current head image, and starts either a camera capture into
 * a new time-stamped JPEG under the document cache path or a gallery pick; both set compression
 * first, and the parent's takeSuccess uploads the result.
 */
package com.dormelin.weeye.activitys.user;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;

import java.io.File;

/** Changes the head image: a new photo from the camera or one from the gallery is uploaded. */
public class ChangeHeadIconActivity extends BaseUpIconActivity {
    Button btnCamera;
    Button btnGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head_icon);
        mCenter.setText(R.string.user_change_head_icon);
        showIcon();
    }

    public void imgBackClick() {
        finish();
    }

    public void goOpenCamera() {
        // The current time in the name gives each capture a new file; mkdirs creates the cache
        // folder when it is missing.
        File file = new File(Constant.DOCUMENT_CACHE_PATH + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        configCompress();
        getTakePhoto().onPickFromCapture(Uri.fromFile(file));
    }

    public void goOpenAlbum() {
        configCompress();
        // A count of 1 limits the gallery pick to one image.
        getTakePhoto().onPickMultiple(1);
    }
}
