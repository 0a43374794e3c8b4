/*
 * Shows the new-user red packet dialog. A factory stores the origin point and the amount in the
 * arguments. onCreateView reads them, binds the amount text, the close and packet clicks and the
 * back key, and records in shared preferences that the dialog was shown. onViewCreated then starts
 * the base class's grow-in animation. Tapping the packet opens the login screen, and closing
 * through the overridden dismiss also notifies CarlifeController and posts a DialogEvent on the
 * default EventBus.
 */
package com.quavafen.newuserRedPicket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quavafen.account.LoginActivity;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.carlife.CarlifeController;
import com.quavafen.event.DialogEvent;
import com.quavafen.quavafen.R;

import org.greenrobot.eventbus.EventBus;

public class NewUserDialog extends BaseNewUserDialogFragment implements View.OnClickListener {

    public static String LOCATION_ARRAY_KEY = "locationArray";
    public static String AMOUNT_KEY = "amount_key";
    public static String IS_DISPLAY_KEY = "is_display_key";

    private String amount;

    private String loginUrl = "coupon/pages/new-user-coupon-with-login/index.jsp";

    /**
     * Uses the top-left screen corner of startView as the origin point of the animations.
     */
    public static NewUserDialog newInstance(View startView, String amount) {
        int[] loc = new int[2];
        startView.getLocationOnScreen(loc);
        return newInstance(loc, amount);
    }

    /**
     * enterLocation must hold at least two ints, x then y. The amount is stored with
     * putSerializable but read back with getString, which works because it is a String.
     */
    public static NewUserDialog newInstance(int[] enterLocation, String amount) {
        NewUserDialog dialog = new NewUserDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_ENTER_X, enterLocation[0]);
        args.putInt(KEY_ENTER_Y, enterLocation[1]);
        args.putSerializable(AMOUNT_KEY, amount);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.red_picket_layout, container, true);
        // Arguments are read before bindViews because the amount text depends on amount.
        readArguments(getArguments());
        bindViews(view);
        bindBackKey();
        // A preferences file and a key, both named by IS_DISPLAY_KEY, are set to true each time
        // the view is created, marking that the dialog has been shown.
        SharedPreferences sp = getContext().getSharedPreferences(IS_DISPLAY_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_DISPLAY_KEY, true);
        editor.apply();

        return view;
    }

    private void readArguments(Bundle args) {
        // Missing keys default to 0, which turns off both animations.
        enterX = args.getInt(KEY_ENTER_X, 0);
        enterY = args.getInt(KEY_ENTER_Y, 0);
        amount = args.getString(AMOUNT_KEY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置dialog出入动画
        Window window = getDialog().getWindow();
        if (window != null) {
            // Window-level animation style; the view's own grow-in from playEnterAnimation runs on
            // top of it.
            window.setWindowAnimations(R.style.RedDialogAnimIn);
        }
        playEnterAnimation(view);
    }

    public void bindViews(View view) {
        View closeIcon = view.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        view.findViewById(R.id.red_packet_layout).setOnClickListener(this);

        TextView amountTextView = (TextView) view.findViewById(R.id.red_packet_amount_text);
        // A null or empty amount leaves the layout's own text; otherwise "10" becomes "10元".
        if (!TextUtils.isEmpty(amount)) {
            amountTextView.setText(String.format("%s元", amount));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                dismiss();
                break;
            case R.id.red_packet_layout:
                // Login opens first, then the dialog closes through the overridden dismiss.
                openLogin();
                dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Prefixes a relative path, for example loginUrl, with BaseNetRequest.getBaseUrl().
     */
    private String buildUrl(String path) {
        return BaseNetRequest.getBaseUrl() + path;
    }

    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LoginActivity.EXTRA_NEW_USER, true);
        startActivity(intent);
    }

    //捕获返回按键
    private void bindBackKey() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog through the overridden dismiss and returns true so the
                // key is consumed; other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void dismiss() {
        // Only closes made through this method notify CarlifeController and post the event; the
        // exit animation's dismissAllowingStateLoss does not pass through here.
        super.dismiss();
        CarlifeController.getInstance().notifyDismiss();

        //发送一个关闭dialog的事件消息
        DialogEvent event = new DialogEvent();
        event.setType(3);
        event.setState(1);
        EventBus.getDefault().post(event);
    }
}
