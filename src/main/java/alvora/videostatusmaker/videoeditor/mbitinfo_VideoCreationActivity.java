/*
 * Builds an argument list for one effect from a Base64-encoded JSON config stored in the assets,
 * passes it to d_2.a with a callback, and opens the player when the callback reports 0. onCreate
 * reads the effect name from the intent, decodes the config, counts its images and calls
 * encodeVideo. encodeVideo also starts timerRunnable, which shows the elapsed seconds through the
 * shared handler until onDestroy removes it.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.FolderAdapter;

import app.video.StorageDirs;
import app.video.VideoFileUtils;

import com.arthenica.mobileffmpeg.c_2;
import com.arthenica.mobileffmpeg.d_2;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mbitinfo_VideoCreationActivity extends AppCompatActivity {
    /**
     * Asset folder name under Effects, taken from the "assets" extra. It selects both the config
     * file and the effect's input files under the temp directory.
     */
    String effectName;
    JSONObject config;
    File outputFile;
    TextView loadingText;
    boolean hasWatermark = false;
    ImageView loadingGif;
    Handler handler = new Handler();
    TextView timeText;
    int seconds = 0;

    /**
     * Replaces every occurrence of each braced token with an option or filter name, e.g.
     * "[0]{pythonf}=t=in" becomes "[0]fade=t=in". Because the closing brace is part of each token,
     * "{systembeta}" does not contain "{system}", so the earlier replace leaves it for its own
     * line.
     */
    private static String replacePlaceholders(String data) {
        data = data.replace("{pythoncomplex}", "filter_complex");
        data = data.replace("{pythonmerge}", "alphamerge");
        data = data.replace("{pythono}", "overlay");
        data = data.replace("{pythonz}", "zoom");
        data = data.replace("{pythonf}", "fade");
        data = data.replace("{system}", "-filter_complex");
        data = data.replace("{systembeta}", "alphamerge");
        data = data.replace("{sarlog}", "setsar");
        data = data.replace("{alphaversion}", "zoompan");
        data = data.replace("{scancode}", "fade");
        data = data.replace("{syscon}", "concat");
        data = data.replace("{logdash}", "overlay");
        data = data.replace("{dashcode}", "-map");
        return data;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    // Reads the Base64-encoded effect configuration from the assets.
    private String readConfig() {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("Effects/" + effectName + "/system_log.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[0];
        try {
            buffer = new byte[inputStream.available()];
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String base64 = null;
        try {
            base64 = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String json = null;
        try {
            json = new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Parses only so that a JSONException for bad JSON gets logged. The text is returned
            // either way, and onCreate parses it again.
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Appends, in this order: for each images entry, its prefix tokens, the selected path at the
     * same index and its postfix tokens; the same for each initial_inputs entry, using a file
     * under the temp directory; an optional watermark input; the a, b, c and d tokens; and finally
     * "-preset ultrafast" and the output path. The output file is named with the current
     * milliseconds plus .mp4.
     */
    private void encodeVideo() {
        ArrayList<String> encodeCommand = new ArrayList<>();
        outputFile = new File(StorageDirs.getProjectDir() + File.separator + System.currentTimeMillis() + ".mp4");
        try {
            JSONArray imagesArray = config.getJSONArray("images");

            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imageObject = imagesArray.getJSONObject(i);
                JSONArray prefixArray = imageObject.getJSONArray("prefix");
                if (prefixArray.length() > 0) {
                    for (int j = 0; j < prefixArray.length(); j++) {
                        encodeCommand.add(prefixArray.getString(j));
                    }
                }
                // Entry i needs a matching selectedPaths entry. Too few paths make get throw, and
                // the outer catch then skips the rest, including the call to d_2.a.
                encodeCommand.add(FolderAdapter.selectedPaths.get(i));
                JSONArray postfixArray = imageObject.getJSONArray("postfix");
                if (postfixArray.length() > 0) {
                    for (int j = 0; j < postfixArray.length(); j++) {
                        encodeCommand.add(postfixArray.getString(j));
                    }
                }
            }


            JSONArray initialInputsArray = config.getJSONArray("initial_inputs");

            for (int i = 0; i < initialInputsArray.length(); i++) {
                JSONObject inputObject = initialInputsArray.getJSONObject(i);
                JSONArray prefixArray = inputObject.getJSONArray("prefix");
                if (prefixArray.length() > 0) {
                    for (int j = 0; j < prefixArray.length(); j++) {
                        encodeCommand.add(prefixArray.getString(j));
                    }
                }
                encodeCommand.add(StorageDirs.getTempDir() + effectName + "/" + inputObject.getString("name"));
                JSONArray postfixArray = inputObject.getJSONArray("postfix");
                if (postfixArray.length() > 0) {
                    for (int j = 0; j < postfixArray.length(); j++) {
                        encodeCommand.add(postfixArray.getString(j));
                    }
                }
            }

            if (hasWatermark) {
                encodeCommand.add("-i");
                encodeCommand.add("watermark.png");
            }

            // Only the a, b, c and d tokens go through replacePlaceholders. They are appended in
            // that fixed order, after all the inputs.
            JSONArray aArray = config.getJSONArray("a");

            if (aArray.length() > 0) {
                for (int i = 0; i < aArray.length(); i++) {
                    encodeCommand.add(replacePlaceholders(aArray.getString(i)));
                }
            }

            JSONArray bArray = config.getJSONArray("b");

            if (bArray.length() > 0) {
                for (int i = 0; i < bArray.length(); i++) {
                    encodeCommand.add(replacePlaceholders(bArray.getString(i)));
                }
            }

            JSONArray cArray = config.getJSONArray("c");

            if (cArray.length() > 0) {
                for (int i = 0; i < cArray.length(); i++) {
                    encodeCommand.add(replacePlaceholders(cArray.getString(i)));
                }
            }

            JSONArray dArray = config.getJSONArray("d");

            if (dArray.length() > 0) {
                for (int i = 0; i < dArray.length(); i++) {
                    encodeCommand.add(replacePlaceholders(dArray.getString(i)));
                }
            }

            encodeCommand.add("-preset");
            encodeCommand.add("ultrafast");
            encodeCommand.add(outputFile.getAbsolutePath());
            // Declared final so that the callback below can capture it.
            final String[] out = encodeCommand.toArray(new String[0]);
            int delay = 100;
            // The first tick comes after 100 ms. After that, timerRunnable re-posts itself every
            // 1000 ms until onDestroy removes it.
            handler.postDelayed(timerRunnable, delay);
            // Turns an h:mm:ss.ss value found after "time=" into a percentage of 23. For example,
            // time=00:00:11.50 gives total_secs 11.5 and progress (int)(11.5 / 23 * 100) = 50,
            // shown as "50%". Values above 100 are not shown, and any parse error is ignored.
            try {
                Pattern mDurationPattern = Pattern
                        .compile("(?<=time=)[\\d:.]*");
                Scanner s = new Scanner("");
                String value = s.findWithinHorizon(mDurationPattern, 0);
                if (value != null) {
                    String[] tempArray;
                    tempArray = value.split(":");
                    int duration = 23;
                    int hours = Integer.parseInt(tempArray[0]);
                    int minutes = Integer.parseInt(tempArray[1]);
                    float seconds = Float.parseFloat(tempArray[2]);
                    float total_secs = hours * 3600 + minutes * 60 + seconds;

                    int progress = (int) (total_secs / duration * 100);

                    if (progress <= 100) {
                        loadingText.setText(progress + "%");
                    }
                }
            }catch(Exception ex){

            }
            d_2.a(out, new c_2() {
                @Override
                public void a(int rc) {
                    Log.e("tk", "command" + out);
                    String msg;
                    if (rc == 0) {
                        msg = "Encode completed successfully; playing video.";
                        Intent playerIntent = new Intent(mbitinfo_VideoCreationActivity.this, mbitinfo_VideoPlayerActivity.class);
                        playerIntent.putExtra("path", outputFile.getAbsolutePath());
                        startActivity(playerIntent);
                        finish();
                    } else {
                        msg = String.format("Encode failed with rc=%d.", rc);
                    }
                    Log.d("VIDEOCREATIONACTIVITY", msg);
                }
            });
            Log.e("tk", "commandfirst" + encodeCommand.toString());
        } catch (Throwable th) {
        }
    }

    // Counts the elapsed seconds once per second.
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // handler was created with the main looper when the activity was built, so
                    // this already runs on the main thread. After n ticks the text reads, for
                    // example, "3seconds" for n = 3.
                    seconds++;
                    timeText.setText(seconds + "seconds");
                    handler.postDelayed(timerRunnable, 1000);
                }
            });
        }
    };
    int imageCount = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideomaker_activity_video_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingGif = findViewById(R.id.loading_gif);
        timeText = findViewById(R.id.timetext);
        loadingText = findViewById(R.id.loading_text);
        Glide.with(this).asGif().load("file:///android_asset/loading_gif.gif").into(loadingGif);
       Log.e("tk","-----eroror----");
        // Must be set before readConfig, which builds the asset path from it.
        effectName = getIntent().getStringExtra("assets");
        try {
            config = new JSONObject(readConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imageCount = config.getJSONArray("images").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs before the view sizing below, so the timer and the command are already started when
        // the views get their sizes.
        encodeVideo();

        VideoFileUtils.setViewSize(loadingGif, 600, 600);
        VideoFileUtils.setViewMargins(loadingGif, 50, 0);
        VideoFileUtils.setViewMargins(loadingText, 30, 50);
    }
}
