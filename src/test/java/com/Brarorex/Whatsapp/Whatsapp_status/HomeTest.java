/*
 * Checks the home screen after a fresh login. It covers the category list, today's status with its
 * copy, WhatsApp and share buttons, the daily check-in from the drawer, and the dialog every
 * loading screen shows when there is no network. Screens are reached through the drawer and opened
 * from the Intents that home fires. after(5) gives home time to show new figures.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsCategoriesTodaysStatusAndTheUsersFigures() throws Exception {
        Navigation home = logIn();
        View screen = home.getWindow().getDecorView();
        assertEquals(2, ((ListView) home.findViewById(R.id.stclist)).getAdapter().getCount());
        assertEquals("Friendship", text(row(home, R.id.stclist, 1), R.id.stctitel));
        assertEquals("Start each day with a grateful heart.", text(screen, R.id.todaytitel));
        assertEquals("Mob : " + phone, text(screen, R.id.usercnctid));
        // A newly registered user is expected to start with 10 points and no views.
        assertEquals("Total Point : 10", text(screen, R.id.userpoint));
        assertEquals("0", text(screen, R.id.txtnvtotalview));

        click(home, R.id.tdcopy);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Start each day with a grateful heart.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copy", ShadowToast.getTextOfLatestToast());
        click(home, R.id.tdwhatsapp);
        // Each getNextStartedActivity removes its Intent from the queue, so the share check below
        // reads the share button's Intent, not WhatsApp's.
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Start each day with a grateful heart.", send.getStringExtra(Intent.EXTRA_TEXT));
        click(home, R.id.tdshare);
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());

        row(home, R.id.stclist, 0).performClick();
        Text_Status_list list = next(home, Text_Status_list.class);
        assertEquals("Love is the bridge between two hearts.", text(row(list, R.id.stlist, 0), R.id.stctitel));
    }

    @Test
    public void checkInCountsOnceADay() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.check);
        settle();
        assertEquals("Check In Successfull.", ShadowToast.getTextOfLatestToast());
        // Five seconds on the looper clock let home reload its figures, which shows the check-in
        // raising the points from 10 to 11.
        after(5);
        assertEquals("Total Point : 11", text(home.getWindow().getDecorView(), R.id.userpoint));

        // A second check-in on the same day is refused and leaves the points at 11.
        drawer(home, R.id.check);
        settle();
        assertEquals("You already Check In Today.", ShadowToast.getTextOfLatestToast());
        after(5);
        assertEquals("Total Point : 11", text(home.getWindow().getDecorView(), R.id.userpoint));
    }

    @Test
    public void everyLoadingScreenTellsThatTheNetworkIsOff() throws Exception {
        Navigation home = logIn();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network info for mobile or Wi-Fi, the ConnectivityManager reports no connection
        // to the screens.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        int[] items = {R.id.txtstatus, R.id.picstatus, R.id.vidstatus, R.id.fun_zone, R.id.gift, R.id.history,
                R.id.wallet, R.id.help, R.id.notificatio};
        for (int item : items) {
            drawer(home, item);
            // peek leaves the Intent queued, so next can still take it once its class name is
            // known.
            Intent intent = shadowOf(home).peekNextStartedActivity();
            Activity screen = next(home, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
            assertOffAndClosedByOk(screen);
        }
        // Check In opens no screen: its dialog shows on home itself, and OK is expected to finish
        // home.
        drawer(home, R.id.check);
        assertOffAndClosedByOk(home);
    }

    private void assertOffAndClosedByOk(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The screen's name is used as the failure message, so a failure tells which screen lacked
        // the dialog.
        assertEquals(screen.getClass().getSimpleName(), "Internet Connection Off", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
    }
}
