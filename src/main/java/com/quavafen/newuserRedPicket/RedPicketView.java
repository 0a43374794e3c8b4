/*
 * A RelativeLayout that shows one coupon ticket. Each constructor inflates newuser_ticket_layout
 * into the view and caches its text views. setData fills them from a RedPicketBean.RedPicketItem
 * and shifts margins for items of type 0.
 */
package com.quavafen.newuserRedPicket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavafen.quavafen.R;
import com.quavafen.utils.device.DensityUtils;

public class RedPicketView extends RelativeLayout {

    private TextView numberSymbol;
    private TextView ticketNumber;
    private TextView ticketType;
    private TextView description;

    private TextView ticketTypeSecond;
    private TextView descriptionSecond;

    public RedPicketView(Context context) {
        super(context);
        initViews(context);
    }


    public RedPicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RedPicketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root and attachToRoot true makes the ticket views children of
        // this layout, so findViewById finds them.
        inflater.inflate(R.layout.newuser_ticket_layout, this, true);
        numberSymbol = (TextView) findViewById(R.id.red_number_symbol);
        ticketNumber = (TextView) findViewById(R.id.red_ticket_number);
        ticketType = (TextView) findViewById(R.id.red_ticket_type);
        description = (TextView) findViewById(R.id.red_picket_des);

        ticketTypeSecond = (TextView) findViewById(R.id.red_ticket_type);
        descriptionSecond = (TextView) findViewById(R.id.red_picket_des);

    }

    public void setData(RedPicketBean.RedPicketItem data) {

        // Type 0 hides the number symbol and moves the number and texts left. The casts require
        // the number and type views to sit in a RelativeLayout and the description in a
        // LinearLayout. The margins are never restored, so a view reused for a later item of
        // another type keeps them.
        if (data.getType() == 0) {
            numberSymbol.setVisibility(View.GONE);
            LayoutParams numberParams = (LayoutParams) ticketNumber.getLayoutParams();
            numberParams.leftMargin = DensityUtils.dip2px(16F);
            ticketNumber.setLayoutParams(numberParams);

            RelativeLayout.LayoutParams typeParams = (LayoutParams) ticketTypeSecond.getLayoutParams();
            typeParams.leftMargin = DensityUtils.dip2px(28F);
            typeParams.topMargin = DensityUtils.dip2px(-1F);
            ticketTypeSecond.setLayoutParams(typeParams);
            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionSecond.getLayoutParams();
            descriptionParams.leftMargin = DensityUtils.dip2px(33F);
            descriptionSecond.setLayoutParams(descriptionParams);
        }
        // Money is an int shown as plain digits, so 20 becomes "20".
        ticketNumber.setText(data.getMoney() + "");
        ticketType.setText(data.getCouponType());
        description.setText(data.getContent());
    }
}
