package com.quavafen.carlife;

/**
 * What the car-life screens post to each other through CarLifeManager: the channel that tells
 * the receivers which action is asked for (3: the new-user red packet was tapped).
 */
public class ChannelParams<T> {

    private int channel;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
