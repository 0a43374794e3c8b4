package com.quavafen.carlife.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavafen.carlife.util.CarLifeNavigator;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.quavafen.R;
import com.quavafen.theme.ThemeConfig;

/**
 * The home's top bar: the city, the title (or the notify message in its place) and the notify
 * icon, which the operate message animates. Tapping the notify message or the icon opens the
 * message's entry from the hosting fragment. Its background fades in as the list scrolls.
 */
public class CLSearchBar extends LinearLayout implements ThemeConfig.Themed {

    private final TextView cityText;
    private final View titleIcon;
    private final TextView notifyText;
    private Fragment fragment;
    private ThemeConfig.Theme theme;
    private float backgroundAlpha;
    private MessageInfo notifyMessage;
    private MessageInfo curMessage;

    public CLSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.carlife_search_bar, this, true);
        cityText = (TextView) findViewById(R.id.carlife_city);
        titleIcon = findViewById(R.id.carlife_title);
        notifyText = (TextView) findViewById(R.id.carlife_notify_text);
        notifyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(notifyMessage);
            }
        });
        findViewById(R.id.notify).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(curMessage);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void open(MessageInfo message) {
        if (message == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = CarLifeNavigator.getLaunchIntent(getContext(), null, message.getValue());
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    public void setCityName(String name) {
        cityText.setText(name);
    }

    @Override
    public void setTheme(ThemeConfig.Theme theme) {
        this.theme = theme;
        cityText.setTextColor(theme.textColor);
        notifyText.setTextColor(theme.textColor);
        setBackgroundAlpha(backgroundAlpha);
    }

    /**
     * 0 leaves the bar clear, 1 shows the theme's bar colour in full.
     */
    public void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        if (theme != null) {
            setBackgroundColor(Color.argb(Math.round(alpha * 255), Color.red(theme.barColor),
                    Color.green(theme.barColor), Color.blue(theme.barColor)));
        }
    }

    /**
     * The operate message that the notify icon shows.
     */
    public void setCurMessageInfo(MessageInfo message) {
        curMessage = message;
    }

    public void setNotifyMessageInfo(MessageInfo message) {
        notifyMessage = message;
    }

    /**
     * Shows the notify message in the title's place, or the title without one.
     */
    public void refresh() {
        boolean hasNotify = notifyMessage != null;
        notifyText.setText(hasNotify ? notifyMessage.getContent() : null);
        notifyText.setVisibility(hasNotify ? VISIBLE : GONE);
        titleIcon.setVisibility(hasNotify ? GONE : VISIBLE);
    }
}
