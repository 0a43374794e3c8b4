/*
 * Shows a row of secondary tabs, taken from the ServiceItemInfo in the arguments, above a pager of
 * child pages, with tab icons loaded from URLs and a badge dot or text on each tab. Views are
 * built in onCreateView, but the tabs are filled only on a tracked page start while this view has
 * no tabs yet, or when the no-data view's retry is pressed. Tab clicks and TabJumpEvent messages
 * move the pager, and its page-change callback calls updateTabSelection, which marks the current
 * tab and consumes that tab's badge. BadgeManager change messages reach badgeHandler on the main
 * thread and redraw the badges for the current page. The EventBus subscription starts in onCreate,
 * the badge handler is registered after a successful load, and both are released in onDestroy.
 */
package com.quavafen.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.carlife.badge.BadgeManager;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.config.ThemeConfig;
import com.quavafen.event.TabJumpEvent;
import com.quavafen.util.common.BitmapUtils;
import com.quavafen.util.common.DensityUtils;
import com.quavafen.util.common.ScreenUtils;
import com.quavafen.quavafen.R;
import com.quavafen.quavafen.View.JudgeHorizontalScrollViewPager;
import com.quavafen.quavafen.adapter.SecondaryTabAdapter;
import com.quavafen.view.component.CarNoDataView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondaryTabFragment extends BaseFragment {

    private View rootView;
    private SecondaryTabAdapter tabAdapter;
    private MagicIndicator magicIndicator;
    private JudgeHorizontalScrollViewPager viewPager;
    private CommonNavigator navigator;

    /**
     * Shared by both icon loads of every tab; with memory and disk caching on, a tab rebuilt for a
     * new view can take its icons from cache.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    /**
     * Tabs of the current service, read again from the arguments on each load; null until a load
     * runs, and the navigator, badge updates and tab jumps all index into it.
     */
    private ArrayList<ServiceItemInfo> tabList;
    private ServiceItemInfo serviceItemInfo;
    private CarNoDataView noDataView;
    /**
     * Set only after a non-empty tab list has been applied, so trackPageStart stops reloading; a
     * failed load leaves it false and the next page start tries again.
     */
    private boolean dataLoaded = false;

    /**
     * Redraws the tabs when the badges change, such as the tab badges of the home's answer.
     */
    private final Handler badgeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Passes the pager's current item, so a badge change leaves the selection as it is and
            // only redraws badges, still consuming the badge of the visible tab.
            updateTabSelection(viewPager.getCurrentItem());
        }
    };

    /**
     * Packs the service and position into the arguments so they are kept if the system recreates
     * the fragment; loadTabs reads the service back from EXTRA_SERVICE.
     */
    public static SecondaryTabFragment newInstance(ServiceItemInfo serviceItemInfo, int position) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SERVICE, serviceItemInfo);
        args.putInt(EXTRA_POSITION, position);

        SecondaryTabFragment fragment = new SecondaryTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with the fragment rather than with its view, so TabJumpEvent delivery spans
        // view recreations and ends only in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_secondarytab_layout, container, false);
        // A new view has no tabs yet, even when an earlier view of this fragment had them.
        dataLoaded = false;

        initStatusBarAndNoDataView();
        bindViews();
        return rootView;
    }

    @Override
    public void trackPageStart() {
        super.trackPageStart();

        // Tabs load lazily on a tracked page start of each new view; once a load succeeds, later
        // starts skip it.
        if (!dataLoaded) loadTabs();
    }

    @Override
    void onLaunchParamsParsed() {
        super.onLaunchParamsParsed();

        View barView = rootView.findViewById(R.id.divider);
        // Runs once launch parameters are parsed, so the divider follows the theme setting for
        // this context.
        barView.setVisibility(ThemeConfig.getInstance().isDividerVisible(getContext()) ? View.VISIBLE : View.GONE);
    }

    private void initStatusBarAndNoDataView() {
        View statusBar = rootView.findViewById(R.id.status_bar);
        // Sizes the spacer to the system status bar height so the content below starts under the
        // status bar.
        statusBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getResources())
        ));
        statusBar.setVisibility(View.VISIBLE);

        noDataView = (CarNoDataView) rootView.findViewById(R.id.no_data_view);
        noDataView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load, reading the service from the arguments again.
                loadTabs();
            }
        });

    }

    /**
     * Shown only when the service has no tab list or an empty one, and always in the no-network
     * state.
     */
    private void showNoData() {
        if (noDataView != null)
            noDataView.showState(CarNoDataView.STATE_NO_NETWORK);
    }

    private void hideNoData() {
        if (noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        // Built per view, as it takes the child fragment manager and the action-bar menu container
        // of this view.
        tabAdapter = new SecondaryTabAdapter(getChildFragmentManager(),
                (LinearLayout) rootView.findViewById(R.id.actionbar_menu_container));

        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.secondary_magic_indicator);
        viewPager = (JudgeHorizontalScrollViewPager) rootView.findViewById(R.id.secondary_view_page);
    }

    private void loadTabs() {
        // The service is read from the arguments on every call; a missing service skips all setup
        // but still reaches updateTabSelection(0).
        serviceItemInfo = (ServiceItemInfo) getArguments().get(EXTRA_SERVICE);

        if (serviceItemInfo != null) {
            tabList = serviceItemInfo.getSecondary_tab_list();

            // Returns before dataLoaded is set, so the next trackPageStart or a retry loads again.
            if (tabList == null || tabList.isEmpty()) {
                showNoData();
                return;
            }

            dataLoaded = true;

            hideNoData();

            tabAdapter.setTabs(tabList);
            // Keeps every page alive: with 4 tabs the limit is 3, so all four pages stay created;
            // with 1 tab the value 0 is below ViewPager's minimum and it falls back to its default
            // of 1.
            viewPager.setOffscreenPageLimit(tabList.size() - 1);
            viewPager.setAdapter(tabAdapter);
            // Swipes and setCurrentItem calls both end in onPageSelected, keeping tab selection
            // and badge consumption in step with the visible page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateTabSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The navigator must exist before any badge message arrives, because badgeHandler
            // calls updateTabSelection, which reads navigator; hence the handler is registered
            // after this.
            setupIndicator();
            BadgeManager.getInstance().registerHandler(BadgeManager.MSG_BADGES_CHANGED, badgeHandler);
        }
        // Marks the first tab selected and consumes its badge once the tabs and navigator are in
        // place.
        updateTabSelection(0);
    }

    private void setupIndicator() {
        // A new navigator per load, so its count and title views follow the current tabList.
        navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabList at call time; no list gives an empty navigator.
                return tabList == null ? 0 : tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);

                // position is final so the click listener below can select this tab's page with
                // it.
                final ServiceItemInfo item = tabList.get(position);
                final ViewGroup tabView = (ViewGroup) LayoutInflater.from(SecondaryTabFragment.this.getContext())
                        .inflate(R.layout.secondarytab_item_main_icon_tab, null);

                final ImageView icon = (ImageView) tabView.findViewById(cn.udesk.R.id.icon);
                final ImageView afIcon = (ImageView) tabView.findViewById(R.id.icon_af);

                // The icon is cut to a third of its pixel size and then passed through dip2px; a
                // 90×60 bitmap becomes dip2px(30)×dip2px(20), and integer division turns a side
                // under 3 pixels into 0 before the conversion.
                ImageLoader.getInstance().displayImage(item.getIcon(), icon, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
                            final Bitmap bm = BitmapUtils.scaleBitmap(loadedImage,
                                    DensityUtils.dip2px(loadedImage.getWidth() / 3),
                                    DensityUtils.dip2px(loadedImage.getHeight() / 3));
                            icon.setImageBitmap(bm);
                            // The tab's first badge is drawn here, after its icon, and only if the
                            // icon had non-zero size; otherwise it waits for the next
                            // updateTabSelection.
                            updateTabBadge(tabView, BadgeManager.getInstance().getBadge(
                                    BadgeManager.BadgeType.MAIN_TAB, item.getAction(), item.getValue()));
                        }
                    }
                });

                // The af icon gets the same one-third scaling but draws no badge.
                ImageLoader.getInstance().displayImage(item.getAf_icon(), afIcon, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
                            final Bitmap bm = BitmapUtils.scaleBitmap(loadedImage,
                                    DensityUtils.dip2px(loadedImage.getWidth() / 3),
                                    DensityUtils.dip2px(loadedImage.getHeight() / 3));
                            afIcon.setImageBitmap(bm);
                        }
                    }
                });

                FrameLayout.LayoutParams pager_params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.TOP
                );
                // A 17 dp gap on the left of each tab, converted to pixels for the layout params.
                pager_params.leftMargin = DensityUtils.dip2px(17.0F);
                titleView.setContentView(tabView, pager_params);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; selection and badges are then updated by the
                        // page-change listener.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Null leaves the navigator without an indicator line; the current tab is shown by
                // the selected state set in updateTabSelection.
                return null;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Binding forwards pager scrolling and selection to the navigator so its title views
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Stores the badge as the tab view's tag, so the view keeps the badge it last showed, then
     * sets the dot and number views.
     */
    private void updateTabBadge(ViewGroup tabView, BadgeInfo badgeInfo) {
        View redPointView = tabView.findViewById(R.id.red_point);
        TextView redPointNumberView = (TextView) tabView.findViewById(R.id.red_point_number);
        tabView.setTag(badgeInfo);
        bindBadge(redPointView, redPointNumberView, badgeInfo);
    }

    public void bindBadge(View view, TextView numberView, BadgeInfo badgeInfo) {
        // A null badge stays at type 0 and hides both views; INVISIBLE rather than GONE keeps the
        // tab's size the same whatever the badge.
        int type = 0;
        String badgeContent = null;
        if (badgeInfo != null) {
            type = badgeInfo.getType();
            badgeContent = badgeInfo.getText();
        }
        // 1 shows a plain red point, 2 shows the badge text
        switch (type) {
            case 1:
                view.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.setVisibility(View.INVISIBLE);
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(badgeContent);
                break;
            default:
                view.setVisibility(View.INVISIBLE);
                numberView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void updateTabSelection(int curPos) {
        // Loops over the adapter's count while indexing tabList, so the size check below guards
        // against the two differing.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            IPagerTitleView titleView = navigator.getPagerTitleView(i);
            // Title views the navigator has not created, or of another type, are skipped.
            if (titleView == null || !(titleView instanceof CommonPagerTitleView)) continue;

            final CommonPagerTitleView pagerTitleView = (CommonPagerTitleView) titleView;
            final ViewGroup tabView = (ViewGroup) pagerTitleView.findViewById(R.id.tab_item);

            // Exactly one tab is selected when curPos is in range; a curPos past the end clears
            // them all.
            tabView.setSelected(i == curPos);

            if (tabList != null && !tabList.isEmpty() && tabList.size() > i) {
                BadgeInfo badgeInfo = BadgeManager.getInstance().getBadge(
                        BadgeManager.BadgeType.MAIN_TAB, tabList.get(i).getAction(), tabList.get(i).getValue()
                );

                // Only the selected tab's badge goes through consumeBadge, and whatever it returns
                // is shown; other tabs just display their current badge.
                if (tabView.isSelected()) {
                    badgeInfo = BadgeManager.getInstance().consumeBadge(BadgeManager.BadgeType.MAIN_TAB, badgeInfo);
                }
                updateTabBadge(tabView, badgeInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabJump(TabJumpEvent tabJumpEvent) {
        if (tabJumpEvent == null) return;

        final int tabKey = tabJumpEvent.getTabKey();

        // Negative keys and a missing tab list are ignored; otherwise the first tab whose key
        // matches is selected, null entries are skipped, and no match changes nothing.
        if (tabList == null || tabKey < 0) return;

        for (int index = 0; index < tabList.size(); index++) {
            ServiceItemInfo tabInfo = tabList.get(index);
            if (tabInfo == null) continue;

            if (tabInfo.getKey() == tabKey) {
                viewPager.setCurrentItem(index);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        BadgeManager.getInstance().unregisterHandler(badgeHandler);
        // The handler is unregistered first and then its queued messages are dropped, so no badge
        // message already posted is handled after destroy.
        badgeHandler.removeCallbacksAndMessages(null);
    }
}
