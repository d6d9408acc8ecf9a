// Stand-in for the MagicIndicator tab strip (net.lucode.hackware.magicindicator): a tab title, told how far its page is selected (1 = selected, 0 = not, between while the pager scrolls).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void setSelectedFraction(float fraction);
}
