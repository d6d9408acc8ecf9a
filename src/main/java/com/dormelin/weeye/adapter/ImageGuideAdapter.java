/*
 * Serves guide pages to a ViewPager, building a new Fresco SimpleDraweeView for each page from the
 * URI string at its position. destroyItem drops the view, so paging back builds a fresh view and
 * controller.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Guide pages, one picture each from its URI ("res://..." or a URL); animated pictures play.
 */
public class ImageGuideAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImages;

    public ImageGuideAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The returned view is also the page key, so pages are matched by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        // Auto-play makes animated pictures play once they load; still pictures are unaffected.
        image.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(mImages.get(position)))
                .build());
        // Fills the pager, since the view is built in code without layout params.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
