/*
 * Hosts a React Native screen inside a fragment. It reads launch parameters from a service item's
 * JSON and waits for a bundle check from the update manager, or loads straight away in debug. It
 * then builds a ReactInstanceManager from the on-disk bundle and adds its root view to a
 * pull-to-refresh container. Check results arrive as Handler messages filtered by taskId. Later
 * signals arrive as EventBus ReactEvents, which are forwarded to JS as device events or applied to
 * the title, progress and refresh views. The flags updating, loadFailed, viewAttached and
 * updateChecked are shared by these paths and decide whether a check or a load starts again.
 */
package com.quavafen.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshReactView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.common.header.ReactHeaderBuilder;
import com.quavafen.event.ReactEvent;
import com.quavafen.log.Logger;
import com.quavafen.reactnative.bean.BundleInfo;
import com.quavafen.reactnative.bean.BundleMessage;
import com.quavafen.reactnative.report.ReactErrorReporter;
import com.quavafen.reactnative.rn.ReactBundleCache;
import com.quavafen.reactnative.rn.ReactBundlePathResolver;
import com.quavafen.reactnative.rn.ReactBundleStatus;
import com.quavafen.reactnative.rn.ReactPackageProvider;
import com.quavafen.reactnative.task.RnUpdateManager;
import com.quavafen.quavafen.R;
import com.quavafen.quavafen.application.QuavafenApplication;
import com.quavafen.test.DebugConfig;
import com.quavafen.theme.ThemeConfig;
import com.quavafen.utils.file.FileUtils;
import com.quavafen.utils.net.NetworkUtils;
import com.quavafen.utils.screen.ScreenUtils;
import com.quavafen.view.component.CarNoDataView;
import com.quavafen.view.component.CarProgressbar;
import com.quavafen.webview.appinterface.WebAppInterface;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DefaultHardwareBackBtnHandler so the fragment itself can be passed to onHostResume;
 * invokeDefaultOnBackPressed is empty, so a back press that JS hands back does nothing here.
 */
public class ReactNativeFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {
    private static String TAG = ReactNativeFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read by parseArguments.
     */
    static final String KEY_SERVICE = "extra_service";
    static final String KEY_POSITION = "extra_position";
    static final String KEY_IS_FRAGMENT = "is_fragment";
    private ViewGroup contentView;
    private Handler handler;
    private CarNoDataView noDataView;
    private String component = null;
    private String pkgName = null;
    private String bundlePath;
    private String moduleName = null;
    private String launchTitle = null;
    private String extra=null;
    /**
     * Set true by onBundleUpdateError; while true, createReactInstance builds the instance but
     * never calls startReactApplication, and loadReactApp shows the no-data view instead of
     * attaching. The retry button clears it.
     */
    private boolean loadFailed = false; //加载是否失败
    private ReactInstanceManagerBuilder builder;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private CarProgressbar progressBar;
    private PullToRefreshReactView refreshView;
    /**
     * True once the root view has been added to scrollContainer; createReactInstance returns early
     * while it is set, so a second CHECK_DONE does not rebuild a running screen. showNoData,
     * onDestroyView and a failed checkJsBundle clear it.
     */
    private boolean viewAttached = false; //view是否被添加

    private LinearLayout scrollContainer;
    private ReactErrorReporter errorReporter;
    private AlertDialog updateDialog;
    private View titleLayout;
    /**
     * Id returned by RnUpdateManager.register. It filters handler messages and ReactEvents meant
     * for this fragment, and destroyReact uses it as the ReactBundleCache key.
     */
    private String taskId;
    private ReactPackageProvider reactPackage;
    /**
     * True while a bundle check is outstanding; the retry button starts a new check only when it
     * is false, and onBundleLoaded or onBundleUpdateError clear it.
     */
    private boolean updating = false;
    /**
     * Makes trackPageStart start at most one update check per view; onDestroyView resets it.
     */
    private boolean updateChecked = false;
    /**
     * optInt returns 0 when the key is absent, so the embedded title is shown unless launchParams
     * sets showTitle to a non-zero value.
     */
    private int showTitle;//是否显示标题0:显示 1:不显示
    /**
     * Last BundleInfo delivered by MSG_CHECK_DONE; checkJsBundle reads its status to decide
     * whether to offer an app update.
     */
    private BundleInfo bundleInfo;

