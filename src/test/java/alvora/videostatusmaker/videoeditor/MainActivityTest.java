package alvora.videostatusmaker.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;
import app.video.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static mbitinfo_MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(mbitinfo_MainActivity.class, launcher).setup().get();
    }

    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutPermissionAsksOnStartAndOnEachButton() {
        mbitinfo_MainActivity activity = launch();
        ShadowActivity main = shadowOf(activity);
        assertEquals(100, main.getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.create_video).performClick();
        assertEquals(101, main.getLastRequestedPermission().requestCode);
        // Only the permission requests start anything.
        for (Intent started; (started = main.getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void withPermissionButtonsOpenTheirScreens() {
        grantStorage();
        mbitinfo_MainActivity activity = launch();
        ShadowActivity main = shadowOf(activity);
        assertNull(main.getLastRequestedPermission());

        activity.findViewById(R.id.create_video).performClick();
        assertEquals(mbitinfo_VideoChooserActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(StorageDirs.getProjectDir()).isDirectory());
        activity.findViewById(R.id.my_creation).performClick();
        assertEquals(mbitinfo_MyCreationActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rate_app).performClick();
        Intent rate = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
    }
}
