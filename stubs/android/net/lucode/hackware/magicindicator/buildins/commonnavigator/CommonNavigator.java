package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for the MagicIndicator library's common navigator: a scrolling row of the title views
 * its adapter makes. getPagerTitleView(int) gives the title view at a position.
 */
public class CommonNavigator extends HorizontalScrollView {

    private final LinearLayout titleContainer;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        if (adapter != null) {
            // Unlike the library, this stub never calls getIndicator, so no indicator is drawn.
            for (int i = 0; i < adapter.getCount(); i++) {
                IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
                if (titleView instanceof View) {
                    titleContainer.addView((View) titleView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    public IPagerTitleView getPagerTitleView(int index) {
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /**
     * Scrolls the selected title into view.
     */
    public void onPageSelected(int position) {
        // Unlike the library, title views are not told they were selected or deselected.
        View child = titleContainer.getChildAt(position);
        if (child != null) {
            smoothScrollTo(child.getLeft(), 0);
        }
    }
}
