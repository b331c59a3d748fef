/*
 * Checks the first-run path end to end under Robolectric. It goes from the launcher intent to
 * SplashActivity, through the language choice and the permission screen's steps with the overlay
 * grant, to MainActivity and its four pager pages. launch and next build each activity from the
 * intent the previous one started and assert its class, so a wrong hop fails where it happens.
 * Relaunching at the end shows that the stored first-open flag sends a later start straight home.
 */
package global.dc.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PermissionOnTopActivity;
import global.dc.screenrecorder.activity.SplashActivity;
import global.dc.screenrecorder.fragment.LanguageFragment;
import global.dc.screenrecorder.fragment.recoredfragment.RecordFragment;
import global.dc.screenrecorder.fragment.recoredfragment.RecordedFragment;
import global.dc.screenrecorder.fragment.recoredfragment.SettingFragment;
import global.dc.screenrecorder.fragment.recoredfragment.ToolEditFragment;
import global.dc.screenrecorder.fragment.recoredfragment.VideosFragment;
import global.dc.screenrecorder.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Opens the app from the launcher as the home screen does. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Pins SplashActivity as the launcher entry in the manifest.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create through resume and makes the activity visible.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Drains posted work, so the splash has shown its fragment or started its next activity.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Taking the intent removes it, so a second call on the same activity sees the following
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void firstOpenPicksLanguageGrantsOverlayAndReachesHome() {
        FakeMediaStore.install();
        TestDevice.addCamera();
        // The overlay permission starts denied, so the permission screen has to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        FragmentActivity splash = (FragmentActivity) launch();
        LanguageFragment language = (LanguageFragment) splash.getSupportFragmentManager().findFragmentById(R.id.root);
        // The language screen's done button stores the first-open flag and finishes the splash, as
        // the two checks below require.
        language.requireView().findViewById(R.id.iv_done).performClick();
        assertTrue(SharedPrefs.getInstance().getBoolean("KEY_FIRST_OPEN", false));
        assertTrue(splash.isFinishing());

        PermissionOnTopActivity permission = next(splash, PermissionOnTopActivity.class);
        permission.findViewById(R.id.btn_allow_per).performClick(); // notifications step
        permission.findViewById(R.id.btn_allow_per).performClick(); // overlay step: opens settings
        // The overlay step starts settings for a result; allowing the overlay, then returning
        // RESULT_OK, is what the app sees when the user grants it.
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        permission.findViewById(R.id.btn_allow_per).performClick(); // start
        assertTrue(permission.isFinishing());

        MainActivity home = next(permission, MainActivity.class);
        RecordFragment record = (RecordFragment) home.getSupportFragmentManager().findFragmentById(R.id.root);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Four pages; the first three are checked through getPageFragment, and the fourth through
        // the child fragment manager after the settings button moves the pager to it.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(record.getPageFragment(0) instanceof ToolEditFragment);
        assertTrue(record.getPageFragment(1) instanceof VideosFragment);
        assertTrue(record.getPageFragment(2) instanceof RecordedFragment);
        home.findViewById(R.id.setting).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(record.getChildFragmentManager().getFragments().get(3) instanceof SettingFragment);

        // A later open goes straight home.
        next(launch(), MainActivity.class);
    }
}
