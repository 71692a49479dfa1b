/*
 * Walks the status screens: the text, photo and video lists, their detail screens, and their copy,
 * share and WhatsApp buttons. Views are counted on the home screen only after a wait. A text
 * status must stay open through a countdown, and then five more looper seconds let home show the
 * new count. Videos are saved under "Whatsapp Status" in external storage, and their bytes are
 * compared with the file under stubs/server/media/videos. The first test also destroys every
 * screen to check that none keeps queuing tasks.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StatusTest extends AppTest {

    @Test
    public void textStatusIsShownAndItsViewCountsAfterTheCountdown() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.txtstatus);
        Text_Status_cat categories = next(home, Text_Status_cat.class);
        assertEquals(2, ((ListView) categories.findViewById(R.id.stclist)).getAdapter().getCount());
        // Row 1 is the second category, which HomeTest shows as Friendship.
        row(categories, R.id.stclist, 1).performClick();
        Text_Status_list list = next(categories, Text_Status_list.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.stlist)).getAdapter().getCount());
        row(list, R.id.stlist, 1).performClick();
        Text_Status_detail detail = next(list, Text_Status_detail.class);
        String status = "Good friends are like stars: not always seen, always there.";
        assertEquals(status, text(detail.getWindow().getDecorView(), R.id.status_detail));

        click(detail, R.id.stcopy);
        assertEquals("Text Copy", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.stshare);
        assertEquals(status, shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Sixteen looper seconds outlast the detail's countdown, and five more let home reload,
        // showing one view and 11 points.
        after(16);
        after(5);
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.txtnvtotalview));
        assertEquals("Total Point : 11", text(home.getWindow().getDecorView(), R.id.userpoint));

        // a status left before its countdown ends records no view
        row(list, R.id.stlist, 0).performClick();
        // next opens the second detail, and destroy closes it at once, before any time passes.
        destroy(next(list, Text_Status_detail.class));
        after(16);
        after(5);
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.txtnvtotalview));

        // closed screens stop refreshing their figures
        destroy(detail);
        // With every screen destroyed, ten seconds on the looper must queue no task, so runAll
        // returns 0.
        destroy(list);
        destroy(categories);
        destroy(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, tasks.runAll());
    }

    @Test
    public void photoStatusIsShownSharedAndItsViewRecorded() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.picstatus);
        Photo_status_cat categories = next(home, Photo_status_cat.class);
        assertEquals("Nature", text(row(categories, R.id.stclist, 0), R.id.ptctitel));
        row(categories, R.id.stclist, 0).performClick();
        Photo_list photos = next(categories, Photo_list.class);
        assertEquals(2, ((GridView) photos.findViewById(R.id.gridView)).getAdapter().getCount());
        // The click goes to the cell's image, not to the cell itself.
        row(photos, R.id.gridView, 1).findViewById(R.id.iv_Grid).performClick();
        Photo_Details detail = next(photos, Photo_Details.class);

        // Opening a photo is expected to show as a download on home after five seconds.
        after(5);
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.txtnvdownload));

        ImageView image = (ImageView) detail.findViewById(R.id.ptimage);
        // The drawable is awaited in real time as well as on the looper clock: up to 100 rounds of
        // a 20 ms sleep and 100 ms of idling, about 2 seconds of sleep in all, before the assert
        // fails.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());
        click(detail, R.id.ptshare);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send Intent, which carries the image type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        click(detail, R.id.ptwhatsapp);
        assertEquals("com.whatsapp", shadowOf(detail).getNextStartedActivity().getPackage());

        // a photo whose image has not come is not shared
        Activity missing = open(new Intent(detail, Photo_Details.class).putExtra("im_path", "photos/gone.png").putExtra("im_id", "1"));
        click(missing, R.id.ptshare);
        assertEquals("Image not loaded yet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void videoIsDownloadedAndPlayed() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.vidstatus);
        Video_status categories = next(home, Video_status.class);
        row(categories, R.id.vidclist, 0).performClick();
        Video_list videos = next(categories, Video_list.class);
        assertEquals("rain.mp4", text(row(videos, R.id.vdlist, 1), R.id.videoname));
        assertDownloadedAndPlayed(videos, R.id.vdlist, "river.mp4");
    }

    @Test
    public void funZoneVideoIsDownloadedAndPlayed() throws Exception {
        Navigation home = logIn();
        drawer(home, R.id.fun_zone);
        Fun_zone fun = next(home, Fun_zone.class);
        assertEquals(2, ((GridView) fun.findViewById(R.id.funlist)).getAdapter().getCount());
        assertDownloadedAndPlayed(fun, R.id.funlist, "laugh.mp4");
    }

    private void assertDownloadedAndPlayed(Activity screen, int grid, String name) throws Exception {
        // Granted first, so both downloads below run with storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View cell = row(screen, grid, 0);
        // a video that can't be saved is told as failed
        File folder = new File(Environment.getExternalStorageDirectory(), "Whatsapp Status");
        // A plain file at the folder's path is expected to make saving fail. createNewFile
        // returning true also shows that no such file or folder was left over.
        assertTrue(folder.createNewFile());
        cell.findViewById(R.id.download).performClick();
        after(5);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());

        // With the file gone, the same cell downloads again.
        cell.findViewById(R.id.download).performClick();
        assertEquals("Video downloading...", ShadowToast.getTextOfLatestToast());
        File saved = new File(folder, name);
        // the click returns at once: the video comes in the background
        assertFalse(saved.exists());
        settle();
        // The path is relative to the working directory, so the test must run from the project
        // root. The saved bytes must match the file exactly.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/videos/" + name).toPath()), Files.readAllBytes(saved.toPath()));
        // The completion toast is expected only after five more looper seconds.
        after(5);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());

        cell.performClick();
        Video_Play play = next(screen, Video_Play.class);
        assertEquals(play.getIntent().getStringExtra("path").replaceAll(".*/", ""), name);
    }
}
