/*
 * Acts as the home screen: onCreate asks for storage permission, records the screen size in static
 * fields of VideoFileUtils, sizes and spaces the four image buttons and sends the rate button to
 * the store listing. The start and myCreation handlers follow the same pattern. Each re-checks the
 * permission, creates the storage directories and then opens the effect chooser or the
 * saved-videos list. The static fromStore flag is refreshed on every onCreate from the installer
 * check.
 */
package alvora.videostatusmaker.videoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.video.StorageDirs;
import app.video.VideoFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_MainActivity extends AppCompatActivity {
    /**
     * Public and static, so it keeps the value from the most recent onCreate and can be read from
     * other classes without an instance.
     */
    public static boolean fromStore;
    final private String tag = "MAINACTIVITY";
    ConstraintLayout layout;
    ImageView createVideoButton, myCreationButton, rateButton, privacyButton;

    private LinearLayout adContainer;

    Context context;

    /**
     * Returns true only when the installer name reported by the package manager is one of the two
     * listed names. A null or empty installer, any other installer, or any exception during the
     * lookup all give false.
     */
    private static boolean isInstalledFromStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (!TextUtils.isEmpty(installer)) {
                if (validInstallers.contains(installer)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Without storage permission this only requests it, with code 101, and does not navigate, so
     * the user has to tap again after granting. With permission, createDirs runs before the
     * saved-videos activity starts.
     */
    public void myCreation(View v) {
        if (VideoFileUtils.lacksStoragePermission(context)) {
            VideoFileUtils.requestStoragePermissions(context, 101);
        } else {
            StorageDirs.createDirs();
            Intent mycreation = new Intent(context, mbitinfo_MyCreationActivity.class);
            startActivity(mycreation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbitvideomaker_activity_main);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fromStore = isInstalledFromStore(this);
        adContainer = findViewById(R.id.native_ad_container);

        createVideoButton = findViewById(R.id.create_video);
        myCreationButton = findViewById(R.id.my_creation);
        rateButton = findViewById(R.id.rate_app);
        privacyButton = findViewById(R.id.privacy);
        layout = findViewById(R.id.lay1);
        // The request does not block: the code below runs at once, whatever the user later
        // answers.
        if (VideoFileUtils.lacksStoragePermission(context)) {
            VideoFileUtils.requestStoragePermissions(context, 100);
        }
        // The new instance is not kept; only the constructor call with the context is needed here.
        new StorageDirs(context);
        // Store the screen size used to scale the views.
        VideoFileUtils.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        VideoFileUtils.screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Set the size of the buttons according to the scaling factor.
        VideoFileUtils.setViewSize(createVideoButton, 409, 247);
        VideoFileUtils.setViewSize(myCreationButton, 409, 247);
        VideoFileUtils.setViewSize(rateButton, 409, 247);
        VideoFileUtils.setViewSize(privacyButton, 409, 247);
        // Adjust the margins for some of the buttons.
        VideoFileUtils.setViewMargins(rateButton, 0, 60);
        VideoFileUtils.setViewMargins(myCreationButton, 0, 45);

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Start rate this app.
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The market: scheme is tried first. If no installed app handles it, the
                // ActivityNotFoundException falls back to the web listing for the same package id.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }

    /**
     * Same permission-then-navigate flow as myCreation, but it opens the effect chooser.
     */
    public void start(View v) {

        if (VideoFileUtils.lacksStoragePermission(context)) {
            VideoFileUtils.requestStoragePermissions(context, 101);
        } else {
            StorageDirs.createDirs();
            Intent chooser = new Intent(context, mbitinfo_VideoChooserActivity.class);
            startActivity(chooser);
        }
    }
}
