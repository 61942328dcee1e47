/*
 * Stand-in for the FFmpeg library (mobile-ffmpeg is not served): runs this machine's ffmpeg
 * program with the given arguments.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class d_2 {
    /**
     * Runs ffmpeg off the main thread, never asking before it overwrites, and hands its exit code
     * to the callback on the main thread; 1 when ffmpeg can't be run.
     */
    public static void a(final String[] arguments, final c_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
                command.addAll(Arrays.asList(arguments));
                int rc;
                try {
                    rc = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
                } catch (IOException | InterruptedException e) {
                    rc = 1;
                }
                final int code = rc;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(code);
                    }
                });
            }
        }).start();
    }
}
