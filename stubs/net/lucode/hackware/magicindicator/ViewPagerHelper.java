// Stand-in for the MagicIndicator tab strip (net.lucode.hackware.magicindicator): makes a MagicIndicator follow a ViewPager's scrolling.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }
        });
        indicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
