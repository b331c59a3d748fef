/*
 * Checks that RecordController's stored recording settings start at defaults that agree with the
 * resource arrays and MediaHelper lookups indexed by the same values, and that values written
 * through its setters survive a restart. Each test gets the Robolectric application and a fake
 * camera in setUp. The second test stores a full set of non-default choices, then sets
 * SharedPrefs.instance to null by reflection so that the next reads come from the preferences file
 * and not from the cached object. It then reads every value back.
 */
package global.dc.screenrecorder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.TestDevice;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.ResolutionChecker;
import global.dc.screenrecorder.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ResolutionChecker asks the first camera whether 1080p is offered, as on a phone.
        TestDevice.addCamera();
    }

    @Test
    public void defaultsAgreeWithTheListsTheRecorderAndSettingsScreenRead() {
        // -1 marks the resolution as unset, and this getter does not choose a default by itself:
        // it still returns -1 until ResolutionChecker has run below.
        assertEquals(-1, RecordController.getResolutionIndex(context));
        // The stored quality value must equal the bitrate MediaHelper derives from the stored
        // quality index, so the two defaults cannot disagree.
        assertEquals(MediaHelper.getVideoBitrate(RecordController.getQualityIndex(context)), RecordController.getQualityValue(context));
        // The default fps index maps to 30 frames per second through MediaHelper.getFrameRate.
        assertEquals(30, MediaHelper.getFrameRate(RecordController.getFpsIndex(context)));
        // The default texts are whatever R.array._fps and R.array._orientation hold at the default
        // indices, so reordering those arrays changes what these getters return.
        assertEquals(context.getResources().getStringArray(R.array._fps)[RecordController.getFpsIndex(context)],
                RecordController.getFpsText(context));
        assertEquals(context.getResources().getStringArray(R.array._orientation)[RecordController.getOrientationIndex(context)],
                RecordController.getOrientationText(context));
        // The remaining first-launch defaults are audio source 0, sound and countdown on, not
        // rated, and sort order 0.
        assertEquals(0, RecordController.getAudioSource(context));
        assertTrue(RecordController.isSoundEnabled(context));
        assertTrue(RecordController.isCountdownEnabled(context));
        assertFalse(RecordController.hasRatedApp(context));
        assertEquals(0, RecordController.getVideoSortOrder(context));

        // With no choice yet, the settings screen shows 720p, whose index is then stored.
        String shown = ResolutionChecker.getSupportedResolutions(context).get(4).getName();
        assertEquals(4, RecordController.getResolutionIndex(context));
        // Both the height and the display name of entry 4 are checked, so the stored default index
        // and the label shown for it stay matched.
        assertEquals(720, ResolutionChecker.getSupportedResolutions(context).get(4).getResolution());
        assertEquals("720p(HD)", shown);
    }

    @Test
    public void choicesStoredByOneScreenAreReadBackAfterARestart() {
        // Every value differs from its default, so a read that fell back to a default would fail
        // below.
        RecordController.setResolutionIndex(context, 1);
        RecordController.setQualityIndex(context, 5);
        // The quality value is a separate key from its index, so both are written; MediaHelper's
        // bitrate for index 5 is read back below as 2_000_000.
        RecordController.setQualityValue(context, MediaHelper.getVideoBitrate(5));
        RecordController.setFpsIndex(context, 6);
        // The fps text is stored as given and is not derived from the fps index; index 6
        // separately maps to 15 frames per second.
        RecordController.setFpsText(context, "15 FPS");
        RecordController.setOrientationIndex(context, 2);
        RecordController.setAudioSource(context, 2);
        RecordController.setSoundEnabled(context, false);
        RecordController.setCountdownEnabled(context, false);
        RecordController.setRatedApp(context, true);

        // A new process reads them from the preferences file.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        assertEquals(1, RecordController.getResolutionIndex(context));
        assertEquals(5, RecordController.getQualityIndex(context));
        // This is the bitrate written for index 5, now read from the file rather than the cached
        // instance.
        assertEquals(2_000_000, RecordController.getQualityValue(context));
        assertEquals(15, MediaHelper.getFrameRate(RecordController.getFpsIndex(context)));
        assertEquals("15 FPS", RecordController.getFpsText(context));
        assertEquals(2, RecordController.getOrientationIndex(context));
        assertEquals(2, RecordController.getAudioSource(context));
        assertFalse(RecordController.isSoundEnabled(context));
        assertFalse(RecordController.isCountdownEnabled(context));
        assertTrue(RecordController.hasRatedApp(context));
    }
}
