/*
 * Test helpers that drive Robolectric activities the way a user moves through the app. launch
 * builds the main screen from the package's launcher intent, granting storage permissions first if
 * asked. next and nextController take the intent a screen started last, check its target class and
 * build that screen. waitFor pumps the main looper until a condition holds, and child finds a list
 * row by its text. Tests chain launch and next, and each next call consumes an entry from the
 * started-intent queue of the screen passed in.
 */
package alvora.videostatusmaker.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: from the launcher screen, through the screens it opens.
 */
final class AppDriver {
    static mbitinfo_MainActivity launch(boolean storageGranted) {
        Application app = RuntimeEnvironment.getApplication();
        if (storageGranted) {
            // Permissions are granted before setup because the main screen already asks for them
            // while starting.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity(mbitinfo_MainActivity.class, launcher).setup().get();
    }

    /**
     * Opens the screen that the given one started last, checking that it is of the given class.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return nextController(from, screen).get();
    }

    /**
     * The same, with the controller that can take the screen on to its end.
     */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so the next call returns the
        // following one, or null once none are left. A null here fails with a NullPointerException
        // rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs the main thread, with its clock moving, until the condition holds (at most a minute).
     */
    static void waitFor(BooleanSupplier condition) {
        // The one-minute limit uses the real clock, while idleFor advances the looper's clock by
        // 50 ms each round. The short sleep lets work on other threads progress between rounds.
        // The condition is tested before any idling, so a condition that already holds returns at
        // once.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The child of a list whose text view with the given id shows the text.
     */
    static View child(ViewGroup list, int textId, String text) {
        // Waits for at least one row, then searches only the children currently attached. The text
        // must match exactly, and the cast throws if the id is not a text view.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text);
    }
}
