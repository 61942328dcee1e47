/*
 * Stand-in for the device's media store, the "media" content provider that a phone has and
 * Robolectric has not: it lists the image files under this machine's pictures folder, one bucket
 * per folder. Tests register it for the "media" authority as the device would; the app's manifest
 * does not declare it.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageMediaProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Takes a selection of the form "column =?" and a sort order of the form "column [ASC|DESC]".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every uri lists the same images, unlike the device's media store,
        // which picks its table and row from the uri; a column this stub does not know reads as
        // null instead of failing.
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File left, File right) {
                    int result = ((Comparable) value(order[0], left)).compareTo(value(order[0], right));
                    return order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -result : result;
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File image : images) {
            if (selection != null && !String.valueOf(value(selection.split("=")[0].trim(), image)).equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(projection[i], image);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, images);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                images.add(file);
            }
        }
    }

    private static Object value(String column, File image) {
        switch (column) {
            case "bucket_id":
                return String.valueOf(image.getParent().toLowerCase().hashCode());
            case "bucket_display_name":
                return image.getParentFile().getName();
            case "_data":
                return image.getAbsolutePath();
            case "date_added":
                return image.lastModified() / 1000;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, where the device's media store adds the row and returns
        // its uri; delete and update likewise change nothing and report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
