package com.quavafen.quavafen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.fragment.SecondaryTabFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's start: the secondary tabs of the tab list that ships in the assets.
 */
public class MainActivity extends FragmentActivity {

    static final String TAB_LIST = "main_tabs.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SecondaryTabFragment.newInstance(readTabs(), 0))
                    .commit();
        }
    }

    private ServiceItemInfo readTabs() {
        try {
            InputStream in = getAssets().open(TAB_LIST);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(out.toString("UTF-8"), ServiceItemInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
