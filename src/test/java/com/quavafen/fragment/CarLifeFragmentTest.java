/*
 * Runs CarLifeFragment under Robolectric in a bare FragmentActivity against the Backend rule's
 * stub server. Helpers read the list rows by title, count home list requests in the server's log,
 * fake a scroll to the end, and poll until the rows match. The tests cover the reading list and
 * its paging, tag lists and their offsets, failure and retry, the city dialog, push messages, the
 * rn block retry and the red packet. tearDown destroys the activity and clears the user, because
 * AccountManager and the other managers are shared across tests.
 */
package com.quavafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.account.manager.User;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.common.HandlerRegistry;
import com.quavafen.event.PopWindowEvent;
import com.quavafen.location.city.CityInfo;
import com.quavafen.location.manager.LocationManager;
import com.quavafen.push.PushManager;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.quavafen.R;
import com.quavafen.server.RnService;
import com.quavafen.server.StubServer;
import com.quavafen.testing.Backend;
import com.quavafen.view.component.ItemScrollListView;
import com.quavafen.worth.main.model.WorthItem;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarLifeFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private ActivityController<FragmentActivity> controller;
    private CarLifeFragment fragment;

    private void start() {
        // The default item value names the carlife tab in its launch params; another test drops
        // the launch params to check that the home still loads.
        start("{\"launch\":\"launch_main_tab\",\"launchParams\":{\"tab\":\"carlife\"}}");
    }

    private void start(String value) {
        ServiceItemInfo item = new ServiceItemInfo();
        item.setValue(value);
        fragment = CarLifeFragment.newInstance(item, 0);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so its view exists when start returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // One test logs a user in, so the shared AccountManager is reset here for the tests that
        // follow.
        AccountManager.getInstance().setUser(null);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private ListView list() {
        // The ItemScrollListView wraps the real ListView, whose entries include a header and
        // footer besides the rows.
        return ((ItemScrollListView) view(R.id.product_list)).getRefreshableView();
    }

    /**
     * The titles of the list's rows, header and footer left out.
     */
    private String rows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            Object item = list().getItemAtPosition(i);
            // Only ListItem and WorthItem entries count as rows; header and footer entries are
            // skipped.
            if (item instanceof ListItem || item instanceof WorthItem) {
                b.append(item instanceof ListItem ? ((ListItem) item).getTitle() : ((WorthItem) item).getTitle()).append(' ');
            }
        }
        return b.toString().trim();
    }

    private int homeRequests() {
        int n = 0;
        for (String uri : backend.server.requests) {
            // Counts logged requests whose path starts with the live_service funid=1 prefix or
            // contains discovery?; these are the two list requests the home pages with, and other
            // services in the log are not counted.
            n += uri.startsWith("/live_service/servlet?funid=1&") || uri.contains("discovery?") ? 1 : 0;
        }
        return n;
    }

    /**
     * Shows the list's end, then tells the fragment's scroll listener that the scroll stopped.
     */
    private void scrollToEnd() {
        ListView list = list();
        // setSelection only takes effect on layout, so the decor view is measured and laid out at
        // a fixed 480x800 to make the list's end visible before the listener runs.
        list.setSelection(list.getCount() - 1);
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // The fragment's scroll listener is read from the ListView's private field and called
        // directly with SCROLL_STATE_IDLE, because no real fling happens in the test.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void waitForRows(final String expected) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are compared as one space-joined string, so both their order and their
                // count must match.
                return expected.equals(rows());
            }
        });
    }

    private int footerLoading() {
        // The last child is taken as the footer, which holds only after scrollToEnd has shown the
        // list's end.
        return ((ViewGroup) list().getChildAt(list().getChildCount() - 1)).findViewById(R.id.worth_list_footer_loading)
                .getVisibility();
    }

    @Test
    public void homeLoadsAndShowsTheReadingListWithItsServiceRow() throws Exception {
        start();
        // The first reading page has three rows, and a successful home load hides the progress
        // bar.
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        assertEquals(View.VISIBLE, view(R.id.product_list).getVisibility());
        assertEquals(View.GONE, view(R.id.carlife_home_progressbar).getVisibility());
        // The tag bar stays hidden while a reading list exists; the tag test below shows the bar
        // when there is none.
        assertEquals(View.GONE, view(R.id.tag_title_conatiner).getVisibility());
    }

    @Test
    public void itemWithoutLaunchParamsStillShowsTheHome() throws Exception {
        // The value has no launchParams, and the fragment must still load the same home.
        start("{\"launch\":\"launch_web\"}");
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
    }

    @Test
    public void recreatedViewRegistersNoHandlersAgain() throws Exception {
        start();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        // The number of login handlers in AccountManager's private registry is taken after the
        // first view and must not grow when the view is rebuilt.
        HandlerRegistry accounts = ReflectionHelpers.getField(AccountManager.getInstance(), "handlers");
        int registered = accounts.get(AccountManager.KEY_LOGIN).size();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        // Detaching and then attaching destroys and recreates the fragment's view while keeping
        // the same fragment.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        assertEquals(registered, accounts.get(AccountManager.KEY_LOGIN).size());
    }

    @Test
    public void scrollingToTheEndLoadsReadingPagesUntilThereIsNone() throws Exception {
        start();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        scrollToEnd();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选 机油更换周期 雨天安全驾驶 自驾游路线推荐");
        scrollToEnd();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选 机油更换周期 雨天安全驾驶 自驾游路线推荐 车险续保须知 新手停车技巧 空调异味处理");
        scrollToEnd();
        // Each scroll to the end adds a page of three rows. After the third page there is no more,
        // so the footer's loading view is hidden.
        assertEquals(View.GONE, footerLoading());
        int sent = homeRequests();
        scrollToEnd();
        // The sleep and the idle give any wrongly sent request time to reach the server log before
        // the second count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Three requests are the first page and two more pages; the extra scroll after the last
        // page must add none.
        assertEquals(3, sent);
        assertEquals(sent, homeRequests());
    }

    @Test
    public void withoutReadingListTheTagsShowAndEachTagPagesByItsOffset() throws Exception {
        // With the city set away from the default, the home gets no reading list and shows tags
        // instead. The finally block restores the default city because LocationManager is shared
        // across tests.
        LocationManager.getInstance(null).setCity(new CityInfo("深圳"));
        try {
            start();
            waitForRows("便携打气泵 座椅收纳袋 车载香薰");
            ViewGroup tagBar = (ViewGroup) view(R.id.tag_title_conatiner);
            assertEquals(View.VISIBLE, tagBar.getVisibility());
            // Two tags come back, so the bar holds two titles.
            assertEquals(2, tagBar.getChildCount());
            scrollToEnd();
            waitForRows("便携打气泵 座椅收纳袋 车载香薰 遮阳挡 手机支架 应急启动电源");
            // The first tag's second page is its last, so loading stops there.
            assertEquals(View.GONE, footerLoading());

            // Tapping the second title selects it, and that tag's first page replaces the first
            // tag's rows.
            tagBar.getChildAt(1).performClick();
            assertTrue(tagBar.getChildAt(1).isSelected());
            waitForRows("全合成机油 空调滤芯 雨刮片");
            scrollToEnd();
            waitForRows("全合成机油 空调滤芯 雨刮片 玻璃水 刹车油");
            String requests = backend.server.requests.toString();
            // The second-page requests of both tags must be in the server log, one with each
            // expected query string, showing that each tag pages from its own offset.
            assertTrue(requests, requests.contains("pageIndex=3&pageSize=11") && requests.contains("pageIndex=3&pageSize=12"));

            // Loads that switch to the reading list and back show each list again.
            ItemScrollListView listView = (ItemScrollListView) view(R.id.product_list);
            LocationManager.getInstance(null).setCity(new CityInfo(
                    RuntimeEnvironment.getApplication().getString(R.string.location_default_city)));
            // setRefreshing(true) reloads the home after the city changes: the default city brings
            // back the reading list, and switching back brings back the first tag list.
            listView.setRefreshing(true);
            waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
            LocationManager.getInstance(null).setCity(new CityInfo("深圳"));
            listView.setRefreshing(true);
            waitForRows("便携打气泵 座椅收纳袋 车载香薰");
        } finally {
            LocationManager.getInstance(null).setCity(new CityInfo(
                    RuntimeEnvironment.getApplication().getString(R.string.location_default_city)));
        }
    }

    @Test
    public void failedLoadShowsTheNoDataViewAndRetryReloads() throws Exception {
        // Stopping the server first makes the initial home load fail.
        backend.server.stop();
        start();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.carlife_no_data_view).getVisibility() == View.VISIBLE;
            }
        });
        // While the no-data view shows, the list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.product_list).getVisibility());

        // start returns the restarted server's base URL, which must be in the system property
        // before retry so that requests reach it.
        System.setProperty(BaseNetRequest.BASE_URL_PROPERTY, backend.server.start());
        view(R.id.car_no_data_retry).performClick();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        assertEquals(View.GONE, view(R.id.carlife_no_data_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.product_list).getVisibility());
    }

    /**
     * Counts the AlertDialogs shown whose message is the location-differ text, ignoring any other
     * dialog.
     */
    private int cityDialogs() {
        int n = 0;
        String message = RuntimeEnvironment.getApplication().getString(R.string.carlife_location_differ);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog
                    && message.equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage()))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void cityDialogShowsOnce() throws Exception {
        LocationManager locations = LocationManager.getInstance(null);
        // The city where the device was located.
        ReflectionHelpers.setField(locations, "targetCity", new CityInfo("深圳"));
        try {
            start();
            // onSelected acts as the tab being chosen, which brings up the city dialog.
            fragment.onSelected();
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cityDialogs() == 1;
                }
            });
            final ItemScrollListView listView = (ItemScrollListView) view(R.id.product_list);
            int sent = homeRequests();
            // The wait ends only after a new home request is logged and refreshing has stopped, so
            // the reload has finished before the check that no second dialog showed.
            listView.setRefreshing(true);
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return homeRequests() > sent && !listView.isRefreshing();
                }
            });
            assertEquals(1, cityDialogs());
        } finally {
            // targetCity is reset in finally because LocationManager outlives the test.
            ReflectionHelpers.setField(locations, "targetCity", null);
        }
    }

    @Test
    public void storedOperateMessageStartsTheIconFrames() throws Exception {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Both frame URLs are put in the image loader's memory cache, so the frames can be found
        // without any network access.
        ImageLoader.getInstance().getMemoryCache().put("http://frames/1.png", frame);
        ImageLoader.getInstance().getMemoryCache().put("http://frames/2.png", frame);
        // The params name two frame URLs, a frame count of 2 and an interval of 120 given as a
        // string; the assertions check that both numbers arrive in the AnimationDrawable.
        String params = new JSONObject().put("actions", new JSONArray().put("http://frames/1.png").put("http://frames/2.png"))
                .put("frame_count", 2).put("frame_interval", "120").toString();
        // The message is stored before the fragment starts, so it must be picked up on start.
        PushManager.getInstance(RuntimeEnvironment.getApplication()).addMessage(new MessageInfo(MessageInfo.TYPE_OPERATE,
                "0", null, null, new JSONObject().put("operateParams", params).toString()));
        start();
        final View notify = view(R.id.notify);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notify.getBackground() instanceof AnimationDrawable
                        && ((AnimationDrawable) notify.getBackground()).isRunning();
            }
        });
        AnimationDrawable animation = (AnimationDrawable) notify.getBackground();
        assertEquals(2, animation.getNumberOfFrames());
        assertEquals(120, animation.getDuration(0));
    }

    @Test
    public void messageAddedWhileTheHomeShowsIsShownAtOnce() throws Exception {
        start();
        waitForRows("冬季用车指南 附近加油站优惠 轮胎怎么选");
        // Added after the home has loaded, the notify message must reach the notify text without a
        // reload.
        PushManager.getInstance(RuntimeEnvironment.getApplication()).addMessage(new MessageInfo(MessageInfo.TYPE_NOTIFY,
                "0", null, null, "今日限行"));
        final TextView notifyText = (TextView) view(R.id.carlife_notify_text);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今日限行".equals(notifyText.getText().toString());
            }
        });
    }

    @Test
    public void reactBlockAsksAgainAfterAFailedCheck() throws Exception {
        backend.server.stop();
        // The rn_service handler throws, so the block's first check fails.
        backend.server.register("/rn_service/", new StubServer.Service() {
            @Override
            public void handle(HttpExchange exchange, Map<String, String> query, JSONObject body) throws Exception {
                throw new Exception("down");
            }
        });
        System.setProperty(BaseNetRequest.BASE_URL_PROPERTY, backend.server.start());
        start();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server.requests.toString().contains("/rn_service/");
            }
        });

        backend.server.stop();
        // After a working rn service is registered, a refresh is started whenever the list is
        // idle, until the block holds one child; this shows that a later refresh asks again.
        backend.server.register("/rn_service/", new RnService());
        System.setProperty(BaseNetRequest.BASE_URL_PROPERTY, backend.server.start());
        final ItemScrollListView listView = (ItemScrollListView) view(R.id.product_list);
        final ViewGroup block = (ViewGroup) view(R.id.carlife_rn_container);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!listView.isRefreshing()) {
                    listView.setRefreshing(true);
                }
                return block.getChildCount() == 1;
            }
        });
    }

    @Test
    public void loggedInAccountHidesTheRedPacket() throws Exception {
        start();
        View packet = view(R.id.red_picket_view);
        PopWindowEvent event = new PopWindowEvent();
        event.setType(3);
        event.setState(1);
        // The posted event makes the packet visible, and logging a user in then hides it.
        EventBus.getDefault().post(event);
        assertEquals(View.VISIBLE, packet.getVisibility());

        AccountManager.getInstance().setUser(new User("13800000000"));
        // Idling the main looper lets the login change be delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, packet.getVisibility());
    }
}
