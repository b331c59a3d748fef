// Replacement for FFmpegKit's Statistics (not the library): one progress line of ffmpeg.
package com.arthenica.ffmpegkit;

public class Statistics {

    private final double time;

    public Statistics(double time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public double getTime() {
        return time;
    }
}
