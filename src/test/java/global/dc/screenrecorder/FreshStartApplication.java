/*
 * Clears the app's static state, then runs the app's own onCreate, so each Robolectric test begins
 * as a fresh process would. Reflection nulls the static "instance" field of every listed class and
 * ResolutionChecker's cached resolutions. Plain assignments then reset RecordService's recording
 * flags and projection grants, the adapters' selection modes, the click debouncer, the billing
 * flag and the inherited ad flags. Every reset comes before super.onCreate, so whatever that
 * builds sees only cleared state.
 */
package global.dc.screenrecorder;

import java.lang.reflect.Field;

import org.robolectric.util.ReflectionHelpers;

import billing.BillingStandIn;
import global.dc.screenrecorder.adapter.ImageAdapter;
import global.dc.screenrecorder.adapter.VideoAdapter;
import global.dc.screenrecorder.utils.ClickDebouncer;
import global.dc.screenrecorder.service.RecordService;
import global.dc.screenrecorder.utils.ResolutionChecker;

/**
 * The app as each test starts it (robolectric.properties names it). Robolectric makes a new
 * Application for every test but keeps the app's static singletons, which would still hold the
 * previous test's context, settings and camera sizes; they are dropped first, as a new process starts without
 * them, and then the app's own onCreate runs.
 */
public class FreshStartApplication extends ScreenCaptureApplication {
    /**
     * Each entry must name a loadable class that declares a static field called exactly
     * "instance". A wrong name or a missing field throws, which fails onCreate and with it every
     * test.
     */
    private static final String[] SINGLETONS = {
            "global.dc.screenrecorder.utils.SharedPrefs", "global.dc.screenrecorder.utils.GalleryLoader",
            "global.dc.screenrecorder.IAP.IapHelper", "global.dc.screenrecorder.admob.ConsentManager",
            "global.dc.screenrecorder.admob.AdManager", "global.dc.screenrecorder.fragment.MusicFileManager",
            "global.dc.screenrecorder.capture.ScreenCapture", "global.dc.screenrecorder.service.RecordService",
            "bus.AdEventBus", "bus.MediaEventBus", "bus.ShareEventBus", "eventbus.EventBusHolder",
            "eventbus.EventBusRegistry"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                // Class.forName also initializes the class, so its static initializers run here if
                // they have not run yet.
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                // The first null is the receiver, which is allowed because the field is static;
                // the second is the value stored.
                field.set(null, null);
            }
            Field resolutions = ResolutionChecker.class.getDeclaredField("cachedResolutions");
            resolutions.setAccessible(true);
            resolutions.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure is rethrown unchecked, so a test cannot start with half of the
            // state reset.
            throw new IllegalStateException(e);
        }
        // The recording state and the screen-capture grants that the service keeps in static fields.
        RecordService.isRecording = false;
        RecordService.isVideoIdle = true;
        RecordService.recordProjection = RecordService.captureProjection = null;
        RecordService.recordIntent = RecordService.captureIntent = null;
        VideoAdapter.selectionMode = false;
        ImageAdapter.selectionMode = false;
        // Puts the last click one full interval before time zero, so even at an uptime of 0 a
        // whole interval has already passed; with an interval of 500 it stores -500. The Long that
        // getStaticField returns is unboxed by the minus sign.
        ReflectionHelpers.setStaticField(ClickDebouncer.class, "lastClickTime",
                -ReflectionHelpers.<Long>getStaticField(ClickDebouncer.class, "MIN_CLICK_INTERVAL"));
        BillingStandIn.setPaidForTest(false);
        // These two fields are inherited from ScreenCaptureApplication and are reset like the
        // others.
        adDisabled = false;
        skipAppOpenAd.set(false);
        super.onCreate();
    }
}
