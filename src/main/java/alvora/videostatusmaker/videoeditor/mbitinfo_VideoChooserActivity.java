/*
 * Lists the asset folders under Effects in a two-column grid so the user can pick an effect.
 * onCreate sets up the views and starts LoadEffectsTask. That task reads the asset listing and
 * builds a VideoAssetAdapter off the main thread. Back on the main thread it hides the progress
 * bar and attaches the adapter and the layout manager.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.VideoAssetAdapter;

import app.video.GridSpacingDecoration;
import app.video.VideoFileUtils;

import java.util.ArrayList;
import java.util.Arrays;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_VideoChooserActivity extends AppCompatActivity {
    Context context;
    ImageView optionsButton;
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
        setContentView(R.layout.mbitvideomaker_activity_video_chooser);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        optionsButton = findViewById(R.id.ivoption);
        recyclerView = findViewById(R.id.video_preview_recycler);
        loadingBar = findViewById(R.id.video_loading_progress);
        optionsButton.setVisibility(View.INVISIBLE);
        optionsButton.setEnabled(false);
        // The decoration's 2 columns match the GridLayoutManager set in onPostExecute; the spacing
        // is 25 scaled units.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, VideoFileUtils.scaleWidth(25)));
        new LoadEffectsTask().execute();
    }

    public final class LoadEffectsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask guarantees that the
         * second runs after the first has returned.
         */
        VideoAssetAdapter adapter;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Void doInBackground(Void... voids) {
            // Copies the listed names into an ArrayList, because Arrays.asList alone gives a
            // fixed-size list.
            adapter = new VideoAssetAdapter(new ArrayList<>(Arrays.asList(VideoFileUtils.listAssets("Effects",context))),context);
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            // The layout manager is attached only here, so the grid lays out no items until
            // loading is done.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }
}
