/*
 * Builds the car-life home header from its layout and refills it from each home answer passed to
 * bindHomeData, which rebuilds the banners, both headline flippers, the icon rows, the ad page and
 * the React Native block in one pass. Banner auto-scroll runs on a main-looper handler, and the
 * owner drives it with startBannerScroll, stopBannerScroll and prepareBanners. Badge changes reach
 * the icons through a handler registered with BadgeManager. A missing React Native bundle is
 * fetched through RnUpdateManager, and its reply calls startReactBlock again. Clicks on banners,
 * headlines and icons get their intents from CarLifeNavigator, and release undoes each
 * registration and destroys the web view and the React instance.
 */
package com.quavafen.carlife.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.badge.BadgeManager;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.header.HeaderInfo;
import com.quavafen.carlife.prefs.CarlifePreferences;
import com.quavafen.carlife.util.CarLifeNavigator;
import com.quavafen.common.Logger;
import com.quavafen.gift.CommonBannerInfo;
import com.quavafen.gift.HeadlinesBannerInfo;
import com.quavafen.quavafen.R;
import com.quavafen.quavafen.application.QuavafenApplication;
import com.quavafen.reactnative.bean.RnLaunchParams;
import com.quavafen.reactnative.rn.ReactBundlePathResolver;
import com.quavafen.reactnative.task.RnUpdateManager;
import com.quavafen.webview.appinterface.WebAppInterface;
import com.quavafen.webview.appinterface.WebViewInterfaceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The head of the car-life home, above its list: banners that scroll by themselves, the
 * headlines, three rows of service icons with their badges, the car-affairs headlines, the ad web
 * page, the React Native block and the title row of the list.
 */
public class ClHomeHeaderView extends LinearLayout {

    private static final String TAG = "ClHomeHeaderView";

