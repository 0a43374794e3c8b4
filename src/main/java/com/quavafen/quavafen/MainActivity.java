/*
 * Reads the tab list JSON from the assets into a ServiceItemInfo and adds a SecondaryTabFragment
 * for it at position 0 as the whole content. The activity is on EventBus from onCreate to
 * onDestroy, so channel events can reopen the new-user dialog from the floating red packet's
 * screen position.
 */
package com.quavafen.quavafen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.quavafen.account.manager.AccountManager;
import com.quavafen.carlife.CarlifeController;
import com.quavafen.carlife.ChannelParams;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.fragment.SecondaryTabFragment;
import com.quavafen.newuserRedPicket.NewUserDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's start: the secondary tabs of the tab list that ships in the assets. It hosts the home's
 * new-user red packet dialog.
 */
public class MainActivity extends FragmentActivity {

    static final String TAB_LIST = "main_tabs.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding again would stack a second one; the dialog is not repeated either.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SecondaryTabFragment.newInstance(readTabs(), 0))
                    .commit();
            // The new-user red packet greets a user who is not logged in, once, from the centre.
            if (!AccountManager.getInstance().isLoggedIn() && !getSharedPreferences(NewUserDialog.IS_DISPLAY_KEY,
                    MODE_PRIVATE).getBoolean(NewUserDialog.IS_DISPLAY_KEY, false)) {
                // The dialog's origin is the screen centre, e.g. a 1080x1920 display gives {540,
                // 960}.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                CarlifeController.getInstance().showNewUserDialog(this,
                        new int[]{metrics.widthPixels / 2, metrics.heightPixels / 2}, null);
            }
        }
    }

    /**
     * Channel 3: the home's floating red packet was tapped, and the dialog grows from it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannel(ChannelParams params) {
        View redPacket = findViewById(R.id.red_picket_view);
        if (params.getChannel() == 3 && redPacket != null) {
            int[] location = new int[2];
            // Fills the view's top-left corner in screen pixels, the point the dialog grows from.
            redPacket.getLocationOnScreen(location);
            CarlifeController.getInstance().showNewUserDialog(this, location, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from calling onChannel on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private ServiceItemInfo readTabs() {
        try {
            InputStream in = getAssets().open(TAB_LIST);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until end of stream, then decodes all bytes as UTF-8 at once, so a multi-byte
            // character split across buffers still decodes whole.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(out.toString("UTF-8"), ServiceItemInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the fragment gets a null tab.
            return null;
        }
    }
}
