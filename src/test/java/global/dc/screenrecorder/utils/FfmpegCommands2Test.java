package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The export's argument builders, run through Debian's ffmpeg on clips the test makes. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegCommands2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimCutsTheRequestedLength() throws Exception {
        String in = clip("in.mp4", 5, true);
        String out = path("trim.mp4");
        ffmpeg(FfmpegCommands2.buildTrimArgs(in, "1", "2", out));
        assertEquals(2.0, duration(out), 0.3);
    }

    @Test
    public void speedChangesVideoAndAudioOrOnlyVideoOrCopiesAtOne() throws Exception {
        String in = clip("in.mp4", 4, true);
        String fast = path("fast.mp4");
        ffmpeg(FfmpegCommands2.buildVideoFilterArgs(in, "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", fast, 0.5f, false));
        assertEquals(2.0, duration(fast), 0.3);
        assertEquals("video,audio", streams(fast));

        String silent = clip("silent.mp4", 2, false);
        String slow = path("slow.mp4");
        ffmpeg(FfmpegCommands2.buildVideoFilterArgs(silent, "[0:v]setpts=2.0*PTS[v]", slow, 2.0f, true));
        assertEquals(4.0, duration(slow), 0.3);
        assertEquals("video", streams(slow));

        String same = path("same.mp4");
        ffmpeg(FfmpegCommands2.buildVideoFilterArgs(in, "ignored", same, 1.0f, false));
        assertEquals(duration(in), duration(same), 0.1);
    }

    @Test
    public void musicIsMixedIntoTheClipsAudio() throws Exception {
        String video = clip("video.mp4", 3, true);
        String music = music("music.mp3", 5);
        String out = path("mixed.mp4");
        ffmpeg(FfmpegCommands2.buildAudioMergeArgs(video, music, out, false, 1f, 0.5f, 0.8f));
        assertEquals("video,audio", streams(out));
        assertEquals(3.0, duration(out), 0.4);
    }

    @Test
    public void musicReplacesTheAudioOfASilentClipCutToTheVideoWhenLonger() throws Exception {
        String video = clip("video.mp4", 2, false);
        String longMusic = music("long.mp3", 5);
        knowDurations(video, longMusic);
        String cut = path("cut.mp4");
        List<String> args = Arrays.asList(FfmpegCommands2.buildAudioMergeArgs(video, longMusic, cut, true, 1f, 1f, 0.7f));
        assertTrue(args.contains("-shortest"));
        ffmpeg(args.toArray(new String[0]));
        assertEquals("video,audio", streams(cut));
        assertEquals(2.0, duration(cut), 0.4);

        String shortMusic = music("short.mp3", 1);
        knowDurations(shortMusic);
        String kept = path("kept.mp4");
        args = Arrays.asList(FfmpegCommands2.buildAudioMergeArgs(video, shortMusic, kept, true, 1f, 1f, 0.7f));
        assertTrue(args.contains("experimental"));
        ffmpeg(args.toArray(new String[0]));
        assertEquals("video,audio", streams(kept));
        assertEquals(2.0, duration(kept), 0.4);
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    private String clip(String name, int seconds, boolean withAudio) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        if (withAudio) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-g", "5", "-pix_fmt", "yuv420p", path(name)));
        ffmpeg(args.toArray(new String[0]));
        return path(name);
    }

    private String music(String name, int seconds) throws Exception {
        ffmpeg(new String[]{"-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, path(name)});
        return path(name);
    }

    /** The device's retriever reads real durations; Robolectric's is told them. */
    private void knowDurations(String... paths) throws Exception {
        for (String p : paths) {
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(duration(p) * 1000)));
        }
    }

    static void ffmpeg(String[] args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        String output = run(command);
        assertTrue(output, new File(args[args.length - 1]).length() > 0);
    }

    static double duration(String file) throws Exception {
        return Double.parseDouble(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file)).trim());
    }

    static String streams(String file) throws Exception {
        return String.join(",", run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", file)).trim().split("\\s+"));
    }

    private static String run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
