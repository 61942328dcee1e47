/*
 * Keeps the app's folder paths in static fields that the constructor fills from the external
 * storage root and the app name. The constructor must run before createDirs or any getter. Until
 * then the paths are null, and createDirs would throw from new File(null).
 */
package app.video;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

/**
 * The app's folders under external storage, named after the app: pictures saved by the crop
 * screen, created videos (the project folder), copied effects and a temp folder. The main screen
 * sets them once; every other screen reads them statically.
 */
public final class StorageDirs {
    static String photoDir, projectDir, effectsDir;
    /**
     * Ends with a separator, so callers append names to it directly.
     */
    public static String tempDir;

    public StorageDirs(Context context) {
        // The root ends with a separator so the folder names are appended directly. Of the four
        // paths, only tempDir keeps a trailing separator.
        String root = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + File.separator;
        photoDir = root + "Photos";
        projectDir = root + "Videos";
        effectsDir = root + ".Effects";
        tempDir = root + ".temp" + File.separator;
    }

    public static void createDirs() {
        for (String dir : new String[]{photoDir, projectDir, effectsDir, tempDir}) {
            // mkdirs also creates missing parents. Its result is not checked, so a folder that
            // already exists is left as it is.
            new File(dir).mkdirs();
        }
    }

    public static String getPhotoDir() {
        return photoDir;
    }

    public static String getProjectDir() {
        return projectDir;
    }

    public static String getEffectsDir() {
        return effectsDir;
    }

    public static String getTempDir() {
        return tempDir;
    }
}
