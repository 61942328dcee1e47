/*
 * Robolectric tests that check four parts of the app: a pool that keeps a limited number of
 * released objects and marks them as recycled, navigators that start activities from an activity
 * or from a plain context, a permission check that also looks at app ops, and the null checks and
 * equality of InflateResult. The navigation and permission tests share the Robolectric
 * application, whose shadows record started intents, granted permissions and app-op modes. Each
 * test builds its own pools and results.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.inflate.InflateResult;
import app.navigation.ActivityNavigator;
import app.navigation.ContextNavigator;
import app.pool.Pools;
import app.pool.StateVerifier;
import permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Each instance owns its own verifier, so the test can see whether the pool treats that one
     * item as recycled.
     */
    static final class Item implements Pools.Poolable {
        final StateVerifier verifier = new StateVerifier.DefaultStateVerifier();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsReuseReleasedInstancesUpToTheirSize() {
        // A one-element array lets the factory lambda count creations, because a captured local
        // int cannot be changed.
        int[] made = {0};
        Pool<Item> pool = Pools.createPool(2, () -> {
            made[0]++;
            return new Item();
        });
        // The pool starts empty, so all three acquires go to the factory.
        Item a = pool.acquire(), b = pool.acquire(), c = pool.acquire();
        assertEquals(3, made[0]);
        assertTrue(pool.release(a));
        assertTrue(pool.release(b));
        // With a size of 2 the pool is already full after a and b, so releasing c returns false
        // and c is not kept.
        assertFalse(pool.release(c));
        // A released item's verifier throws until the pool hands that item out again.
        assertThrows(IllegalStateException.class, a.verifier::throwIfRecycled);
        Item reused = pool.acquire();
        // The last item released comes back first (b, then a), so reuse is last in, first out.
        assertSame(b, reused);
        reused.verifier.throwIfRecycled();
        assertSame(a, pool.acquire());
        // The pool is empty again, so this acquire calls the factory and the count goes from 3 to
        // 4.
        pool.acquire();
        assertEquals(4, made[0]);

        Pool<List<String>> lists = Pools.createListPool();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The pooled list comes back as the same object but empty, so a list never carries old
        // entries into its next use.
        assertTrue(list.isEmpty());
    }

    @Test
    public void navigatorsStartActivitiesFromAnActivityOrAPlainContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        new ActivityNavigator(activity).startActivity(intent);
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        new ActivityNavigator(activity).startActivityForResult(intent, 7);
        // The request code 7 reaches the activity unchanged.
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        ContextNavigator navigator = new ContextNavigator(app);
        navigator.startActivity(intent);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, so the navigator adds it; the mask tests only that bit and ignores any
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A plain context cannot receive a result, so this navigator refuses result requests.
        assertThrows(UnsupportedOperationException.class, () -> navigator.startActivityForResult(intent, 7));
    }

    @Test
    public void permissionCheckTellsGrantedDeniedAndAppOpDenied() {
        Application app = RuntimeEnvironment.getApplication();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The codes are 0 for granted, -1 for permission denied, and -2 for permission granted but
        // the matching app op not allowed.
        assertEquals(-1, PermissionChecker.checkPermissionOp(app, permission));
        shadowOf(app).grantPermissions(permission);
        assertEquals(0, PermissionChecker.checkPermissionOp(app, permission));
        // The op is set to ignored only for this uid and package, so the permission stays granted
        // while the operation is blocked.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, PermissionChecker.checkPermissionOp(app, permission));
    }

    @Test
    public void inflateResultRefusesNullsAndComparesAllFourFields() {
        Application app = RuntimeEnvironment.getApplication();
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> new InflateResult(null, null, app, null));
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Parameter specified as non-null is null: method "));
        assertTrue(refused.getMessage(), refused.getMessage().endsWith(", parameter name"));
        // The trace starts at the caller, past the check itself.
        assertEquals(InflateResult.class.getName(), refused.getStackTrace()[0].getClassName());
        // The view and context are also checked; only attrs may be null, as the last inequality
        // case below shows.
        assertThrows(IllegalArgumentException.class, () -> new InflateResult(null, "name", null, null));

        View view = new View(app);
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet().build();
        InflateResult result = new InflateResult(view, "name", app, attrs);
        InflateResult same = new InflateResult(view, "name", app, attrs);
        assertEquals(result, same);
        assertEquals(result.hashCode(), same.hashCode());
        // A change to any one of the four fields breaks equality; a new View or Activity differs
        // from the old one even when it is built the same way.
        assertNotEquals(result, new InflateResult(new View(app), "name", app, attrs));
        assertNotEquals(result, new InflateResult(view, "other", app, attrs));
        assertNotEquals(result, new InflateResult(view, "name", Robolectric.buildActivity(Activity.class).get(), attrs));
        assertNotEquals(result, new InflateResult(view, "name", app, null));
    }
}