    private final ViewPager bannerPager;
    private final View headlineLayout;
    private final ViewFlipper headlineFlipper;
    /**
     * The three icon rows in order: big icons, icons and icons around. bindHomeData fills index 0,
     * 1 and 2, and badgeHandler walks all of them.
     */
    private final LinearLayout[] iconRows;
    private final View chewuLayout;
    private final ViewFlipper chewuFlipper;
    private final View bindCarTips;
    private final WebView mAdContainer;
    private final WebAppInterface mAdWebAppInterface;
    private final FrameLayout mScrollContainer;
    private final TextView productTitle;
    /**
     * reactRootView and reactInstanceManager are set together, and only after
     * startReactApplication succeeds; a non-null reactRootView means the block is running and
     * blocks any further start.
     */
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Backing list for both the banner adapter and the auto-scroll. bindHomeData clears and
     * refills it in place, so the adapter keeps reading the same list.
     */
    private final ArrayList<CommonBannerInfo> banners = new ArrayList<CommonBannerInfo>();
    private String headlinesUrl;
    /**
     * The last ad URL given, whether shown or not, so the ad page reloads only when the URL
     * changes.
     */
    private String adUrl;
    /**
     * Main-looper handler used only for banner auto-scroll; release clears everything posted on
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable bannerScroll = new Runnable() {
        @Override
        public void run() {
            // The chain ends once fewer than two banners remain, and only startBannerScroll starts
            // it again.
            if (banners.size() > 1) {
                // (current + 1) % size wraps around: with 3 banners, item 2 goes to (2 + 1) % 3 =
                // 0.
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % banners.size());
                handler.postDelayed(this, getScrollDelay());
            }
        }
    };

    /**
     * Shows the icons' badges again when they change.
     */
    private final Handler badgeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Children added by bindIcons carry their ServiceItemInfo as tag, and updateBadge
            // reads that tag to look the badge up again.
            for (LinearLayout row : iconRows) {
                for (int i = 0; i < row.getChildCount(); i++) {
                    updateBadge(row.getChildAt(i));
                }
            }
        }
    };

    /**
     * The latest header info given to startReactBlock; bundleHandler reuses it when the bundle
     * arrives.
     */
    private HeaderInfo headerInfo;
    /**
     * Package and task id of the pending bundle check. A non-null bundleTaskId keeps
     * startReactBlock from asking a second time, and release uses both values to unregister.
     */
    private String bundlePkgName;
    private String bundleTaskId;

    /**
     * Starts the React Native block once its bundle has been fetched; after a failed check the
     * task is forgotten, so the next home load asks again.
     */
    private final Handler bundleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RnUpdateManager.MSG_CHECK_DONE) {
                // Retries with the latest header info. The task id stays set, so startReactBlock
                // asks for no second check.
                startReactBlock(headerInfo);
            } else if (msg.what == RnUpdateManager.MSG_CHECK_ERROR) {
                bundleTaskId = null;
            }
        }
    };

    public ClHomeHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Attaches the layout's views to this LinearLayout, so the findViewById calls below can
        // find them.
        LayoutInflater.from(context).inflate(R.layout.carlife_home_header, this, true);
        bannerPager = (ViewPager) findViewById(R.id.carlife_banner_pager);
        headlineLayout = findViewById(R.id.carlife_headline_layout);
        headlineFlipper = (ViewFlipper) findViewById(R.id.carlife_headline_flipper);
        iconRows = new LinearLayout[]{(LinearLayout) findViewById(R.id.carlife_big_icons),
                (LinearLayout) findViewById(R.id.carlife_icons), (LinearLayout) findViewById(R.id.carlife_around_icons)};
        chewuLayout = findViewById(R.id.carlife_chewu_layout);
        chewuFlipper = (ViewFlipper) findViewById(R.id.carlife_chewu_flipper);
        bindCarTips = findViewById(R.id.carlife_bind_car_tips);
        mAdContainer = (WebView) findViewById(R.id.carlife_ad_webview);
        mScrollContainer = (FrameLayout) findViewById(R.id.carlife_rn_container);
        productTitle = (TextView) findViewById(R.id.carlife_product_title);

        // bannerAdapter is a field initializer written further down, but instance initializers run
        // before the constructor body, so it is already set here.
        bannerPager.setAdapter(bannerAdapter);
        findViewById(R.id.carlife_headline_label).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty headlinesUrl gives no intent, and nothing opens.
                openPage(null, headlinesUrl);
            }
        });
        WebViewInterfaceUtils.setFullFunctionForWebView(context, mAdContainer);
        mAdContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link followed in the ad loads here; only the app's own pages keep the bridge
                WebViewInterfaceUtils.bindInterfaceForPage(view, mAdWebAppInterface, url);
                return false;
            }
        });
        // The interface gets an Activity only when the view was made with one; otherwise it gets
        // null.
        mAdWebAppInterface = new WebAppInterface(context instanceof Activity ? (Activity) context : null, mAdContainer);
        // Pages in the ad web view reach this interface as the JavaScript object Platform.
        mAdContainer.addJavascriptInterface(mAdWebAppInterface, "Platform");
        // From here on, badge changes redraw the icons until release unregisters the handler.
        BadgeManager.getInstance(context).registerHandler(BadgeManager.MSG_BADGES_CHANGED, badgeHandler);
    }

    /**
     * Shows one home answer: the banners, the headlines (their "more" page at headlinesUrl), the
     * big icons, icons and icons around, the ad page (shown when adDisplayType is 1), the title of
     * the reading list (the worth tag bar takes its place without one), the car-affairs headlines
     * when chewuShown with the bind-car tip when bindCarTipsShown, and the React Native block when
     * the header info asks for it.
     */
    public void bindHomeData(ArrayList<CommonBannerInfo> bannerList, String headlinesUrl,
                             ArrayList<HeadlinesBannerInfo> headlines, ArrayList<ServiceItemInfo> bigIcons,
                             ArrayList<ServiceItemInfo> icons, ArrayList<ServiceItemInfo> aroundIcons, String adUrl,
                             int adDisplayType, boolean hasReading, ArrayList<HeadlinesBannerInfo> chewuList,
                             boolean chewuShown, boolean bindCarTipsShown, HeaderInfo headerInfo) {
        // The list is refilled in place before notifyDataSetChanged, because the adapter reads
        // banners for its count and for its pages.
        banners.clear();
        if (bannerList != null) {
            banners.addAll(bannerList);
        }
        bannerAdapter.notifyDataSetChanged();
        bannerPager.setVisibility(banners.isEmpty() ? GONE : VISIBLE);

        this.headlinesUrl = headlinesUrl;
        // addHeadlines only appends, so clearData first stops and empties the headline flipper.
        // setHeaderData then refills it and shows the layout only if at least one headline was
        // added.
        clearData();
        setHeaderData(headlines);

        bindIcons(iconRows[0], bigIcons);
        bindIcons(iconRows[1], icons);
        bindIcons(iconRows[2], aroundIcons);

        // The car-affairs flipper is cleared the same way, but its layout follows chewuShown even
        // when the list is empty.
        chewuFlipper.stopFlipping();
        chewuFlipper.removeAllViews();
        addHeadlines(chewuFlipper, chewuList);
        chewuLayout.setVisibility(chewuShown ? VISIBLE : GONE);
        bindCarTips.setVisibility(bindCarTipsShown ? VISIBLE : GONE);

        // The ad shows only for display type 1 with a non-empty URL; type 2, or an empty URL,
        // hides the web view.
        boolean showAd = adDisplayType == 1 && !TextUtils.isEmpty(adUrl);
        mAdContainer.setVisibility(showAd ? VISIBLE : GONE);
        // The page loads only when the URL differs from the last one, so a refresh with the same
        // URL keeps the page already loaded.
        if (showAd && !adUrl.equals(this.adUrl)) {
            mAdContainer.loadUrl(adUrl);
        }
        // The URL is stored even when the ad is hidden, so an ad that is hidden and later shown
        // again with the same URL is not reloaded.
        this.adUrl = adUrl;

        // Without reading, the title row stays visible but has no text.
        productTitle.setText(hasReading ? getContext().getString(R.string.carlife_reading_title) : null);
        productTitle.setVisibility(VISIBLE);

        // Runs on every answer, so a later answer can still start the block, and the container's
        // visibility follows each header info.
        startReactBlock(headerInfo);
    }

    /**
     * Starts the React Native block once. Its bundle comes through the same updates as the React
     * Native tab's: without it the block stays empty until the update has fetched it.
     */
    private void startReactBlock(HeaderInfo headerInfo) {
        // Saved before any early return, so a bundle that arrives later starts from the latest
        // header info.
        this.headerInfo = headerInfo;
        RnLaunchParams params = headerInfo == null ? null : headerInfo.getLaunchParams();
        // The container is visible only with launch params and isRn; otherwise it is hidden, even
        // if a block is already running.
        mScrollContainer.setVisibility(params != null && headerInfo.isRn() ? VISIBLE : GONE);
        // Once started, the block is never rebuilt; later launch params only change the
        // container's visibility.
        if (reactRootView != null || params == null || !headerInfo.isRn()) {
            return;
        }
        // The file name is the package name plus ".android.bundle", so package "demo" looks for
        // "demo.android.bundle" at the path ReactBundlePathResolver gives.
        String bundle = ReactBundlePathResolver.resolve(getContext(), params.getPkgName() + ".android.bundle");
        if (!new File(bundle).exists()) {
            // Only one check is registered at a time. Its reply goes to bundleHandler, which calls
            // this method again.
            if (bundleTaskId == null) {
                bundlePkgName = params.getPkgName();
                // The view's toString() is the name registered with RnUpdateManager.
                bundleTaskId = RnUpdateManager.getInstance(getContext()).register(toString());
                RnUpdateManager.getInstance(getContext()).checkUpdate(bundlePkgName, bundleTaskId, bundleHandler);
            }
            return;
        }
        // A new manager is built for this block, without developer support and starting in the
        // resumed state; release destroys it.
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(QuavafenApplication.getInstance())
                .setJSBundleFile(bundle)
                .addPackage(new MainReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // Props for the root component: the request phead and host, plus the launch params'
        // fields, all as strings.
        Bundle props = new Bundle();
        props.putString("phead", BaseNetRequest.getPhead().toString());
        props.putString("host", BaseNetRequest.getHost());
        props.putString("moduleName", params.getModuleName());
        props.putString("title", params.getTitle());
        props.putString("extra", params.getExtra());
        props.putString("mainBlock", params.getMainBlockJson());
        ReactRootView view = new ReactRootView(getContext());
        // If startReactApplication throws, neither the view nor the manager is kept or added, so
        // reactRootView stays null and the next call tries again with a new manager.
        try {
            view.startReactApplication(manager, params.getComponent(), props);
        } catch (Exception e) {
            Logger.log(TAG, "React Native block not started: " + e.getMessage());
            return;
        }
        reactRootView = view;
        reactInstanceManager = manager;
        mScrollContainer.addView(view);
    }

    private void bindIcons(LinearLayout row, ArrayList<ServiceItemInfo> items) {
        // The row's old icon views are dropped, so each answer rebuilds the row; a null or empty
        // list hides it.
        row.removeAllViews();
        row.setVisibility(items == null || items.isEmpty() ? GONE : VISIBLE);
        if (items == null) {
            return;
        }
        for (final ServiceItemInfo item : items) {
            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.carlife_home_icon_item, row, false);
            ((TextView) itemView.findViewById(R.id.carlife_icon_title)).setText(item.getTitle());
            ImageLoader.getInstance().displayImage(item.getIcon(), (ImageView) itemView.findViewById(R.id.carlife_icon_image));
            // The tag lets updateBadge and badgeHandler find the item behind the view.
            itemView.setTag(item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BadgeManager manager = BadgeManager.getInstance(getContext());
                    // The icon's badge is consumed before the launch on every click, even when the
                    // launch has no screen and nothing opens.
                    manager.consumeBadge(BadgeManager.BadgeType.ICON,
                            manager.getBadge(BadgeManager.BadgeType.ICON, item.getAction(), item.getValue()));
                    // Only launch_web values give an intent; start ignores the null that other
                    // launches return.
                    start(CarLifeNavigator.getLaunchIntent(getContext(), item.getTitle(), item.getValue()));
                }
            });
            row.addView(itemView);
            // Draws the badge at once instead of waiting for the next badge change.
            updateBadge(itemView);
        }
    }

    /**
     * Type 1 is a red point, type 2 shows the badge's text.
     */
    private void updateBadge(View itemView) {
        ServiceItemInfo item = (ServiceItemInfo) itemView.getTag();
        BadgeInfo badge = BadgeManager.getInstance(getContext()).getBadge(BadgeManager.BadgeType.ICON,
                item.getAction(), item.getValue());
        TextView badgeView = (TextView) itemView.findViewById(R.id.carlife_icon_badge);
        // When a badge exists, any type other than 2 is shown with null text.
        badgeView.setVisibility(badge == null ? GONE : VISIBLE);
        badgeView.setText(badge != null && badge.getType() == 2 ? badge.getText() : null);
    }

    /**
     * Appends to the flipper without clearing it, so callers empty it first.
     */
    private void addHeadlines(ViewFlipper flipper, List<HeadlinesBannerInfo> headlines) {
        if (headlines != null) {
            for (final HeadlinesBannerInfo headline : headlines) {
                TextView text = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.carlife_headline_text, flipper, false);
                text.setText(headline.getTitle());
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each headline opens its own URL under its own title; an empty URL opens
                        // nothing.
                        openPage(headline.getTitle(), headline.getUrl());
                    }
                });
                flipper.addView(text);
            }
        }
        // Flipping starts only with two or more views, so a single headline stays still.
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        }
    }

    private void openPage(String title, String url) {
        start(CarLifeNavigator.getPageIntent(getContext(), title, url));
    }

    private void start(Intent intent) {
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * Hides the headlines until setHeaderData adds some; bindHomeData calls it before each refill.
     */
    public void clearData() {
        headlineFlipper.stopFlipping();
        headlineFlipper.removeAllViews();
        headlineLayout.setVisibility(GONE);
    }

    /**
     * The headlines in place of the ones shown.
     */
    public void setHeaderData(List<HeadlinesBannerInfo> headlines) {
        addHeadlines(headlineFlipper, headlines);
        // Shown only if the flipper has at least one view, including any left from earlier calls.
        headlineLayout.setVisibility(headlineFlipper.getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Nothing could be loaded: every part is hidden until the next answer.
     */
    public void showEmpty() {
        // Stops auto-scroll so the hidden banners stop paging, then hides each direct child of
        // this view.
        stopBannerScroll();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    public int getBannerCount() {
        return banners.size();
    }

    private long getScrollDelay() {
        // The scroll time from preferences is multiplied by 1000 to give the milliseconds that
        // postDelayed takes; a setting of 3 gives 3000 ms.
        return (long) (CarlifePreferences.getBannerScrollTime(getContext()) * 1000);
    }

    public void startBannerScroll() {
        // Removing the pending scroll first keeps a single chain running, however often this is
        // called.
        handler.removeCallbacks(bannerScroll);
        if (banners.size() > 1) {
            handler.postDelayed(bannerScroll, getScrollDelay());
        }
    }

    public void stopBannerScroll() {
        handler.removeCallbacks(bannerScroll);
    }

    /**
     * Back to the first banner, still, until the scroll starts again.
     */
    public void prepareBanners() {
        stopBannerScroll();
        if (!banners.isEmpty()) {
            // Jumps to the first page without animation; with no banners, no page is selected.
            bannerPager.setCurrentItem(0, false);
        }
    }

    public void release() {
        // Drops the banner scroll and anything else posted on this handler.
        handler.removeCallbacksAndMessages(null);
        headlineFlipper.stopFlipping();
        chewuFlipper.stopFlipping();
        BadgeManager.getInstance(getContext()).unregisterHandler(badgeHandler);
        bundleHandler.removeCallbacksAndMessages(null);
        if (bundleTaskId != null) {
            // Unregisters the pending bundle check, so its reply no longer reaches bundleHandler.
            RnUpdateManager.getInstance(getContext()).unregister(bundlePkgName, bundleTaskId, bundleHandler);
        }
        // Tears down the ad's JavaScript interface first, then the web view itself.
        mAdWebAppInterface.destory();
        WebViewInterfaceUtils.destroyWebView(mAdContainer);
        if (reactRootView != null) {
            // The React view is unmounted before its manager is destroyed.
            reactRootView.unmountReactApplication();
            reactInstanceManager.destroy();
            reactRootView = null;
        }
    }

    /**
     * The title row above the list, where the worth tag bar docks.
     */
    public View getVisualProductTitle() {
        return productTitle;
    }

    public WebView getmAdContainer() {
        return mAdContainer;
    }

    /**
     * The container of the React Native block.
     */
    public View getmScrollContainer() {
        return mScrollContainer;
    }

    public WebAppInterface getmAdWebAppInterface() {
        return mAdWebAppInterface;
    }

    public ReactRootView getReactNativeView() {
        return reactRootView;
    }

    private final PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The page count follows banners, which bindHomeData refills before
            // notifyDataSetChanged.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a center-cropped ImageView that has the banner's title as content
            // description and opens the banner's URL when clicked.
            final CommonBannerInfo banner = banners.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(banner.getTitle());
            ImageLoader.getInstance().displayImage(banner.getImage(), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(banner.getTitle(), banner.getUrl());
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * New banners take the place of all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
}
