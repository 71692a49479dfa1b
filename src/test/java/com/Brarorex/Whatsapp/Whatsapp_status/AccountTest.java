/*
 * Drives the account screens as a user would, through AppTest's helpers. Each test registers or
 * logs in a fresh number against the test server. It then types into fields, clicks buttons and
 * calls settle so the server's replies arrive before anything is asserted. Field checks are read
 * from the EditText errors, server answers from the latest toast, and the next screen from the
 * Intent that the current one fired. The stored user is read back from the "Registration" shared
 * preferences, which login fills and logout empties.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void registerStoresTheUserAndOpensLogin() throws Exception {
        // register() ends on the Login that registration opens, and that Login's mobile field is
        // expected to be empty, so the new number is not carried over.
        Login login = register("");
        assertEquals("", text(login.getWindow().getDecorView(), R.id.input_mobile));
        // the server now knows the phone: a second registration is refused with its message
        click(login, R.id.btn_register);
        // Login's register button is clicked a second time and next takes that new Intent. The
        // same phone is typed with a different password, so the refusal comes from the number
        // already being known.
        Register again = next(login, Register.class);
        type(again, R.id.input_mobile, phone);
        type(again, R.id.input_psw, "other");
        type(again, R.id.input_cfpsw, "other");
        click(again, R.id.btn_register);
        settle();
        assertEquals("Mobile already registered.", ShadowToast.getTextOfLatestToast());
        // A refused registration starts no screen, so nothing waits in Register's started-activity
        // queue.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void registerChecksItsFieldsAndNeedsNoPhonePermission() throws Exception {
        Activity login = launch();
        click(login, R.id.btn_register);
        Register register = next(login, Register.class);
        click(register, R.id.btn_register);
        assertEquals("Enter Mobile", ((EditText) register.findViewById(R.id.input_mobile)).getError());

        type(register, R.id.input_mobile, phone);
        click(register, R.id.btn_register);
        assertEquals("Enter Password", ((EditText) register.findViewById(R.id.input_psw)).getError());

        type(register, R.id.input_psw, "secret");
        // The confirmation differs from the password only in the case of its last letter, so the
        // comparison is expected to be case-sensitive.
        type(register, R.id.input_cfpsw, "secreT");
        click(register, R.id.btn_register);
        assertEquals("Password Not matched", ((EditText) register.findViewById(R.id.input_cfpsw)).getError());

        // without the phone permission the device id is null, and is sent empty
        type(register, R.id.input_cfpsw, "secret");
        click(register, R.id.btn_register);
        settle();
        // Reaching Login shows that the registration went through without the permission.
        next(register, Login.class);
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        Navigation home = logIn();
        SharedPreferences settings = home.getSharedPreferences("Registration", 0);
        assertTrue(settings.getBoolean("registered", false));
        assertEquals(phone, settings.getString("um_cnct", ""));
        assertTrue(!settings.getString("um_id", "").isEmpty());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Login login = register("");
        click(login, R.id.btn_login);
        assertEquals("Enter Mobile", ((EditText) login.findViewById(R.id.input_mobile)).getError());
        type(login, R.id.input_mobile, phone);
        click(login, R.id.btn_login);
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.input_psw)).getError());

        // Both fields are filled and the number is registered, so only the password is wrong, and
        // the refusal comes from the server after settle.
        type(login, R.id.input_psw, "wrong");
        click(login, R.id.btn_login);
        settle();
        assertEquals("Wrong mobile or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheUserAndSavesAnEdit() throws Exception {
        Navigation home = logIn();
        // The profile entry sits inside the drawer's NavigationView, so it is found through
        // nav_view and clicked directly.
        home.findViewById(R.id.nav_view).findViewById(R.id.profileview).performClick();
        User_Profile profile = next(home, User_Profile.class);
        assertEquals(phone, text(profile.getWindow().getDecorView(), R.id.usercontact));
        assertTrue(text(profile.getWindow().getDecorView(), R.id.code).startsWith("WS"));

        click(profile, R.id.editimage);
        // the password reaches the edit screen but is not stored
        assertFalse(profile.getSharedPreferences("Registration", 0).contains("um_psw"));
        Edit_User_Profile edit = next(profile, Edit_User_Profile.class);
        assertEquals(phone, text(edit.getWindow().getDecorView(), R.id.input_mobile));
        type(edit, R.id.input_name, "Asha");
        type(edit, R.id.input_mail, "asha@example.com");
        click(edit, R.id.btn_update);
        settle();
        // A successful update opens a new User_Profile, whose fields must show the name and mail
        // just saved.
        User_Profile saved = next(edit, User_Profile.class);
        assertEquals("Asha", text(saved.getWindow().getDecorView(), R.id.username));
        assertEquals("asha@example.com", text(saved.getWindow().getDecorView(), R.id.useremail));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout?", shadowOf(dialog).getTitle());
        // Here the negative button is the one that confirms: after it, the preferences are empty,
        // home is finishing and Login has been started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(home.getSharedPreferences("Registration", 0).getAll().isEmpty());
        assertTrue(home.isFinishing());
        next(home, Login.class);
    }
}
