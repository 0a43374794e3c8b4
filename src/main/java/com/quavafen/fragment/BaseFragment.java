/*
 * Base fragment that takes a ServiceItemInfo and a position from its arguments, parses the item's
 * JSON value into launch fields, manages a lazily built modal progress dialog, and reports page
 * start and end to MobclickAgent. onCreate reads the arguments and fills the fields once.
 * applyServiceItem later swaps the item and reparses through parseLaunchParams, which calls the
 * onLaunchParamsParsed hook. The resumed flag ties onResume, onPause and setUserVisibleHint
 * together so that tracking starts only while the fragment is both resumed and visible.
 */
package com.quavafen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.quavafen.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    /**
     * Argument keys that onCreate reads: the serialized ServiceItemInfo and an int position, which
     * defaults to 0 when absent.
     */
    static final String EXTRA_SERVICE = "extra_service";
    static final String EXTRA_POSITION = "extra_position";
    protected boolean destroyed;
    protected AlertDialog loadingDialog;
    int position;
    String tab;
    String htmlUrl;
    String title;
    String titleUrl;
    String leftUrl;
    String rightUrl;
    private boolean resumed = false;
    ServiceItemInfo serviceItem;
    String pageTag;

    /**
     * Returns whether this fragment can show the given item. serviceItem is replaced before
     * parsing, so it holds the new item even when false is returned. For example, with tab "home",
     * an item of launch_main_tab with tab "mine" returns false, while tab "home" reparses all
     * fields and returns true.
     */
    public boolean applyServiceItem(ServiceItemInfo serviceItemInfo) {
        // A null or unchanged item counts as already applied
        if (serviceItemInfo != null && !serviceItemInfo.equals(serviceItem)) {
            String value = serviceItemInfo.getValue();
            serviceItem = serviceItemInfo;
            try {
                JSONObject jsonObject = new JSONObject(value);
                String launch = jsonObject.optString("launch");
                // Any other launch value, unparsable JSON or a missing launchParams object returns
                // false and leaves the launch fields unchanged.
                if (launch.equals("launch_main_tab")) {
                    JSONObject launchParams = jsonObject.getJSONObject("launchParams");
                    String tab = launchParams.optString("tab");
                    if (!TextUtils.equals(this.tab, tab)) {
                        return false;
                    }
                    parseLaunchParams();
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Same parsing as readLaunchParams, but it also calls onLaunchParamsParsed so subclasses can
     * react to a later item. optString stores "" for missing keys, never null.
     */
    void parseLaunchParams() {
        if (serviceItem != null) {
            try {
                JSONObject jsonObject = new JSONObject(serviceItem.getValue());
                JSONObject launchParams = jsonObject.getJSONObject("launchParams");
                tab = launchParams.optString("tab");
                htmlUrl = launchParams.optString("htmlUrl");
                title = launchParams.optString("title");
                titleUrl = launchParams.optString("titleUrl");
                leftUrl = launchParams.optString("leftUrl");
                rightUrl = launchParams.optString("rightUrl");
                onLaunchParamsParsed();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            serviceItem = (ServiceItemInfo) args.getSerializable(EXTRA_SERVICE);
            position = args.getInt(EXTRA_POSITION);
        }
        readLaunchParams();
    }

    /**
     * Hook that subclasses override; it runs only after a successful reparse, never from onCreate.
     */
    void onLaunchParamsParsed() {

    }

    /**
     * Runs from onCreate before any view exists, so it fills the fields without calling the hook.
     * A parse error leaves the fields null.
     */
    private void readLaunchParams() {
        if (serviceItem != null) {
            try {
                JSONObject jsonObject = new JSONObject(serviceItem.getValue());
                JSONObject launchParams = jsonObject.getJSONObject("launchParams");
                tab = launchParams.optString("tab");
                htmlUrl = launchParams.optString("htmlUrl");
                title = launchParams.optString("title");
                titleUrl = launchParams.optString("titleUrl");
                leftUrl = launchParams.optString("leftUrl");
                rightUrl = launchParams.optString("rightUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean shouldRefresh() {
        return false;
    }

    /**
     * The dialog is built on first use and then reused. A second call while it is showing does
     * nothing.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Needs an attached activity because it uses getActivity and getString. Cancelable is false,
     * so only hideLoading or onDestroy can close it.
     */
    protected AlertDialog createLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.operation_loading_tips));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Dismisses any showing dialog and builds a fresh one without showing it.
     */
    protected void resetLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = createLoadingDialog();
    }

    /**
     * May create the dialog only to set its text. It stays hidden until showLoading is called.
     */
    protected void setLoadingMessage(String msg) {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        loadingDialog.setMessage(msg);
    }

    public void onSelected() {

    }

    public void onSelectedResume() {

    }

    public void onSelectedPause() {

    }

    @Override
    public void onDestroy() {
        // Flag for subclasses to check after asynchronous work. Nulling the dialog below makes a
        // later showLoading build a new one.
        destroyed = true;
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that hint changes while paused do not send tracking events.
        resumed = false;
        // 针对fragment嵌套fragment, 如果viewpager的可视状态为false, 则内部fragment不触发uments
        if(getUserVisibleHint()){
            trackPageEnd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // 针对fragment嵌套fragment, 如果viewpager的可视状态为false, 则内部fragment不触发uments
        if(getUserVisibleHint()){
            trackPageStart();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While not resumed, the hint is only recorded, and onResume starts tracking.
        if(resumed){
            if (isVisibleToUser) {
                trackPageStart();
            } else {
                trackPageEnd();
            }
        }

    }

    /**
     * The runtime class name is the page name, so each subclass is reported separately, and start
     * and end pair by that same name.
     */
    public void trackPageStart(){
        MobclickAgent.onPageStart(getClass().getName());
    }

    public void trackPageEnd(){
        MobclickAgent.onPageEnd(getClass().getName());
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }
}
