/*
 * Runs the argument sets that FfmpegCommands builds for trimming, speed change and music merging
 * through a real ffmpeg on clips made by TestClips, then checks each output's length and stream
 * kinds. Every file lives in the per-test temporary folder through the helpers at the bottom.
 * Lengths are compared with a tolerance because encoded clips do not end on whole seconds.
 */
package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static global.dc.screenrecorder.TestClips.duration;
import static global.dc.screenrecorder.TestClips.ffmpeg;
import static global.dc.screenrecorder.TestClips.streams;


import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import global.dc.screenrecorder.TestClips;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The export's argument builders, run through Debian's ffmpeg on clips the test makes. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegCommandsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimCutsTheRequestedLength() throws Exception {
        // The space in the name only works if the path reaches ffmpeg as one argument; with "1"
        // and "2" the 5 s clip must come out 2 s long.
        String in = clip("in put.mp4", 5, true);
        String out = path("trim.mp4");
        ffmpeg(FfmpegCommands.buildTrimArgs(in, "1", "2", out));
        assertEquals(2.0, duration(out), 0.3);
    }

    @Test
    public void speedChangesVideoAndAudioOrOnlyVideoOrCopiesAtOne() throws Exception {
        String in = clip("in.mp4", 4, true);
        String fast = path("fast.mp4");
        // Halving timestamps and doubling audio tempo turn the 4 s clip into 2 s, with both
        // streams kept.
        ffmpeg(FfmpegCommands.buildVideoFilterArgs(in, "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", fast, 0.5f, false));
        assertEquals(2.0, duration(fast), 0.3);
        assertEquals("video,audio", streams(fast));

        String silent = clip("silent.mp4", 2, false);
        String slow = path("slow.mp4");
        // The silent clip takes a video-only graph and true as last argument; doubled timestamps
        // turn its 2 s into 4 s, with no audio stream in the output.
        ffmpeg(FfmpegCommands.buildVideoFilterArgs(silent, "[0:v]setpts=2.0*PTS[v]", slow, 2.0f, true));
        assertEquals(4.0, duration(slow), 0.3);
        assertEquals("video", streams(slow));

        String same = path("same.mp4");
        // At factor 1.0 the filter text, which is no filter graph, must leave the 4 s length
        // unchanged within 0.1 s.
        ffmpeg(FfmpegCommands.buildVideoFilterArgs(in, "ignored", same, 1.0f, false));
        assertEquals(duration(in), duration(same), 0.1);
    }

    @Test
    public void musicIsMixedIntoTheClipsAudio() throws Exception {
        String video = clip("video.mp4", 3, true);
        String music = music("music.mp3", 5);
        String out = path("mixed.mp4");
        // Mixed under the 3 s clip's own sound, the 5 s song does not stretch the result past 3 s.
        ffmpeg(FfmpegCommands.buildAudioMergeArgs(video, music, out, false, 1f, 0.5f, 0.8f));
        assertEquals("video,audio", streams(out));
        assertEquals(3.0, duration(out), 0.4);
    }

    @Test
    public void musicReplacesTheAudioOfASilentClipCutToTheVideoWhenLonger() throws Exception {
        String video = clip("video.mp4", 2, false);
        String longMusic = music("long.mp3", 5);
        TestClips.describe(new File(video));
        TestClips.describe(new File(longMusic));
        String cut = path("cut.mp4");
        // With true in fourth place and a song longer than the silent clip, the arguments hold
        // -shortest, which ends the output with its shortest stream, here the 2 s video.
        List<String> args = Arrays.asList(FfmpegCommands.buildAudioMergeArgs(video, longMusic, cut, true, 1f, 1f, 0.7f));
        assertTrue(args.contains("-shortest"));
        ffmpeg(args.toArray(new String[0]));
        assertEquals("video,audio", streams(cut));
        assertEquals(2.0, duration(cut), 0.4);

        String shortMusic = music("short.mp3", 1);
        TestClips.describe(new File(shortMusic));
        String kept = path("kept.mp4");
        args = Arrays.asList(FfmpegCommands.buildAudioMergeArgs(video, shortMusic, kept, true, 1f, 1f, 0.7f));
        // A 1 s song under a 2 s clip gives an argument set containing "experimental", and the
        // clip's 2 s length is kept.
        assertTrue(args.contains("experimental"));
        ffmpeg(args.toArray(new String[0]));
        assertEquals("video,audio", streams(kept));
        assertEquals(2.0, duration(kept), 0.4);

        // A clip's own audio is replaced too: the 5 s song outlasts the 2 s clip, uncut below 3 times its length.
        String own = clip("own.mp4", 2, true);
        TestClips.describe(new File(own));
        String voiced = path("voiced.mp4");
        ffmpeg(FfmpegCommands.buildAudioMergeArgs(own, longMusic, voiced, true, 3f, 1f, 1f));
        assertEquals(5.0, duration(voiced), 0.4);
    }

    @Test
    public void volumeAndSpeedCommandRunsWithSpeedOrNeitherFactorSet() throws Exception {
        String video = clip("video.mp4", 2, true);
        String music = music("music.mp3", 3);
        for (float speed : new float[]{2f, 1f}) {
            // This builder returns one command string, which the FFmpegKit stub splits into
            // arguments; the last value goes 2 then 1, naming the outputs 2.0.mp4 and 1.0.mp4.
            FFmpegSession session = FFmpegKit.executeAsync(FfmpegCommands.buildVolumeSpeedCommand(null, video, path(speed + ".mp4"), music, 1f, speed), null);
            // The return code is set only when the run ends; on failure the session text shows the
            // arguments and ffmpeg's output.
            TestClips.await(() -> session.getReturnCode() != null);
            assertTrue(session.toString(), session.getReturnCode().isValueSuccess());
        }
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    private String clip(String name, int seconds, boolean withAudio) throws Exception {
        return TestClips.clip(new File(path(name)), seconds, withAudio).getAbsolutePath();
    }

    private String music(String name, int seconds) throws Exception {
        return TestClips.music(new File(path(name)), seconds).getAbsolutePath();
    }
}
