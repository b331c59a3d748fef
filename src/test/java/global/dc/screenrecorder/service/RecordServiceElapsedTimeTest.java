/*
 * Checks that RecordService.formatElapsedTime counts a duration from zero rather than formatting a
 * clock time, even in a zone with a half-hour offset.
 */
package global.dc.screenrecorder.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceElapsedTimeTest {

    @Test
    public void theRecordingTimerCountsFromZeroInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("00:00:00", RecordService.formatElapsedTime(0));
            // 3,725,999 ms is 1 h 2 min 5.999 s; the fraction is dropped, giving 01:02:05.
            assertEquals("01:02:05", RecordService.formatElapsedTime(3_725_999));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
