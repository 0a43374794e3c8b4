package com.quavafen.carlife.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.ServerError;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.header.HeaderInfo;
import com.quavafen.carlife.list.model.AdItem;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.gift.CommonBannerInfo;
import com.quavafen.gift.HeadlinesBannerInfo;
import com.quavafen.quavafen.application.QuavafenApplication;
import com.quavafen.testing.Backend;
import com.quavafen.worth.main.model.WorthTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDataLoaderTest {

    @Rule
    public Backend backend = new Backend();

    private final HomeDataLoader loader = new HomeDataLoader();
    private final List<Object> got = new ArrayList<Object>();

    private final HomeDataLoader.HomeCallback home = new HomeDataLoader.HomeCallback() {
        @Override
        public void onLoaded(ArrayList<CommonBannerInfo> banners, String toutiaoUrl, ArrayList<HeadlinesBannerInfo> today,
                             ArrayList<ServiceItemInfo> big, ArrayList<ServiceItemInfo> icons, ArrayList<ServiceItemInfo> around,
                             String adH5, ArrayList<AdItem> prods, ArrayList<BadgeInfo> badges, ArrayList<WorthTag> tags,
                             ArrayList<ListItem> reading, int adType, String more, ArrayList<HeadlinesBannerInfo> chewu,
                             boolean chewuShown, boolean bindCar, HeaderInfo header) {
            got.add(Looper.myLooper() == Looper.getMainLooper());
            got.add(new Object[]{banners, today, big, icons, around, prods, badges, tags, reading, chewu, header});
        }

        @Override
        public void onError(Exception e) {
            got.add(e);
        }
    };

    private final HomeDataLoader.ListCallback page = new HomeDataLoader.ListCallback() {
        @Override
        public void onLoaded(ArrayList<ListItem> items) {
            got.add(ids(items));
        }

        @Override
        public void onFailure() {
            got.add("failure");
        }
    };

    private static String ids(List<ListItem> items) {
        StringBuilder b = new StringBuilder();
        for (ListItem item : items) {
            b.append(item.getId()).append(item.getViewType() == 1 ? "*" : "").append(' ');
        }
        return b.toString().trim();
    }

    private void await(final int count) throws Exception {
        Backend.waitFor(() -> got.size() >= count);
    }

    @Test
    public void homeLoadDeliversParsedListsInOrderOnMainThread() throws Exception {
        loader.requestHomeData(home);
        await(2);
        assertEquals(true, got.get(0));
        Object[] a = (Object[]) got.get(1);
        assertEquals("保养季", ((List<CommonBannerInfo>) a[0]).get(1).getTitle());
        assertEquals(LiveDataParser.HEADLINE_TYPE_TODAY, ((List<HeadlinesBannerInfo>) a[1]).get(1).getType());
        assertEquals(LiveDataParser.HEADLINE_TYPE_CHEWU, ((List<HeadlinesBannerInfo>) a[9]).get(0).getType());
        ServiceItemInfo first = ((List<ServiceItemInfo>) a[2]).get(0);
        assertEquals(2, ((List<?>) a[2]).size());
        assertEquals("洗车", ((List<ServiceItemInfo>) a[3]).get(0).getTitle());
        assertEquals(4, ((List<ServiceItemInfo>) a[4]).get(0).getKey());
        assertEquals(202, ((List<AdItem>) a[5]).get(1).getId());
        // Badges of the big icons, icons, around list, then the tab badges.
        List<BadgeInfo> badges = (List<BadgeInfo>) a[6];
        assertEquals(4, badges.size());
        assertEquals("新", badges.get(0).getText());
        assertEquals(first.getValue(), badges.get(0).getValue());
        assertEquals("3", badges.get(2).getText());
        assertTrue(badges.get(3).isMainTab() && !badges.get(2).isMainTab());
        List<WorthTag> tags = (List<WorthTag>) a[7];
        assertEquals(12, tags.get(1).getId());
        assertEquals(3, tags.get(1).getOffset());
        assertEquals(3, tags.get(1).getItems().size());
        assertEquals("1001 7* 1003", ids((List<ListItem>) a[8]));
        HeaderInfo header = (HeaderInfo) a[10];
        assertTrue(header.isRn());
        assertEquals("下拉刷新车生活", header.getPullInfo().getPullText());
        assertTrue(header.getLaunchParams().getMainBlockJson().contains("oil_price"));
        assertEquals(1, loader.getReadingPageId());
        assertEquals(4f, QuavafenApplication.getAppContext().getSharedPreferences("carlife_prefs",
                Context.MODE_PRIVATE).getFloat("banner_scroll_time", 0f), 0f);
    }

    @Test
    public void readingPagesAdvanceUntilTheLastThenNothingIsSent() throws Exception {
        loader.requestHomeData(home);
        await(2);
        loader.loadReadingList(page);
        await(3);
        assertEquals(2, loader.getReadingPageId());
        loader.loadReadingList(page);
        await(4);
        assertEquals("1004 1005 1006", got.get(2));
        assertEquals("1007 1008 1009", got.get(3));
        assertEquals(-1, loader.getReadingPageId());
        int sent = backend.server.requests.size();
        loader.loadReadingList(page);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, backend.server.requests.size());
        assertEquals(4, got.size());
    }

    @Test
    public void serviceItemComesWithItsPosAndAnUnknownOneEndsInOnEmpty() throws Exception {
        HomeDataLoader.ItemCallback item = new HomeDataLoader.ItemCallback() {
            @Override
            public void onItemLoaded(ListItem item, int pos) {
                got.add(item.getId() + "@" + pos);
            }

            @Override
            public void onEmpty(int pos) {
                got.add("empty@" + pos);
            }
        };
        loader.loadServiceItem(7, 1, item);
        await(1);
        loader.loadServiceItem(7, 5, item);
        await(2);
        assertEquals("[7001@1, empty@5]", got.toString());
    }

    @Test
    public void discoveryDeliversTagsAndAnEmptyAnswerOrNetworkErrorEndsInOnEmpty() throws Exception {
        HomeDataLoader.DiscoveryCallback discovery = new HomeDataLoader.DiscoveryCallback() {
            @Override
            public void onLoaded(ArrayList<WorthTag> tags) {
                WorthTag tag = tags.get(0);
                got.add(tags.size() + ":" + tag.getId() + "/" + tag.getOffset() + "/" + tag.getItems().get(0).getTitle());
            }

            @Override
            public void onEmpty() {
                got.add("empty");
            }
        };
        // The offset goes as pageIndex, the tag's id in the pageSize slot, as the home sends them.
        loader.loadDiscovery(0, 11, discovery);
        await(1);
        loader.loadDiscovery(3, 11, discovery);
        await(2);
        loader.loadDiscovery(0, 99, discovery);
        await(3);
        backend.server.stop();
        loader.loadDiscovery(3, 11, discovery);
        await(4);
        assertEquals("[1:11/3/便携打气泵, 1:11/0/遮阳挡, empty, empty]", got.toString());
    }

    @Test
    public void failedHomeLoadReachesOnError() throws Exception {
        loader.setPageId(99);
        loader.requestHomeData(home);
        await(1);
        assertTrue(got.get(0) instanceof ServerError);
    }
}
