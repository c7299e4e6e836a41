package titleview;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title in the selected or the normal colour; the selected one is drawn scaled by
 * selectedScale. paddingDp: the space on either side of the text.
 */
public class ColorTitleView extends SimplePagerTitleView {

    private final float selectedScale;

    public ColorTitleView(Context context, float selectedScale, int paddingDp) {
        super(context);
        this.selectedScale = selectedScale;
        int padding = Math.round(paddingDp * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(selectedScale);
        setScaleY(selectedScale);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }
}
