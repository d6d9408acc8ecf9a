/*
 * Binds the alarm messages of one device, each row with its time, unread dot, selection circle and
 * picture. imageUrl resolves picture locations. Plain URLs load as stored, but "dormelin_oss:"
 * keys need the client and bucket from setOss and setBucket first, or the row shows no picture.
 * Selection lives in each message's delMsgFlag, which changeStatus, getselect_imgDTOList,
 * isSelectAll and clearDelData read or write over mData. Edit mode turns off the play and picture
 * taps.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.ImagePagerActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Alarm messages of one device: picture, time, unread dot and play button. Pictures stored as
 * "dormelin_oss:" keys are signed with the OSS client for an hour. In edit mode each row shows its
 * selection (delMsgFlag 2 selected, 1 not); otherwise a tap on the picture opens the pictures.
 */
public class MsgDeviceAdapter extends BaseQuickAdapter<AlarmMessageInfo, BaseViewHolder> {

    /**
     * Marks a stored picture as an OSS object key rather than a URL.
     */
    private static final String OSS_PREFIX = "dormelin_oss:";

    public interface MsgDeviceCallback {
        /**
         * Called after a signed picture finishes loading, with its signed URL and mode 0.
         */
        void loadImageViewSuccess(AlarmMessageInfo info, String url, int mode);

        /**
         * Receives the data index, with header rows already subtracted.
         */
        void startPlay(int position);
    }

    private MsgDeviceCallback mCallback;
    private boolean mEditStatus;
    private OSSClient mOss;
    private String mBucket;

    public MsgDeviceAdapter(Context context, MsgDeviceCallback callback) {
        super(R.layout.item_msg_device);
        mContext = context;
        mCallback = callback;
    }

    public boolean isEditStatus() {
        return mEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        // Does not redraw; callers refresh the list for the circles to appear or hide.
        mEditStatus = editStatus;
    }

    /** The OSS client and bucket also serve the picture screen. */
    public void setOss(OSSClient oss) {
        // Rows bound before this call show no picture until they are bound again.
        mOss = oss;
        Preference.getPreference().setOss(oss);
    }

    public void setBucket(String bucket) {
        mBucket = bucket;
        Preference.getPreference().setBucket(bucket);
    }

    /** 0 leaves edit mode, 1 unselects every message, 2 selects every message. */
    public void changeStatus(int type) {
        // Only type 0 leaves edit mode. Every type other than 2, type 0 included, sets flag 1, so
        // leaving edit mode also unselects all.
        if (type == 0) {
            mEditStatus = false;
        }
        for (AlarmMessageInfo info : mData) {
            info.setDelMsgFlag(type == 2 ? 2 : 1);
        }
        notifyDataSetChanged();
    }

    public void setMarkRead(String isRead) {
        for (AlarmMessageInfo info : mData) {
            // Every message gets the same value, and a row shows the unread dot unless the value
            // is "Y".
            info.setIsRead(isRead);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the IDs of messages whose delMsgFlag is 2, in list order.
     */
    public ArrayList<Long> getselect_imgDTOList() {
        ArrayList<Long> ids = new ArrayList<>();
        for (AlarmMessageInfo info : mData) {
            if (info.getDelMsgFlag() == 2) {
                ids.add(info.getMsgID());
            }
        }
        return ids;
    }

    public boolean isSelectAll() {
        // An empty list counts as not all selected, even though 0 equals 0.
        return !mData.isEmpty() && getselect_imgDTOList().size() == mData.size();
    }

    /** Removes the selected messages from the list. */
    public void clearDelData() {
        // Walks backwards so that removing index i does not shift the rows still to be checked.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getDelMsgFlag() == 2) {
                mData.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AlarmMessageInfo item) {
        helper.setText(R.id.tv_time, formatTime(item.getCreateDate()));
        helper.getView(R.id.iv_red_point).setVisibility("Y".equals(item.getIsRead()) ? View.GONE : View.VISIBLE);
        ImageView select = helper.getView(R.id.select_img);
        select.setVisibility(mEditStatus ? View.VISIBLE : View.GONE);
        select.setImageResource(item.getDelMsgFlag() == 2 ? R.mipmap.icon_select_p : R.mipmap.ic_checkbox_circle_mid_n);
        helper.getView(R.id.iv_play).setOnClickListener(v -> {
            if (!mEditStatus) {
                // Subtracting the header rows gives an index into mData; taps are ignored in edit
                // mode.
                mCallback.startPlay(helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        SimpleDraweeView image = helper.getView(R.id.sdv_alarm);
        final String url = imageUrl(item.getImageUrl1());
        if (url == null) {
            // With no picture, the view and its tap are cleared so a recycled row does not keep
            // another message's picture or click.
            image.setImageURI((Uri) null);
            image.setOnClickListener(null);
            return;
        }
        // A URL that differs from the stored text came from signing, so only OSS pictures report
        // back on load.
        final boolean signed = !url.equals(item.getImageUrl1());
        // Passing the old controller lets Fresco reuse it when the row is recycled.
        image.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(image.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Plain URLs load without a callback.
                        if (signed) {
                            mCallback.loadImageViewSuccess(item, url, 0);
                        }
                    }
                }).build());
        image.setOnClickListener(v -> {
            if (mEditStatus) {
                return;
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            // The whole message goes to the picture screen, which opens at index 0.
            intent.putExtra("alarmtype", item);
            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
            mContext.startActivity(intent);
        });
    }

    /** A "yyyyMMddHHmmss" time as the visitor list shows one, "yyyy/MM/dd HH:mm"; other text as it is. */
    private static String formatTime(String createDate) {
        try {
            // parse reads from the start of the text and ignores anything after the 14 digits;
            // text that fails to parse is returned unchanged.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(createDate));
        } catch (ParseException e) {
            return createDate;
        }
    }

    /** The URL to load: a "dormelin_oss:" key signed from its last four path parts, else as stored. */
    private String imageUrl(String stored) {
        // Null or empty text gives null, so the row shows no picture; other text without the
        // prefix is used as a URL.
        if (TextUtils.isEmpty(stored) || !stored.startsWith(OSS_PREFIX)) {
            return TextUtils.isEmpty(stored) ? null : stored;
        }
        String[] parts = stored.substring(OSS_PREFIX.length()).split("/");
        // Also gives null when there are fewer than four path parts or when no client or bucket
        // has been set yet.
        if (mOss == null || TextUtils.isEmpty(mBucket) || parts.length < 4) {
            return null;
        }
        // Only the last four parts form the object key, so "dormelin_oss:a/b/c/d/e.jpg" signs
        // "b/c/d/e.jpg".
        String key = parts[parts.length - 4] + "/" + parts[parts.length - 3] + "/"
                + parts[parts.length - 2] + "/" + parts[parts.length - 1];
        try {
            // The signed URL is valid for 3600 seconds.
            return mOss.presignConstrainedObjectURL(mBucket, key, 3600);
        } catch (ClientException e) {
            // A signing failure shows no picture instead of failing the bind.
            return null;
        }
    }
}
