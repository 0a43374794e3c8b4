package com.quavafen.carlife;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the car-life screens' channel params to their receivers, on EventBus.
 */
public class CarLifeManager {

    private static CarLifeManager instance;

    public static synchronized CarLifeManager getInstance() {
        if (instance == null) {
            instance = new CarLifeManager();
        }
        return instance;
    }

    public void post(ChannelParams params) {
        EventBus.getDefault().post(params);
    }
}
