/*
 * Navigator that forwards every call to one Activity, which also serves as its context.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Holds activity and uses to navigate;
 */
public final class ActivityNavigator extends Navigator {
    private Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Context getContext() {
        return activity;
    }

    @Override
    public final void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode)
    {
        // The result is delivered to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
