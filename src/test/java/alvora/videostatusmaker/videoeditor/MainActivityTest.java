/*
 * Tests the launcher screen's permission handling and its buttons. Without storage permission it
 * asks at start with code 100, asks again with code 101 when create is pressed, and opens no
 * screen. With permission, create opens the chooser and the project folder exists, my creation
 * opens the creations list, and rate opens the app's store page, or the same page on the web when
 * no store app handles it.
 */
package alvora.videostatusmaker.videoeditor;

import static alvora.videostatusmaker.videoeditor.AppDriver.launch;
import static alvora.videostatusmaker.videoeditor.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;
import app.video.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void withoutPermissionAsksOnStartAndOnEachButton() {
        mbitinfo_MainActivity activity = launch(false);
        ShadowActivity main = shadowOf(activity);
        assertEquals(100, main.getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.create_video).performClick();
        assertEquals(101, main.getLastRequestedPermission().requestCode);
        // Only the permission requests start anything.
        for (Intent started; (started = main.getNextStartedActivity()) != null; ) {
            // A screen start would name an explicit component. A null component on every started
            // intent therefore means no screen was opened.
            assertNull(started.getComponent());
        }
    }

    @Test
    public void withPermissionButtonsOpenTheirScreens() {
        mbitinfo_MainActivity activity = launch(true);
        ShadowActivity main = shadowOf(activity);
        // With permissions granted before setup, nothing is requested at start.
        assertNull(main.getLastRequestedPermission());

        activity.findViewById(R.id.create_video).performClick();
        next(activity, mbitinfo_VideoChooserActivity.class);
        // By the time the chooser has started, the project folder exists on disk.
        assertTrue(new File(StorageDirs.getProjectDir()).isDirectory());
        activity.findViewById(R.id.my_creation).performClick();
        next(activity, mbitinfo_MyCreationActivity.class);

        activity.findViewById(R.id.rate_app).performClick();
        Intent rate = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The first attempt uses the store's own scheme with the package name as the id.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        // Without a store app, the same page opens on the web.
        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // A browser activity is registered for the web page, and checkActivities makes starting an
        // intent with no matching activity fail. The store intent now has no handler, which drives
        // the screen to the web fallback.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate_app).performClick();
        assertEquals(web, main.getNextStartedActivity().getDataString());
    }
}
