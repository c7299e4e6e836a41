// Stands in for MagicIndicator (net.lucode.hackware.magicindicator, hackware1993/MagicIndicator on
// JitPack, not served here): what a MagicIndicator shows. Own code, only the members the app uses.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
