/*
 * Stand-in for the FFmpeg library's callback (mobile-ffmpeg is not served): d_2.a hands it
 * the exit code of the run.
 */
package com.arthenica.mobileffmpeg;

public interface c_2 {
    void a(int rc);
}
