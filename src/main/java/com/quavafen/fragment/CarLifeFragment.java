/*
 * Drives a home screen made of a scrolling header, a pull-to-refresh list and a search bar, all
 * filled from one HomeDataLoader callback. The content view is built once and kept when the view
 * is recreated. Each view creation starts a home-data request; dataCallback then binds the header,
 * picks a product adapter or a tag adapter depending on whether the reading list has items, and
 * updates the footer, badges and visibility. Scrolling near the end pages in more data, one
 * request at a time through canLoadMore. Account and push messages arrive through Handlers
 * registered once and released in onDestroy.
 */
package com.quavafen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.base.net.NetErrorHandler;
import com.quavafen.carlife.CarLifeManager;
import com.quavafen.carlife.ChannelParams;
import com.quavafen.carlife.badge.BadgeInfo;
import com.quavafen.carlife.badge.BadgeManager;
import com.quavafen.carlife.bean.OperateInfo;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.carlife.data.HomeDataLoader;
import com.quavafen.carlife.header.HeaderInfo;
import com.quavafen.carlife.list.model.AdItem;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.carlife.list.view.ProductListAdapter;
import com.quavafen.carlife.list.view.TagListAdapter;
import com.quavafen.carlife.message.CurrentMessageSource;
import com.quavafen.carlife.message.NotifyMessageSource;
import com.quavafen.carlife.message.SystemMessageSource;
import com.quavafen.carlife.search.CLSearchBar;
import com.quavafen.carlife.util.CarLifeNavigator;
import com.quavafen.carlife.view.ClHomeHeaderView;
import com.quavafen.common.DialogUtils;
import com.quavafen.common.Logger;
import com.quavafen.config.core.ConfigManager;
import com.quavafen.event.PopWindowEvent;
import com.quavafen.event.ViolateCarEvent;
import com.quavafen.gift.CommonBannerInfo;
import com.quavafen.gift.HeadlinesBannerInfo;
import com.quavafen.location.city.CityInfo;
import com.quavafen.location.manager.LocationInfo;
import com.quavafen.location.manager.LocationManager;
import com.quavafen.newuserRedPicket.SwingView;
import com.quavafen.push.PushManager;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.push.data.source.MessageSource;
import com.quavafen.push.thread.PushLooperHolder;
import com.quavafen.quavafen.R;
import com.quavafen.stat.TagTracker;
import com.quavafen.theme.ThemeConfig;
import com.quavafen.util.display.DensityUtils;
import com.quavafen.util.net.NetworkUtils;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.view.component.ItemScrollListView;
import com.quavafen.worth.main.WorthTagListTitleContainer;
import com.quavafen.worth.main.model.WorthTag;
import com.quavafen.worth.utils.WorthUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tag-select callback so the tag title bar can switch the tag shown in tag mode;
 * onTagSelected saves and restores a scroll position for each tag.
 */
public class CarLifeFragment extends BaseFragment implements WorthTagListTitleContainer.TagSelectListener {

	/**
	 * Used as the log tag in emitScrollEvent.
	 */
	static final String TAG = CarLifeFragment.class.toString();

	/**
	 * 主页ListView
	 */
	private ItemScrollListView productListView;
	/**
	 * 主页加载动画控件
	 */
	private CarProgressbar progressBar;
	private CarNoDataView noDataView;
	private CLSearchBar searchBar;
	/**
	 * 商品列表
	 */
	private ArrayList<ListItem> listItems;
	/**
	 * True when the last successful home load returned a non-empty reading list. It chooses
	 * product mode or tag mode for the adapter, the footer, paging and the error state. It starts
	 * true, so an error before any load is handled as product mode.
	 */
	private boolean hasItems = true;

	private ProductListAdapter productAdapter;
	private TagListAdapter tagAdapter;

	/**
	 * 首页头部控件
	 */
	private ClHomeHeaderView headerView;
	/**
	 * 用于保存狂按的Icon的图片信息
	 */
	private OperateInfo operateInfo = new OperateInfo();

	/**
	 * Frames for the notify icon animation, filled by loadAnimationFrame; the animation starts
	 * once the list holds exactly frameCount drawables.
	 */
	private ArrayList<Drawable> frameList = new ArrayList<Drawable>();
	private AnimationDrawable frameAnimation = new AnimationDrawable();
	/**
	 * Target size, 60dp square, for loading animation frames.
	 */
	private ImageSize iconSize = new ImageSize(DensityUtils.dp2px(60.0F), DensityUtils.dp2px(60.0F));
	private DisplayImageOptions displayOptions;
	/**
	 * Number of frames the current operate message expects, read from its parsed OperateInfo.
	 */
	private int frameCount = 0;
	private ImageView notifyIcon;
	/**
	 * Delay in milliseconds before onSelected starts banner scrolling.
	 */
	private static final long POST_DELAY_MS = 500;
	/**
	 * Set false when the scroll listener starts a page request. Set true again by every home, list
	 * and tag callback, so at most one page request is pending.
	 */
	private boolean canLoadMore;
	/**
	 * Set only by refreshData. The next successful load then clears adList before appending, while
	 * the first load and retries append.
	 */
	private boolean shouldResetList;
	private WorthTag currentTag;
	private View footerView;
	/**
	 * Set on the first onSelected. Before that, a city mismatch found by a load is deferred
	 * through locationRefreshPending instead of opening the dialog.
	 */
	private boolean selectedOnce;

	/**
	 * Reset to true on each view creation. It is cleared when the city dialog is shown or a city
	 * is picked in onActivityResult, so the dialog opens at most once per view creation.
	 */
	private boolean locationDialogPending;
	/**
	 * Records a city mismatch found before the fragment was first selected; onSelected then shows
	 * the dialog and clears it.
	 */
	private boolean locationRefreshPending;

