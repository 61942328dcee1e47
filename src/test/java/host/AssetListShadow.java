/*
 * Replaces the asset listing on API 34 and up so that each listed name is cut at its first slash
 * and repeats are dropped in first-seen order.
 */
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Mends the host: Robolectric 4.18.1 lists an assets folder with the files of its subfolders
 * ("Birthday/system_log.json") in place of the subfolders themselves. A device lists only the
 * folder's own entries, which is what AssetManager.list gives here too with this shadow.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
            // For example, "a/b.png" and "a/c.png" both give "a", which the set keeps once; a name
            // with no slash stays whole.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
