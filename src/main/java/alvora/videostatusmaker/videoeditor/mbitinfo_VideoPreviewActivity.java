/*
 * Previews an effect template and collects the images it needs before moving on to video creation.
 * The "assets" extra names a folder. Its Effects/<folder>/system_log.json asset is Base64-decoded
 * into JSON whose "images" array length sets how many image slots the user must fill. A raw
 * resource derived from the same name plays on a loop, and a background task copies the folder's
 * "crashlytics" asset into effects storage and hands it to VideoFileUtils.decryptFile. Slots live
 * in the static FolderAdapter.selectedPaths list, which is reset here to empty strings. Tapping a
 * slot opens the image picker with request code 202, and its result fills that slot; option moves
 * on only when no slot is empty.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.FolderAdapter;
import app.gallery.SelectedImageAdapter;
import app.video.StorageDirs;
import app.video.VideoFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class mbitinfo_VideoPreviewActivity extends AppCompatActivity implements SelectedImageAdapter.OnImageClickListener {
    Context context;
    /**
     * Parsed in onCreate from loadSystemLog's decoded text; only the length of its "images" array
     * is read.
     */
    JSONObject systemLog;
    String assetFolder;
    VideoView previewVideo;
    ImageView playPauseButton,doneButton;
    RecyclerView imageRecycler;
    SelectedImageAdapter imageAdapter;
    private final String LOG_TAG = "VIDEOPREVIEW";
    Handler handler = new Handler();
    /**
     * True between onPause and the next onResume.
     */
    private boolean paused = false;

    public void back(View view) {
        onBackPressed();
    }

    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            playPauseButton.animate().alpha(0).setDuration(200);
        }
    };
    /**
     * Number of image slots; stays 0 if the "images" lookup throws a JSONException, which leaves
     * the slot list empty.
     */
    int imageCount = 0;
    /**
     * Filled only from a request-201 result, where it is replaced with the returned array.
     */
    ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideomaker_activity_video_preview);
        context = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doneButton = findViewById(R.id.ivoption);
        previewVideo = findViewById(R.id.preview_video);
        imageRecycler = findViewById(R.id.image_recycler);
        playPauseButton = findViewById(R.id.video_playpause);
        doneButton.setImageResource(R.drawable.round_done_white_48dp);

        //getting video assets
        assetFolder = getIntent().getStringExtra("assets");
        try {
            systemLog = new JSONObject(loadSystemLog());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //get the image length
        try {
            imageCount = systemLog.getJSONArray("images").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs alongside the rest of onCreate and reads assetFolder, so the extra has to be read
        // first, as it is above.
        new ExtractAssetsTask().execute();

        String packageName = this.getPackageName();
        // Raw resource names are lowercase with no spaces, so the folder name is lowered and its
        // spaces are removed; for example, "Love Story" becomes .../raw/lovestory.
        String uriPath = "android.resource://" + packageName + "/raw/" + assetFolder.toLowerCase().replace(" ", "");
        Uri videoUri = Uri.parse(uriPath);
        previewVideo.setVideoURI(videoUri);
        previewVideo.start();
        // Loops the preview by seeking back to 0 and starting again on every completion.
        previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                previewVideo.seekTo(0);
                previewVideo.start();
            }
        });
        playPauseButton.setImageResource(R.drawable.pause);
        // Starts hidden because playback has already started automatically.
        playPauseButton.animate().alpha(0).setDuration(200);

        // The slot list is static and shared with FolderAdapter, so it is cleared and then
        // refilled with one "" per image; "" marks an unfilled slot, so 3 images give ["", "",
        // ""].
        if(FolderAdapter.selectedPaths!=null){
            FolderAdapter.selectedPaths.clear();
        }
        FolderAdapter.selectedPaths.clear();
        for(int i=0;i<imageCount;i++){
            FolderAdapter.selectedPaths.add("");
        }
        // Registers this activity as the click listener, so a tap on a slot reaches onItemClick
        // with its position.
        imageAdapter = new SelectedImageAdapter(context, imageCount, this);
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        //adjustments for different screen sizes
        VideoFileUtils.setViewSize(imageRecycler, 1080, 345);
        VideoFileUtils.setViewSize(playPauseButton, 140, 140);
    }

    /**
     * Any "" still in selectedPaths blocks progress. Otherwise only the folder name goes into the
     * intent, while the chosen paths stay in FolderAdapter.selectedPaths, and this screen closes.
     */
    public void option(View view) {
        if (FolderAdapter.selectedPaths.contains("")) {
            Toast.makeText(context, "please select Images first ", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, mbitinfo_VideoCreationActivity.class);
        intent.putExtra("assets", assetFolder);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves the preview back to 10 ms.
        previewVideo.seekTo(10);
        paused = false;
    }

    public void playpause(View view) {
        if (previewVideo.isPlaying()) {
            // Only hideControlsTask is posted on this handler, so this cancels just the pending
            // fade.
            handler.removeCallbacksAndMessages(null);
            playPauseButton.animate().alpha(1).setDuration(200);
            previewVideo.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            handler.postDelayed(hideControlsTask, 2000);
            playPauseButton.setImageResource(R.drawable.pause);
            previewVideo.start();
        }
    }

    /**
     * Reads the asset into a buffer sized by available() and treats the bytes as UTF-8 Base64
     * text, which it decodes into UTF-8 JSON text. It returns null on an IOException. A JSON parse
     * error here is only logged and the text is still returned, so onCreate's own parse meets the
     * same error.
     */
    private String loadSystemLog() {
        String json = null;
        try {
            InputStream is = getAssets().open("Effects/" + assetFolder + "/system_log.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String base64 = new String(buffer, "UTF-8");
            // the asset holds Base64-encoded JSON
            json = new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
            try {
                // Parse the JSON string
                new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onItemClick(int position) {
        Intent galleryIntent = new Intent(context, mbitinfo_ImageSelectionActivity.class);
        galleryIntent.putExtra("totalimages", imageCount);
        galleryIntent.putExtra("position", position);
        startActivityForResult(galleryIntent, 202);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces selectedImages with the returned array and rebuilds the adapter with the
        // constructor that takes no click listener.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            if (data != null) {
                selectedImages.clear();
                selectedImages.addAll(Arrays.asList(data.getStringArrayExtra("selectedimages")));
                imageAdapter = new SelectedImageAdapter(context, imageCount);
                imageRecycler.setAdapter(imageAdapter);
                imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            }
        }

        if (requestCode == 202 && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", 0);
            String path = data.getStringExtra("path");
            // set replaces the entry at that position, and the list holds imageCount entries, so
            // position must be in 0..imageCount-1; notifyDataSetChanged then redraws every slot.
            FolderAdapter.selectedPaths.set(position, path);
            imageAdapter.notifyDataSetChanged();
        }
    }

    public final class ExtractAssetsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {
            //copy the encrypted asset to the storage folder and decrypt it
            final String ASSETS_PATH = "Effects/";
            AssetManager assetManager = context.getAssets();
            // The output folder is named after the asset folder inside
            // StorageDirs.getEffectsDir(); mkdir creates only this last level, so the parent must
            // already exist.
            File outDir = new File(StorageDirs.getEffectsDir(), assetFolder);
            if (!outDir.exists())
                outDir.mkdir();

            InputStream in = null;
            OutputStream out = null;

            try {
                in = assetManager.open(ASSETS_PATH + assetFolder + "/" + "crashlytics");
                File outFile = null;
                try {
                    outFile = new File(outDir, "encrypted");
                    // The copy happens only once per folder, and an existing "encrypted" file is
                    // reused as it is, but decryptFile runs on every execution of the task.
                    if (!outFile.exists()) {
                        out = new FileOutputStream(outFile);
                        copyStream(in, out);
                    }
                    decryptFile(outFile, assetFolder);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: ", e);
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: ", e);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Delegates the copy to VideoFileUtils.copyStream and passes its IOException on to
         * doInBackground.
         */
        private void copyStream(InputStream in, OutputStream out) throws IOException {
            VideoFileUtils.copyStream(in, out);
        }

        /**
         * Delegates to VideoFileUtils.decryptFile with the copied file and the folder name, which
         * doInBackground passes as assetFolder.
         */
        private void decryptFile(File file, String folderName) throws IOException {
            VideoFileUtils.decryptFile(file, folderName);
        }

        /**
         * Add nothing to AsyncTask's default pre- and post-execution steps.
         */
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
