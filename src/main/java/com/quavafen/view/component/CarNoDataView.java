/*
 * A centred vertical layout, inflated from car_no_data_view, that shows a status message and a
 * retry button. Callers switch between the no-network and no-data messages with setErrorType, or
 * with showState to also make the view visible, and attach retry handling with
 * setRetryClickListener.
 */
package com.quavafen.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavafen.quavafen.R;

/**
 * 无数据提示：状态文字和重试按钮
 */
public class CarNoDataView extends LinearLayout {

    public static final int STATE_NO_NETWORK = 1;
    public static final int STATE_NO_DATA = 2;

    private TextView stateText;
    private View retryButton;

    public CarNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.car_no_data_view, this, true);
        stateText = (TextView) findViewById(R.id.car_no_data_text);
        retryButton = findViewById(R.id.car_no_data_retry);
        // Starts with the no-network message so the text already has a message before any state is
        // set.
        setErrorType(STATE_NO_NETWORK);
    }

    /**
     * 显示并切换到对应状态：1 无网络，2 无数据
     */
    public void showState(int state) {
        setErrorType(state);
        setVisibility(View.VISIBLE);
    }

    public void setErrorType(int state) {
        // Only 1 picks the no-network text; 2 and any other value show the no-data text.
        stateText.setText(state == STATE_NO_NETWORK ? R.string.car_no_data_no_network : R.string.car_no_data_no_data);
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
