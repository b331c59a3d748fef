/*
 * Makes real media files with ffmpeg and reads their properties back with ffprobe; both run as
 * child processes through run, which fails the test on a non-zero exit. clip and music write
 * files, and duration, streams, bitrate and size query them. describe copies those readings into
 * Robolectric's shadow retriever and player, so app code that reads metadata sees the real file's
 * values. await pumps the main looper while work off it finishes.
 */
package global.dc.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Media for the tests, made and read with Debian's ffmpeg and ffprobe. */
public final class TestClips {
    private TestClips() {
    }

    /** A 160x120, 10 fps H.264 clip, with a 440 Hz AAC track when withAudio. */
    public static File clip(File file, int seconds, boolean withAudio) throws Exception {
        // The lavfi input generates a test pattern of the given length, so no source file is
        // needed; it is input 0.
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        if (withAudio) {
            // The sine tone is input 1. "-c:a aac" is an output option, so it has to come before
            // the output path.
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // "-g 5" asks for a keyframe every 5 frames, which at 10 fps is one every 0.5 s. The
        // output path goes last because ffmpeg() checks the last argument.
        args.addAll(Arrays.asList("-c:v", "libx264", "-g", "5", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        ffmpeg(args.toArray(new String[0]));
        return file;
    }

    /** A tone of the given length, in the format the file's extension names. */
    public static File music(File file, int seconds) throws Exception {
        // No codec is named, so ffmpeg picks the encoder from the extension, for example .mp3.
        ffmpeg(new String[]{"-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getAbsolutePath()});
        return file;
    }

    /** Runs ffmpeg with these arguments; the last one is the output, which must not be empty. */
    public static void ffmpeg(String[] args) throws Exception {
        // "-y" overwrites an existing output without a prompt. "-loglevel error" trims the output
        // to errors, which become the assertion message.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        String output = run(command);
        // A zero exit code alone is not enough, so the output file must also exist and be
        // non-empty.
        assertTrue(output, new File(args[args.length - 1]).length() > 0);
    }

    /** Seconds, as ffprobe reads the container. */
    public static double duration(String file) throws Exception {
        // "nw=1:nk=1" drops the section wrappers and the key, leaving a bare value such as
        // "6.000000", which is trimmed and then parsed.
        return Double.parseDouble(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file)).trim());
    }

    /** The stream types in order, e.g. "video,audio". */
    public static String streams(String file) throws Exception {
        // ffprobe prints one codec_type per line; splitting on whitespace and joining with commas
        // turns "video\naudio\n" into "video,audio".
        return String.join(",", run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", file)).trim().split("\\s+"));
    }

    /** Bits per second of the whole file, as ffprobe reads the container. */
    public static long bitrate(String file) throws Exception {
        return Long.parseLong(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=bit_rate",
                "-of", "default=nw=1:nk=1", file)).trim());
    }

    /** "WIDTHxHEIGHT" of the first video stream. */
    public static String size(String file) throws Exception {
        // A csv separator of "x" with no section prefix prints "160x120" for the test clip.
        return run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=s=x:p=0", file)).trim();
    }

    /**
     * Tells Robolectric's MediaMetadataRetriever and MediaPlayer what a device reads from the file:
     * duration (ms, which it returns), bitrate, audio flag, video size.
     */
    public static long describe(File file) throws Exception {
        String path = file.getAbsolutePath();
        // Rounds seconds to milliseconds, so 6.0 becomes 6000. It is an int because MediaInfo
        // takes an int duration.
        int ms = (int) Math.round(duration(path) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "" + bitrate(path));
        // The second MediaInfo argument is the preparation delay; 0 lets prepare on this path
        // finish at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        String streams = streams(path);
        // The audio key is added only for files that have audio; for silent clips it stays absent.
        if (streams.contains("audio")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        if (streams.contains("video")) {
            String[] size = size(path).split("x");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        }
        // Returns the same millisecond count that was registered, widened to long, so callers can
        // pass it on to the media store.
        return ms;
    }

    /** Idles the main looper until the condition holds (ffmpeg runs off it), failing after 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock because ffmpeg runs in real time, not on Robolectric's
        // paused looper clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before each check, so results posted from background threads are
            // delivered first.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Blocks until the process exits and asserts an exit code of 0, returning the combined output
     * as text.
     */
    private static String run(List<String> command) throws IOException, InterruptedException {
        // Merging stderr into stdout lets one read drain both streams. Reading everything before
        // waitFor keeps a full pipe from stalling the child.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
