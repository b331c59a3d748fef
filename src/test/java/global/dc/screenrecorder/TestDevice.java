/*
 * Adds the device pieces the stock shadows lack. addCamera registers a camera with
 * ShadowCameraManager, along with its facing and its PRIVATE-format output sizes.
 * ShadowProjectionManager returns a new projection for each consent Intent object and refuses any
 * Intent it has seen before. ShadowProjection's createVirtualDisplay records the target surface in
 * screenSurface and returns a display made by the real DisplayManager, so tests can draw frames
 * onto that surface.
 */
package global.dc.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The parts of a phone that Robolectric does not give: a camera, and the screen-capture grant. */
public final class TestDevice {
    /** The surface the last virtual display draws to; lockHardwareCanvas puts a frame on it, as the screen would. */
    public static Surface screenSurface;

    private TestDevice() {
    }

    /** A back camera whose recorder sizes reach 1080p, as most phones have. */
    public static void addCamera() {
        // Registers camera id "0" facing back with two sizes; the largest is 1920x1080.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, new Size(1280, 720), new Size(1920, 1080));
    }

    /** A camera facing that way, whose recorder sizes are these. */
    public static void addCamera(String id, int facing, Size... sizes) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) {
            // PRIVATE is the format the stream configuration map reports for surface targets such
            // as MediaRecorder, so these sizes are the ones the recorder can choose from.
            map.addOutputSize(ImageFormat.PRIVATE, size);
        }
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, characteristics);
    }

    /**
     * The user's consent to capture the screen gives a projection (name it in @Config(shadows)),
     * once: as from Android 14, a consent result used a second time is refused.
     */
    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        /**
         * Identity-based and static, so one Intent object is accepted once, while a copy made with
         * new Intent(data) counts as a new consent.
         */
        private static final Set<Intent> used = Collections.newSetFromMap(new IdentityHashMap<>());

        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) {
            // add returns false when this exact Intent was already used, and that is refused the
            // way Android 14 refuses it.
            if (!used.add(data)) {
                throw new SecurityException("Don't re-use the resultData to retrieve the same projection instance");
            }
            // Builds the projection without running its constructor; its methods then go to
            // ShadowProjection when that shadow is registered too.
            return Shadow.newInstanceOf(MediaProjection.class);
        }
    }

    /** A projection whose virtual display is a real one of the display manager's. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        /**
         * Left empty, so the app's projection callback is stored nowhere and never called from
         * here.
         */
        @Implementation
        protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // The surface is recorded first, so it is set before any drawing on the returned
            // display.
            screenSurface = surface;
            DisplayManager manager = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
            // DisplayManager's overload takes the surface before the flags, which is the reverse
            // of this method's order.
            return manager.createVirtualDisplay(name, width, height, dpi, surface, flags);
        }

        @Implementation
        protected void stop() {
        }
    }
}
