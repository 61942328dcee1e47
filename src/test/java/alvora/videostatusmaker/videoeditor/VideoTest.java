/*
 * End-to-end tests of rendering, playing and listing videos. create opens the preview for an
 * effect, fills one slot per given path through the slot click and an immediate result, presses
 * done, and returns the creation screen's controller so a test can end its lifecycle. The tests
 * check that a successful render opens the player on an MP4 in the project folder, that the player
 * toggles, shares and deletes, that a failed render only logs, and that the creations list orders
 * and opens videos.
 */
package alvora.videostatusmaker.videoeditor;

import static alvora.videostatusmaker.videoeditor.AppDriver.launch;
import static alvora.videostatusmaker.videoeditor.AppDriver.next;
import static alvora.videostatusmaker.videoeditor.AppDriver.nextController;
import static alvora.videostatusmaker.videoeditor.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;
import app.video.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Fills the preview's slots through its own result handler and presses done.
     */
    static ActivityController<mbitinfo_VideoCreationActivity> create(String effect, String... paths) {
        mbitinfo_VideoPreviewActivity preview = EffectsTest.openPreview(effect);
        for (int i = 0; i < paths.length; i++) {
            // The slot click starts a pick intent, which is answered at once with the slot
            // position and path, as the selection screen would answer it.
            preview.onItemClick(i);
            shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("position", i).putExtra("path", paths[i]));
        }
        preview.option(null);
        return nextController(preview, mbitinfo_VideoCreationActivity.class);
    }

    @Test
    public void renderedVideoOpensInThePlayerWhichSharesAndDeletesIt() throws IOException {
        ActivityController<mbitinfo_VideoCreationActivity> creating = create("Love Story",
                PictureTest.picture("Slots", "one.png", 720, 1280), PictureTest.picture("Slots", "two.png", 720, 1280));
        mbitinfo_VideoCreationActivity creation = creating.get();
        ImageView gif = creation.findViewById(R.id.loading_gif);
        TextView seconds = creation.findViewById(R.id.timetext);
        // The creation screen finishes itself when rendering is done; until then it shows the
        // loading image and a seconds counter.
        waitFor(creation::isFinishing);
        assertTrue(gif.getDrawable() != null);
        // The counter shows a positive number directly followed by "seconds", with no space.
        assertTrue(seconds.getText().toString().matches("[1-9][0-9]*seconds"));

        ActivityController<mbitinfo_VideoPlayerActivity> playing = nextController(creation, mbitinfo_VideoPlayerActivity.class);
        mbitinfo_VideoPlayerActivity player = playing.get();
        // The finished creation screen stops its seconds counter.
        creating.pause().stop().destroy();
        assertFalse(creation.handler.hasCallbacks(creation.timerRunnable));
        File video = new File(player.getIntent().getStringExtra("path"));
        assertEquals(new File(StorageDirs.getProjectDir()), video.getParentFile());
        assertTrue(video.getName().matches("[0-9]+\\.mp4"));
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(video)) {
            in.read(head);
        }
        // An MP4 file starts with a box whose type, in bytes 4..7, is "ftyp", so this shows a real
        // container was written.
        assertEquals("ftyp", new String(head, 4, 4));

        ImageView playPause = player.findViewById(R.id.play_pause);
        player.playpause(null);
        // Each call swaps the icon between pause and play.
        assertEquals(R.drawable.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        player.playpause(null);
        assertEquals(R.drawable.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        player.shareVideo(null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Sharing wraps the send intent in a chooser, so the send intent is read from its extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared as a content URI whose authority is the package name, and the read
        // grant flag lets the receiving app open it.
        assertEquals("content", stream.getScheme());
        assertEquals(player.getPackageName(), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + video.getName()));

        // Deleting removes the file, toasts its name and closes the player.
        player.deleteVideo(null);
        assertFalse(video.exists());
        assertEquals(video.getName() + " is deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        playing.pause().stop().destroy();
        // Destroying the player must stop its progress updates.
        assertFalse(player.progressHandler.hasCallbacks(player.progressTask));
    }

    @Test
    public void failedRenderKeepsTheCreationScreen() {
        mbitinfo_VideoCreationActivity creation = create("Love Story", "/no/such/one.png", "/no/such/two.png").get();
        // Missing input files make the encoder fail. The screen logs the return code under its
        // tag, stays open and starts nothing.
        waitFor(() -> !ShadowLog.getLogsForTag("VIDEOCREATIONACTIVITY").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("VIDEOCREATIONACTIVITY").get(0).msg.startsWith("Encode failed with rc="));
        assertFalse(creation.isFinishing());
        assertNull(shadowOf(creation).getNextStartedActivity());
    }

    @Test
    public void myCreationsListsVideosNewestFirstAndOpensThem() throws IOException {
        mbitinfo_MainActivity main = launch(true);
        main.findViewById(R.id.my_creation).performClick();
        // The project folder already exists after the click, and the files are made before the
        // list screen is built.
        for (String name : new String[]{"1000.mp4", "3000.mp4", "2000.mp4"}) {
            new File(StorageDirs.getProjectDir(), name).createNewFile();
        }
        mbitinfo_MyCreationActivity creations = next(main, mbitinfo_MyCreationActivity.class);
        RecyclerView list = creations.findViewById(R.id.videolistrecyclerview);
        waitFor(() -> list.getChildCount() == 3);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.video_name)).getText().toString();
        }
        // The expected order follows the names from largest to smallest, not the order in which
        // the files were made.
        assertArrayEquals(Arrays.toString(names), new String[]{"3000.mp4", "2000.mp4", "1000.mp4"}, names);
        list.getChildAt(0).performClick();
        assertEquals(new File(StorageDirs.getProjectDir(), "3000.mp4").getAbsolutePath(),
                next(creations, mbitinfo_VideoPlayerActivity.class).getIntent().getStringExtra("path"));

        // A project folder gone by the time the screen opens: it says so and closes.
        main.findViewById(R.id.my_creation).performClick();
        // The folder is emptied and removed after the click but before the screen is built, so the
        // screen finds no folder.
        for (File video : new File(StorageDirs.getProjectDir()).listFiles()) {
            video.delete();
        }
        new File(StorageDirs.getProjectDir()).delete();
        mbitinfo_MyCreationActivity none = next(main, mbitinfo_MyCreationActivity.class);
        waitFor(none::isFinishing);
        assertEquals("No video created yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerWithoutAPathToastsAndCloses() {
        launch(true);
        // Built with no extras, the player toasts and finishes during setup.
        mbitinfo_VideoPlayerActivity player = Robolectric.buildActivity(mbitinfo_VideoPlayerActivity.class).setup().get();
        assertEquals("failed to load video please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