    private boolean isFragment = true;

    /**
     * The values go into the arguments Bundle so they are still there if the system recreates the
     * fragment; position is stored but not read anywhere in this class.
     */
    public static ReactNativeFragment newInstance(ServiceItemInfo info, int position, boolean isFragment) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_SERVICE, info);
        args.putInt(KEY_POSITION, position);
        args.putBoolean(KEY_IS_FRAGMENT, isFragment);

        ReactNativeFragment fragment = new ReactNativeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_react_native, container, false);
        //注册任务
        taskId = RnUpdateManager.getInstance(getContext()).register(this.toString());

        // parseArguments must run before initViews, which reads isFragment and showTitle. It must
        // also run before onLaunchParamsParsed, whose setupTitle reads launchTitle.
        parseArguments();
        initViews();
        createHandler();

        // Outside debug this only marks a check as pending; the React app is started when
        // MSG_CHECK_DONE reaches the handler.
        startLoading();
        onLaunchParamsParsed();

        return contentView;
    }

    @Override
    public void trackPageEnd() {
        super.trackPageEnd();
        if (reactInstanceManager != null) {
            if (getActivity() != null) {
                reactInstanceManager.onHostPause(getActivity());
            }
            if (reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
                reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onPause", null);
            }
        }
    }

    @Override
    public void trackPageStart() {
        super.trackPageStart();
        initDevMenu();
        //非debug模式下,检查更新
        if (!updateChecked && !DebugConfig.isDebug()) {
            updateChecked = true;
            RnUpdateManager.getInstance(getContext()).checkUpdate(pkgName, taskId, handler);
        }
        if (reactInstanceManager != null) {
            if (getActivity() != null) {
                reactInstanceManager.onHostResume(getActivity(), this);
            }
            if (reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null)
                reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onResume", null);
        }

    }

    /**
     * Debug builds show a button that opens the React dev options; a long press hides it, and the
     * next trackPageStart makes it visible again because it calls this method.
     */
    private void initDevMenu() {
        final View view = contentView.findViewById(R.id.rn_dev);
        if (DebugConfig.isDebug()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.VISIBLE);
                    if (reactInstanceManager != null) {
                        reactInstanceManager.showDevOptionsDialog();
                    }

                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    view.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The layout has two headers: fragment_layout for the embedded case and activity_layout with a
     * back button for the activity case. Embedded, a status bar spacer is sized to the real status
     * bar height. In an activity, pull-to-refresh starts disabled, and event 2005 can later switch
     * it on.
     */
    private void initViews() {
        View titleView = contentView.findViewById(R.id.fragment_layout);
        titleLayout = contentView.findViewById(R.id.activity_layout);
        noDataView = (CarNoDataView) contentView.findViewById(R.id.react_native_fragment_carnodataview);
        progressBar = (CarProgressbar) contentView.findViewById(R.id.react_native_fragment_progress);
        titleLayout.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        refreshView = (PullToRefreshReactView) contentView.findViewById(R.id.react_pull_refresh_view);

        if (isFragment) {
            View statusBar = contentView.findViewById(R.id.status_bar);
            statusBar.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getResources())));
            statusBar.setVisibility(View.VISIBLE);
            titleView.setVisibility(showTitle == 0 ? View.VISIBLE : View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            refreshView.setRefreshEnable(false);
        }

        refreshView.setPullToRefreshOverScrollEnabled(false);
        scrollContainer = refreshView.getRefreshableView();
        // Pulling only emits "pullToReload" to JS. The spinner is stopped by event 2001 or by
        // showNoData.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LinearLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<LinearLayout> refreshView) {
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                    reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pullToReload", null);
                }
            }
        });
        // Offline, the retry button only shows a toast and changes no state. Online, it starts a
        // new check unless one is outstanding, and it clears loadFailed so the next CHECK_DONE can
        // start the app.
        noDataView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(
                            getContext(), R.string.carlife_net_error, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (!updating) {
                    RnUpdateManager.getInstance(getContext()).checkUpdate(pkgName, taskId, handler);
                    updating = true;
                    loadFailed = false;
                }
            }
        });
        // The error view is shown immediately when the device is offline at creation.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Debug always loads at once, whatever the network state. A non-debug build that is online
     * sets updating, so the retry button won't start a second check alongside trackPageStart. A
     * non-debug build that is offline does nothing.
     */
    private void startLoading() {
        if (!NetworkUtils.isNetworkAvailable(getContext()) || DebugConfig.isDebug()) {
            if (DebugConfig.isDebug()) {
                loadReactApp();
            }
        } else {
            updating = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance, not per view, so it is unregistered in onDestroy
        // rather than onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * service.getValue() must be a JSON string holding a "launchParams" object. optString gives an
     * empty string for missing keys and optInt gives 0. If parsing throws, the fields keep their
     * earlier values; pkgName then stays null, and the concatenation below produces
     * "null.android.bundle".
     */
    private void parseArguments() {
        ServiceItemInfo service = (ServiceItemInfo) getArguments().get(KEY_SERVICE);
        isFragment = getArguments().getBoolean(KEY_IS_FRAGMENT);
        if (service != null) {
            try {
                JSONObject param = new JSONObject(service.getValue());
                JSONObject launchParams = param.getJSONObject("launchParams");
                launchTitle = launchParams.optString("title");
                moduleName = launchParams.optString("moduleName");
                pkgName = launchParams.optString("pkgName");
                component = launchParams.optString("component");
                showTitle = launchParams.optInt("showTitle");
                extra = launchParams.optString("extra");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //一开始进来就给bundlePath赋值
        this.bundlePath = ReactBundlePathResolver.resolve(this.getContext(), pkgName + ".android.bundle");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 返回上一页
     */
    @Override
    public boolean shouldRefresh() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        }else {
            super.shouldRefresh();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view lives in this view's layout: the next view registers its own task, checks
        // again and starts React in its own layout.
        RnUpdateManager.getInstance(getContext()).unregister(pkgName, taskId, handler);
        markDetached();
        // Lets the next view's trackPageStart run a fresh update check.
        updateChecked = false;
    }

    @Override
    public void onDestroy() {
        // React and its package provider are torn down. The EventBus call after super pairs with
        // the one made in onCreate.
        destroyReact();
        RnUpdateManager.getInstance(getContext()).unregister(pkgName, taskId, handler);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    /**
     * Returns early while a view is attached or there is no activity. Otherwise it tears down the
     * old instance, builds a new builder, and lets checkJsBundle pick the bundle file. On failure
     * it marks the view detached and returns with reactInstanceManager still null. On success it
     * builds the instance and starts the component with the initial props.
     */
    private void createReactInstance() {
        //实例化ReactInstanceManager
        if (viewAttached || getActivity() == null) {
            return;
        }
        // A load after a failed one, or in a new view, replaces the earlier instance.
        destroyReact();
        reactRootView = new ReactRootView(getContext());
        reactPackage = new ReactPackageProvider(pkgName, taskId);
        // The JS main module name is pkgName plus ".android", so pkgName "demo" gives
        // "demo.android". Developer support and the dev server follow DebugConfig; a release build
        // reads the file that checkJsBundle sets.
        builder = ReactInstanceManager.builder()
                .setApplication(QuavafenApplication.getInstance())
                .setJSMainModuleName(pkgName + ".android")
                .addPackage(new MainReactPackage())
                .addPackage(reactPackage)
                .setUseDeveloperSupport(DebugConfig.isDebug())
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setCurrentActivity(getActivity());
        // Exceptions thrown by native module calls are logged and go through reportError, which
        // also unregisters this task from the update manager.
        builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                Logger.log(TAG, "NativeModule Call Exception" + e.getMessage());
                reportError(e);
            }
        });
        //bundle地址 不存在，则需要通知更新
        if (!checkJsBundle(bundlePath)) {
            markDetached();
            return;
        }

        reactInstanceManager = builder.build();

        //传值给rn端
        Bundle bundle = new Bundle();
        bundle.putString("phead", BaseNetRequest.getPhead().toString());
        bundle.putString("fullPhead", ReactHeaderBuilder.build(getContext(), "0", 0, 0).toString());
        if (AccountManager.getInstance().getUser() != null && !TextUtils.isEmpty(AccountManager.getInstance().getUser().getMobile()))
            bundle.putString("mobnum", AccountManager.getInstance().getUser().getMobile());
        bundle.putBoolean("debug", DebugConfig.isDebug());
        bundle.putString("host", BaseNetRequest.getHost());
        bundle.putString("moduleName", moduleName);
        bundle.putString("title", launchTitle);
        try {
            bundle.putInt("showTitle", showTitle);
        } catch (NumberFormatException e) {
            Logger.log(TAG, e.getMessage());
        }
        bundle.putString("extra", extra);
        // After an earlier error (loadFailed true), the instance is built but the app is not
        // started.
        if (reactRootView != null && !loadFailed) {
            try {
                reactRootView.startReactApplication(reactInstanceManager, component, bundle);
            } catch (Exception e) {
                // A start failure takes the same path as a check error: updating and loadFailed
                // change, the no-data view appears, and the error is reported.
                onBundleUpdateError(e);
            }
        }
    }

    /**
     * The handler runs on the main looper, so callbacks can touch views directly. A message with
     * no taskId is handled by every fragment that owns this handler; a tagged message is handled
     * only when the id matches. CHECK_DONE without a BundleInfo, or CHECK_ERROR without an
     * Exception, is dropped.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String id = null;
                if (msg.getData() != null) {
                    id = msg.getData().getString("taskId");
                }
                switch (msg.what) {
                    case RnUpdateManager.MSG_CHECK_START:
                        if (id == null || id.equals(taskId)) {
                            onBundleCheckStart();
                        }
                        break;
                    case RnUpdateManager.MSG_CHECK_DONE:
                        if (id == null || id.equals(taskId)) {
                            if (null != msg.obj && msg.obj instanceof BundleInfo) {
                                onBundleLoaded((BundleInfo) msg.obj);
                            }
                        }
                        break;
                    case RnUpdateManager.MSG_CHECK_ERROR:
                        if (id == null || id.equals(taskId)) {
                            if (null != msg.obj && msg.obj instanceof Exception) {
                                onBundleUpdateError((Exception) msg.obj);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * With an empty titleUrl, the launch title text is shown and the image is hidden. Otherwise
     * the image is shown, and the text stays visible only while the image has no drawable. The
     * listener hides the text once loading completes, so a failed load leaves the text visible.
     */
    private void setupTitle() {
        final TextView titleView = (TextView) contentView.findViewById(R.id.title);
        final ImageView titleImage = (ImageView) contentView.findViewById(R.id.title_image);
        if (TextUtils.isEmpty(titleUrl)) {
            titleView.setText(launchTitle);
            titleView.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(titleImage.getDrawable() == null ? View.VISIBLE : View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    titleUrl,
                    titleImage,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            titleView.setVisibility(View.GONE);
                        }
                    });

        }
    }

    @Override
    void onLaunchParamsParsed() {
        super.onLaunchParamsParsed();
        setupTitle();
        View divider = contentView.findViewById(R.id.divider);
        int visibility = ThemeConfig.getInstance().isShowDivider(getContext()) ? View.VISIBLE : View.GONE;
        divider.setVisibility(visibility);
    }

    /**
     * Called from the handler when a check starts; showProgress also hides the no-data view.
     */
    public void onBundleCheckStart() {
        showProgress();
    }

    /**
     * Clears updating so the retry button can check again, and sets loadFailed so no later load
     * starts the app until a retry clears it.
     */
    public void onBundleUpdateError(Exception e) {
        Logger.log(TAG, "onBundleUpdateError-----" + e.getMessage());
        updating = false;
        loadFailed = true;
        showNoData();
        reportError(e);
    }

    /**
     * The reporter is created lazily and reused. Each report carries the installed bundle version
     * for pkgName from ReactBundleStatus, along with the exception message.
     */
    private void reportError(Exception e) {
        if (errorReporter == null) {
            errorReporter = new ReactErrorReporter();
        }
        //上报错误的时候，注销
        RnUpdateManager.getInstance(getContext()).unregister(pkgName, taskId, handler);
        int version = ReactBundleStatus.getVersion(getActivity(), pkgName);
        errorReporter.report(ReactErrorReporter.create(e, pkgName, e.getMessage(), version, 0));
    }

    /**
     * Keeps the BundleInfo for checkJsBundle, then loads the app on the UI thread.
     */
    public void onBundleLoaded(BundleInfo info) {
        Logger.log(TAG, "回调react native fragment中的loadBundle函数");
        bundleInfo = info;
        updating = false;
        loadReactApp();
    }

    /**
     * In a release build, the root view is added only when it exists, has no parent yet and the
     * bundle file is non-empty; the no-parent test stops it being added twice. In debug it is
     * added without the file test. Outside debug the task is unregistered after the attempt,
     * whether or not the view was added.
     */
    private void attachRootView() {
        if (reactRootView != null && reactRootView.getParent() == null && FileUtils.exists(bundlePath)
                && FileUtils.getFileSize(new File(bundlePath)) > 0L) {
            hideNoData();
            scrollContainer.addView(reactRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            markAttached();
            Logger.log(TAG, "load view success");
        } else if (DebugConfig.isDebug()) {
            hideNoData();
            scrollContainer.addView(reactRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            markAttached();
        }
        if (!DebugConfig.isDebug()) {
            RnUpdateManager.getInstance(getContext()).unregister(pkgName, taskId, handler);
        }
    }

    /**
     * Debug always returns true without touching files. In release, an existing file is set on the
     * builder and the method returns true. A missing file with version 0 and status
     * STATUS_APP_TOO_OLD shows the no-data view and the update dialog and returns false. Any other
     * case returns false with no UI change, and attachRootView's own file test then fails as well.
     */
    private boolean checkJsBundle(String bundle) {
        boolean ok = true;
        if (!DebugConfig.isDebug()) {
            if (FileUtils.exists(bundle)) {
                builder.setJSBundleFile(bundle);
            } else if (!FileUtils.exists(bundle) && ReactBundleStatus.getVersion(getActivity(), pkgName) == 0 && bundleInfo != null && bundleInfo.getStatus() == BundleInfo.STATUS_APP_TOO_OLD) {
                hideProgress();
                ok = false;
                showNoData();
                //版本升级弹窗
                showUpdateDialog();
            } else {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * The dialog is built once and reused, and shown only if it is not already showing. Close and
     * cancel both dismiss it with the same toast; download dismisses it and starts a download
     * through WebAppInterface.
     */
    private void showUpdateDialog() {
        if (getActivity() != null && updateDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_app, null);
            updateDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
            view.findViewById(R.id.iv_update_app_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.if_dont_download_cant_use_this_feture, Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.btn_update_app_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.if_dont_download_cant_use_this_feture, Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.btn_update_app_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    WebAppInterface webAppInterface = new WebAppInterface(getActivity());
                    webAppInterface.downloadFile(getResources().getString(com.ali.auth.third.ui.R.string.app_name), "https://release.example/android/yunying/1023/app.apk", "com.quavafen.quavafen");
                    Toast.makeText(getActivity(), R.string.map_offline_downstate_downloading, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (updateDialog != null && !updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    /**
     * Set only by attachRootView after the root view has been added.
     */
    private void markAttached() {
        viewAttached = true;
    }

    /**
     * Clearing this lets createReactInstance build again on the next load.
     */
    private void markDetached() {
        viewAttached = false;
    }

    /**
     * The cache entry for taskId is removed first. The host is then destroyed, the instance
     * destroyed and the root view unmounted. The fields are nulled, so the null checks elsewhere
     * skip React and createReactInstance can build afresh.
     */
    private void destroyReact() {
        ReactBundleCache.getInstance().remove(this.taskId);
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(getActivity());
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (builder != null) {
            builder = null;
        }
        // React is torn down before its package provider is released.
        if (reactPackage != null) {
            reactPackage.release();
        }
    }


    /**
     * The visibility change is posted to the UI thread because callers may run off it; nothing
     * happens when the fragment has no activity.
     */
    private void hideNoData() {
        if (noDataView != null) {
            Logger.log(TAG, "隐藏nodataView");
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noDataView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Marks the view detached before anything else, so a later successful load can rebuild. The
     * post happens only when the view is not already visible; it sets the no-data error type and
     * stops any pull-to-refresh spinner.
     */
    private void showNoData() {
        markDetached();
        hideProgress();
        if (noDataView != null && noDataView.getVisibility() != View.VISIBLE && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setErrorType(CarNoDataView.STATE_NO_DATA);
                    refreshView.setRefreshing(false);
                }
            });
        }
    }

    public void showProgress() {
        hideNoData();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Creation and attachment run together on the UI thread. loadFailed, possibly just set by a
     * failed startReactApplication, decides whether to attach the view or show the no-data view.
     * Without an activity, nothing happens.
     */
    private void loadReactApp() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createReactInstance();
                    if (!loadFailed) {
                        Logger.log(TAG, "addReactRootView");
                        attachRootView();
                    } else {
                        Logger.log(TAG, "load bundle no dataview");
                        showNoData();
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread. Only a BundleMessage payload carries a taskId; for any other
     * payload id stays null, so the cases that test taskId.equals(id) ignore the event. Types 2003
     * and 2006 to 2009 are not filtered by taskId, so every live fragment with a running React
     * context reacts to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ReactEvent event) {
        if (event == null) return;
        BundleMessage msg = null;
        String id = null;
        if (event.getData() != null && event.getData() instanceof BundleMessage) {
            msg = (BundleMessage) event.getData();
            id = msg.getTaskId();
        }
        switch (event.getType()) {
            // Hides the activity header and the progress bar for this task.
            case 2000:
                if (taskId.equals(id)) {
                    titleLayout.setVisibility(View.GONE);
                    hideProgress();
                }
                break;
            case 2001:
                if (taskId.equals(id) && refreshView != null) {
                    refreshView.stopRefreshing();
                }
                break;
            case 2003:
                onLoginStatusChanged();
                break;
            case 2004:
                if (taskId.equals(id) && refreshView != null) {
                    refreshView.startRefreshing();
                }
                break;
            //判断是否支持刷新
            case 2005:
                // A Boolean payload switches pull-to-refresh on or off, and can re-enable refresh
                // that initViews disabled in the activity case.
                if (msg != null && taskId.equals(id) && msg.getPayload() != null && msg.getPayload() instanceof Boolean) {
                    Boolean refresh = (Boolean) msg.getPayload();
                    refreshView.setRefreshEnable(refresh);
                }
                break;
            case 2006:
                if (msg != null && reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
                    if (msg.getPayload() != null && msg.getPayload() instanceof WritableMap) {
                        // The payload is merged into a new map, which is emitted to JS as
                        // "RNTORN".
                        WritableMap map = Arguments.createMap();
                        map.merge((WritableMap) msg.getPayload());
                        reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RNTORN", map);
                    }
                }
                break;
            //onCarInfo更改相关事件的回调
            case 2007:
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
                    reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onCarInfoADD", null);
                }
                break;
            case 2008:
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
                    reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onCarInfoEdit", null);
                }
                break;
            case 2009:
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null) {
                    reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onCarInfoDelete", null);
                }
                break;
        }
    }

    /**
     * Emitted only when a React context exists; a fragment whose app has not started yet drops the
     * change.
     */
    public void onLoginStatusChanged() {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) != null)
            reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onLoginStatusChanged", null);

    }
}
