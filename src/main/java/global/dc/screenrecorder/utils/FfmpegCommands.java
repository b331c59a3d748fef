package global.dc.screenrecorder.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds FFmpeg argument strings, without the program name, joined by spaces.
 */
public class FfmpegCommands {

    public static String buildTrimCommand(String inPath, String outPath, long startMs, long durationMs) {

        final List<String> cmd = new ArrayList<>();
        // Placing -ss before -i seeks the input, and -accurate_seek makes the cut precise. 1500 ms
        // is written as "1.500".
        cmd.add("-ss");
        cmd.add(String.format(Locale.US, "%.3f", startMs / 1000.0f));
        cmd.add("-accurate_seek");
        cmd.add("-i");
        // Quotes keep paths with spaces as one argument when the string is split.
        cmd.add(String.format(Locale.US, "\"%s\"", inPath));
        cmd.add("-t");
        cmd.add(String.format(Locale.US, "%.3f", durationMs / 1000.0f));
        // Re-encodes with x264 ultrafast, yuv420p pixels and two audio channels.
        cmd.add("-c:v");
        cmd.add("libx264");
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add("-ac");
        cmd.add("2");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add("-y");
        cmd.add(String.format(Locale.US, "\"%s\"", outPath));
        String command = TextUtils.join(" ", cmd);
        return command;
    }

    public static String buildLoopAudioCommand(Context context, String inPath, String outPath, String musicPath) {
        // The music loops without end (-stream_loop -1), and -shortest stops at the end of the
        // video. Video is mapped from the first input and audio from the second.
        return String.format(Locale.US, "-i \"%s\" -stream_loop -1 -i \"%s\" -c:v copy -c:a aac -shortest -map 0:v:0  -map 1:a:0 -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, musicPath, outPath);
    }


    public static String buildVolumeSpeedCommand(Context context, String inPath, String outPath, String outMusic, float volume, float speed) {
        StringBuilder vol = new StringBuilder();
        String v = String.format(Locale.US, "volume=%.3f", volume);
        String s = String.format(Locale.US, "atempo=%.3f", speed);
        // Only factors other than exactly 1 go into the filter. When both are set, volume comes
        // first; when neither is, anull passes the audio through.
        if (Float.compare(volume, 1) != 0 && Float.compare(speed, 1) != 0) {
            vol.append(v);
            vol.append(",");
            vol.append(s);
        } else if (Float.compare(speed, 1) != 0) {
            vol.append(s);

        } else if (Float.compare(volume, 1) != 0) {
            vol.append(v);

        } else {
            vol.append("anull");
        }
        return String.format(Locale.US, "-i \"%s\" -stream_loop -1 -i \"%s\" -filter_complex \"[1:a]%s\" -c:v copy -c:a aac -shortest -map 0:v:0  -map 1:a:0 -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, outMusic, vol.toString(), outPath);
    }

    public static String buildSpeedCommand(Context context, String inPath, String outPath, float speed) {
        // Video timestamps are scaled by 1/speed, and audio is tempo-changed by speed. Speed 2
        // gives setpts=0.500*PTS and atempo=2.000.
        return String.format(Locale.US, "-i \"%s\" -vf \"setpts=%.3f*PTS\" -af \"atempo=%.3f\" -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, 1 / speed, speed, outPath);
    }


}
