/*
 * Supplies the tab strip above `SingleVideoActivity`'s view pager. The tab count and titles come
 * from the activity's `mAdapter`, and each title is a color-changing label inside a badge wrapper.
 * Tapping a tab switches the pager. For the first tab, it also hides an open PTZ panel when that
 * page is an `IpcPreviewFragment`. The underline indicator's color depends on the camera's device
 * type.
 */
package com.dormelin.weeye.activitys;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.IpcPreviewFragment;
import com.dormelin.weeye.fragment.PlayFragment;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

class SingleVideoActivity$11 extends CommonNavigatorAdapter {
    final SingleVideoActivity this$0;

    SingleVideoActivity$11(SingleVideoActivity activity) {
        super();
        this.this$0 = activity;
    }

    public int getCount() {
        // Delegating to the pager adapter keeps the number of tabs equal to the number of pages.
        return this$0.mAdapter.getCount();
    }

    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(this$0, R.color.light_gray));
        titleView.setSelectedColor(ContextCompat.getColor(this$0, R.color.font_dark));
        titleView.setText(this$0.mAdapter.getPageTitle(index));
        titleView.setTextSize(16F);
        titleView.setOnClickListener(view -> {
            // The page is switched first, so the following `getCurrentItem` returns the tapped
            // index; for index 0 that is the first page's fragment.
            this$0.vp_single_play.setCurrentItem(index);
            if(index == 0)
            {
                PlayFragment item = this$0.mAdapter.getItem(this$0.vp_single_play.getCurrentItem());
                // The `instanceof` test is false for null as well, so only a preview fragment
                // reaches the PTZ check.
                if(item != null && (item instanceof IpcPreviewFragment))
                {
                    IpcPreviewFragment fragment = (IpcPreviewFragment)item;
                    if(fragment.isShowPTZ())
                        fragment.showPTZCloudView(false);
                }
            }
        });
        badgeView.setInnerPagerTitleView(titleView);
        return badgeView;
    }

    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // 30 dp is converted to pixels for the current screen density.
        indicator.setLineWidth(UIUtil.dip2px(this$0, 30D));
        // Device type 3 gets a yellow underline; every other type uses the main color.
        if(this$0.mCameraInfo.getDevTypeID() == 3)
            indicator.setColors(new Integer[] {
                Integer.valueOf(ContextCompat.getColor(this$0, R.color.com_yellow))
            });
        else
            indicator.setColors(new Integer[] {
                Integer.valueOf(ContextCompat.getColor(this$0, R.color.color_main))
            });
        return indicator;
    }
}
