/*
 * Shows a dialog that grows out of a screen point when it opens and shrinks toward a point just
 * below and to the right of it when it closes. Subclasses store the point in enterX and enterY
 * before calling either animation. playEnterAnimation hides the view, waits, then scales it from
 * startScaleX/startScaleY to full size while sliding it in from the point. playExitAnimation
 * reverses this and dismisses the dialog when its scale-X animator ends. A zero in either
 * coordinate turns both animations off.
 */
package com.quavafen.newuserRedPicket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quavafen.quavafen.R;
import com.quavafen.utils.device.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseNewUserDialogFragment extends DialogFragment {

    public static final String KEY_ENTER_X = "enter_x";
    public static final String KEY_ENTER_Y = "enter_y";

    /**
     * Screen coordinates of the origin point; both animations read 0 as no origin.
     */
    protected int enterX = 0;

    protected int enterY = 0;

    /**
     * Shared by all instances; at 0 the view starts and ends as a single point.
     */
    protected static float startScaleX = 0f;
    protected static float startScaleY = 0f;

    /**
     * Holds only the exit set, because the enter animation builds its own local set, so
     * onDestroyView cancels only the exit animation.
     */
    AnimatorSet animatorSet;

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.NewUerDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    protected void playEnterAnimation(final View view) {
        view.setVisibility(View.INVISIBLE);
        int delay = 500;
        // On API 19 and lower the enter animation waits 500 ms; above that it is posted with no
        // delay.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            delay = 0;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero in either coordinate means there is no origin point: the view then shows
                // at once, without growing.
                if (enterX == 0 || enterY == 0) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                final int[] viewLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                // Offset that puts the centre of the scaled-down view on enterX. With startScaleX
                // 0, a view at x 100 that is 400 wide, and enterX 300: dx = 300 - 100 - (200 - 0)
                // = 0, so the centre already sits at 300.
                final int dx = enterX - viewLocation[0] - (int) (view.getWidth() * 0.5 - view.getWidth() * startScaleX * 0.5);
                final int dy = enterY - viewLocation[1] - (int) (view.getHeight() * 0.5 - view.getHeight() * startScaleY * 0.5);

                AnimatorSet animatorSet = new AnimatorSet();
                List<Animator> animators = new ArrayList<Animator>();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, startScaleX, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, startScaleY, 1f);
                ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", dx, 0);
                ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", dy, 0);
                animators.add(scaleX);
                animators.add(scaleY);
                animators.add(transX);
                animators.add(transY);
                // The view becomes visible only when the scaling starts, so it never shows at full
                // size in place before the animation.
                scaleX.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                });
                animatorSet.playTogether(animators);
                animatorSet.setDuration(300).start();
            }
        }, delay);
    }

    protected void playExitAnimation(View view) {
        // Without an origin point nothing animates, and the dialog is not dismissed here.
        if (enterX == 0 || enterY == 0) {
            return;
        }
        final int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Same centring as the enter offset, but aimed dip2px(100) to the right of and below the
        // origin point.
        final int dx = enterX + DensityUtils.dip2px(100) - viewLocation[0] - (int) (view.getWidth() * 0.5 - view.getWidth() * startScaleX * 0.5);
        final int dy = enterY + DensityUtils.dip2px(100) - viewLocation[1] - (int) (view.getHeight() * 0.5 - view.getHeight() * startScaleY * 0.5);

        animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, startScaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, startScaleY);
        // Given one value, each translation runs from the view's current translation to the
        // target.
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", dx);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", dy);
        // The dialog closes when the scale-X animator ends; the other three animators run for the
        // same 300 ms.
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAllowingStateLoss();
            }
        });
        animators.add(scaleX);
        animators.add(scaleY);
        animators.add(transX);
        animators.add(transY);
        animatorSet.playTogether(animators);

        animatorSet.setDuration(300).start();
    }

    /**
     * Names longer than eight characters keep their first seven plus an ellipsis, so "abcdefghi"
     * becomes "abcdefg..."; an eight-character name is returned unchanged. A null name throws.
     */
    protected String ellipsize(String name) {
        if (name.length() > 8) {
            return name.substring(0, 7) + "...";
        }
        return name;
    }
}
