package com.quavafen.worth.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.quavafen.quavafen.R;

public class WorthUtils {

    /**
     * The footer under a worth list: a loading row (worth_list_footer_loading) with its spinning
     * image (loadingImg).
     */
    public static View createFooterView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.worth_list_footer, null);
    }

    /**
     * One turn a second, again and again, about the view's centre.
     */
    public static Animation createLoadingAnimation() {
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
