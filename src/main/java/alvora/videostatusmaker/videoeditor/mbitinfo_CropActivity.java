/*
 * Shows a picked image in two modes: a free crop in a cropper view, and a "full" version that fits
 * the whole image over a blurred, center-cropped copy of itself at 720x1280. onCreate reads the
 * "path" extra and loads that path twice with Glide. One load builds the full version, saves it as
 * a PNG and sets fullPath and isFullLoaded. The other fills the cropper, dismisses the loading
 * dialog and sets isImageLoaded. The two toggle methods switch which container is visible, and
 * option() uses that visibility to pick the result it returns under "path" with RESULT_OK.
 */
package alvora.videostatusmaker.videoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.effects.BitmapBlur;
import app.video.StorageDirs;
import app.video.VideoFileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import alvora.videostatusmaker.videoshowvideomakerwithmusic.R;

public class mbitinfo_CropActivity extends AppCompatActivity {
    ImageView cropButton;
    ConstraintLayout cropContainer;
    CropImageView cropImageView;
    /**
     * Absolute path of the saved full version. It stays empty until the first Glide callback has
     * written the PNG, and option() returns it only once isFullLoaded is true.
     */
    String fullPath = "";
    Context context;
    Dialog dialog;
    ImageView fullButton;
    ConstraintLayout fullContainer;
    ImageView fullImage;
    /**
     * isImageLoaded is set once the cropper has its bitmap, and isFullLoaded once the full version
     * is saved. option() shows a toast instead of returning until the flag for the visible mode is
     * true.
     */
    boolean isImageLoaded = false;
    boolean isFullLoaded = false;
    ImageView optionImage;
    ProgressBar progressBar;
    String imagePath = "";

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * option() decides what to return only from which container is visible, so these two toggles
     * are the whole mode selection.
     */
    public void setImagewithBluredBg(View view) {
        fullContainer.setVisibility(View.VISIBLE);
        cropContainer.setVisibility(View.GONE);
    }

    public void cropImage(View view) {
        cropContainer.setVisibility(View.VISIBLE);
        fullContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mbitvideomaker_activity_crop);

        context = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressBar = findViewById(R.id.image_progress);
        cropImageView = findViewById(R.id.cropImageView);
        optionImage = findViewById(R.id.ivoption);
        cropButton = findViewById(R.id.option_crop_button);
        fullButton = findViewById(R.id.option_full_button);
        fullImage = findViewById(R.id.full_image);
        cropContainer = findViewById(R.id.cropImageView_container);
        fullContainer = findViewById(R.id.full_image_container);
        // Both Glide loads below read the image from this path.
        imagePath = getIntent().getStringExtra("path");

