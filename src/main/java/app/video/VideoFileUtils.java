/*
 * Static helpers used across the screens. They size views against a 1080-pixel-wide design using
 * the screen width stored here, check and request the two storage permissions, list asset folders,
 * delete folder trees and copy streams. screenWidth must be set before any scaling, or every
 * scaled size comes out 0.
 */
package app.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import permission.PermissionChecker;

public final class VideoFileUtils {
    /**
     * Both permissions are always checked and requested together.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by the main screen from the display metrics.
     */
    public static int screenWidth, screenHeight;

    /**
     * Scales a size from the 1080-pixel-wide design to this screen's width.
     */
    public static int scaleWidth(int value) {
        // Multiplying before dividing keeps integer precision: on a 720-pixel-wide screen, 300
        // becomes 720*300/1080 = 200.
        return screenWidth * value / 1080;
    }

    // Both sides scale with the width, so square designs stay square.
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scaleWidth(width);
        params.height = scaleWidth(height);
        view.setLayoutParams(params);
    }

    public static void setViewMargins(View view, int left, int top) {
        // The cast needs layout params that carry margins, which depends on the view's parent;
        // other params throw ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = scaleWidth(left);
        params.topMargin = scaleWidth(top);
        view.setLayoutParams(params);
    }

    public static boolean lacksStoragePermission(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            // A single permission not granted is enough, so true means a request is still needed.
            if (PermissionChecker.checkPermissionOp(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void requestStoragePermissions(Context context, int requestCode) {
        // The context must be an Activity, or the cast throws. The answer comes back to that
        // activity's permission callback with requestCode.
        ActivityCompat.requestPermissions((Activity) context, STORAGE_PERMISSIONS, requestCode);
    }

    /**
     * Names under an assets folder; none when it can't be read.
     */
    public static String[] listAssets(String path, Context context) {
        try {
            // I/O failures are printed and turned into an empty array, so callers can loop over
            // the result without a null check.
            return context.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there. Children go first because File.delete fails on a non-empty folder. No delete
        // result is checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Only the bytes actually read are written, until read returns -1 at end of stream.
        // Neither stream is closed here, so the caller owns both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The effect's packed file is the app's own hidden data, and no decoder for it ships here, so
     * this always fails.
     */
    public static void decryptFile(File file, String folderName) throws IOException {
        throw new IOException("cannot decode " + file + " of effect " + folderName);
    }
}
