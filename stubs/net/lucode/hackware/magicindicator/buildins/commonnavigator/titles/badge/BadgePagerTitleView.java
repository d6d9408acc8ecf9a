// Stand-in for the MagicIndicator tab strip (net.lucode.hackware.magicindicator): a frame around a tab title that can also hold a badge; the selection goes on to the title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInner;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        removeAllViews();
        mInner = inner;
        addView((View) inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSelectedFraction(float fraction) {
        if (mInner != null) mInner.setSelectedFraction(fraction);
    }
}
