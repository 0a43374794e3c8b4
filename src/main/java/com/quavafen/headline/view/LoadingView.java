/*
 * An animated loading scene: a car with spinning wheels bounces under four rotating arc segments,
 * while a sun and a moon circle a point below the view and fade in and out. One ValueAnimator runs
 * from 0 to 1 every five seconds without end. onAnimationUpdate turns its fraction into the
 * angles, offsets and alphas that onDraw reads. startAnimation and stopAnimation start and cancel
 * that loop, and the bitmaps are decoded and scaled once when the view is built.
 */
package com.quavafen.headline.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavafen.ui.util.BitmapUtils;
import com.quavafen.ui.util.DensityUtils;
import com.quavafen.quavafen.R;

public class LoadingView extends View implements ValueAnimator.AnimatorUpdateListener{
    private float sunAngle,sunRotation,arcStart,moonAngle;
    private int sunAlpha,moonAlpha;
    private float wheelRotation;
    private float carBounce;

    private Bitmap carBitmap;
    private Bitmap wheelBitmap;
    private Bitmap sunBitmap;
    private Bitmap moonBitmap;
    private RectF arcBounds = new RectF();
    private Paint paint = new Paint();

    /**
     * Shared clock for every moving part; its fraction from 0 to 1 covers one five-second cycle.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0f,1f);

    public LoadingView(Context context) {
        super(context);
        initResources();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources(){
        carBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_car), DensityUtils.dipToPx(85),DensityUtils.dipToPx(31));
        wheelBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.loading_wheel),
                DensityUtils.dipToPx(13),DensityUtils.dipToPx(13),true);
        sunBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_sun),DensityUtils.dipToPx(27),DensityUtils.dipToPx(27));
        moonBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.loading_moon),DensityUtils.dipToPx(24),DensityUtils.dipToPx(24));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dipToPx(1));
        paint.setColor(0xff8bc1ec);

        animator.addUpdateListener(this);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startAnimation(){
        animator.start();
    }

    /**
     * Cancelling leaves the last frame's values, so the sun and moon angles are reset before the
     * redraw. An angle of 0 puts both bodies straight below the view's center, outside its bounds.
     * The other fields keep their last values.
     */
    public void stopAnimation(){
        animator.cancel();
        moonAngle = 0;
        sunAngle = 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The arc rectangle is inset 20dp on each side, starts 6dp above the bottom and reaches
        // 40dp below it, so only the top of the oval is visible.
        arcBounds.set(DensityUtils.dipToPx(20),getHeight()-DensityUtils.dipToPx(6),getWidth()-DensityUtils.dipToPx(20),getHeight()+DensityUtils.dipToPx(40));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four 85-degree segments placed a quarter turn apart leave 5-degree gaps between them,
        // and arcStart turns all four together.
        canvas.drawArc(arcBounds,arcStart,85,false,paint);
        canvas.drawArc(arcBounds,90+arcStart,85,false,paint);
        canvas.drawArc(arcBounds,180+arcStart,85,false,paint);
        canvas.drawArc(arcBounds,270+arcStart,85,false,paint);
        // The sun is drawn on its own layer so that sunAlpha fades it as a whole.
        canvas.saveLayerAlpha(0,0,getWidth(),getHeight(),sunAlpha,Canvas.ALL_SAVE_FLAG);
        // The orbit is centered horizontally, 30dp below the bottom, with a radius of half the
        // width. An angle of pi gives sin 0 and cos -1, which puts the sun at the top of the
        // orbit.
        canvas.translate(getWidth()/2+getWidth()/2*(float)Math.sin(sunAngle),getHeight()+getWidth()/2*(float)Math.cos(sunAngle)+DensityUtils.dipToPx(30));
        canvas.rotate(sunRotation);
        canvas.drawBitmap(sunBitmap,-sunBitmap.getWidth()/2,-sunBitmap.getHeight()/2,paint);
        canvas.restore();
        canvas.saveLayerAlpha(0,0,getWidth(),getHeight(),moonAlpha,Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(moonBitmap,getWidth()/2+getWidth()/2*(float)Math.sin(moonAngle)-moonBitmap.getWidth()/2,getHeight()+getWidth()/2*(float)Math.cos(moonAngle)+DensityUtils.dipToPx(30)-moonBitmap.getHeight()/2,paint);
        canvas.restore();
        // The car is centered horizontally, 11dp above the bottom, and shifted down or up by
        // carBounce.
        canvas.drawBitmap(carBitmap,getWidth()/2 - carBitmap.getWidth()/2, getHeight()-carBitmap.getHeight()-DensityUtils.dipToPx(11)+carBounce,paint);

        canvas.save();
        // The wheels sit 20dp left and 22.5dp right of the center, 12dp above the bottom, and each
        // turns about its own center.
        canvas.translate(getWidth()/2-DensityUtils.dipToPx(20),getHeight()-DensityUtils.dipToPx(12));
        canvas.rotate(wheelRotation);
        canvas.drawBitmap(wheelBitmap,-wheelBitmap.getWidth()/2f,-wheelBitmap.getHeight()/2f,paint);
        canvas.restore();
        canvas.save();
        canvas.translate(getWidth()/2+DensityUtils.dipToPx(22.5f),getHeight()-DensityUtils.dipToPx(12));
        canvas.rotate(wheelRotation);
        canvas.drawBitmap(wheelBitmap,-wheelBitmap.getWidth()/2f,-wheelBitmap.getHeight()/2f,paint);
        canvas.restore();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Each cycle gives one counter-clockwise arc turn and five wheel turns. The bounce is a
        // sine with five periods per cycle and an amplitude of 0.5dp.
        arcStart = -360*fraction;
        wheelRotation = 360*5*fraction;
        carBounce = DensityUtils.dipToPx(0.5f)*(float)Math.sin(fraction*Math.PI*10);
        // The sun runs a quarter turn ahead; the moon sits opposite to it
        float offset = fraction + 0.25f;
        // Wraps offset back into 0 to 1: a fraction of 0.9 gives 0.15.
        if(offset>1){
            offset -= 1;
        }
        sunAngle = (float)(offset*Math.PI*2);
        // The sun spins 900 degrees per cycle.
        sunRotation = 360*5/2*offset;
        // Alpha rises from 0 at offset 0.25 to 255 at 0.5, then falls back to 0 at 1. An offset of
        // 0.375 gives 127.
        sunAlpha = (int)(offset<0.5?4*(offset-0.25)*255:4*(1-offset)*255);
        // The moon sits half a turn from the sun, and its alpha runs the other way: 255 at offset
        // 0, 0 at 0.25 and 0.75, and 255 at 1.
        moonAngle = (float)(sunAngle+Math.PI);
        moonAlpha = (int)(offset<0.5?4*(0.25-offset)*255:4*(offset-0.75)*255);
        invalidate();
    }
}
