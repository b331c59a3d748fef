/*
 * Drives the app under Robolectric from its launch intent to MainActivity, one step per loop turn,
 * and saves a picture of each screen. Each step acts on what the current activity last started. An
 * intent for this app is built into a live activity and shot. An overlay-settings intent is
 * answered by granting the permission and sending RESULT_OK back. With nothing started, the first
 * shown default button is clicked. After every step the main looper is drained, and a new top
 * fragment under R.id.root gets its own picture.
 */
package global.dc.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): opens the launcher activity that the
 * manifest declares on a phone with a camera and a media store, follows each activity it starts,
 * takes each first-run screen's default choice (a user granting what the system settings ask),
 * and writes a PNG of each screen it reaches under target/screens/ until home shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenCaptureApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Tried in this order; on each step the first one shown on the current screen is clicked.
     */
    private static final int[] DEFAULT_CHOICES = {R.id.iv_done, R.id.btn_allow_per};
    private final File dir = new File("target/screens");
    /**
     * Numbers the pictures so their files sort in the order taken.
     */
    private int shots = 0;

    @Test
    public void start() throws Exception {
        // Installed before the first activity is built, so every folder the app works out lies in
        // the test storage.
        FakeMediaStore.install();
        TestDevice.addCamera();
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        Fragment shown = null;
        // At most 20 steps, so a screen that never moves on fails the check below instead of
        // looping forever.
        for (int step = 0; step < 20 && !(current instanceof MainActivity); step++) {
            // Only activities of this package are built; the component check covers intents with
            // no explicit class.
            if (intent != null && app.getPackageName().equals(intent.getComponent() == null ? null : intent.getComponent().getPackageName())) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // Runs the lifecycle through visible, so the window can be laid out and drawn by
                // shot.
                current = controller.create().start().postCreate(null).resume().visible().get();
                ShadowLooper.idleMainLooper();
                shown = top(current);
                shot(current, current.getClass().getSimpleName() + (shown == null ? "" : "-" + shown.getClass().getSimpleName()));
            } else if (intent != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                // Allowing the overlay first, then sending RESULT_OK to the activity, is what the
                // app sees when a user grants it in the system settings.
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(current).receiveResult(intent, Activity.RESULT_OK, null);
            } else {
                // With nothing started, the step acts as the user: the first shown default choice
                // is clicked.
                for (int id : DEFAULT_CHOICES) {
                    View choice = current.findViewById(id);
                    if (choice != null && choice.isShown()) {
                        choice.performClick();
                        break;
                    }
                }
            }
            // Drains work posted by the step, so fragment changes and newly started activities are
            // visible below.
            ShadowLooper.idleMainLooper();
            Fragment top = top(current);
            // A fragment replaced inside one activity gets its own picture.
            if (top != null && top != shown) shot(current, top.getClass().getSimpleName());
            shown = top;
            // Taking the intent removes it. Null means the step started nothing, so the next turn
            // clicks a default choice.
            intent = shadowOf(current).getNextStartedActivity();
        }
        if (!(current instanceof MainActivity)) throw new AssertionError("home not reached");
    }

    /**
     * Screens are fragments in R.id.root; an activity that is not a FragmentActivity has none.
     */
    private static Fragment top(Activity activity) {
        return activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.root) : null;
    }

    /** Lays the window out at the screen's size and draws it, as it shows at this moment. */
    private void shot(Activity activity, String name) throws Exception {
        // The decor view is measured and laid out at the display size, 360x640dp or 720x1280px at
        // xhdpi, before it is drawn.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Under NATIVE graphics mode, drawing into this bitmap gives real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Names such as 3-SplashActivity-LanguageFragment.png: the counter first, then the screen.
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
