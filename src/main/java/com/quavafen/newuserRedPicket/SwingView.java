/*
 * Keeps the swing running only while the view is visible and attached: becoming visible or
 * attached while visible starts it, hiding or detaching clears it.
 */
package com.quavafen.newuserRedPicket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The floating red packet: an image that swings from its top while it shows.
 */
public class SwingView extends ImageView {

    /**
     * The image rocks from -15 to +15 degrees, one sweep taking SWING_MS.
     */
    private static final float SWING_DEGREES = 15f;
    private static final long SWING_MS = 600;

    public SwingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            swing();
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            swing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    private void swing() {
        // Pivot is the horizontal centre (0.5 of width) and the top edge (0 of height), so the
        // image swings as if hanging from its top.
        RotateAnimation animation = new RotateAnimation(-SWING_DEGREES, SWING_DEGREES, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SWING_MS);
        // REVERSE with INFINITE repeats sweeps -15 to 15 in 600 ms, then 15 back to -15, with no
        // end until cleared.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }
}
