/*
 * Builds FFmpeg argument lists for trimming, changing speed or volume, looping music and merging
 * audio, without the program name. The String builders return one space-joined line with paths
 * wrapped in double quotes, so a caller must split it in a way that honors quotes; the array
 * builders give each path its own element and need no quoting. The String builders re-encode video
 * with libx264, yuv420p and the ultrafast preset, force two audio channels and pass -y to
 * overwrite the output. buildAudioMergeArgs reads both inputs' durations through MediaHelper
 * before it picks its arguments. Numbers go through Locale.US formatting so decimals use a dot on
 * any device locale.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds FFmpeg arguments, without the program name: as strings joined by spaces, or as arrays.
 */
public class FfmpegCommands {

    /**
     * -ss before -i seeks the input and -accurate_seek keeps that seek frame-exact; milliseconds
     * become seconds with three decimals, e.g. startMs 1500 gives 1.500 and durationMs 2000 gives
     * 2.000.
     */
    public static String buildTrimCommand(String inPath, String outPath, long startMs, long durationMs) {

        final List<String> cmd = new ArrayList<>();
        cmd.add("-ss");
        cmd.add(String.format(Locale.US, "%.3f", startMs / 1000.0f));
        cmd.add("-accurate_seek");
        cmd.add("-i");
        // The quotes keep a path with spaces in one token once the joined line is split into
        // arguments.
        cmd.add(String.format(Locale.US, "\"%s\"", inPath));
        cmd.add("-t");
        cmd.add(String.format(Locale.US, "%.3f", durationMs / 1000.0f));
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
        return TextUtils.join(" ", cmd);
    }

    /**
     * -stream_loop -1 repeats the music input without end and -shortest stops the output when the
     * video ends; the first video stream of input 0 and the first audio stream of the music are
     * mapped.
     */
    public static String buildLoopAudioCommand(Context context, String inPath, String outPath, String musicPath) {
        return String.format(Locale.US, "-i \"%s\" -stream_loop -1 -i \"%s\" -c:v copy -c:a aac -shortest -map 0:v:0  -map 1:a:0 -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, musicPath, outPath);
    }


    public static String buildVolumeSpeedCommand(Context context, String inPath, String outPath, String outMusic, float volume, float speed) {
        StringBuilder audioFilter = new StringBuilder();
        String volumeFilter = String.format(Locale.US, "volume=%.3f", volume);
        String tempoFilter = String.format(Locale.US, "atempo=%.3f", speed);
        // Only factors other than exactly 1 go into the filter. When both are set, volume comes
        // first; when neither is, anull passes the audio through.
        if (Float.compare(volume, 1) != 0 && Float.compare(speed, 1) != 0) {
            audioFilter.append(volumeFilter);
            audioFilter.append(",");
            audioFilter.append(tempoFilter);
        } else if (Float.compare(speed, 1) != 0) {
            audioFilter.append(tempoFilter);

        } else if (Float.compare(volume, 1) != 0) {
            audioFilter.append(volumeFilter);

        } else {
            audioFilter.append("anull");
        }
        // The chain is applied to the second input's audio, e.g. volume 0.5 and speed 2 give
        // [1:a]volume=0.500,atempo=2.000.
        return String.format(Locale.US, "-i \"%s\" -stream_loop -1 -i \"%s\" -filter_complex \"[1:a]%s\" -c:v copy -c:a aac -shortest -map 0:v:0  -map 1:a:0 -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, outMusic, audioFilter.toString(), outPath);
    }

    /**
     * Video timestamps are scaled by the inverse of speed while atempo takes speed itself, e.g.
     * speed 2 gives setpts=0.500*PTS and atempo=2.000, so picture and sound stay in step.
     */
    public static String buildSpeedCommand(Context context, String inPath, String outPath, float speed) {
        return String.format(Locale.US, "-i \"%s\" -vf \"setpts=%.3f*PTS\" -af \"atempo=%.3f\" -vcodec libx264 -pix_fmt yuv420p -ac 2 -preset ultrafast -y \"%s\"", inPath, 1 / speed, speed, outPath);
    }

    /** Build args for putting the audio of the second input onto the video of the first.
     * If replaceAudio is true, the first input's audio is replaced;
     * else both audio tracks are mixed.
     */
    public static String[] buildAudioMergeArgs(String input1, String input2, String output,
                                               boolean replaceAudio, float balance, float volume1, float volume2) {
        // Durations are in milliseconds, and 0 when MediaHelper can't read the file.
        long input2Duration = MediaHelper.getDurationFromPath(input2);
        long input1Duration = MediaHelper.getDurationFromPath(input1);
        if(replaceAudio){
            // When the second input runs longer than balance times the first, -shortest ends the
            // output with the video; otherwise -shortest is left out and -strict experimental is
            // passed. E.g. balance 1, video 10000 ms and music 12000 ms take this first branch.
            if(input2Duration>(balance*input1Duration)){
                return new String[]{
                        "-i",input1,
                        "-i",input2,
                        "-map","0:v",
                        "-map","1:a",
                        "-filter:a",
                        "volume="+ volume2,
                        "-c:v",
                        "copy",
                        "-c:a",
                        "aac",
                        "-shortest",output};
            }else {
                return new String[]{
                        "-i",input1,
                        "-i",input2,
                        "-map","0:v",
                        "-map","1:a",
                        "-filter:a",
                        "volume="+ volume2,
                        "-c:v",
                        "copy",
                        "-c:a",
                        "aac",
                        "-strict",
                        "experimental",
                        output};
            }

        }else{
            // Each input's audio is scaled by its own volume, labeled a0 and a1, mixed by amix
            // into [a] and mapped beside the copied video of the first input; both inputs need an
            // audio stream for [0:a] and [1:a] to resolve.
            return new String[] {"-i",input1,
                    "-i",input2,
                    "-filter_complex", "[0:a]volume="+volume1+"[a0];[1:a]volume="+volume2+"[a1];[a0][a1]amix=inputs=2[a]",
                    "-map", "0:v",
                    "-map", "[a]",
                    "-c:v", "copy",
                    "-c:a", "aac",
                    "-shortest",
                    output};
        }

    }

    /** Build args for adjusting the playback speed of a video.
     *
     */
    public static String[] buildVideoFilterArgs(String inputPath,
                                          String filterComplex,
                                          String outputPath,
                                          float speed,
                                          boolean isVideoOnly) {

        // Only an exact speed of 1.0 takes this path, which stream-copies the input and ignores
        // filterComplex.
        if(speed==1.0F){
            return new String[]{"-i",inputPath,
                    "-c","copy",outputPath};
        }else if(isVideoOnly){
            // Only [v] is mapped here, so filterComplex must define that label; the last branch
            // maps [v] and [a], so there it must define both.
            return new String[]{"-i",inputPath,
                    "-filter_complex",filterComplex,
                    "-map","[v]",
                    "-preset","ultrafast",
                    outputPath};
        }

        return new String[]{"-i",inputPath,
                "-filter_complex",filterComplex,
                "-map","[v]","-map","[a]","-preset",
                "ultrafast",outputPath};
    }

    /** Build args for trimming a video.
     *
     */
    public static String[] buildTrimArgs(String inputPath, String startTime, String timeLength, String outputPath) {

        // -ss before -i seeks the input and -c copy avoids re-encoding; startTime and timeLength
        // are passed as given, so their format is up to the caller.
        return new String[]{"-ss",startTime,
                "-y",
                "-i",
                inputPath,
                "-t", timeLength,
                "-c",
                "copy",
                outputPath
        };
    }
}
