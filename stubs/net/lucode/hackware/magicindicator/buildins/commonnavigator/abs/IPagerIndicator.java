// Stand-in for the MagicIndicator tab strip (net.lucode.hackware.magicindicator): the mark under the current tab, following the pager's scroll over the given title row.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {
    void onPageScrolled(LinearLayout titleContainer, int position, float positionOffset);
}
