package global.dc.screenrecorder.utils;

public class FfmpegCommands2 {
    /** Build args for putting the audio of the second input onto the video of the first.
     * If replaceAudio is true, the first input's audio is replaced;
     * else both audio tracks are mixed.
     */
    public static String[] buildAudioMergeArgs(String input1, String input2, String output,
                                               boolean replaceAudio, float balance, float volume1, float volume2) {
        long input2Duration = MediaHelper.getDurationFromPath(input2);
        long input1Duration = MediaHelper.getDurationFromPath(input1);
        if(replaceAudio){
            // When the new audio outlasts balance times the video, -shortest cuts the output at
            // the shorter stream. With balance 1, a 10-unit video and 15-unit audio give about 10.
            // Both durations come from the same helper, so their units match.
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
            // Both inputs need an audio stream for the [0:a] and [1:a] labels. Video is
            // stream-copied from the first input.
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

        // At exactly 1.0 the file is only stream-copied and filterComplex is ignored.
        if(speed==1.0F){
            return new String[]{"-i",inputPath,
                    "-c","copy",outputPath};
        }else if(isVideoOnly){
            // Here filterComplex must produce a [v] label. The other case needs both [v] and [a].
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

        // Putting -ss before -i seeks the input, and with -c copy the cut can only start on a
        // keyframe. -y overwrites an existing output.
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