	private HomeDataLoader dataLoader = new HomeDataLoader();
	private LocationManager locationManager = LocationManager.getInstance(getActivity());
	private ViewGroup contentView;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	/**
	 * Main-thread handler for login, logout and badge messages. showMessages also posts its UI
	 * work here. Its null check in onCreateView marks whether the listeners were already
	 * registered.
	 */
	private Handler accountHandler;
	/**
	 * The three sources split one message list into badge messages, notify messages and operate
	 * messages; each is used only by showMessages.
	 */
	private MessageSource<MessageInfo> systemMessageSource;
	private MessageSource<MessageInfo> notifyMessageSource;
	private MessageSource<MessageInfo> currentMessageSource;
	private ImageView locationIcon;
	private ImageView titleIcon;
	private WorthTagListTitleContainer tagTitleContainer;

	/**
	 * Keyed by tag id, these hold the first visible list position and that row's top offset in
	 * pixels. They are saved when the user leaves a tag and restored when they come back.
	 */
	private HashMap<Integer, Integer> topOffsets = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> firstPositions = new HashMap<Integer, Integer>();

	private RelativeLayout noDataLayout;
	private SwingView redPacketView;


	/**
	 * Stores the service item and position in the arguments bundle, so the framework can restore
	 * them when it recreates the fragment.
	 */
	public static CarLifeFragment newInstance(ServiceItemInfo serviceItemInfo, int position) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SERVICE, serviceItemInfo);
		args.putInt(EXTRA_POSITION, position);
		CarLifeFragment fragment = new CarLifeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered at the end of onDestroy, so events reach the fragment
		// for its whole lifetime, not just its view's.
		EventBus.getDefault().register(this);
	}

	/**
	 * Needs headerView to exist already, because it is added as the list header. It builds the
	 * scroll listener, which is wrapped for image-loader pausing, and allows pull from the start
	 * only. A refresh reloads home data and runs reloadScript in the header's ad web view.
	 */
	private void initListView() {
		productListView.addHeader(headerView);
		createScrollListener();
		productListView.setOnScrollListener(scrollListener);
		productListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		productListView.setShowIndicator(false);
		productListView.getRefreshableView().setDividerHeight(0);
		productListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
				if (headerView.getmAdContainer() != null) {
					headerView.getmAdContainer().loadUrl(reloadScript);
				}
			}
		});
	}

	/**
	 * Inflates without attaching, because onCreateView returns the view to its caller.
	 * noDataLayout stays invisible until a load finishes.
	 */
	private void initViews(LayoutInflater inflater, ViewGroup parent) {
		contentView = (ViewGroup) inflater.inflate(R.layout.carlife_home_content_layout, parent, false);

		productListView = (ItemScrollListView) contentView.findViewById(R.id.product_list);

		progressBar = (CarProgressbar) contentView.findViewById(R.id.carlife_home_progressbar);
		noDataView = (CarNoDataView) contentView.findViewById(R.id.carlife_no_data_view);

		searchBar = (CLSearchBar) contentView.findViewById(R.id.searchbar);
		locationIcon = (ImageView) searchBar.findViewById(R.id.location_icon);
		titleIcon = (ImageView) searchBar.findViewById(R.id.carlife_title);
		notifyIcon = (ImageView) searchBar.findViewById(R.id.notify);

		tagTitleContainer = (WorthTagListTitleContainer) contentView.findViewById(R.id.tag_title_conatiner);

		noDataLayout = (RelativeLayout) contentView.findViewById(R.id.carlife_nodata_layout);
		noDataLayout.setVisibility(View.INVISIBLE);
		redPacketView = (SwingView) contentView.findViewById(R.id.red_picket_view);
		// Clicking the red packet hides it and posts a ChannelParams with channel 3 to
		// CarLifeManager.
		redPacketView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redPacketView.setVisibility(View.GONE);
				ChannelParams params = new ChannelParams<>();
				params.setChannel(3);
				CarLifeManager.getInstance().post(params);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
		// Rebuilt on every call; loadAnimationFrame uses these options with memory and disk
		// caching.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		// The sources are rebuilt on each view creation; showMessages skips any source that is
		// null.
		initMessageSources();

		// The handlers live as long as the fragment, so a recreated view registers none again.
		if (accountHandler == null) {
			registerAccountListeners();
			registerPushListeners();
		}

		// The first call builds and wires the views. Later calls reuse the kept view and only
		// detach it from its old parent, since a view can have only one parent when it is returned
		// again.
		if (contentView == null) {
			initViews(inflater, parent);
			searchBar.setFragment(this);
			ThemeConfig.getInstance().register(searchBar);

			noDataView.setRetryClickListener(retryClickListener);
			headerView = new ClHomeHeaderView(getActivity());
			initListView();

			tagTitleContainer.setOnTagListTitleClick(this);

			globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					updateTagTitlePosition();
				}
			};
			ViewTreeObserver vto = contentView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(globalLayoutListener);
		} else {
			ViewGroup parentView = (ViewGroup) contentView.getParent();
			if (parentView != null) {
				parentView.removeView(contentView);
			}
		}
		// Rearms the city-mismatch dialog for this view creation.
		locationDialogPending = true;
		// With no network the screen shows the no-network state and skips the request; the retry
		// button can start it later.
		if (NetworkUtils.isNetworkAvailable(getActivity()) && dataLoader != null) {
			dataLoader.requestHomeData(dataCallback);
			homeDataRequested = true;
		} else {
			CarLifeNavigator.showNetworkError(getActivity());
			productListView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
			noDataView.showState(CarNoDataView.STATE_NO_NETWORK);
			noDataLayout.setVisibility(View.INVISIBLE);
		}

		refreshSearchBar();

		// The kept content view keeps its footer too.
		if (footerView == null) {
			footerView = WorthUtils.createFooterView(getActivity());
			productListView.addFooter(footerView);
		}
		// Both branches leave the list invisible; dataCallback.onLoaded makes it visible once data
		// arrives.
		productListView.setVisibility(View.INVISIBLE);

		onLaunchParamsParsed();

		// Screen height in pixels; the scroll listener uses it to measure the space below the ad
		// container.
		screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		Log.i("TAG_DEBUG_WEB_H", "屏幕高度 ＝ " + screenHeight);
		if (dataLoader == null) {
			dataLoader = new HomeDataLoader();
		}
		// Keeps the search bar's city name in step with location changes reported through the
		// loader.
		dataLoader.addLocationListener(new LocationManager.LocationListener() {
			@Override
			public void onLocationChanged(LocationInfo location) {
				if (searchBar != null) {
					searchBar.setCityName(locationManager.getCurrentCity().cityName);
				}
			}
		});
		return contentView;
	}


	@Override
	void onLaunchParamsParsed() {
		if (searchBar != null) {
			searchBar.setTheme(ThemeConfig.getInstance().getTheme(getActivity()));
		}
		ThemeConfig.getInstance().loadIcon(locationIcon, leftUrl, R.drawable.icon_location,false);
		ThemeConfig.getInstance().loadIcon(titleIcon, titleUrl, R.drawable.title_home,false);
		ThemeConfig.getInstance().loadIcon(notifyIcon, rightUrl, R.drawable.icon_gift,false);
	}

	/**
	 * The Handler has no Looper argument, so it binds to the thread running onCreateView, the main
	 * thread. Login and logout both reload home data, and a logged-in user also has the red packet
	 * hidden. For message 114, a List payload replaces the header's headline data. The same
	 * handler is registered for badge changes.
	 */
	private void registerAccountListeners() {
		accountHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after destruction are ignored.
				if (destroyed) {
					return;
				}
				switch (msg.what) {
					case AccountManager.MSG_LOGIN:
					case AccountManager.MSG_LOGOUT: {
						if (AccountManager.getInstance().isLoggedIn()) {
							hideRedPacket();
						}
						refreshData();
					}
					break;

					case 114: {
						if (msg.obj != null && msg.obj instanceof List) {
							List headlines = (List) msg.obj;
							if (headerView != null) {
								headerView.clearData();
								headerView.setHeaderData(headlines);
							}
						}
					}
					break;
					default:
						break;
				}
			}
		};

		AccountManager accountManager = AccountManager.getInstance();
		accountManager.registerHandler(AccountManager.KEY_LOGIN, accountHandler);
		accountManager.registerHandler(AccountManager.KEY_LOGOUT, accountHandler);
		BadgeManager.getInstance(getActivity()).registerHandler(BadgeManager.MSG_BADGES_CHANGED, accountHandler);

	}

	private void registerPushListeners() {
		// Runs on the push looper rather than the main thread. It only unpacks message lists and
		// hands them to showMessages, which moves the UI work to the main thread.
		pushHandler = new Handler(PushLooperHolder.getInstance().getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (destroyed) {
					return;
				}
				switch (msg.what) {
					case PushManager.MSG_NEW_MESSAGE:
					case 62001:
					case 63001:
						ArrayList<MessageInfo> messages = null;
						// Payloads of the new-message types are a HashMap holding the list under
						// "key_all_message_info"; any other payload shape gives a null list.
						if (msg.obj != null && msg.obj instanceof HashMap) {
							HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
							Object obj = map.get("key_all_message_info");
							if (obj != null && obj instanceof ArrayList) {
								messages = (ArrayList<MessageInfo>) obj;

							}
						}
						showMessages(messages);
						break;
					// Stored messages arrive as the list itself instead of inside a map.
					case PushManager.MSG_STORED_MESSAGES:
						ArrayList<MessageInfo> dbList = null;
						if (msg.obj != null && msg.obj instanceof ArrayList) {
							dbList = (ArrayList<MessageInfo>) msg.obj;
						}
						showMessages(dbList);
						break;
					default:
						break;
				}
			}
		};

		PushManager pushManager = PushManager.getInstance(getActivity().getApplicationContext());
		pushManager.registerHandler(PushManager.MSG_STORED_MESSAGES, pushHandler);
		pushManager.registerHandler(62001, pushHandler);
		pushManager.registerHandler(63001, pushHandler);
		pushManager.registerHandler(PushManager.MSG_NEW_MESSAGE, pushHandler);
		// refresh is called only after the handler is registered for all four message types.
		pushManager.refresh();
	}

	private void initMessageSources() {
		systemMessageSource = new SystemMessageSource(getActivity().getApplicationContext());
		notifyMessageSource = new NotifyMessageSource(getActivity());
		currentMessageSource = new CurrentMessageSource("0", getActivity());
	}


	private Handler pushHandler;

	/**
	 * 初始化消息
	 */
	private void showMessages(final ArrayList<MessageInfo> allMessages) {
		final ArrayList<MessageInfo> systemMessage = (systemMessageSource == null || allMessages == null)
				? null : systemMessageSource.filter(allMessages);
		final ArrayList<MessageInfo> notifyMessage = (notifyMessageSource == null || allMessages == null)
				? null : notifyMessageSource.filter(allMessages);

		final ArrayList<MessageInfo> operateMessage = (currentMessageSource == null || allMessages == null)
				? null : currentMessageSource.filter(allMessages);
		Runnable task = new Runnable() {

			@Override
			public void run() {
				if (destroyed) {
					return;
				}

				// Only the first operate message is used. Its content is JSON whose
				// "operateParams" value is itself a JSON string, parsed a second time into
				// OperateInfo. Old frames are cleared first so they do not count toward the new
				// frameCount. A parse failure is logged and no frames are loaded.
				if (operateMessage != null && operateMessage.size() > 0) {
					MessageInfo curMessageInfo = operateMessage.get(0);
					String content = curMessageInfo.getContent();
					clearFrames();
					searchBar.setCurMessageInfo(curMessageInfo);
					JSONObject oper = null;
					try {
						oper = new JSONObject(content);
						JSONObject params = new JSONObject(oper.optString("operateParams"));
						operateInfo = operateInfo.parse(params);
						ArrayList<String> actions = operateInfo.getActions();
						frameCount = operateInfo.getFrameCount();

						if (actions != null && actions.size() > 0) {
							for (int i = 0; i < actions.size(); i++) {
								loadAnimationFrame(actions.get(i), frameCount);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				BadgeManager.getInstance(getActivity()).setBadges(systemMessage);
				if (searchBar != null && notifyMessage != null) {
					if (!notifyMessage.isEmpty()) {
						searchBar.setNotifyMessageInfo(notifyMessage.get(0));
						searchBar.refresh();
					}
				}
			}
		};
		// If accountHandler is null, the task is dropped and no UI update happens.
		if (accountHandler != null) {
			accountHandler.post(task);
		}

	}

	/**
	 * A memory-cache hit adds its frame at once; otherwise the image loads asynchronously and is
	 * cached when done. Either path starts the animation when the frame count equals frameNum
	 * exactly. Example: frameNum 3 with three URLs starts on the third added frame. A load that
	 * returns no bitmap adds nothing, so the count never reaches 3 and the animation does not
	 * start. Asynchronous frames are added in completion order.
	 */
	private void loadAnimationFrame(String url, final int frameNum) {
		Bitmap bitmap = null;
		if (url != null) {
			bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
		}

		if (bitmap != null) {
			Log.i("debug_cachesc_map", bitmap.toString());
			if (frameList == null) {
				frameList = new ArrayList<Drawable>();
			}
			frameList.add(new BitmapDrawable(bitmap));
			if (frameList.size() == frameNum) {
				startFrameAnimation(notifyIcon, frameList);
			}

		} else {
			ImageLoader.getInstance().loadImage(url, iconSize, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUrl, View view,
						Bitmap loadedImage) {
					if (frameList == null) {
						frameList = new ArrayList<Drawable>();
					}
					if (loadedImage != null) {
						frameList.add(new BitmapDrawable(loadedImage));
					}

					if (frameList.size() == frameNum) {
						startFrameAnimation(notifyIcon, frameList);
					}

					if (imageUrl != null && loadedImage != null) {
						ImageLoader.getInstance().getMemoryCache().put(imageUrl, loadedImage);
					}

				}
			});

		}
	}

	@SuppressLint("NewApi")
	private void startFrameAnimation(ImageView imageView, ArrayList<Drawable> frameList) {
		String intervalStr = null;
		if (operateInfo != null) {
			intervalStr = operateInfo.getFrameInterval();
		}
		int interval = 0;
		if (intervalStr != null && !intervalStr.equals("")) {
			interval = Integer.parseInt(operateInfo.getFrameInterval());
		}
		if (interval == 0) {
			interval = 500;
		}
		frameAnimation = new AnimationDrawable();
		for (Drawable drawable : frameList) {
			if (drawable != null) {
				frameAnimation.addFrame(drawable, interval);
			}
		}
		if (notifyIcon != null) {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				notifyIcon.setImageDrawable(null);
				notifyIcon.setBackgroundDrawable(frameAnimation);
			} else {
				notifyIcon.setImageDrawable(null);
				notifyIcon.setBackground(frameAnimation);
			}
			frameAnimation.setOneShot(false);
			// Posting defers start until the view's message queue runs, after the background is in
			// place.
			notifyIcon.post(new Runnable() {
				@Override
				public void run() {
					frameAnimation.start();
				}
			});

		}
	}

	private void clearFrames() {
		if (frameList != null) {
			frameList.clear();
		}
	}

	/**
	 * Without a network it only reports the error. Otherwise it shows the progress bar, hides the
	 * empty views and reloads. shouldResetList is not set here, so the retried load appends ads.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable
					(getActivity())) {
				CarLifeNavigator.showNetworkError(getActivity());
			} else {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				if (noDataView != null) {
					noDataView.setVisibility(View.GONE);
				}
				if (dataLoader != null) {
					dataLoader.loadHomeData(dataCallback);
				}
			}
		}
	};

	/**
	 * Used by pull-to-refresh, login and logout, city changes and car-list events. The flag makes
	 * the next successful load replace adList instead of appending to it.
	 */
	private void refreshData() {
		if (dataLoader != null) {
			shouldResetList = true;
			dataLoader.loadHomeData(dataCallback);
		}
	}

	@Override
	public void onSelected() {
		super.onSelected();
		selectedOnce = true;

		// Shows a city dialog that was deferred because the mismatch was found before the first
		// selection.
		if (locationManager.isCityMatched() == false && locationRefreshPending) {
			showLocationDifferDialog();
			locationRefreshPending = false;
		}

		headerView.prepareBanners();
		// Banners are prepared at once and scrolling starts 500 ms later. The runnable checks
		// headerView because onDestroy may have cleared it in between.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (headerView != null) {
					headerView.startBannerScroll();
				}
			}
		}, POST_DELAY_MS);
	}

	private HomeDataLoader.HomeCallback dataCallback = new HomeDataLoader.HomeCallback() {

		@Override
		public void onLoaded(ArrayList<CommonBannerInfo> commonBanners, String version,
				ArrayList<HeadlinesBannerInfo> headlines, ArrayList<ServiceItemInfo> serviceItems,
				ArrayList<ServiceItemInfo> stdTypeItems, ArrayList<ServiceItemInfo> smartTypeItems,
				String customizedUrl, final ArrayList<AdItem> adItems,
				ArrayList<BadgeInfo> badges, ArrayList<WorthTag> tagItems,
				ArrayList<ListItem> readingList, int readingId, String nextUrl,
				ArrayList<HeadlinesBannerInfo> bottomHeadlines, boolean topAvator, boolean bottomAvator,
				HeaderInfo
						headerInfo) {
			// Results arriving after destruction are ignored.
			if (destroyed) {
				return;
			}
			// Decides the mode for this load: a non-empty reading list means product mode,
			// anything else means tag mode.
			CarLifeFragment.this.hasItems = readingList != null && !readingList.isEmpty();

			if (headerView != null) {
				headerView.bindHomeData(commonBanners, version, headlines, serviceItems, stdTypeItems, smartTypeItems,
						customizedUrl, readingId, hasItems, bottomHeadlines, topAvator, bottomAvator, headerInfo);
			}

			if (getActivity() != null) {
				PushManager.getInstance(getActivity().getApplicationContext()).refresh();
			}
            //判断城市是否更换
			if (!locationManager.getCurrentCity().equals(locationManager.getTargetCity())) {
				if (selectedOnce) {
					showLocationDifferDialog();
				} else {
					locationRefreshPending = locationDialogPending;
				}
			}


			searchBar.setCityName(locationManager.getCurrentCity().cityName);
			// Example: the first load brings 4 ads and a retry brings 4 more, giving 8; a
			// pull-to-refresh with 4 ads leaves 4.
			if (shouldResetList) {
				adList.clear();
				shouldResetList = false;
			}
			adList.addAll(adItems);
			// Holds the loader's list itself. createItemLoadCallback appends later pages into it,
			// and loadPendingItemImages replaces entries in place.
			listItems = readingList;
			loadPendingItemImages();
			if (hasItems) {
				// An adapter is created and attached when its mode starts, and the other mode's
				// adapter is dropped, so a later switch back attaches its own again. Later loads in
				// the same mode only replace the data.
				if (productAdapter == null) {
					productAdapter = new ProductListAdapter(getActivity());
					productAdapter.setDataLoader(dataLoader);
					productListView.setAdapter(productAdapter);
					tagAdapter = null;

					productListView.setOnItemClickListener(productAdapter);
				}
				productAdapter.setItems(readingList);
				productAdapter.notifyDataSetChanged();
				tagTitleContainer.setVisibility(View.GONE);
			} else {
				// Switching to tag mode drops the product adapter. A later switch back then
				// creates and attaches a new one, and the reverse is true for the tag adapter.
				if (tagAdapter == null) {
					tagAdapter = new TagListAdapter(getActivity());
					productListView.setAdapter(tagAdapter);
					productAdapter = null;
					productListView.setOnItemClickListener(tagAdapter);
				}
				// The first tag becomes current, so the footer and paging follow that tag's
				// offset.
				if (tagItems != null && tagItems.size() > 0) {
					currentTag = tagItems.get(0);
					tagAdapter.setCurrentTag(currentTag);
					tagTitleContainer.setTagDatas(tagItems);
					updateFooterVisibility();
					TagTracker.trackTag(getActivity(), currentTag.getId());
				}
				tagTitleContainer.setVisibility(View.VISIBLE);
				tagAdapter.notifyDataSetChanged();
			}
			updateTagTitlePosition();

			updateFooterVisibility();
			BadgeManager.getInstance(getActivity()).setBadges(badges, true);
			productListView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			// Shows the content and stops the pull and loading indicators. Paging is allowed again
			// whatever state the previous page request left.
			noDataLayout.setVisibility(View.VISIBLE);
			productListView.stopRefreshing();
			hideLoading();
			canLoadMore = true;
			// The pull text is sent to React Native only when the header supplies a non-empty one.
			if (headerInfo != null && headerInfo.getPullInfo() != null && (!TextUtils.isEmpty(headerInfo.getPullInfo()
					.getPullText()))) {
				emitPullToReload(headerInfo.getPullInfo().getPullText());
			}
		}

		@Override
		public void onError(Exception error) {
			if (destroyed) {
				return;
			}
			canLoadMore = true;
			progressBar.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			productListView.stopRefreshing();
			// The mode comes from the last successful load. If old content exists it stays on
			// screen. The empty state appears only when product mode has no list items, or tag
			// mode has no ads. Only tag mode tells a missing network apart from missing data.
			if (hasItems) {
				if ((listItems != null && listItems.isEmpty()) || listItems == null) {
					headerView.showEmpty();
					if (productAdapter != null) {
						productAdapter.notifyDataSetChanged();
					}
					productListView.setVisibility(View.INVISIBLE);
					noDataView.showState(CarNoDataView.STATE_NO_DATA);
					noDataLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				if ((adList != null && adList.isEmpty()) || adList == null) {
					if (tagTitleContainer != null) {
						tagTitleContainer.setVisibility(View.GONE);
					}
					headerView.showEmpty();
					if (tagAdapter != null) {
						tagAdapter.notifyDataSetChanged();
					}
					productListView.setVisibility(View.INVISIBLE);
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						noDataView.showState(CarNoDataView.STATE_NO_DATA);
					} else {
						noDataView.showState(CarNoDataView.STATE_NO_NETWORK);
					}
					noDataLayout.setVisibility(View.INVISIBLE);
				}
			}


			hideLoading();

			NetErrorHandler.handle(getActivity().getApplicationContext(), error);
		}
	};
	private boolean homeDataRequested = false;
	/**
	 * Run in the header's ad web view on each pull-to-refresh.
	 */
	private final String reloadScript = "javascript:reloadXML()";
	private ReactInstanceManager reactManager;
	private AbsListView.OnScrollListener scrollListener;
	private ArrayList<AdItem> adList = new ArrayList<AdItem>();
	public static final String JS_ON_RESUME = "javascript:onResume()";
	public static final String JS_ON_PAUSE = "javascript:onPause()";
	public static final String JS_ON_SCROLL = "javascript:onScroll()";
	private int screenHeight;
	/**
	 * Reused across scroll events and cleared before each new script.
	 */
	private StringBuilder scriptBuilder;

	/**
	 * In product mode the loading footer shows while the loader reports a reading page id above 0.
	 * In tag mode it shows while the current tag has an offset above 0, the same test the scroll
	 * listener uses before paging a tag.
	 */
	private void updateFooterVisibility() {
		if (footerView != null) {
			boolean shouldShow;
			if (hasItems) {
				shouldShow = dataLoader.getReadingPageId() > 0;
			} else {
				shouldShow = currentTag != null && currentTag.getOffset() > 0;
			}
			if (shouldShow) {
				footerView.findViewById(R.id.worth_list_footer_loading).setVisibility(View.VISIBLE);
			} else {
				footerView.findViewById(R.id.worth_list_footer_loading).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The search bar refreshes only when the config manager reports itself available.
	 */
	private void refreshSearchBar() {
		if (ConfigManager.getInstance(getActivity()).isAvailable()) {
			searchBar.refresh();
		}
	}

	/**
	 * onLoaded expects at least one tag and uses only the first. Its items are appended to
	 * currentTag only when the ids match, so a page for a tag the user has since left is dropped.
	 * The offset is updated too, which ends paging once it reaches 0. onEmpty hides the footer's
	 * loading view and re-adds the footer.
	 */
	private HomeDataLoader.DiscoveryCallback createTagLoadCallback() {
		return new HomeDataLoader.DiscoveryCallback() {

			@Override
			public void onLoaded(ArrayList<WorthTag> tags) {
				WorthTag tag = tags.get(0);
				if (tag.getId() == currentTag.getId()) {
					currentTag.setOffset(tag.getOffset());
					currentTag.getItems().addAll(tag.getItems());
					if (tagAdapter != null) {
						tagAdapter.notifyDataSetChanged();
					}
				}
				updateFooterVisibility();
				canLoadMore = true;
			}

			@Override
			public void onEmpty() {
				if (footerView != null) {
					productListView.removeFooter(footerView);
					footerView.findViewById(R.id.worth_list_footer_loading).setVisibility(View.GONE);
					productListView.addFooter(footerView);
				}
				canLoadMore = true;
			}
		};
	}

	/**
	 * Appends the page to listItems, the same list the adapter shows, then lets paging continue. A
	 * failure hides the footer's loading view; the next scroll can retry.
	 */
	private HomeDataLoader.ListCallback createItemLoadCallback() {
		return new HomeDataLoader.ListCallback() {

			@Override
			public void onLoaded(ArrayList<ListItem> items) {
				listItems.addAll(items);
				if (productAdapter != null) {
					productAdapter.setItems(listItems);
					productAdapter.notifyDataSetChanged();
				}
				updateFooterVisibility();
				canLoadMore = true;
			}

			@Override
			public void onFailure() {
				if (footerView != null) {
					productListView.removeFooter(footerView);
					footerView.findViewById(R.id.worth_list_footer_loading).setVisibility(View.GONE);
					productListView.addFooter(footerView);
				}
				canLoadMore = true;
			}
		};
	}

	/**
	 * Each item of view type 1 is fetched by id, and its loop index is captured so the reply
	 * replaces the entry at that position in listItems.
	 */
	private void loadPendingItemImages() {
		if (listItems != null) {
			for (int i = 0; i < listItems.size(); ++i) {
				ListItem item = listItems.get(i);
				if (item.getViewType() == 1) {
					if (dataLoader != null) {
						dataLoader.loadServiceItem(item.getId(), i, new HomeDataLoader.ItemCallback() {

							@Override
							public void onItemLoaded(ListItem item, int index) {
								listItems.set(index, item);
								if (productAdapter != null) {
									productAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onEmpty(int index) {
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Wraps the listener in PauseOnScrollListener, with pausing on scroll and on fling both
	 * enabled, so image loading pauses during scroll and fling and forwards events to the inner
	 * listener.
	 */
	private void createScrollListener() {
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			// Scroll distance, 175dp, over which the search bar fades from transparent to opaque.
			int threshold = DensityUtils.dp2px(175.0F);

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With more than one banner, scrolling stops once the fifth position is visible
				// and restarts above it. This is checked only on scroll-state changes.
				if (headerView != null && headerView.getBannerCount() > 1) {
					if (view.getLastVisiblePosition() >= 5) {
						headerView.stopBannerScroll();
					} else {
						headerView.startBannerScroll();
					}
				}

				// Paging starts when the last visible position is within three of the count, which
				// includes header and footer. Example: count 20 triggers at position 17. Product
				// mode always asks for the next page; tag mode asks only while the tag's offset is
				// above 0.
				if (view.getLastVisiblePosition() >= view.getCount() - 3
						&& canLoadMore && dataLoader != null) {
					if (hasItems) {
						dataLoader.loadReadingList(createItemLoadCallback());
						View loading = footerView.findViewById(R.id.loadingImg);
						if (loading != null) {
							Animation animation = WorthUtils.createLoadingAnimation();
							loading.startAnimation(animation);
						}
						canLoadMore = false;
					} else if (currentTag != null && currentTag.getOffset() > 0) {
						dataLoader.loadDiscovery(currentTag.getOffset(), currentTag.getId(), createTagLoadCallback());
						View loading = footerView.findViewById(R.id.loadingImg);
						if (loading != null) {
							Animation animation = WorthUtils.createLoadingAnimation();
							loading.startAnimation(animation);
						}
						canLoadMore = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// At item 0 alpha stays 0. At item 1 a negative top t gives -t/threshold, capped
				// at 1, while a top of 0 or more gives 0. Items from 2 on give 1. Example:
				// threshold 525px and t = -210 give alpha 0.4.
				float alpha = 0.f;
				if (firstVisibleItem == 0) {

				} else if (firstVisibleItem == 1) {
					int t = view.getChildAt(0).getTop();
					if (t < 0) {
						if ((t + threshold) >= 0) {
							alpha = (-t * 1.f / threshold);
						} else {
							alpha = 1.f;
						}
					}
				} else {
					alpha = 1.f;
				}
				searchBar.setBackgroundAlpha(alpha);
				updateTagTitlePosition();

				int[] l = new int[2];
				headerView.getmAdContainer().getLocationOnScreen(l);//获得控件在屏幕上的位置
				//				l[0] ：这个控件左边在屏幕中的位置坐标
				//				l[1] ：这个控件上边在屏幕中的位置坐标
				int y = l[1];
				// Space from the ad container's top to 64dp above the screen bottom, converted to
				// dp and passed to the page's onScroll. Example: 1920px screen, container at 800px
				// and 64dp = 192px at 3x density give 928px, about 309dp.
				int dh = screenHeight - y - DensityUtils.dp2px(64.0F);
				int h = DensityUtils.px2dp(dh);

				if (scriptBuilder == null) {
					scriptBuilder = new StringBuilder();
				} else {
					scriptBuilder.delete(0, scriptBuilder.length());
				}
				scriptBuilder.append("javascript:onScroll(").append(h).append(")");
				runScript(scriptBuilder.toString());

				if (headerView.getmScrollContainer() != null) {
					float headerScrollY = headerView.getmScrollContainer().getY();
					emitScrollEvent(y, headerScrollY);
				}

				if(headerView != null && headerView.getmAdWebAppInterface() == null){

				}



			}
		};

		scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true,
				true, onScrollListener);
	}

	/**
	 * Pins the tag bar to the product title's on-screen top, but never above the search bar.
	 * Example: title top 900 and list scroll 400 give 500. A scroll of 900 gives 0, which is
	 * raised to the search bar height. The method is called on every layout pass, on every scroll
	 * and after each load, and does nothing while the bar is hidden.
	 */
	private void updateTagTitlePosition() {
		if (tagTitleContainer == null || tagTitleContainer.getVisibility() != View.VISIBLE || headerView == null || productListView == null
				|| searchBar == null) {
			return;
		}

		View productTitle = headerView.getVisualProductTitle();
		int top = productTitle.getTop();
		int scrollY = productListView.getListScrollY();
		top -= scrollY;
		if (top <= searchBar.getHeight()) {
			top = searchBar.getHeight();
		}
		tagTitleContainer.setTranslationY(top);
	}

	@Override
	public void onSelectedResume() {
		super.onSelectedResume();
		if (searchBar != null) {
			searchBar.setCityName(locationManager.getCurrentCity().cityName);
		}
		// Banners restart only after the first selection; the web view is then told the page
		// resumed.
		if (selectedOnce && headerView != null && headerView.getBannerCount() > 1) {
			headerView.startBannerScroll();
		}
		this.runScript(JS_ON_RESUME);
	}


	@Override
	public void onSelectedPause() {
		super.onSelectedPause();
		if (headerView != null && headerView.getBannerCount() > 1) {
			headerView.stopBannerScroll();
		}
		this.runScript(JS_ON_PAUSE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (productListView != null) {
			productListView.removeHeader(headerView);
			productListView.setOnItemClickListener(null);
			productListView.setOnScrollListener(null);
			productListView.setAdapter(null);
			productListView.clearAnimation();
			productListView.removeAllViews();
			productListView = null;
		}
		if (tagAdapter != null) {
			tagAdapter = null;
		}
		if (headerView != null) {
			headerView.release();
			headerView = null;
		}
		if (searchBar != null) {
			searchBar.setOnClickListener(null);
			searchBar.setFragment(null);
			searchBar = null;
		}
		if (footerView != null) {
			ViewGroup layout = (ViewGroup) footerView;
			View loading = layout.findViewById(R.id.loadingImg);
			if (loading != null) {
				loading.clearAnimation();
			}
			layout.removeAllViews();
			footerView = null;
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			progressBar.clearAnimation();
			progressBar = null;
		}

		if (noDataView != null) {
			noDataView.setRetryClickListener(null);
			noDataView = null;
		}

		if (dataLoader != null) {
			dataLoader.release();
			dataLoader = null;
		}
		if (contentView != null) {
			contentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
			contentView = null;
		}

		dataCallback = null;

		retryClickListener = null;
		scrollListener = null;

		// loadAnimationFrame recreates frameList if it is null.
		frameAnimation = null;
		frameList = null;
		notifyIcon = null;
		operateInfo = null;

		currentMessageSource = null;
		PushManager.getInstance(getActivity().getApplicationContext()).unregisterHandler(pushHandler);
		pushHandler = null;
		AccountManager.getInstance().unregisterHandler(accountHandler);
		BadgeManager.getInstance(getActivity()).unregisterHandler(accountHandler);
		accountHandler = null;

		systemMessageSource = null;
		notifyMessageSource = null;

		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean shouldRefresh() {
		return false;
	}

	/**
	 * Guarded by locationDialogPending, so it opens once per view creation. Confirming switches to
	 * the target city and reloads with a changing-city message; the null cancel listener leaves
	 * the city unchanged.
	 */
	private void showLocationDifferDialog() {
		if (locationDialogPending) {
			locationDialogPending = false;
			DialogUtils.showConfirmDialog(getActivity(), R.string.carlife_location_differ,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							locationManager.setCity(locationManager.getTargetCity());
							setLoadingMessage(getString(R.string.carlife_changing_city));
							showLoading();
							refreshData();
						}
					}, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == 110) {
			CityInfo newCity = data.getParcelableExtra("city");
			locationManager.setCity(newCity);
			locationDialogPending = false;
			setLoadingMessage(getString(R.string.carlife_changing_city));
			showLoading();
			refreshData();
		}
	}

	/**
	 * Needs currentTag to be set. It records the first visible position and the top offset of the
	 * first child, or 0 when the list has no children.
	 */
	private void saveScrollPosition() {
		int firstPosition = productListView.getRefreshableView().getFirstVisiblePosition();
		View topView = productListView.getRefreshableView().getChildAt(0);
		int top = topView == null ? 0 : topView.getTop();
		firstPositions.put(currentTag.getId(), firstPosition);
		topOffsets.put(currentTag.getId(), top);
	}

	@Override
	public void onTagSelected(WorthTag tag) {
		int firstItem = productListView.getRefreshableView().getFirstVisiblePosition();
		saveScrollPosition();
		currentTag = tag;
		if (tagAdapter != null) {
			tagAdapter.setCurrentTag(currentTag);
			tagAdapter.notifyDataSetChanged();
		}
		tagTitleContainer.setCurTagTitle(tag);
		ListView listView = productListView.getRefreshableView();
		int position = 0;
		int top = 0;

		Integer savedPosition = firstPositions.get(currentTag.getId());
		Integer savedTop = topOffsets.get(currentTag.getId());

		if (savedPosition != null && savedTop != null) {
			position = savedPosition;
			top = savedTop;
		}

		if (firstItem >= 2 && position >= 2) {
			listView.setSelectionFromTop(position, top);
		}

		updateFooterVisibility();
		TagTracker.trackTag(getActivity(), tag.getId());
	}

	/**
	 * Loads a javascript: URL into the header's ad web view. Null or blank scripts are ignored,
	 * and any exception is discarded.
	 */
	private void runScript(String script) {
		try {
			if (headerView.getmAdContainer() != null) {
				if (script != null && (!TextUtils.isEmpty(script.trim()))) {
					headerView.getmAdContainer().loadUrl(script);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * True only when the adapter's last item is visible and its bottom fits within the list
	 * height. getChildAt counts visible children, so the index is last minus first visible: with
	 * first 10 and last 14, child 4 is used.
	 */
	public boolean isAtListBottom(AbsListView listView) {
		boolean isAtBottom = false;
		// 当最后一个可见的item是adapter的最后一项并且到达或超过地步
		if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			final View lastVisibleItemView = listView.getChildAt(listView.getLastVisiblePosition()
					- listView.getFirstVisiblePosition());
			if (listView.getHeight() >= lastVisibleItemView.getBottom()) {
				isAtBottom = true;
			}
		}
		return isAtBottom;
	}

	/**
	 * Header scroll-container Y seen on the previous scroll event.
	 */
	private float lastScrollOffset = 0.f;

	/**
	 * Emits only when Y moved more than 10px since the previous call, and the reference is updated
	 * on every call. Example: 0 then 12 emits, but a following 20 differs by 8 and does not. Slow
	 * scrolls under 10px per event therefore never emit. The offset sent is -y - headerScrollY in
	 * dp. The React instance manager is looked up from the header once and cached.
	 */
	private void emitScrollEvent(int y, float headerScrollY) {

		if ((Math.abs(headerScrollY - lastScrollOffset)) > 10) {
			Logger.log(TAG, headerScrollY + "---------");
			int scrollOffsetDp = DensityUtils.px2dp(-y - headerScrollY);
			if (reactManager == null && headerView != null && headerView.getReactNativeView() != null && headerView.getReactNativeView()
					.getReactInstanceManager() != null) {
				reactManager = headerView.getReactNativeView().getReactInstanceManager();
			}
			int offset = 0;
			try {
				offset = Integer.valueOf(scrollOffsetDp);
				Log.e(TAG, offset + "------------");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (reactManager != null && reactManager.getCurrentReactContext() != null) {
				reactManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
						.emit("onScroll", offset);
			}
		}
		lastScrollOffset = headerScrollY;
	}

	/**
	 * Sends the pull text as a "pullToReload" event once a React context exists, reusing or
	 * caching the same instance manager as emitScrollEvent.
	 */
	private void emitPullToReload(String pullText) {
		if (reactManager == null && headerView != null && headerView.getReactNativeView() != null && headerView.getReactNativeView()
				.getReactInstanceManager() != null) {
			reactManager = headerView.getReactNativeView().getReactInstanceManager();
		}
		if (reactManager != null && reactManager.getCurrentReactContext() != null) {
			reactManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
					.emit("pullToReload", pullText);
		}
	}


	/**
	 * Uses EventBus's default posting mode, so it runs on the poster's thread; only the car-list
	 * event type reloads home data.
	 */
	@Subscribe
	public void onViolateCarListChanged(ViolateCarEvent event) {
		if (event.getType() == ViolateCarEvent.TYPE_CAR_LIST) {
			refreshData();
		}
	}

	/**
	 * Shows the red packet only when it is fully gone, leaving an invisible state alone.
	 */
	private void showRedPacket() {
		if (redPacketView != null && redPacketView.getVisibility() == View.GONE) {
			redPacketView.setVisibility(View.VISIBLE);
		}
	}

	private void hideRedPacket() {
		if (redPacketView != null) {
			redPacketView.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPopWindowEventReceived(PopWindowEvent event) {
		if (event != null && event.getState() == 1) {
			switch (event.getType()) {
				case 3:
					showRedPacket();
					break;
				default:
					break;
			}
		}
	}
}
