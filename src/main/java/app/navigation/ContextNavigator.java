/*
 * Navigator backed by any Context. It can start activities but cannot start them for a result.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Holds context and uses to navigate
 */
public final class ContextNavigator extends Navigator {
    private Context context;

    public ContextNavigator(Context context) {
        this.context = context;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final void startActivity(Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // This adds the flag to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode)
    {
        // A plain Context cannot receive a result, so this method always throws.
        throw new UnsupportedOperationException("Unsupported operation.");
    }
}
