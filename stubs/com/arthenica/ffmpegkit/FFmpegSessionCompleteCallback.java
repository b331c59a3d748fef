// Replacement for FFmpegKit's completion callback (not the library): see FFmpegKit.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
