/*
 * Lets the user pick one gallery image for a slot, sends it through the crop screen and returns
 * the cropped path together with the slot position. onCreate reads the "position" and
 * "totalimages" extras and starts FolderLoadTask. That task scans MediaStore buckets in the
 * background, fills the horizontal folder list and then loads the first bucket's images with
 * ImageLoadTask. Tapping a folder starts another ImageLoadTask, which replaces the shared
 * imageAdapter in the 4-column grid. option() opens mbitinfo_CropActivity with request code 204,
 * and onActivityResult forwards that screen's path.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.FolderAdapter;
import app.gallery.SelectedPathAdapter;
import app.video.GridSpacingDecoration;
import app.video.TextTriple;
import app.video.VideoFileUtils;

import java.io.File;
import java.util.ArrayList;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_ImageSelectionActivity extends AppCompatActivity {
    Context context;
    ImageView optionImage;
    View progressContainer;
    ProgressBar folderProgress, fileProgress;
    RecyclerView folderRecycler;
    RecyclerView fileRecycler;
    /**
     * totalImages is only handed to each SelectedPathAdapter. selectedPosition is the slot index
     * echoed back in the result, and it is 0 when the extra is missing.
     */
    int totalImages;
    int selectedPosition = 0;
    SelectedPathAdapter imageAdapter;
    private final String logTag = "IMAGESELECTION";

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 204 is the request code option() uses for the crop screen. The cropped path is passed
        // on with the unchanged slot position.
        if (requestCode == 204 && resultCode == RESULT_OK) {
            // A RESULT_OK without a data intent shows a toast and leaves this screen open.
            if (intent == null) {
                Toast.makeText(context, "Failed to get Image please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            String croppedPath = intent.getStringExtra("path");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path", croppedPath);
            resultIntent.putExtra("position", selectedPosition);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mbitvideomaker_activity_image_selection);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressContainer = findViewById(R.id.progress_container);
        folderProgress = findViewById(R.id.folder_progress);
        fileProgress = findViewById(R.id.file_progress);
        optionImage = findViewById(R.id.ivoption);
        folderRecycler = findViewById(R.id.folder_selection_recycler);
        fileRecycler = findViewById(R.id.file_selection_recycler);
        selectedPosition = getIntent().getIntExtra("position", 0);
        totalImages = getIntent().getIntExtra("totalimages", 0);
        optionImage.setImageResource(R.drawable.round_done_white_48dp);
        // The decoration is added once here rather than in ImageLoadTask, so switching folders
        // does not stack spacing. Its 4 matches the span of the GridLayoutManager.
        fileRecycler.addItemDecoration(new GridSpacingDecoration(4, VideoFileUtils.scaleWidth(15)));
        // The task runs its MediaStore query off the UI thread, and its onPostExecute chains the
        // first folder's image load.
        new FolderLoadTask().execute();
        VideoFileUtils.setViewSize(folderRecycler, 1080, 280);
        VideoFileUtils.setViewSize(progressContainer, 1080, 280);
    }

    public void option(View view) {
        // The path is read from a static field of FolderAdapter. An empty string stops the crop
        // step with a toast.
        String path = FolderAdapter.selectedPath;
        if (path.equals("")) {
            Toast.makeText(context, "Please select atleast one image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, mbitinfo_CropActivity.class);
        intent.putExtra("path", path);
        // The request code must match the 204 checked in onActivityResult.
        startActivityForResult(intent, 204);
    }

    /**
     * Loads the bucket list off the UI thread, then opens the first bucket's images, if any.
     */
    public final class FolderLoadTask extends AsyncTask<Void, Void, Void> implements FolderAdapter.OnFolderSelectedListener {
        FolderAdapter adapter;
        ArrayList<TextTriple> folders;

        @Override
        public final void onFolderSelected(TextTriple imageFolder) {
            // Each selection starts a fresh task, which replaces the shared imageAdapter rather
            // than reusing it.
            new ImageLoadTask(imageFolder).execute();
        }

        @Override
        public final Void doInBackground(Void... voids) {
            // Both the MediaStore scan and the adapter construction happen on the background
            // thread. Only onPostExecute touches views.
            get_img();
            adapter = new FolderAdapter(context, folders, this);
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            folderRecycler.setVisibility(View.GONE);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            folderRecycler.setVisibility(View.VISIBLE);
            folderProgress.setVisibility(View.GONE);
            folderRecycler.setAdapter(adapter);
            folderRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // With no buckets no image task starts, so the grid is never filled.
            if (!adapter.folders.isEmpty()) {
                new ImageLoadTask(adapter.folders.get(0)).execute();
            }
        }

        // Collects one entry per media bucket that still holds existing images.
        private void get_img() {
            ArrayList<String> bucketIds = new ArrayList<>();
            folders = new ArrayList<>();
            // A single query covers every external image. The loop below groups the rows by
            // bucket_id.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id", "bucket_display_name", "_data"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String folderName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
                    String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    // A bucket is taken at its first row whose file exists, and that row's path
                    // becomes the entry's third value. The extra queryImagePaths call leaves out
                    // buckets whose own query finds no existing file. Rows of a bucket already
                    // added stop at the contains check, before that query runs.
                    if (new File(imagePath).exists() && !bucketIds.contains(bucketId) && queryImagePaths(bucketId).size() != 0) {
                        folders.add(new TextTriple(bucketId, folderName, imagePath));
                        bucketIds.add(bucketId);
                    }
                }
                cursor.close();
            }
        }
    }

    public final class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        TextTriple folder;
        ArrayList<String> imagePaths = new ArrayList<>();

        public ImageLoadTask(TextTriple imageFolder) {
            folder = imageFolder;
        }

        @Override
        public final Void doInBackground(Void... voids) {
            // folder.first is used as the bucket id. FolderLoadTask builds each TextTriple with
            // the bucket id as its first argument.
            imagePaths = queryImagePaths(folder.first);
            // The adapter is written to the activity field from the background thread and attached
            // to the grid later in onPostExecute.
            imageAdapter = new SelectedPathAdapter(imagePaths, totalImages, context);
            return null;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            fileRecycler.setVisibility(View.GONE);
            fileProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fileRecycler.setVisibility(View.VISIBLE);
            fileProgress.setVisibility(View.GONE);
            fileRecycler.setAdapter(imageAdapter);
            fileRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }

    // Returns the existing image files of a media bucket, newest first.
    public final ArrayList<String> queryImagePaths(String bucketId) {
        String[] projection = {"_data"};
        ArrayList<String> paths = new ArrayList<>();
        // bucketId is bound as a selection argument, and sorting by date_added DESC puts the
        // newest images first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?", new String[]{bucketId}, "date_added DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                // Rows whose file is missing are dropped. The contains check removes duplicate
                // paths at a cost linear in the list size for each row.
                if (new File(path).exists() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        return paths;
    }
}
