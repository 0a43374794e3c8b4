package com.quavafen.carlife;

import android.support.v4.app.FragmentActivity;

import com.quavafen.newuserRedPicket.NewUserDialog;

/**
 * Shows the car-life home's new-user red packet dialog, one at a time: the dialog tells it when it
 * is closed.
 */
public class CarlifeController {

    private static final String TAG_NEW_USER = "new_user_dialog";

    private static CarlifeController instance;

    private boolean newUserDialogShowing;

    public static synchronized CarlifeController getInstance() {
        if (instance == null) {
            instance = new CarlifeController();
        }
        return instance;
    }

    /**
     * The dialog grows from the screen point enterLocation; an amount of null keeps the layout's
     * own text.
     */
    public void showNewUserDialog(FragmentActivity activity, int[] enterLocation, String amount) {
        if (!newUserDialogShowing) {
            newUserDialogShowing = true;
            NewUserDialog.newInstance(enterLocation, amount).show(activity.getSupportFragmentManager(), TAG_NEW_USER);
        }
    }

    public void notifyDismiss() {
        newUserDialogShowing = false;
    }
}
