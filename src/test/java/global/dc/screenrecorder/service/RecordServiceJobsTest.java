/*
 * Exercises RecordService as MainActivity starts it. Each test opens home, builds the service from
 * the intent home started, and feeds it every later started intent through idle, as the system
 * would. The tests drive the floating bubbles with touch events, tap the notification's
 * RemoteViews, and pass through ProjectionActivity consent and StopAndCloseActivity trampolines.
 * They then inspect the service's fields, its overlay windows and the MediaRecorder read by
 * reflection. Native graphics mode lets drawings and screenshots be checked pixel by pixel, and
 * the camera shadow keeps session callbacks on the test looper. Statics such as
 * RecordService.isRecording, captureIntent and captureProjection carry state between steps.
 */
package global.dc.screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.FakeMediaStore;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.TestClips;
import global.dc.screenrecorder.TestDevice;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.PreviewScreenshotActivity;
import global.dc.screenrecorder.activity.PreviewShareVideoActivity;
import global.dc.screenrecorder.activity.ProjectionActivity;
import global.dc.screenrecorder.activity.StopAndCloseActivity;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.fragment.recoredfragment.RecordFragment;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The service's jobs from home as MainActivity starts it: bubbles, recording, screenshots, brush, camera, notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.ShadowProjectionManager.class, TestDevice.ShadowProjection.class, RecordServiceJobsTest.ShadowCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordServiceJobsTest {
    /** A camera that, as a device's, calls back on the caller's looper when no handler is given. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class ShadowCamera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // A null handler is replaced with one on the calling thread's looper, so session
            // callbacks run when the test idles the main looper.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // The current home activity; checked() reads its switches.
    private MainActivity home;
    // The one live service instance; idle() delivers every later intent to it.
    private RecordService service;
    // Kept so a test can destroy the service and reopen home with a new one.
    private ServiceController<RecordService> controller;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        TestDevice.addCamera();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(ScreenCaptureApplication.REQUIRED_PERMISSIONS);
        openHome();
    }

    /** Opens home, which starts the service as the system does. */
    private void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the intent home started, then runs create and a first start command with start id
        // 1.
        controller = Robolectric.buildService(RecordService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        service = controller.get();
        // Delivers any intents that the first command itself started.
        idle(0);
    }

    /** Lets time pass, then hands the service each intent started for it meanwhile, as the system does. */
    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // Drains the started-service queue into the same instance, with start id 2 each time. The
        // looper is flushed after each command so its posts run before the next one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 2);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The service's own overlay windows. */
    private List<View> windows() {
        // Copies the window manager's views and keeps only those whose context is the application,
        // which drops windows added by activities.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews());
        views.removeIf(view -> view.getContext() != app);
        return views;
    }

    private boolean checked(int id) {
        return ((CompoundButton) home.findViewById(id)).isChecked();
    }

    /** A finger on the screen at raw coordinates, as the window hands it to the bubble's listener. */
    private void touch(View bubble, int action, float x, float y) {
        // Down time 0 and event time now; the same x and y go to every event of a gesture built
        // from these calls.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        bubble.findViewById(R.id.btn_menu).dispatchTouchEvent(event);
    }

    /** Taps a button of the posted notification. */
    private void press(int id, boolean expanded) {
        // The service posts its notification under id 101; expanded picks bigContentView over
        // contentView.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        RemoteViews views = expanded ? notification.bigContentView : notification.contentView;
        // Inflates the RemoteViews into a throwaway parent and clicks the button there, firing its
        // pending intent.
        views.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bubbleShowsOpensItsMenuAndGoesWhenDroppedOnTheRemoveTarget() {
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(windows().contains(service.floatMenuView));
        assertTrue(checked(R.id.switch_bubble));
        openMenu();
        assertEquals(View.VISIBLE, service.floatMenuLayout.getVisibility());
        service.floatMenuLayout.findViewById(R.id.btn_close_menu).performClick();
        idle(400);
        assertEquals(View.VISIBLE, service.floatMenuView.getVisibility());

        dropOnTarget(service.floatMenuView);
        assertTrue(service.isFloatMenuDetached());
        assertFalse(windows().contains(service.floatMenuView));
        assertFalse(checked(R.id.switch_bubble));
    }

    /** Holds the bubble until the remove target shows, then drops it there. */
    private void dropOnTarget(View bubble) {
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 320);
        // Holding for 150 ms is enough for the remove target to show.
        idle(150);
        assertEquals(View.VISIBLE, service.removeFloatingView.getVisibility());
        // Moves to the bottom centre, 5 px above the screen's lower edge, where the remove target
        // sits.
        touch(bubble, MotionEvent.ACTION_MOVE, service.screenSize.x / 2, service.screenSize.y - 5);
        touch(bubble, MotionEvent.ACTION_UP, service.screenSize.x / 2, service.screenSize.y - 5);
        idle(0);
    }

    /** The user grants (or refuses) the screen capture on the consent screen that the service opened. */
    private void consent(boolean record, int result) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectionActivity.class.getName(), intent.getComponent().getClassName());
        // CHOICE is true for recording and false for a screenshot; the default of true treats a
        // missing extra as recording.
        assertEquals(record, intent.getBooleanExtra("CHOICE", true));
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class, intent).setup().get();
        // The system capture request started by ProjectionActivity is answered with the given
        // result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result, new Intent());
        assertTrue(activity.isFinishing());
        idle(0);
    }

    /** The notification trampoline the last button started. */
    private void trampoline(String action) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StopAndCloseActivity.class.getName(), intent.getComponent().getClassName());
        // The action is this prefix followed by the button's name.
        assertEquals("com.dah.customnotification.action." + action, intent.getAction());
        // The trampoline finishes at once after passing the action on.
        assertTrue(Robolectric.buildActivity(StopAndCloseActivity.class, intent).setup().get().isFinishing());
        idle(0);
    }

    private void openMenu() {
        // Down and up at the same point with no time between them count as a tap.
        touch(service.floatMenuView, MotionEvent.ACTION_DOWN, 10, 320);
        touch(service.floatMenuView, MotionEvent.ACTION_UP, 10, 320);
        idle(400);
    }

    private View window(int id) {
        for (View view : windows()) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }

    /** The encoder the service's recorder set up. */
    private MediaRecorder mediaRecorder() {
        // Reads service.recorder and then its mediaRecorder, both private fields.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "recorder"), "mediaRecorder");
    }

    @Test
    public void recordsAfterTheCountdownWithTheSettingsAndStopsFromTheNotification() throws Exception {
        // Index 2 is 480p, and 8,000,000 is the bit rate the encoder must receive.
        RecordController.setResolutionIndex(app, 2);
        RecordController.setQualityValue(app, 8000000);
        openMenu();
        service.floatMenuLayout.findViewById(R.id.btn_action_recorder).performClick();
        idle(400);
        consent(true, Activity.RESULT_OK);
        assertEquals(View.GONE, service.floatMenuView.getVisibility());
        // The countdown overlay has already left the window by the time recording is checked.
        assertFalse(service.countdownView.isAttachedToWindow());
        ShadowMediaRecorder recorder = shadowOf(mediaRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(480, Math.min(recorder.getVideoWidth(), recorder.getVideoHeight()));
        assertEquals(8000000, recorder.getVideoEncodingBitRate());
        File file = new File(recorder.getOutputPath());
        assertEquals(new File(StoragePaths.getRecordingDir(false)), file.getParentFile());
        // The shadow encoder writes nothing, so the test writes a one-clip file at the output path
        // itself.
        assertFalse(file.exists());
        TestClips.clip(file, 1, false); // what the encoder wrote
        idle(2000);
        // Two seconds of looper time show as 00:00:02 on home.
        assertEquals("00:00:02", ((TextView) home.findViewById(R.id.tv_record_time)).getText().toString());

        // Stop goes through the expanded notification and the "stoprecord" trampoline, then opens
        // the preview with the file path.
        press(R.id.stop_btn, true);
        trampoline("stoprecord");
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewShareVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(file.getPath(), preview.getStringExtra("edit_video"));
        assertEquals(View.VISIBLE, service.floatMenuView.getVisibility());
        View videos = ((RecordFragment) home.getSupportFragmentManager().findFragmentById(R.id.root)).getPageFragment(1).requireView();
        // The videos page (page 1) loads its list asynchronously, so the test waits until it holds
        // the one clip.
        TestClips.await(() -> ((RecyclerView) videos.findViewById(R.id.videos_rv)).getAdapter().getItemCount() == 1);
    }

    private void captureFromTheMenu() {
        openMenu();
        service.floatMenuLayout.findViewById(R.id.btn_action_capture).performClick();
        idle(400);
        // The projection type may only be claimed once consent is given.
        assertEquals(0, service.getForegroundServiceType() & ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        // false marks the consent as a screenshot, not a recording.
        consent(false, Activity.RESULT_OK);
    }

    /** The screen shows a new frame, in one colour. */
    private void screen(int color) {
        // Robolectric's software canvas leaves the reader's buffer empty and its hardware one swaps red and blue.
        Canvas canvas = TestDevice.screenSurface.lockHardwareCanvas();
        canvas.drawColor(color);
        TestDevice.screenSurface.unlockCanvasAndPost(canvas);
        // 300 ms lets the image reader deliver the frame to the service.
        idle(300);
    }

    @Test
    public void screenshotFromTheMenuIsAJpegOfTheScreenAndItsPreviewOpens() throws Exception {
        captureFromTheMenu();
        screen(Color.GREEN);
        File file = ((ScreenCaptureApplication) app).getScreenshotFile();
        assertEquals(new File(MediaHelper.getOutputDirectory(app)), file.getParentFile());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The first two bytes must be the JPEG start marker.
        assertEquals(0xFFD8, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
        int pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(5, 5);
        // The thresholds allow for JPEG loss, and the low red also shows the channels were not
        // swapped.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16);
        assertEquals(PreviewScreenshotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, service.floatMenuView.findViewById(R.id.btn_menu).getVisibility());
    }

    private static int pixel(View view, int x, int y) {
        // A bitmap the view's size; pixels nothing was drawn on read back as 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void stroke(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first point is DOWN, the last is UP and the rest are MOVE. With six numbers: i=0
            // is DOWN, i=2 is MOVE, i=4 is UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Shows the brush bubble from the tools page and taps it. */
    private View openBrush() {
        // switch_brush puts the brush bubble on screen through the service.
        home.findViewById(R.id.switch_brush).performClick();
        idle(0);
        assertTrue(checked(R.id.switch_brush));
        touch(service.brushMenuView, MotionEvent.ACTION_DOWN, 10, 460);
        touch(service.brushMenuView, MotionEvent.ACTION_UP, 10, 460);
        idle(400);
        return window(R.id.brush_drawing_view);
    }

    @Test
    public void brushBubbleOpensTheDrawingWhoseStrokesUndoRedoAndCloseWork() {
        View overlay = openBrush();
        View drawing = overlay.findViewById(R.id.brush_drawing_view);
        // A horizontal stroke from x 20 to 100 at y 100 in the default brush colour, black.
        stroke(drawing, 20, 100, 60, 100, 100, 100);
        assertEquals(Color.BLACK, pixel(drawing, 60, 100));
        overlay.findViewById(R.id.iv_undo).performClick();
        // Undo leaves the pixel transparent (0), and redo restores the black.
        assertEquals(0, pixel(drawing, 60, 100));
        overlay.findViewById(R.id.iv_redo).performClick();
        assertEquals(Color.BLACK, pixel(drawing, 60, 100));
        overlay.findViewById(R.id.iv_close).performClick();
        // Closing removes the drawing window and shows the brush bubble again.
        assertFalse(windows().contains(overlay));
        assertEquals(View.VISIBLE, service.brushMenuView.getVisibility());
    }

    @Test
    public void cameraOverlayPreviewsTheBackCameraSwapsToTheFrontAndCloses() throws Exception {
        // Adds a front camera "1" beside the back camera "0" from setUp.
        TestDevice.addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, new Size(1280, 720));
        home.findViewById(R.id.switch_webcam).performClick();
        idle(0);
        assertTrue(checked(R.id.switch_webcam));
        View webcam = window(R.id.texture);
        TextureView texture = webcam.findViewById(R.id.texture);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // No real rendering happens, so the test gives the view a surface texture and fires its
        // availability callback itself at 720 by 960.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 960);
        idle(0);
        // The preview opens the back camera "0" first; swap moves to "1".
        assertEquals("0", service.cameraDevice.getId());
        assertNotNull(service.captureSession);
        webcam.findViewById(R.id.swap).performClick();
        idle(0);
        assertEquals("1", service.cameraDevice.getId());
        webcam.findViewById(R.id.close).performClick();
        idle(0);
        // Close releases the camera, removes the overlay and turns the home switch off.
        assertNull(service.cameraDevice);
        assertFalse(windows().contains(webcam));
        assertFalse(checked(R.id.switch_webcam));
    }

    @Test
    public void notificationButtonsReachTheServiceThroughTheTrampoline() {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        // Both layouts are inflated once; their buttons keep working across the clicks below.
        View small = notification.contentView.apply(app, new FrameLayout(app));
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        small.findViewById(R.id.brush_btn).performClick();
        trampoline("brush");
        assertFalse(service.isBrushMenuDetached());
        big.findViewById(R.id.capture_btn).performClick();
        // The capture action uses this exact spelling.
        trampoline("PERMISSION_CAPTUER");
        consent(false, Activity.RESULT_CANCELED);
        small.findViewById(R.id.record_btn).performClick();
        trampoline("startrecord");
        // isRecording is already set while consent is pending, and a cancelled consent clears it
        // and shows the bubble again.
        assertTrue(RecordService.isRecording);
        consent(true, Activity.RESULT_CANCELED);
        assertFalse(RecordService.isRecording);
        assertEquals(View.VISIBLE, service.floatMenuView.getVisibility());

        // Exit stops the foreground service and removes every overlay window.
        small.findViewById(R.id.exit_btn).performClick();
        idle(0);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(service.isFloatMenuDetached() && service.isBrushMenuDetached());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aDragSnapsTheBubbleToTheNearerEdgeAndOnlyAQuickTapOpensTheMenu() throws Exception {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatMenuView.getLayoutParams();
        touch(service.floatMenuView, MotionEvent.ACTION_DOWN, 10, 320);
        // Dragged right to x 250 and released, the bubble snaps to the right edge at screen width
        // minus its own width, and the menu stays closed.
        touch(service.floatMenuView, MotionEvent.ACTION_MOVE, 250, 300);
        touch(service.floatMenuView, MotionEvent.ACTION_UP, 250, 300);
        idle(400);
        assertEquals(service.screenSize.x - service.floatMenuView.getWidth(), params.x);
        assertEquals(View.GONE, service.floatMenuLayout.getVisibility());
        touch(service.floatMenuView, MotionEvent.ACTION_DOWN, 250, 300);
        // Released at x 100, it snaps back to the left edge, x 0.
        touch(service.floatMenuView, MotionEvent.ACTION_UP, 100, 300);
        idle(400);
        assertEquals(0, params.x);
        touch(service.floatMenuView, MotionEvent.ACTION_DOWN, 10, 300);
        idle(350);
        // Looper time and wall-clock time both pass, so the press is long enough to count as a
        // hold rather than a tap.
        Thread.sleep(350); // the listener times a press on the wall clock
        touch(service.floatMenuView, MotionEvent.ACTION_UP, 10, 300);
        idle(400);
        assertEquals(View.GONE, service.floatMenuLayout.getVisibility());
        // After a long press the menu stays closed and the remove target is hidden again.
        assertEquals(View.GONE, service.removeFloatingView.getVisibility());
    }

    @Test
    public void withoutTheCountdownRecordingStartsAtOnceExitWaitsForItAndTheScreenGoingOffStopsIt() {
        // Without the countdown no countdown view is ever made, so countdownView stays null.
        RecordController.setCountdownEnabled(app, false);
        openMenu();
        service.floatMenuLayout.findViewById(R.id.btn_action_recorder).performClick();
        idle(400);
        consent(true, Activity.RESULT_OK);
        assertNull(service.countdownView);
        MediaRecorder mediaRecorder = mediaRecorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
        // Close while recording neither stops the service nor removes the bubble.
        press(R.id.close_btn, true);
        idle(0);
        assertFalse(shadowOf(service).isForegroundStopped());
        assertTrue(windows().contains(service.floatMenuView));
        // A screen-off broadcast releases the encoder and clears isRecording.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mediaRecorder).getState());
        assertFalse(RecordService.isRecording);
    }

    @Test
    public void thePaletteColoursNewStrokesAndTheEraserClearsAsWideAsTheSliderSays() {
        View overlay = openBrush();
        View drawing = overlay.findViewById(R.id.brush_drawing_view);
        // Position 2 of the palette list uses entry 2 of color_design_picker.
        int color = app.getResources().getIntArray(R.array.color_design_picker)[2];
        overlay.findViewById(R.id.iv_color).performClick();
        idle(0);
        ((RecyclerView) overlay.findViewById(R.id.rv_color)).findViewHolderForAdapterPosition(2).itemView.performClick();
        stroke(drawing, 20, 100, 60, 100, 100, 100);
        assertEquals(color, pixel(drawing, 60, 100));
        overlay.findViewById(R.id.iv_eraser).performClick();
        SeekBar size = overlay.findViewById(R.id.seekbar_size);
        size.setProgress(60);
        // setProgress alone does not call the listener, so onStopTrackingTouch is called to apply
        // the new size.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // A vertical erase along x 60 from y 60 to 140.
        stroke(drawing, 60, 60, 60, 100, 60, 140);
        // The pixel 28 px from the eraser line is cleared, while the one 38 px away keeps the
        // colour.
        assertEquals(0, pixel(drawing, 88, 100));
        assertEquals(color, pixel(drawing, 98, 100));
        overlay.findViewById(R.id.iv_brush).performClick();
        stroke(drawing, 20, 200, 60, 200, 100, 200);
        // Back on the brush, new strokes still use the chosen palette colour.
        assertEquals(color, pixel(drawing, 60, 200));
    }

    @Test
    public void aScreenshotGrantServesLaterShotsWithoutAskingUntilTheServiceEnds() {
        captureFromTheMenu();
        screen(Color.GREEN);
        // Deleting the first shot means a file existing later proves a second shot was taken.
        assertTrue(((ScreenCaptureApplication) app).getScreenshotFile().delete());
        assertEquals(PreviewScreenshotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openMenu();
        service.floatMenuLayout.findViewById(R.id.btn_action_capture).performClick();
        idle(400);
        ProjectionActivity asked = Robolectric.buildActivity(ProjectionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // With a grant already held, ProjectionActivity finishes on its own and no consent screen
        // is answered.
        assertTrue(asked.isFinishing());
        idle(300);
        assertTrue(((ScreenCaptureApplication) app).getScreenshotFile().exists());
        assertEquals(PreviewScreenshotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        press(R.id.close_btn, true);
        idle(0);
        // Ending the service and reopening home makes the next capture go through consent again,
        // which sets captureProjection.
        controller.destroy();
        openHome();
        captureFromTheMenu();
        assertNotNull(RecordService.captureProjection);
    }

    @Test
    public void aNewScreenshotGrantReplacesAStaleOne() {
        Intent stale = new Intent();
        // A leftover static grant must be replaced by the new consent, not reused.
        RecordService.captureIntent = stale;
        captureFromTheMenu();
        assertNotSame(stale, RecordService.captureIntent);
    }

    @Test
    public void grantingTheOverlayFromHomeStartsTheService() {
        ShadowSettings.setCanDrawOverlays(false);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without overlay permission home starts no service; the switch asks for the permission
        // first.
        assertNull(shadowOf(app).getNextStartedService());
        home.findViewById(R.id.switch_capture).performClick();
        Intent overlay = shadowOf(home).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(overlay, Activity.RESULT_OK, null);
        // Once the overlay is granted, home starts the service with the startforeground action.
        assertEquals("com.dah.customnotification.action.startforeground", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theCaptureBubbleTakesAShotAndTheCaptureAndBrushBubblesGoWhenDropped() {
        home.findViewById(R.id.switch_capture).performClick();
        home.findViewById(R.id.switch_brush).performClick();
        idle(0);
        touch(service.captureMenuView, MotionEvent.ACTION_DOWN, 10, 320);
        touch(service.captureMenuView, MotionEvent.ACTION_UP, 10, 320);
        idle(400);
        // The capture bubble goes INVISIBLE during the shot and becomes VISIBLE again after the
        // preview opens.
        assertEquals(View.INVISIBLE, service.captureMenuView.getVisibility());
        consent(false, Activity.RESULT_OK);
        screen(Color.GREEN);
        assertEquals(PreviewScreenshotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, service.captureMenuView.getVisibility());
        dropOnTarget(service.captureMenuView);
        dropOnTarget(service.brushMenuView);
        assertFalse(checked(R.id.switch_capture) || checked(R.id.switch_brush));
        assertTrue(service.isCaptureMenuDetached() && service.isBrushMenuDetached());
        // Only the remove target, the main bubble and its menu layout remain, in that order.
        assertEquals(Arrays.asList(service.removeFloatingView, service.floatMenuView, service.floatMenuLayout), windows());
    }

    @Test
    public void theToolsPageRecordButtonStartsAndStopsARecording() {
        RecordController.setCountdownEnabled(app, false);
        TextView button = home.findViewById(R.id.btn_record);
        button.performClick();
        idle(0);
        consent(true, Activity.RESULT_OK);
        // The button text switches between start and stop, and stopping opens the video preview.
        assertEquals(app.getString(R.string.stop_recording), button.getText().toString());
        button.performClick();
        idle(0);
        assertFalse(RecordService.isRecording);
        assertEquals(app.getString(R.string.start_recording), button.getText().toString());
        assertEquals(PreviewShareVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
