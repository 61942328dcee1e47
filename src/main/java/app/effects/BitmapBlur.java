/*
 * Blurs a bitmap by copying it into an ARGB_8888 int array and running a sliding-window box blur
 * three times. Each pass first blurs every row into a scratch array, then every column back into
 * the pixel array, and the result is written into the copy at the end. Both directions share
 * boxBlur, which treats rows and columns alike as lines given by a start stride and a pixel
 * stride.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapBlur {
    /**
     * Half-width of the averaging window, so each output pixel is the mean of 2*12+1 = 25 input
     * pixels.
     */
    private static final int RADIUS = 12;

    /**
     * Returns a blurred mutable copy: three box blurs across and down, which come close to a
     * Gaussian blur.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        // The copy is made mutable because setPixels at the end needs a mutable bitmap, and the
        // caller's bitmap is never written.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        // Row pass: height lines of width pixels, step 1, pixels into temp. Column pass: width
        // lines of height pixels, step width, temp back into pixels. So every pass leaves its
        // result in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, height, width, width, 1);
            boxBlur(temp, pixels, width, height, 1, width);
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    // Averages each pixel with RADIUS neighbours on either side, edges repeated. A line starts
    // lineStep after the previous one and holds length pixels step apart.
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        int size = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // The sums are primed with the window centred on index 0. Indexes below 0 clamp to 0,
            // so the first pixel counts 13 times, and indexes past the end clamp to length-1,
            // which also covers lines shorter than the window. Alpha uses >>> so it stays in
            // 0..255 instead of going negative.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int pixel = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates, so a red sum of 6370 gives 6370/25 = 254. The
                // largest sum, 25*255 = 6375, cannot overflow.
                out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                // The window slides one pixel: index i+13 enters and i-12 leaves, both clamped. At
                // i = 0 index 13 is added and index 0 (clamped from -12) removed, giving the
                // window -11..13 for i = 1.
                int added = in[start + Math.min(i + RADIUS + 1, length - 1) * step];
                int removed = in[start + Math.max(i - RADIUS, 0) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
