package com.quavafen.reactnative.rn;

import com.facebook.react.ReactPackage;
import com.quavafen.event.ReactEvent;
import com.quavafen.reactnative.bean.BundleMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own React Native package for one task: what its JS asks of the host (hide the title,
 * end or start refreshing, ...) is posted as a ReactEvent carrying the task id, until release().
 */
public class ReactPackageProvider implements ReactPackage {

    private final String taskId;
    private boolean released = false;

    /**
     * One provider serves one task; the package's JS is the same for every task of pkgName.
     */
    public ReactPackageProvider(String pkgName, String taskId) {
        this.taskId = taskId;
    }

    public void post(int type, Object payload) {
        if (!released) {
            EventBus.getDefault().post(new ReactEvent(type, new BundleMessage(taskId, payload)));
        }
    }

    public void release() {
        released = true;
    }
}
