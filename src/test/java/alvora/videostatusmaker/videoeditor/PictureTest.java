/*
 * Tests picking, cropping and fitting pictures. Before each test, an ImageMediaProvider is
 * registered under the "media" authority and the static selection is cleared. picture writes a
 * green PNG with a yellow band on one edge and a magenta band on the opposite edge into a bucket
 * folder under the public pictures directory, so colours at chosen points show where and at what
 * scale it was drawn. The tests pass results between the preview, selection and crop screens by
 * hand, and check the full mode's fit for a wide and a tall picture.
 */
package alvora.videostatusmaker.videoeditor;

import static alvora.videostatusmaker.videoeditor.AppDriver.launch;
import static alvora.videostatusmaker.videoeditor.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;
import app.gallery.FolderAdapter;
import media.ImageMediaProvider;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    static final int YELLOW = Color.YELLOW, MAGENTA = Color.MAGENTA, GREEN = Color.GREEN;

    @Before
    public void deviceMediaStore() {
        // Gallery queries to the media authority resolve to this provider, which supplies the
        // folders and images the selection screen lists.
        Robolectric.setupContentProvider(ImageMediaProvider.class, "media");
        // selectedPath is static and would carry over from an earlier test, so it is reset here.
        FolderAdapter.selectedPath = "";
    }

    /**
     * A green picture in the pictures folder whose first 20 rows (wide) or columns (tall) are
     * yellow and last 20 magenta.
     */
    static String picture(String bucket, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GREEN);
        Paint paint = new Paint();
        // Wide pictures get bands on the top and bottom rows; tall or square ones get them on the
        // left and right columns. A 1000x500 picture has yellow rows 0..19 and magenta rows
        // 480..499.
        boolean wide = width > height;
        paint.setColor(YELLOW);
        canvas.drawRect(0, 0, wide ? width : 20, wide ? 20 : height, paint);
        paint.setColor(MAGENTA);
        canvas.drawRect(wide ? 0 : width - 20, wide ? height - 20 : 0, width, height, paint);
        // The bucket becomes the folder the gallery groups the picture under.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), bucket + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void assertColour(Bitmap bitmap, int x, int y, int expected) {
        int pixel = bitmap.getPixel(x, y);
        // Sums the RGB differences and ignores alpha, so blur and scaling may shift colours a
        // little. A pixel (20,230,30) compared with green (0,255,0) is 20+25+30 = 75 away and
        // fails.
        int distance = Math.abs(Color.red(pixel) - Color.red(expected)) + Math.abs(Color.green(pixel) - Color.green(expected))
                + Math.abs(Color.blue(pixel) - Color.blue(expected));
        assertTrue(String.format("(%d,%d) is %08x, not %08x", x, y, pixel, expected), distance < 60);
    }

    static Bitmap savedPicture(Activity screen) {
        // The screen must have finished with RESULT_OK. decodeFile gives null for an unreadable
        // path, so the size checks would throw.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("path"));
        assertEquals(720, saved.getWidth());
        assertEquals(1280, saved.getHeight());
        return saved;
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedIntoTheTappedSlot() throws IOException {
        // Two buckets of one picture each, so the folder list has two rows and each bucket shows
        // one image.
        picture("Holiday", "beach.png", 1000, 500);
        picture("Family", "home.png", 500, 1000);
        mbitinfo_VideoPreviewActivity preview = EffectsTest.openPreview("Love Story");
        RecyclerView slots = preview.findViewById(R.id.image_recycler);
        waitFor(() -> slots.getChildCount() == 2);
        slots.getChildAt(1).findViewById(R.id.selected_image).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        mbitinfo_ImageSelectionActivity selection = Robolectric.buildActivity(mbitinfo_ImageSelectionActivity.class, pick).setup().get();

        RecyclerView folders = selection.findViewById(R.id.folder_selection_recycler);
        RecyclerView images = selection.findViewById(R.id.file_selection_recycler);
        // The test does not fix the folder order, so it reads the first folder's name and works
        // out which picture that bucket shows.
        waitFor(() -> folders.getChildCount() == 2 && images.getChildCount() == 1);
        String first = ((TextView) folders.getChildAt(0).findViewById(R.id.foldername)).getText().toString();
        String shown = first.equals("Holiday") ? "beach.png" : "home.png";
        images.getChildAt(0).performClick();
        assertTrue(FolderAdapter.selectedPath.endsWith("/" + first + "/" + shown));
        // Tapping the selected image again clears the selection back to "", and done then only
        // toasts.
        images.getChildAt(0).performClick();
        assertEquals("", FolderAdapter.selectedPath);
        selection.option(null);
        assertEquals("Please select atleast one image", ShadowToast.getTextOfLatestToast());
        assertFalse(selection.isFinishing());

        // Tapping a folder replaces the image adapter. Waiting for a different adapter keeps the
        // test from reading the first bucket's row.
        RecyclerView.Adapter firstBucket = images.getAdapter();
        folders.getChildAt(1).performClick();
        waitFor(() -> images.getAdapter() != firstBucket && images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        assertFalse(FolderAdapter.selectedPath.endsWith(shown));
        selection.findViewById(R.id.ivoption).performClick();
        ShadowActivity.IntentForResult started = shadowOf(selection).getNextStartedActivityForResult();
        // Done starts the crop screen for result with request code 204, passing the selected path.
        assertEquals(204, started.requestCode);
        Intent cropIntent = started.intent;
        assertEquals(FolderAdapter.selectedPath, cropIntent.getStringExtra("path"));

        mbitinfo_CropActivity crop = Robolectric.buildActivity(mbitinfo_CropActivity.class, cropIntent).setup().get();
        // The crop screen loads in two stages tracked by two flags, and saving waits until both
        // are set.
        waitFor(() -> crop.isImageLoaded && crop.isFullLoaded);
        crop.findViewById(R.id.ivoption).performClick();
        assertColour(savedPicture(crop), 360, 640, GREEN);

        // Results are handed back by hand. The crop result goes to the selection screen, which
        // adds slot position 1 from its own pick intent. Its result then goes to the preview,
        // which stores the cropped path in slot 1.
        shadowOf(selection).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(1, shadowOf(selection).getResultIntent().getIntExtra("position", -1));
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("path"), FolderAdapter.selectedPaths.get(1));
        assertEquals("", FolderAdapter.selectedPaths.get(0));
    }

    @Test
    public void anEmptyGalleryOpensSelectionWithNoFolders() {
        mbitinfo_VideoPreviewActivity preview = EffectsTest.openPreview("Love Story");
        // onItemClick(0) calls the slot click for the first slot directly.
        preview.onItemClick(0);
        mbitinfo_ImageSelectionActivity selection = Robolectric.buildActivity(mbitinfo_ImageSelectionActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // The folder progress disappears once the gallery load has finished, and only then is the
        // empty adapter checked.
        waitFor(() -> selection.folderProgress.getVisibility() == View.GONE);
        assertEquals(0, selection.folderRecycler.getAdapter().getItemCount());
    }

    /**
     * Builds the crop screen with only a path extra and switches it to full mode.
     */
    static mbitinfo_CropActivity crop(String path) {
        mbitinfo_CropActivity crop = Robolectric.buildActivity(mbitinfo_CropActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        crop.findViewById(R.id.option_full_button).performClick();
        return crop;
    }

    static Bitmap fitted(String path) {
        mbitinfo_CropActivity crop = crop(path);
        waitFor(() -> crop.isFullLoaded);
        // In full mode, done saves the fitted picture and returns its path.
        crop.option(null);
        return savedPicture(crop);
    }

    @Test
    public void fullModeFitsThePictureOnItsBlurredCopy() throws IOException {
        launch(true).findViewById(R.id.create_video).performClick();
        // A picture that never loads leaves only the wait toast.
        mbitinfo_CropActivity waiting = crop("/no/such/picture.png");
        waiting.option(null);
        assertEquals("Please wait till image is loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isFinishing());
        // 1000x500 is drawn 720x360 from row 460; the background is the green middle, blurred.
        Bitmap wide = fitted(picture("Wide", "wide.png", 1000, 500));
        // Rows 100, 450 and 830 lie on the background above or below the picture. The bands scale
        // to 20*0.72 = 14.4 rows, so yellow covers about 460..474 and magenta about 806..820,
        // which contain 466 and 814.
        assertColour(wide, 360, 100, GREEN);
        assertColour(wide, 360, 450, GREEN);
        assertColour(wide, 360, 466, YELLOW);
        assertColour(wide, 360, 640, GREEN);
        assertColour(wide, 360, 814, MAGENTA);
        assertColour(wide, 360, 830, GREEN);
        // 400x1000 would be 1800 high at 720 wide, so it is drawn 512x1280 from column 104.
        Bitmap tall = fitted(picture("Tall", "tall.png", 400, 1000));
        // At scale 1.28 each band is 25.6 columns wide: yellow about 104..130 and magenta about
        // 590..616, which contain 112 and 608. Columns 90 and 630 fall on the background.
        assertColour(tall, 90, 640, GREEN);
        assertColour(tall, 112, 640, YELLOW);
        assertColour(tall, 360, 640, GREEN);
        assertColour(tall, 608, 640, MAGENTA);
        assertColour(tall, 630, 640, GREEN);
    }
}
