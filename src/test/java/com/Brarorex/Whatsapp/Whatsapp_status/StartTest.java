/*
 * Checks the launcher: it opens Login at first, and once a user is logged in, a new launch
 * finishes at once and starts Navigation.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensLoginAndGoesStraightOnOnceLoggedIn() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof Login);
        assertEquals("Login", text(first.getWindow().getDecorView(), R.id.btn_login));

        logIn();
        // logIn stored the user, so this launch is expected to skip Login.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(Navigation.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
