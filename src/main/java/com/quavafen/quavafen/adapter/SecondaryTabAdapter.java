/*
 * Feeds the pager one fragment per tab set through setTabs. The pager reports its shown page
 * through setPrimaryItem, and finishUpdate then moves the selection hooks from the previous
 * fragment to it, using shownFragments to remember which fragments have had their first selection.
 */
package com.quavafen.quavafen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.fragment.BaseFragment;
import com.quavafen.fragment.CarLifeFragment;
import com.quavafen.fragment.ReactNativeFragment;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment per secondary tab, chosen by the tab's launch JSON: a React Native launch gets a
 * ReactNativeFragment, the car-life tab a CarLifeFragment. The fragment shown first gets
 * onSelected(), shown again onSelectedResume(), and the one it replaces onSelectedPause().
 */
public class SecondaryTabAdapter extends FragmentPagerAdapter {

    private static final String LAUNCH_RN = "launch_rn";

    private final ArrayList<ServiceItemInfo> tabs = new ArrayList<ServiceItemInfo>();
    /**
     * Membership alone decides between a first selection and a return.
     */
    private final HashSet<Fragment> shownFragments = new HashSet<Fragment>();
    private BaseFragment currentFragment;
    private BaseFragment primaryFragment;

    public SecondaryTabAdapter(FragmentManager fm, LinearLayout menuContainer) {
        super(fm);
    }

    public void setTabs(ArrayList<ServiceItemInfo> tabs) {
        // The list is replaced wholesale; null leaves the adapter empty. getItemPosition is not
        // overridden, so pages already created keep their fragments.
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        ServiceItemInfo tab = tabs.get(position);
        String launch = null;
        try {
            // A value that is not JSON, or lacks "launch", leaves launch null or empty, and the
            // tab falls through to CarLifeFragment.
            launch = new JSONObject(tab.getValue()).optString("launch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LAUNCH_RN.equals(launch)) {
            return ReactNativeFragment.newInstance(tab, position, true);
        }
        return CarLifeFragment.newInstance(tab, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only the reference is kept here; the hooks wait for finishUpdate.
        super.setPrimaryItem(container, position, object);
        if (object instanceof BaseFragment) {
            primaryFragment = (BaseFragment) object;
        }
    }

    /**
     * The hooks run once the pager's fragments are added and have their views.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Repeated updates for the same page stop here, so hooks run once per page change.
        if (primaryFragment == null || primaryFragment == currentFragment) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.onSelectedPause();
        }
        currentFragment = primaryFragment;
        // Example: page 0 shows, onSelected; swipe to 1: 0 gets onSelectedPause, 1 onSelected;
        // back to 0: 1 pauses, 0 gets onSelectedResume.
        if (shownFragments.add(currentFragment)) {
            currentFragment.onSelected();
        } else {
            currentFragment.onSelectedResume();
        }
    }
}
