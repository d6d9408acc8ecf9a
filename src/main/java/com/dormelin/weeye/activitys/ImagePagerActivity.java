/*
 * Shows an alarm message's images in a swipeable pager and records each image URL once it has
 * fully downloaded. onCreate reads the message from the intent extras and builds the URL list in
 * one of two ways: it takes the message's stored list, or, when the first image field is set, it
 * re-signs the one or two image fields through the cached OSS client. It then hands the list to
 * the adapter. When a page's image reaches 100 percent, the adapter writes the URL into the
 * message's list and posts a message to mHandle, which updates the stored record. The current page
 * index is saved across recreation.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.db.AlertMsgDb;
import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.photoview.PhotoView;
import com.dormelin.weeye.view.MeariViewPager;

import java.util.ArrayList;

/**
 * 设备图片预览
 */
public class ImagePagerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_DEVICEID = "deviceId";
    private static final String STATE_POSITION = "STATE_POSITION";

    @BindView(R.id.view_pager)
    MeariViewPager mPager;
    @BindView(R.id.indicator)
    TextView indicator;

    /**
     * Starts from the intent's index, defaulting to 0, and is replaced by the saved position when
     * the activity is being recreated.
     */
    int pagerPosition;

    private AlarmMessageInfo alarmMessageInfo;

    private OSSClient mOss;
    private String mBucket;
    private AlertMsgDb mAlertMsgDb;
    /**
     * Identifies download-complete messages, whose arg1 carries the page index and obj the image
     * URL.
     */
    public final int MESSAGE_DOWN_IMAGE = 0x123;

    /**
     * Handles download-complete messages posted by the pager adapter; returning false lets the
     * Handler's own handleMessage run afterward.
     */
    public Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWN_IMAGE:
                    int index = msg.arg1;
                    String imageUrl = (String) msg.obj;
                    // The adapter creates mAlertMsgDb before it posts the first message, so the
                    // field is set by the time this runs.
                    mAlertMsgDb.updateAlertMsgImageUrl(alarmMessageInfo, imageUrl, index);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_image);
        getTopTitleView();
        // 通过缓存获取到 oss对象
        mOss = Preference.getPreference().getOss();
        mBucket = Preference.getPreference().getBucket();
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no message to show, so the screen closes before reading any
        // field.
        if (bundle == null) {
            finish();
            return;
        }

        alarmMessageInfo = (AlarmMessageInfo) bundle.getSerializable("alarmtype");
        alarmMessageInfo.getUrList();
        ArrayList<String> urList;

        // 这里是兼容老的消息，采用新的方式实现
        if (TextUtils.isEmpty(alarmMessageInfo.getImageUrl1())) {
            urList = alarmMessageInfo.getUrList();
        } else {
            urList = dealImageUrl();
        }

        // The title starts on the first page's count, for example "1/2" for two images, and is set
        // only when the list is longer than the starting index.
        if (urList != null && urList.size() > pagerPosition) {
            String indicatorTextStr = String.format("%d/%d", 1, urList.size());
            mCenter.setText(indicatorTextStr);
        }

        SamplePagerAdapter mAdapter = new SamplePagerAdapter(urList);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);


        final String text = String.format("%d/%d", 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                SamplePagerAdapter adapter = (SamplePagerAdapter) mPager.getAdapter();
                if (adapter == null) {
                    return;
                }
                String text = String.format("%d/%d", arg0 + 1, adapter.getCount());
                mCenter.setText(text);
                indicator.setText(text);
            }
        });

        // The saved position overrides the intent index, so a recreated screen reopens on the page
        // that was showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    /**
     * Builds the list from image fields one and two in that order, skipping empty fields and null
     * results, so it holds at most two URLs.
     */
    private ArrayList<String> dealImageUrl() {
        ArrayList<String> urList = new ArrayList<>();
        if (!TextUtils.isEmpty(alarmMessageInfo.getImageUrl1())) {
            String url = getSaveImageKeyUrl(alarmMessageInfo.getImageUrl1());
            if (url != null) {
                urList.add(url);
            }
        }

        if (!TextUtils.isEmpty(alarmMessageInfo.getImageUrl2())) {
            String url = getSaveImageKeyUrl(alarmMessageInfo.getImageUrl2());
            if (url != null) {
                urList.add(url);
            }
        }
        return urList;
    }

    /**
     * oss 过期解决方案
     * 时间限制一小时过期
     *
     * @param oldKeyUrl 保存的图片 url 字符串
     * @return 重新签发的 url，无法签发时返回原 url
     */
    private String getSaveImageKeyUrl(String oldKeyUrl) {
        String newKeyUrlString = oldKeyUrl;
        if (oldKeyUrl.startsWith("dormelin_oss:")) {
            // oss
            StringBuffer keyUrlString = new StringBuffer(oldKeyUrl);
            // Strips the 13-character "dormelin_oss:" prefix, leaving the stored object path.
            keyUrlString.replace(0, 13, "");
            String objectKey = keyUrlString.toString();
            if (!TextUtils.isEmpty(mBucket) && mOss != null) {
                String[] temps = objectKey.split("/");
                // Only the last four path segments form the object key. For example, "x/y/a/b/c/d"
                // becomes "a/b/c/d". A path with fewer than four segments, or a missing bucket or
                // client, keeps the original URL.
                if (temps.length >= 4) {
                    objectKey = temps[temps.length - 4];
                    objectKey += "/";
                    objectKey += temps[temps.length - 3];
                    objectKey += "/";
                    objectKey += temps[temps.length - 2];
                    objectKey += "/";
                    objectKey += temps[temps.length - 1];
                    try {
                        // 重新获取访问图片的url
                        newKeyUrlString = mOss.presignConstrainedObjectURL(mBucket, objectKey, 3600);
                    } catch (ClientException e) {
                        // A ClientException is only printed, leaving newKeyUrlString as the
                        // original URL.
                        e.printStackTrace();
                    }
                }

            }
        }
        return newKeyUrlString;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records the pager's current page so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates one PhotoView per page from the URL list and removes it when the pager discards the
     * page. The view itself is the page key, which isViewFromObject compares by identity.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;

        public SamplePagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageUri(imageUrls.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            photoView.setImageDownloadListener(new PhotoView.MeariImageDownLoadListener() {
                @Override
                public void imageDownLister(int progress) {
                    // Only a completed download (progress 100) is recorded; intermediate progress
                    // values are ignored.
                    if (progress == 100) {
                        if (mAlertMsgDb == null) {
                            mAlertMsgDb = AlertMsgDb.getInstance(activity());
                        }
                        // The bounds check stops set from throwing when the stored list has fewer
                        // entries than the pager, since the pager's list may come from the image
                        // fields instead.
                        if (position < activity().alarmMessageInfo.getUrList().size()) {
                            activity().alarmMessageInfo.getUrList().set(position, imageUrls.get(position));
                        }

                        // 通知保存图片 url 到 db
                        if (activity().mHandle != null) {
                            // Message.obtain binds the message to mHandle, so sendToTarget
                            // delivers the page index and URL to the handler above rather than
                            // writing to the database from this listener.
                            Message msg = Message.obtain(activity().mHandle, MESSAGE_DOWN_IMAGE);
                            msg.arg1 = position;
                            msg.obj = imageUrls.get(position);
                            msg.sendToTarget();
                        }
                    }
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private ImagePagerActivity activity() {
            return ImagePagerActivity.this;
        }
    }
}
