/*
 * Robolectric tests for the effect chooser and preview screens. openChooser launches with
 * permission and presses create; openPreview then taps the effect row with the given name and
 * builds the preview, and other test classes reuse both. The tests check the chooser's rows and
 * thumbnails, the preview's video and slots, the toast shown when done is pressed too early, and
 * that filling every slot through activity results opens the creation screen for the same effect.
 */
package alvora.videostatusmaker.videoeditor;

import static alvora.videostatusmaker.videoeditor.AppDriver.child;
import static alvora.videostatusmaker.videoeditor.AppDriver.launch;
import static alvora.videostatusmaker.videoeditor.AppDriver.next;
import static alvora.videostatusmaker.videoeditor.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;
import app.gallery.FolderAdapter;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    static mbitinfo_VideoChooserActivity openChooser() {
        mbitinfo_MainActivity main = launch(true);
        main.findViewById(R.id.create_video).performClick();
        return next(main, mbitinfo_VideoChooserActivity.class);
    }

    static mbitinfo_VideoPreviewActivity openPreview(String effect) {
        mbitinfo_VideoChooserActivity chooser = openChooser();
        child(chooser.findViewById(R.id.video_preview_recycler), R.id.video_name, effect).performClick();
        return next(chooser, mbitinfo_VideoPreviewActivity.class);
    }

    @Test
    public void chooserListsEveryEffectWithItsThumbnail() {
        mbitinfo_VideoChooserActivity chooser = openChooser();
        RecyclerView list = chooser.findViewById(R.id.video_preview_recycler);
        // The chooser must show exactly two effects. waitFor covers rows bound after the screen
        // starts.
        waitFor(() -> list.getChildCount() == 2);
        ImageView thumb = child(list, R.id.video_name, "Love Story").findViewById(R.id.video_thumb);
        // Thumbnails can arrive after their rows, so the test waits for the drawable instead of
        // reading it at once.
        waitFor(() -> thumb.getDrawable() != null);
        child(list, R.id.video_name, "Birthday").performClick();
        // The tapped effect's name travels to the next screen in the "assets" extra.
        assertEquals("Birthday", shadowOf(chooser).getNextStartedActivity().getStringExtra("assets"));
    }

    @Test
    public void previewShowsOneSlotPerImageAndOpensCreationWhenAllAreFilled() {
        mbitinfo_VideoPreviewActivity preview = openPreview("Love Story");
        // The preview plays the effect's video from a raw resource in the app's own package.
        assertEquals("android.resource://" + preview.getPackageName() + "/raw/lovestory",
                shadowOf(preview.previewVideo).getVideoURIString());
        RecyclerView slots = preview.findViewById(R.id.image_recycler);
        waitFor(() -> slots.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView slot = slots.getChildAt(i).findViewById(R.id.selected_image);
            // Every empty slot shows the add drawable.
            assertEquals(R.drawable.add, shadowOf(slot.getDrawable()).getCreatedFromResId());
        }

        // option(null) calls the done handler directly, without a view. With the slots empty it
        // only toasts and keeps the screen open.
        preview.option(null);
        assertEquals("please select Images first ", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());

        // Slots are filled from last to first. Each pick intent carries the tapped slot's
        // position, and the result returns it so the path lands in that slot.
        for (int i = 1; i >= 0; i--) {
            slots.getChildAt(i).findViewById(R.id.selected_image).performClick();
            Intent pick = shadowOf(preview).getNextStartedActivity();
            assertEquals(mbitinfo_ImageSelectionActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(i, pick.getIntExtra("position", -1));
            shadowOf(preview).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("position", i).putExtra("path", "/pictures/" + i + ".png"));
        }
        // Chosen paths are kept in FolderAdapter's static selectedPaths, indexed by slot.
        assertEquals("/pictures/1.png", FolderAdapter.selectedPaths.get(1));
        // With every slot filled, the same done button starts creation and closes the preview.
        preview.findViewById(R.id.ivoption).performClick();
        assertEquals("Love Story", next(preview, mbitinfo_VideoCreationActivity.class).getIntent().getStringExtra("assets"));
        assertTrue(preview.isFinishing());
    }
}
