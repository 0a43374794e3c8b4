/*
 * Robolectric tests for SecondaryTabFragment, built from a ServiceItemInfo whose secondary tab
 * list becomes the pages of a ViewPager and the titles of a MagicIndicator's CommonNavigator.
 * start() commits the fragment and idles the main looper so assertions see the settled state, and
 * tearDown destroys the activity after each test. The badge test shares state with the
 * BadgeManager singleton: badges set before start() are consumed as tabs get selected, and later
 * setBadges calls must reach the drawn tabs.
 */
package com.quavafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.badge.BadgeManager;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.event.TabJumpEvent;
import com.quavafen.quavafen.R;
import com.quavafen.testing.Backend;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecondaryTabFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private ActivityController<FragmentActivity> controller;
    private SecondaryTabFragment fragment;

    private static ServiceItemInfo tab(int key, String launch, String params) {
        ServiceItemInfo tab = new ServiceItemInfo();
        tab.setKey(key);
        tab.setAction(launch);
        tab.setIcon("drawable://" + R.drawable.icon_gift);
        tab.setAf_icon("drawable://" + R.drawable.icon_location);
        tab.setValue("{\"launch\":\"" + launch + "\",\"launchParams\":" + params + "}");
        return tab;
    }

    /**
     * An item whose tabs are the car-life home (key 5) and a React Native package (key 8); the
     * home's own tab badge is for another value.
     */
    private void start(boolean withTabs) {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setValue("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"secondary\"}}");
        if (withTabs) {
            ArrayList<ServiceItemInfo> tabs = new ArrayList<ServiceItemInfo>();
            tabs.add(tab(5, "launch_main_tab", "{\"tab\":\"carlife\",\"title\":\"车生活\"}"));
            tabs.add(tab(8, "launch_rn", "{\"pkgName\":\"violate\",\"moduleName\":\"Violate\"}"));
            item.setSecondary_tab_list(tabs);
        }
        // When withTabs is false, the secondary tab list is never set, which the no-data test
        // relies on.
        fragment = SecondaryTabFragment.newInstance(item, 0);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Idling runs whatever the fragment posted to the main looper while it was being added,
        // before any test reads the tabs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Tears each test's activity down fully before the next test builds its own.
        controller.pause().stop().destroy();
    }

    private ViewPager pager() {
        return (ViewPager) fragment.getView().findViewById(R.id.secondary_view_page);
    }

    /**
     * The navigator is the indicator's first child, and position is the tab index. R.id.tab_item
     * inside each title view holds the red_point_number badge view.
     */
    private View tabView(int position) {
        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) fragment.getView()
                .findViewById(R.id.secondary_magic_indicator)).getChildAt(0);
        return ((View) navigator.getPagerTitleView(position)).findViewById(R.id.tab_item);
    }

    /**
     * A type-2 main-tab badge keyed by the tab's action and value, the same pair that
     * BadgeManager.getBadge uses to look it up.
     */
    private static BadgeInfo mainTabBadge(ServiceItemInfo tab, String text) {
        BadgeInfo badge = new BadgeInfo();
        badge.setType(2);
        badge.setText(text);
        badge.setAction(tab.getAction());
        badge.setValue(tab.getValue());
        badge.setMainTab(true);
        return badge;
    }

    @Test
    public void selectingATabConsumesItsBadgeAndChangedBadgesRedrawTheTabs() {
        // The home's answer would replace the badges set here.
        backend.server.stop();
        ServiceItemInfo first = tab(5, "launch_main_tab", "{\"tab\":\"carlife\",\"title\":\"车生活\"}");
        ServiceItemInfo second = tab(8, "launch_rn", "{\"pkgName\":\"violate\",\"moduleName\":\"Violate\"}");
        ArrayList<BadgeInfo> badges = new ArrayList<BadgeInfo>();
        badges.add(mainTabBadge(first, "1"));
        badges.add(mainTabBadge(second, "2"));
        BadgeManager manager = BadgeManager.getInstance();
        manager.setBadges(badges, true);
        start(true);

        // The badges are set before start(). Tab 0 is selected on start, so its badge is consumed
        // (getBadge returns null) and hidden, while tab 1 still shows its own.
        assertNull(manager.getBadge(BadgeManager.BadgeType.MAIN_TAB, first.getAction(), first.getValue()));
        assertEquals(View.VISIBLE, tabView(1).findViewById(R.id.red_point_number).getVisibility());
        assertEquals(View.INVISIBLE, tabView(0).findViewById(R.id.red_point_number).getVisibility());

        // Selecting tab 1 consumes its badge in the same way.
        pager().setCurrentItem(1);
        assertNull(manager.getBadge(BadgeManager.BadgeType.MAIN_TAB, second.getAction(), second.getValue()));
        assertEquals(View.INVISIBLE, tabView(1).findViewById(R.id.red_point_number).getVisibility());

        // A new badge for tab 0 must be drawn once the looper is idled, even though tab 0 is no
        // longer selected.
        badges.clear();
        badges.add(mainTabBadge(first, "3"));
        manager.setBadges(badges, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabView(0).findViewById(R.id.red_point_number).getVisibility());
        // Clearing the singleton keeps these badges out of later tests.
        manager.setBadges(null, true);
    }

    @Test
    public void tabJumpSwitchesOnlyToAKnownKey() {
        start(true);
        // Key 8 is the second tab, so the pager moves to index 1. Keys 99 and -5 match no tab and
        // leave it there, with tab 1 still selected.
        EventBus.getDefault().post(new TabJumpEvent(8));
        assertEquals(1, pager().getCurrentItem());
        EventBus.getDefault().post(new TabJumpEvent(99));
        EventBus.getDefault().post(new TabJumpEvent(-5));
        assertEquals(1, pager().getCurrentItem());
        assertTrue(tabView(1).isSelected());
    }

    @Test
    public void recreatedViewShowsTheTabsAgain() {
        start(true);
        FragmentManager manager = controller.get().getSupportFragmentManager();
        // Detaching and then attaching rebuilds the view; the new pager must again have both tabs,
        // with the first one selected.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager().getAdapter().getCount());
        assertTrue(tabView(0).isSelected());
    }

    @Test
    public void itemWithoutTabsShowsTheNoDataView() {
        start(false);
        // With the tab list unset, the fragment shows no_data_view and never gives the pager an
        // adapter.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_data_view).getVisibility());
        assertNull(pager().getAdapter());
    }
}
