/*
 * Robolectric tests for NewUserDialog. They cover its amount text, the preference recording that
 * it was shown, which inputs close it, the login launch from tapping the packet, and
 * MainActivity's floating packet, which takes the dialog's place when it closes. setUp resets the
 * CarlifeController singleton before each test. Dialogs created here use the tag "red", while
 * shown() looks up the "new_user_dialog" tag under which MainActivity shows its own dialog.
 */
package com.quavafen.newuserRedPicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavafen.account.LoginActivity;
import com.quavafen.carlife.CarlifeController;
import com.quavafen.quavafen.MainActivity;
import com.quavafen.quavafen.R;
import com.quavafen.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewUserDialogTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        // A dialog left open by an earlier test in this JVM would keep the controller busy.
        CarlifeController.getInstance().notifyDismiss();
    }

    /**
     * The int pair goes to newInstance unchanged, and amount may be null, as in the login test.
     * Idling lets the dialog's view be created before callers read it.
     */
    private static NewUserDialog show(FragmentActivity activity, String amount) {
        NewUserDialog dialog = NewUserDialog.newInstance(new int[]{100, 200}, amount);
        dialog.show(activity.getSupportFragmentManager(), "red");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Finds the dialog by the tag "new_user_dialog", not "red", so it returns null for dialogs
     * shown through show() and finds the one that MainActivity shows.
     */
    private static NewUserDialog shown(FragmentActivity activity) {
        return (NewUserDialog) activity.getSupportFragmentManager().findFragmentByTag("new_user_dialog");
    }

    @Test
    public void showsTheAmountAndRecordsThatItWasShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewUserDialog dialog = show(activity, "20");
        assertEquals(View.VISIBLE, dialog.getView().getVisibility());
        // An amount of "20" must appear as "20元". The shown flag is stored under IS_DISPLAY_KEY in
        // a preference file of the same name.
        assertEquals("20元", ((TextView) dialog.getDialog().findViewById(R.id.red_packet_amount_text)).getText().toString());
        assertTrue(activity.getSharedPreferences(NewUserDialog.IS_DISPLAY_KEY, Context.MODE_PRIVATE)
                .getBoolean(NewUserDialog.IS_DISPLAY_KEY, false));
        // Only the ways the dialog handles close it: a touch outside does not.
        dialog.getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void dialogFromTheScreensEdgeShowsWithoutGrowing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Same as show() except that the first array value is 0; the dialog must still become
        // visible.
        NewUserDialog dialog = NewUserDialog.newInstance(new int[]{0, 200}, "20");
        dialog.show(activity.getSupportFragmentManager(), "red");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getView().getVisibility());
    }

    @Test
    public void tappingThePacketOpensLoginAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewUserDialog dialog = show(activity, null);
        dialog.getDialog().findViewById(R.id.red_packet_layout).performClick();
        // The started intent must target LoginActivity with EXTRA_NEW_USER set to true, and once
        // the looper is idled the dialog is no longer added.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(LoginActivity.EXTRA_NEW_USER, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void closingShowsTheHomesFloatingPacketWhichOpensTheDialogAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        final View packet = activity.findViewById(R.id.red_picket_view);
        // The floating packet stays gone while the dialog that MainActivity showed on start is
        // open; the close icon must swap the two.
        assertEquals(View.GONE, packet.getVisibility());

        shown(activity).getDialog().findViewById(R.id.close_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, packet.getVisibility());
        assertTrue(shown(activity) == null);

        // Tapping the packet hides it and reopens the dialog. The back key then closes the dialog
        // and brings the packet back, just as the close icon did.
        packet.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, packet.getVisibility());
        NewUserDialog again = shown(activity);
        assertNotNull(again);
        again.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, packet.getVisibility());
        assertTrue(shown(activity) == null);
        controller.pause().stop().destroy();
    }
}
