package com.quavafen.account;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.quavafen.base.activity.BaseActivity;
import com.quavafen.quavafen.R;

/**
 * Plain stand-in for the login screen: sign-in is an outside service that is not rebuilt here.
 * It says so, and whether it was opened from the new-user red packet.
 */
public class LoginActivity extends BaseActivity {

    public static final String EXTRA_NEW_USER = "extra_new_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        String tips = getString(R.string.login_unavailable);
        if (getIntent().getBooleanExtra(EXTRA_NEW_USER, false)) {
            tips += "\n" + getString(R.string.login_from_red_packet);
        }
        text.setText(tips);
        setContentView(text);
    }
}
