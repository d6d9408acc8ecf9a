/*
 * Shows the ad images handed over by SplashActivity as pages of a ViewPager, with one dot
 * indicator per page. With exactly one image the dots are hidden and left_progress counts down
 * from the fq extra, closing the screen when the count runs out. With several images the user
 * closes it with the skip label or by dragging past the last page. Tapping an image whose openUrl
 * is set opens AdvActivity with that AdvInfo. Every close goes through into(), which finishes the
 * activity so SplashActivity's onActivityResult takes over routing.
 */
package com.dormelin.weeye;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.activitys.AdvActivity;
import com.dormelin.weeye.adapter.CommonPagerAdapter;
import com.dormelin.weeye.objects.AdvInfo;
import com.dormelin.weeye.utils.DisplayUtil;

import java.util.ArrayList;

public class WelComeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.viewpage)
    public ViewPager viewPager;

    @BindView(R.id.left_progress)
    public TextView startButton;

    private ArrayList<View> views;
    private ArrayList<AdvInfo> images;

    /**
     * One dot per image, in page order; onPageSelected indexes it with the same positions as
     * images.
     */
    private ArrayList<ImageView> indicators = new ArrayList<ImageView>();
    private LinearLayout indicatorLayout;
    private CommonPagerAdapter pagerAdapter;
    /**
     * Last ViewPager scroll state; onPageScrolled checks for 1 (dragging) to detect a drag on the
     * last page.
     */
    private int pageState;
    private int page = 0;
    private Animation shakeAnim;
    private TextView mProgressBar;
    /**
     * Seconds left in the single-image countdown; onCreate overwrites it with the fq extra.
     */
    private int mLeftTime = 3;
    private Handler mTimeHandle = new Handler();

    private Runnable mProgressRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void run() {
            // A run that fires after finish or destroy returns without reposting, which ends the
            // countdown.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // Example with fq 3: the label starts at 3, the runs at 1 s and 2 s show 2 and then 1,
            // and the run at 3 s sees 1 and closes. An fq of 1 or less closes at the first run,
            // after 1 s.
            if (mLeftTime > 1) {
                mLeftTime--;
                mProgressBar.setText(mLeftTime + " " + getString(R.string.com_skip));
                mTimeHandle.postDelayed(this, 1000);
            } else {
                into();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        Bundle extras = getIntent().getExtras();
        // Both the extras and advInfos must be non-null, because initView and the size check below
        // use them directly.
        images = (ArrayList<AdvInfo>) extras.getSerializable("advInfos");
        // The default 3 applies only when fq is absent; SplashActivity always puts fq when it
        // starts this screen.
        mLeftTime = extras.getInt("fq", 3);
        initView();
        // Only a single image gets the countdown; with several images the label shows just the
        // skip text and the indicators stay visible.
        if (images.size() == 1) {
            mTimeHandle.postDelayed(mProgressRunnable, 1000);
            findViewById(R.id.left_progress).setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.GONE);
        }

    }

    private void initView() {
        // startButton and mProgressBar both refer to left_progress, so the same view gets this
        // click listener twice.
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        startButton = (TextView) findViewById(R.id.left_progress);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mProgressBar = (TextView) findViewById(R.id.left_progress);
        mProgressBar.setOnClickListener(this);
        // The count prefix appears only for the single-image countdown, and mProgressRunnable
        // rewrites it each second.
        if (images != null && images.size() == 1) {
            mProgressBar.setText(mLeftTime + " " + getString(R.string.com_skip));
        } else {
            mProgressBar.setText(getString(R.string.com_skip));
        }
        shakeAnim.setRepeatCount(Animation.INFINITE);
        startButton.setOnClickListener(this);

        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

        views = new ArrayList<View>();

        for (int i = 0; i < images.size(); i++) {

            SimpleDraweeView imageView = new SimpleDraweeView(this);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse(images.get(i).getImgUrl()))
                    .build();
            imageView.setController(draweeController);

            views.add(imageView);
            imageView.setTag(images.get(i));
            // Only images with a non-empty openUrl are clickable; the listener reads the AdvInfo
            // back from the tag set just above.
            if (images.get(i).getOpenUrl() != null && !images.get(i).getOpenUrl().isEmpty()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WelComeActivity.this, AdvActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("AdvInfo", (AdvInfo) v.getTag());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 23);
                    }
                });
            }
            ImageView indicator = new ImageView(this);
            // The first dot starts selected (green) and the others gray; each dot is 7 dp square,
            // and every dot after the first gets a 7-pixel left margin.
            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.shap_oval_gree);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DisplayUtil.dip2px(this, 7);
                layoutParams.height = DisplayUtil.dip2px(this, 7);
                indicator.setLayoutParams(layoutParams);

            } else {
                indicator.setBackgroundResource(R.drawable.shap_oval_gray);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DisplayUtil.dip2px(this, 7);
                layoutParams.height = DisplayUtil.dip2px(this, 7);
                layoutParams.setMargins(7, 0, 0, 0);
                indicator.setLayoutParams(layoutParams);
            }
            indicators.add(indicator);
            indicatorLayout.addView(indicator);
        }
        pagerAdapter = new CommonPagerAdapter(this, views);
        this.viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_Button) {
            into();
        } else if (v.getId() == R.id.left_progress) {
            into();
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageState = state;
    }

    /**
     * Dragging on the last page while the offset stays at 0 means the user is pulling past the
     * end; pageState is reset so the same drag does not call into() again.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // 在最后一页继续拖动时结束
        if (position == images.size() - 1 && positionOffsetPixels == 0 && pageState == 1) {
            pageState = 0;
            into();
        }
    }

    @Override
    public void onPageSelected(int position) {
        page = position;
        int imageCount = images.size();
        // Each dot is set green and then, unless it is at the selected position, gray, so only the
        // selected dot ends up green.
        for (int i = 0; i < images.size(); i++) {
            indicators.get(i).setBackgroundResource(R.drawable.shap_oval_gree);
            if (position != i) {
                indicators.get(i).setBackgroundResource(R.drawable.shap_oval_gray);
            }
        }
    }

    /**
     * Finishing returns control to SplashActivity, which started this screen for result and routes
     * onward in onActivityResult.
     */
    public void into() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key release stops Activity's default back handling from running, so
        // back does not close this screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
