/*
 * Checks MediaHelper's pure helpers: time formatting, bitrate and frame-rate lookup by index, the
 * naming of edited images and reading elapsed time from ffmpeg status lines.
 */
package global.dc.screenrecorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    @Test
    public void durationsAreFormattedWithAndWithoutHours() {
        // 999 ms is under a second and shows as 00:00; 3 725 000 ms is 1 h 2 min 5 s, and
        // formatDuration pads the minutes while formatTime pads only the seconds.
        assertEquals("00:00", MediaHelper.formatDuration(999));
        assertEquals("01:05", MediaHelper.formatDuration(65_000));
        assertEquals("1:02:05", MediaHelper.formatDuration(3_725_000));
        assertEquals("1:05", MediaHelper.formatTime(65_000));
        assertEquals("1:2:05", MediaHelper.formatTime(3_725_000));
    }

    @Test
    public void qualityAndFrameRateIndexesMapToTheirValues() {
        assertEquals(12_000_000, MediaHelper.getVideoBitrate(0));
        assertEquals(5_000_000, MediaHelper.getVideoBitrate(2));
        assertEquals(1_000_000, MediaHelper.getVideoBitrate(7));
        // Index 8 lies past the table and -1 before it; both give 0 rather than failing.
        assertEquals(0, MediaHelper.getVideoBitrate(8));
        assertEquals(60, MediaHelper.getFrameRate(0));
        assertEquals(30, MediaHelper.getFrameRate(3));
        assertEquals(15, MediaHelper.getFrameRate(6));
        assertEquals(0, MediaHelper.getFrameRate(-1));
    }

    @Test
    public void editedImagesAreNamedByDateAndTimeInsideTheScreenshotFolder() {
        File file = new File(MediaHelper.newEditImagePath(RuntimeEnvironment.getApplication()));
        assertEquals(StoragePaths.SCREENSHOT_FULL_DIR, file.getParent());
        // The name is compared only down to the hour, so the moments between the call and this
        // line do not matter.
        String now = new SimpleDateFormat("yyyy-MMdd-HH", Locale.US).format(new Date());
        assertTrue(file.getName(), file.getName().startsWith("EditImage_" + now));
    }

    @Test
    public void ffmpegProgressLinesGiveElapsedSeconds() {
        // 00:01:05.32 gives 60 + 5 = 65 whole seconds; a line without time= returns the third
        // argument, 7, unchanged.
        assertEquals(65, MediaHelper.parseSpeedDuration("frame=10 time=00:01:05.32 speed=2x", 100, 7));
        assertEquals(7, MediaHelper.parseSpeedDuration("Stream mapping:", 100, 7));
    }
}
