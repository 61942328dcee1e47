package app.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Navigate to another activities.
 */
public abstract class Navigator {

    /**
     * Start the activity.
     * @param intent started intent
     */
    public abstract void startActivity(Intent intent);

    /**
     * The context that subclasses start activities from.
     */
    public abstract Context getContext();

    /**
     * Not every subclass supports this; ContextNavigator always throws.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);
}
