/*
 * Robolectric test that starts MainActivity against the Backend rule's stub server and checks its
 * home. The home is a two-page secondary ViewPager whose indicator has a title view for each page
 * and whose first page is a CarLifeFragment, followed by a product list that must come to hold a
 * given item. The activity is destroyed through its controller at the end.
 */
package com.quavafen.quavafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.fragment.CarLifeFragment;
import com.quavafen.testing.Backend;
import com.quavafen.view.component.ItemScrollListView;

import java.util.concurrent.Callable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsBothTabsAndTheHomeFromTheServer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.secondary_view_page);
        assertEquals(2, pager.getAdapter().getCount());
        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) activity
                .findViewById(R.id.secondary_magic_indicator)).getChildAt(0);
        assertTrue(navigator.getPagerTitleView(0) != null && navigator.getPagerTitleView(1) != null);
        // instantiateItem returns the fragment for position 0, which must be a CarLifeFragment.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof CarLifeFragment);

        final ListView list = ((ItemScrollListView) activity.findViewById(R.id.product_list)).getRefreshableView();
        // Polls until some ListItem in the list has exactly this title; rows of other types are
        // skipped by the instanceof check. Because of the wait, the list may fill after setup
        // returns instead of having to hold the item at once.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getCount(); i++) {
                    Object item = list.getItemAtPosition(i);
                    if (item instanceof ListItem && "冬季用车指南".equals(((ListItem) item).getTitle())) {
                        return true;
                    }
                }
                return false;
            }
        });
        controller.pause().stop().destroy();
    }
}
