/*
 * Serves a ViewPager from a fixed list of ready-made views. Each page adds its view to the
 * container, and destroying the page detaches that same view, so views are reused and never
 * rebuilt.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a fixed list of views.
 */
public class CommonPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViews;

    public CommonPagerAdapter(Context context, ArrayList<View> views) {
        // The context is not kept; only the list is held.
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, as instantiateItem returns them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