        // Crop mode is the starting state, so option() returns a crop unless setImagewithBluredBg
        // has been tapped.
        fullContainer.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.mbitvideomaker_loadingcropimage);
        // The dialog is not cancelable and the key listener below consumes every key, so it closes
        // only through back or the second load's callback.
        dialog.setCancelable(false);
        dialog.show();
        // The back key closes the screen while the image is still loading.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                }
                return true;
            }
        });
        // Builds a blurred 720x1280 background with the whole image fitted on top and saves it.
        Glide.with(context).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
            @Override
            public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The background is the source center-cropped to fill 720x1280 and then blurred.
                // The sharp source is then drawn onto the canvas of that blurred bitmap.
                Bitmap scaled = centerCrop(bitmap, 720, 1280);
                Bitmap blurred = BitmapBlur.blur(context, scaled);
                Canvas canvas = new Canvas(blurred);
                Paint paint = new Paint();
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // The image is fitted to the width first. A 1920x1080 source gives scale 0.375, a
                // drawn height of 405 and offsetY (1280-405)/2 = 437.5, so it sits centered
                // vertically.
                float scale = 720.0f / width;
                float heightScale = 1280.0f / height;
                float offsetY = (1280.0f - (scale * height)) / 2.0f;
                float offsetX = 0.0f;
                // A negative offset means the width-fitted image is too tall, so it is fitted to
                // the height instead. For 1000x2000, width scale 0.72 gives height 1440 and
                // offsetY -80, so scale becomes 0.64, the width 640 and offsetX (720-640)/2 = 40.
                if (offsetY < 0.0f) {
                    offsetX = (720.0f - (width * heightScale)) / 2.0f;
                    scale = heightScale;
                    offsetY = 0.0f;
                }
                Matrix matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                // Calling preScale after postTranslate applies the scale before the translation,
                // so the offsets are in output pixels, not source pixels.
                matrix.preScale(scale, scale);
                canvas.drawBitmap(bitmap, matrix, paint);
                // The file is named by the current time in milliseconds. A failed createNewFile is
                // only logged, since FileOutputStream creates the file itself.
                File file = new File(StorageDirs.getPhotoDir(), System.currentTimeMillis() + ".png");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    blurred.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    Glide.with(context).load(blurred).apply(new RequestOptions()).into(fullImage);
                    fullImage.setImageBitmap(blurred);
                    // fullPath and the flag are set only after compress has run inside the try, so
                    // an IOException while opening the stream leaves option() waiting in full
                    // mode.
                    fullPath = file.getAbsolutePath();
                    isFullLoaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Scales the bitmap to fill the given size, cutting off what sticks out.
            private Bitmap centerCrop(Bitmap bitmap, int newWidth, int newHeight) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // When the size already matches, the input bitmap itself is returned and no new
                // bitmap is created.
                if (width == newWidth && height == newHeight) {
                    return bitmap;
                }
                // Taking the larger ratio makes the image cover both dimensions. For 1920x1080
                // into 720x1280 the ratio is 1280/1080 ≈ 1.185, the scaled width ≈ 2275.6 and left
                // ≈ -777.8, so equal parts of both sides are cut.
                float max = Math.max((float) newWidth / width, (float) newHeight / height);
                float scaledWidth = width * max;
                float scaledHeight = height * max;
                float left = (newWidth - scaledWidth) / 2.0f;
                float top = (newHeight - scaledHeight) / 2.0f;
                RectF rectF = new RectF(left, top, scaledWidth + left, scaledHeight + top);
                // With a null source rect the whole bitmap is drawn into rectF, and whatever falls
                // outside the new bitmap's bounds is clipped.
                Bitmap result = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
                new Canvas(result).drawBitmap(bitmap, null, rectF, null);
                return result;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        Glide.with(context).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
            @Override
            public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // This second load of the same path feeds the cropper. Only this load dismisses
                // the loading dialog, so the dialog can close before the full version is saved.
                cropImageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                isImageLoaded = true;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        VideoFileUtils.setViewSize(this.cropButton, 167, 86);
        VideoFileUtils.setViewSize(this.fullButton, 167, 86);
        VideoFileUtils.setViewMargins(this.cropButton, 0, 50);
    }

    public void option(View view) {
        String resultPath = "";
        // The full branch applies whenever the crop container is not visible.
        if (cropContainer.getVisibility() == View.VISIBLE) {
            if (isImageLoaded) {
                // The crop is scaled to exactly 720x1280 with filtering off, so a crop of another
                // aspect ratio is stretched to fit.
                Bitmap scaledCrop = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), 720, 1280, false);
                File file = new File(StorageDirs.getPhotoDir(), System.currentTimeMillis() + ".png");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                scaledCrop.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // Filling resultPath here is what lets the finish step below run.
                resultPath = file.getAbsolutePath();
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Please wait till image is loaded", Toast.LENGTH_SHORT).show();
            }
        } else if (isFullLoaded) {
            resultPath = fullPath;
        } else {
            Toast.makeText(context, "Please wait till image is loaded", Toast.LENGTH_SHORT).show();
        }
        // An empty path means nothing was saved, so the screen stays open. Otherwise RESULT_OK
        // carries the path.
        if (!resultPath.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("path", resultPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
