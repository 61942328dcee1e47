/*
 * Shows the saved .mp4 videos in a two-column grid. Every onResume empties the list and runs
 * LoadVideosTask, which deletes the temp directory and collects .mp4 files from the project
 * directory on a background thread. It then sorts them newest first and hands them to a
 * VideoFileAdapter on the UI thread. ClearCacheTask is queued behind it on AsyncTask's serial
 * executor and deletes the temp directory again. If the project directory cannot be listed, the
 * screen shows a toast and closes.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.VideoFileAdapter;

import app.video.GridSpacingDecoration;
import app.video.StorageDirs;
import app.video.VideoFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_MyCreationActivity extends AppCompatActivity {
    Context context;
    ImageView optionsButton;
    /**
     * Filled on the background thread and then given to the adapter. onResume clears it before
     * each reload so that entries are not added twice.
     */
    ArrayList<File> videoFiles = new ArrayList<>();
    RecyclerView recyclerView;
    ProgressBar loadingBar;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideomaker_activity_my_creation);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        optionsButton = findViewById(R.id.ivoption);
        recyclerView = findViewById(R.id.videolistrecyclerview);
        loadingBar = findViewById(R.id.my_creation_loading);
        // The spacing decoration uses 2 columns to match the GridLayoutManager span below; the gap
        // is 20 units scaled by VideoFileUtils.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, VideoFileUtils.scaleWidth(20)));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        optionsButton.setVisibility(View.INVISIBLE);
    }

    public void option(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        videoFiles.clear();
        // Reloading in onResume rather than onCreate picks up videos added while this screen was
        // in the back stack.
        new LoadVideosTask().execute();
        new ClearCacheTask().execute();
    }

    public final class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            VideoFileUtils.deleteRecursively(new File(StorageDirs.tempDir));
            // listFiles returns null when the path is not a listable directory, which takes the
            // toast-and-finish branch. An empty directory gives an empty array instead, so the
            // grid stays empty and the screen stays open.
            File[] files = new File(StorageDirs.getProjectDir()).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Keeps any file whose full path contains .mp4 anywhere, not only files that
                    // end with it.
                    if (file.getAbsolutePath().contains(".mp4")) {
                        videoFiles.add(file);
                    }
                }
            } else {
                // Toast and finish touch the UI, so they are posted to the main thread from this
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No video created yet", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
            // Newest videos first; file names are creation timestamps.
            Collections.sort(videoFiles, new Comparator<File>() {
                public final int compare(File left, File right) {
                    // Compares the names as numbers after stripping .mp4, in reverse order. For
                    // left 100.mp4 and right 200.mp4, 100 < 200 returns 1, so 200 sorts ahead of
                    // 100. The creation screen names files with the current milliseconds, so this
                    // puts the newest first.
                    return Long.parseLong(left.getName().replace(".mp4", "")) < Long.parseLong(right.getName().replace(".mp4", "")) ? 1 : -1;
                }
            });
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread after doInBackground returns, so the adapter
            // only ever sees the finished, sorted list.
            recyclerView.setAdapter(new VideoFileAdapter(context, videoFiles));
            loadingBar.setVisibility(View.GONE);
        }
    }

    public final class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... voids){
            VideoFileUtils.deleteRecursively(new File(StorageDirs.tempDir));
            return null;
        }
    }
}
