/*
 * Base of the app tests. Before each test it starts the test server, routes every AsyncTask into a
 * paused executor and makes a phone number that no earlier test used. Screens are opened from the
 * Intents the app fires; start keeps each ActivityController so that destroy can later drive its
 * lifecycle. settle drains the main looper and the queued tasks in turn, so a test sees the
 * server's replies before asserting. register and logIn chain these steps along the user's way
 * through Register and Login.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import statusservice.StatusServer;

/** Starts the app the way a user does, against the server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Counts the numbers handed out in this JVM. Because it is static, two tests never get the
     * same phone even if nanoTime repeats.
     */
    private static int users;
    /**
     * AsyncTasks wait here until runAll runs them on the test thread, so each test decides when
     * background work happens.
     */
    final PausedExecutorService tasks = new PausedExecutorService();
    /**
     * Holds only the activities opened through start; destroy on any other activity gets null and
     * fails.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    String phone;

    @Before
    public void startServer() throws Exception {
        StatusServer.start();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // For example, nanoTime % 100000000 = 1234567 and users = 3 give "9812345673". The
        // remainder is not zero-padded, so the length of the number varies.
        phone = "98" + System.nanoTime() % 100000000L + (users++);
    }

    /** Runs the AsyncTasks the screens started, and those their results start, on the main looper. */
    void settle() {
        // Idling the looper delivers task results, and those may queue new tasks. The loop stops
        // on the first round in which runAll finds nothing to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    /** Opens the launcher activity named by the manifest. */
    Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Opens the screen that the given one started last, from the Intent it fired. */
    <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the Intent from the queue, so each started screen can be
        // opened only once. If no screen was started, the Intent is null and this line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(open(intent));
    }

    Activity open(Intent intent) throws Exception {
        Activity activity = start(intent);
        settle();
        return activity;
    }

    /** Opens the screen of the Intent, leaving the tasks that it started waiting. */
    @SuppressWarnings("unchecked")
    Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. Any tasks it queued stay in
        // the executor until settle runs them.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Leaves the screen as the system does when it is closed or rotated: paused, stopped, destroyed. */
    void destroy(Activity activity) {
        // Driving pause, stop and destroy lets a test check what a screen does when it is closed,
        // such as dismissing its dialogs or ending its timers.
        screens.remove(activity).pause().stop().destroy();
    }

    /** Picks an item of the home screen's drawer. */
    static void drawer(Navigation home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** The row or cell at the given position of a list or grid, as its adapter builds it. */
    static View row(Activity activity, int id, int position) {
        AbsListView list = (AbsListView) activity.findViewById(id);
        // A null convertView makes the adapter build a fresh view, independent of what the list
        // itself has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the given time pass on the main looper, then settles. */
    void after(int seconds) {
        // idleFor moves the looper clock forward and runs the posts due within that time; settle
        // then runs the tasks those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Registers a new user with the given referral code through Register; returns the Login it opens. */
    Login register(String referral) throws Exception {
        // The permission is granted before Register opens;
        // registerChecksItsFieldsAndNeedsNoPhonePermission covers the path without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = launch();
        click(login, R.id.btn_register);
        Register register = next(login, Register.class);
        type(register, R.id.input_mobile, phone);
        type(register, R.id.input_psw, "secret");
        type(register, R.id.input_cfpsw, "secret");
        type(register, R.id.input_referral, referral);
        click(register, R.id.btn_register);
        settle();
        return next(register, Login.class);
    }

    /** Registers a new user and logs in; returns the home screen. */
    Navigation logIn() throws Exception {
        // Logs in with the number and password that register just used, so the server knows the
        // pair.
        Login login = register("");
        type(login, R.id.input_mobile, phone);
        type(login, R.id.input_psw, "secret");
        click(login, R.id.btn_login);
        settle();
        return next(login, Navigation.class);
    }
}
