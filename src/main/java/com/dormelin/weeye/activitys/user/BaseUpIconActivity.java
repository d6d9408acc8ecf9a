/*
 * Subclasses must assign mIcon before showIcon() or a successful upload uses it. They call
 * configCompress() before each pick, so TakePhoto shrinks the image before takeSuccess uploads it.
 * The upload is a multipart POST with a "file" part under request id 10. callback shows errors for
 * any id but handles success only for id 10. onDestroy cancels requests still tagged with this
 * activity.
 */
package com.dormelin.weeye.activitys.user;

import android.net.Uri;
import android.text.TextUtils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.utils.CommonUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.Collections;

/**
 * Shows the user's head image in img_head and uploads the picture that TakePhoto hands back; the
 * image URL of the reply is saved to the login data.
 */
public class BaseUpIconActivity extends TakePhotoActivity {
    /**
     * Used for both the URL and the signed headers, so the two always name the same endpoint.
     */
    private static final String PATH = "/ppstrongs/" + FieldConstants.API_METHOD_UPPHOTO;

    public SimpleDraweeView mIcon;

    protected void showIcon() {
        RoundingParams roundingParams = new RoundingParams();
        // The head image is drawn as a circle, and personalhead appears if loading fails.
        roundingParams.setRoundAsCircle(true);
        mIcon.getHierarchy().setRoundingParams(roundingParams);
        mIcon.getHierarchy().setFailureImage(R.mipmap.personalhead, ScalingUtils.ScaleType.FIT_XY);
        String url = CommonUtils.getUserInfo(this).getImageUrl();
        // With no stored URL no image is requested.
        if (!TextUtils.isEmpty(url)) {
            mIcon.setImageURI(Uri.parse(url));
        }
    }

    /** A head image is small: the longest side is cut to 300 pixels, as a 300 × 300 crop would. */
    protected void configCompress() {
        // 102400 bytes is a 100 × 1024-byte cap on the compressed file.
        getTakePhoto().onEnableCompress(new CompressConfig.Builder().setMaxSize(102400).setMaxPixel(300).create(), false);
    }

    @Override
    public void takeSuccess(TResult result) {
        startProgressDialog();
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + PATH)
                .headers(CommonUtils.getOKHttpHeader(this, PATH))
                .params(new OKHttpRequestParams().getParams())
                .addFileParams("file", Collections.singletonList(new File(result.getImage().getPath())))
                .id(10)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        // The dialog is closed before the shared handling in super runs.
        stopProgressDialog();
        super.callback(data, id);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else if (id == 10) {
            String url = data.getJsonResult().optString("imageUrl");
            // The new URL goes into the saved login data and onto the screen, and RESULT_OK lets
            // the caller refresh its own copy.
            CommonUtils.changeAutoLoginImageUrlData(url);
            mIcon.setImageURI(Uri.parse(url));
            showToast(getString(R.string.toast_modify_success));
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
