/*
 * Covers what a user does with points: asking for a gift card, reading the history and wallet,
 * asking for help and reading notifications. Each test logs in a fresh number, which starts with
 * 10 points. That puts the 5-coin first card within reach, while the second card is refused. The
 * wallet test also adds a check-in and a friend registered with the referrer's code before it
 * reads the figures.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends AppTest {

    @Test
    public void giftCardWithinThePointsIsRequestedAndShowsInHistory() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.gift);
        Gift_card cards = next(home, Gift_card.class);
        View card = row(cards, R.id.giftid, 0);
        assertEquals("5 Coin", text(card, R.id.giftcoinid));
        assertEquals("10 INR", text(card, R.id.giftinrid));
        // Counting toasts before the click lets the test tell that the click alone shows nothing.
        int toasts = ShadowToast.shownToastCount();
        card.performClick();
        // the request is told as sent once the server has taken it
        assertEquals(toasts, ShadowToast.shownToastCount());
        settle();
        assertEquals("Your request successfully Send.", ShadowToast.getTextOfLatestToast());

        drawer(home, R.id.history);
        History history = next(home, History.class);
        // The granted request appears as the only row of History, carrying the card's coins.
        assertEquals(1, ((ListView) history.findViewById(R.id.historyid)).getAdapter().getCount());
        assertEquals("5 Coin", text(row(history, R.id.historyid, 0), R.id.giftcoinid));
    }

    @Test
    public void giftCardWorthMoreThanThePointsIsRefused() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.gift);
        Gift_card cards = next(home, Gift_card.class);
        row(cards, R.id.giftid, 1).performClick();
        settle();
        assertEquals("You are not Eligible..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        drawer(home, R.id.history);
        History history = next(home, History.class);
        // A refused card leaves History empty.
        assertEquals(0, ((ListView) history.findViewById(R.id.historyid)).getAdapter().getCount());
    }

    @Test
    public void walletShowsThePointsOfEachKind() throws Exception {
        Navigation referrer = logIn();
        referrer.findViewById(R.id.nav_view).findViewById(R.id.profileview).performClick();
        User_Profile profile = next(referrer, User_Profile.class);
        String code = text(profile.getWindow().getDecorView(), R.id.code);
        drawer(referrer, R.id.check);
        settle();

        // a friend registers on another phone with the referrer's code
        referrer.getSharedPreferences("Registration", 0).edit().clear().commit();
        // A number not yet registered. register(code) then goes through a new Login and Register
        // while the referrer's home screen stays open.
        phone = phone + "1";
        register(code);
        drawer(referrer, R.id.wallet);
        Wallet wallet = next(referrer, Wallet.class);
        View screen = wallet.getWindow().getDecorView();
        // Expected figures: 10 from joining, 5 from the friend's registration with the code, 1
        // from the check-in above, and no gift points.
        assertEquals("10", text(screen, R.id.wljoinid));
        assertEquals("5", text(screen, R.id.wlrefeid));
        assertEquals("1", text(screen, R.id.wldaillyid));
        assertEquals("0", text(screen, R.id.wlwgiftid));

        // a wallet left while it loads takes its progress dialog with it
        drawer(referrer, R.id.wallet);
        // Opening with start and no settle keeps the wallet's loading task queued, so its progress
        // dialog is still up when the screen is destroyed. The settle afterwards runs that task
        // for a screen that is already gone.
        Activity loading = start(shadowOf(referrer).getNextStartedActivity());
        Dialog progress = ShadowDialog.getLatestDialog();
        destroy(loading);
        assertFalse(progress.isShowing());
        settle();
    }

    @Test
    public void helpSendsAQuestionAndListsIt() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.help);
        Ask_Help help = next(home, Ask_Help.class);
        click(help, R.id.btn_ask);
        assertEquals("Enter Question", ((EditText) help.findViewById(R.id.input_question)).getError());

        // The characters &, = and % have meaning in URL-encoded form data; the row below must show
        // the question unchanged.
        type(help, R.id.input_question, "Points & gifts: how = 100%?");
        click(help, R.id.btn_ask);
        settle();
        assertEquals("Your question is sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the list holds the new question without the screen being reopened.
        assertEquals(1, ((ListView) help.findViewById(R.id.askid)).getAdapter().getCount());
        assertEquals("Points & gifts: how = 100%?", text(row(help, R.id.askid, 0), R.id.notititel));
    }

    @Test
    public void notificationsShowTitleAndText() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.notificatio);
        Notification notification = next(home, Notification.class);
        // The test server is expected to hold two notifications.
        assertEquals(2, ((ListView) notification.findViewById(R.id.noticid)).getAdapter().getCount());
        View first = row(notification, R.id.noticid, 0);
        assertEquals("New statuses", text(first, R.id.notititel));
        assertEquals("Fresh love statuses are in.", text(first, R.id.notic));
    }
}
