package com.quavafen.reactnative.rn;

import com.quavafen.reactnative.bean.BundleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The bundle info that each task's update check found, by task id, until the task's host drops it.
 */
public class ReactBundleCache {

    private static ReactBundleCache instance;

    private final Map<String, BundleInfo> infos = new HashMap<String, BundleInfo>();

    public static synchronized ReactBundleCache getInstance() {
        if (instance == null) {
            instance = new ReactBundleCache();
        }
        return instance;
    }

    public synchronized void put(String taskId, BundleInfo info) {
        infos.put(taskId, info);
    }

    public synchronized void remove(String taskId) {
        infos.remove(taskId);
    }
}
