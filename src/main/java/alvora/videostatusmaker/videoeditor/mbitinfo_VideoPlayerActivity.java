/*
 * Plays one video file whose path arrives in the "path" intent extra, with a seek bar, elapsed and
 * total time labels, and a play/pause button. The button and controls bar fade out two seconds
 * after playback starts. On create it also starts a background task that empties
 * StorageDirs.tempDir. progressTask polls the VideoView every 100 ms on progressHandler, while
 * hideControlsTask runs on the separate handler, so pausing can cancel the fade without stopping
 * the progress updates. Delete and share both act on the File built from that path; with no path
 * the activity shows a toast and finishes.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.video.StorageDirs;
import app.video.VideoFileUtils;

import java.io.File;
import java.net.URLConnection;

import permission.FileUriHelper;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_VideoPlayerActivity extends AppCompatActivity {
    Handler handler = new Handler();
    /**
     * Used only for progressTask and kept apart from handler, so removeCallbacksAndMessages(null)
     * in playpause leaves the progress polling running.
     */
    Handler progressHandler = new Handler();
    File videoFile;
    SeekBar seekBar;
    TextView startTimeText,endTimeText;
    ConstraintLayout controlsContainer;
    ImageView playPauseButton;
    VideoView videoView;
    /**
     * Replaced in onCreate by the "path" extra, which can be null; the null case closes the
     * activity.
     */
    String videoPath = "";
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideomaker_activity_video_player);
        context = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        seekBar = findViewById(R.id.video_seek_bar);
        startTimeText = findViewById(R.id.startTime);
        endTimeText = findViewById(R.id.endTime);
        controlsContainer = findViewById(R.id.seekbar_container);
        playPauseButton = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);
        // Runs off the main thread and removes everything under StorageDirs.tempDir on every
        // create, whether or not a path was passed.
        new CleanupTask().execute();

        videoPath = getIntent().getStringExtra("path");
        if(videoPath!=null) {
            videoFile = new File(videoPath);
            videoView.setVideoPath(videoPath);
            // progressTask resets the max from the current duration on every tick, so this first
            // value is soon replaced.
            seekBar.setMax(videoView.getDuration());
            // First poll comes after 100 ms; from then on progressTask reposts itself.
            progressHandler.postDelayed(progressTask, 100);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // hideControlsTask may have faded the button to zero, so completion both swaps
                    // in the play icon and brings the button back to full opacity.
                    playPauseButton.setImageResource(R.drawable.play);
                    playPauseButton.animate().alpha(1).setDuration(200);
                }
            });
            startTimeText.setText("00:00");
            // Shows minutes and seconds. For example, 42000 ms shows as "00:42", 75000 ms as "01:15".
            endTimeText.setText(String.format("%02d:%d", videoView.getDuration() / 60000, videoView.getDuration() / 1000 % 60));
        }else{
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate, so the size adjustments below still run for
            // this instance.
            finish();
        }


        //adjustments for different screen sizes
        VideoFileUtils.setViewSize(playPauseButton, 140, 140);
        VideoFileUtils.setViewSize(controlsContainer, 1080, 250);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreate, moves the position to 10 ms, so
        // returning to this screen puts the video back near its start.
        videoView.seekTo(10);
    }

    /**
     * Invoked from the layout with the tapped view. A missing file returns without a message, a
     * successful delete closes the screen, and a failed delete keeps it open with a toast.
     */
    public void deleteVideo(View view) {
        if (!videoFile.exists()) {
            return;
        }
        if (videoFile.delete()) {
            Toast.makeText(context, videoFile.getName() + " is deleted", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the file in a content Uri from FileUriHelper, using the package name as the authority,
     * and grants the receiving app read access. The MIME type is guessed from the file name's
     * extension.
     */
    public void shareVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri videoURI = FileUriHelper.getUriForFile(context, context.getPackageName(), videoFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(URLConnection.guessContentTypeFromName(videoFile.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, videoURI);
        context.startActivity(Intent.createChooser(intent, "Share File"));
    }

    /**
     * Starting playback schedules the controls to fade after 2000 ms, and pausing cancels that
     * fade and shows them again.
     */
    public void playpause(View view) {
        if (videoView.isPlaying()) {
            // Only hideControlsTask is posted on this handler, so this clears just the pending
            // hide.
            handler.removeCallbacksAndMessages(null);
            controlsContainer.animate().alpha(1).setDuration(200);
            playPauseButton.animate().alpha(1).setDuration(200);
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            handler.postDelayed(hideControlsTask, 2000);
            playPauseButton.setImageResource(R.drawable.pause);
            videoView.start();
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            playPauseButton.animate().alpha(0).setDuration(200);
            controlsContainer.animate().alpha(0).setDuration(200);
        }
    };
    /**
     * Keeps the seek bar and both time labels in step with the player for as long as it is posted.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            // Recomputed on every tick, so the total time appears once the duration becomes known.
            endTimeText.setText(String.format("%02d:%d", videoView.getDuration() / 60000, videoView.getDuration() / 1000 % 60));
            // Pads single-digit seconds with a zero. For example, 7400 ms gives "00:07" and 72000
            // ms gives "01:12".
            startTimeText.setText(String.format("%02d:%02d", videoView.getCurrentPosition() / 60000, videoView.getCurrentPosition() / 1000 % 60));
            // Reschedules itself every 100 ms until onDestroy removes it.
            progressHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting loop, which would otherwise keep updating the views after the
        // activity is gone.
        progressHandler.removeCallbacks(progressTask);
    }

    @Override
    public void onBackPressed() {
        // Pauses playback before the default back handling closes the screen.
        videoView.pause();
        super.onBackPressed();
        finish();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Untyped AsyncTask that takes no parameters and returns nothing; its only work happens in
     * doInBackground.
     */
    public final class CleanupTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objects) {
            File tempDir = new File(StorageDirs.tempDir);
            VideoFileUtils.deleteRecursively(tempDir);
            return null;
        }
    }
}
