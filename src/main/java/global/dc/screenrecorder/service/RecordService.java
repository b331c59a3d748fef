/*
 * Keeps every overlay window of the recorder in one Android service and drives recording,
 * screenshots and video export from the intents sent to onStartCommand. The overlays are a
 * draggable bubble with an expandable menu, brush and capture bubbles, a full-screen drawing
 * layer, a webcam preview and a countdown, all added through the one WindowManager set in
 * onCreate. Recording and screenshots each build a MediaProjection from consent data held in
 * static fields, after startForegroundNotification has promoted the service. A custom notification
 * under id 101 carries the controls and a timer refreshed every second. Edits read from an intent
 * run as one or two chained asynchronous FFmpegKit passes, gated by the static isVideoIdle flag,
 * and results reach other screens through their static Handlers.
 */
package global.dc.screenrecorder.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.activity.EditVideoActivity;
import global.dc.screenrecorder.activity.MainActivity;
import global.dc.screenrecorder.activity.ProjectionActivity;
import global.dc.screenrecorder.activity.SplashActivity;
import global.dc.screenrecorder.activity.StopAndCloseActivity;
import global.dc.screenrecorder.adapter.ColorAdapter;
import global.dc.screenrecorder.capture.ScreenCapture;
import global.dc.screenrecorder.capture.ScreenshotPreviewer;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.custom.brush.view.BrushDrawingView;
import global.dc.screenrecorder.custom.brush.view.BrushViewChangeListener;
import global.dc.screenrecorder.fragment.recoredfragment.ToolEditFragment;
import global.dc.screenrecorder.fragment.VideoSavingFragment;
import global.dc.screenrecorder.recoder.ScreenRecorder;
import global.dc.screenrecorder.utils.ToastUtils;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.MediaStoreUtils;
import global.dc.screenrecorder.utils.FfmpegCommands;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import eventbus.EventBusHolder;

/**
 * onClick serves the five buttons of the expanded float menu, wired in setFloatMenuClickListeners.
 * The two ScreenshotPreviewer callbacks are implemented with empty bodies.
 */
public class RecordService extends Service implements View.OnClickListener, ScreenshotPreviewer.PreviewListener {

    /**
     * The same id is used to create the channel in startForegroundNotification and to build the
     * notification in buildNotification, so the two must stay equal.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "ScreenRecorder";

    /**
     * Static, so it is shared by every instance. It is false only while an FFmpeg export is
     * running. Each export branch in executeEditVideo clears it; the final success callbacks,
     * onExportFailed and the stop-execute action set it back to true.
     */
    public static boolean isVideoIdle = true;
    /**
     * Recording and screenshots each keep their own projection. startScreenRecording stops the
     * capture projection before building the record one, and startCapture stops the record
     * projection when no recording is running, so normally only one of the two is live.
     */
    public static MediaProjection recordProjection;
    public static MediaProjection captureProjection;
    /**
     * Consent result data handed to getMediaProjection. This class reads the result codes but
     * never assigns them; it clears an intent only when it stops that intent's projection.
     */
    public static Intent recordIntent;
    public static int recordResultCode;
    public static Intent captureIntent;
    public static int captureResultCode;
    /**
     * Set to true as soon as a recording is requested, before consent has been given, so repeated
     * requests are ignored. stopRecorder and the stoprecord and play actions set it back to false.
     */
    public static boolean isRecording = false;
    /**
     * Written by onCreate, showFloatMenu, startScreenRecording and the four state getters, and
     * cleared in onDestroy. getInstance and isRunning read it.
     */
    private static RecordService instance;

    public String TAG = RecordService.class.getSimpleName();
    /**
     * True while the matching overlay is not attached to the WindowManager. The show methods
     * return early when their flag is false, so a second call adds nothing. The remove methods and
     * the stopforeground action set the flags back to true.
     */
    public boolean floatMenuDetached = true;
    public boolean brushMenuDetached = true;
    public boolean captureMenuDetached = true;
    public boolean webcamDetached = true;

    FrameLayout countdownView;
    WindowManager windowManager;
    View floatMenuView;
    private ConstraintLayout floatMenuContent;
    FrameLayout floatMenuLayout;
    View removeFloatingView;
    View brushMenuView;
    View captureMenuView;
    ImageView removeImage;
    Point screenSize = new Point();
    int touchStartRawX;
    int touchStartRawY;
    int windowStartX;
    int windowStartY;
    String musicPath;
    /**
     * elapsedTime is refreshed on every timer tick. recordStartTime is the uptime-millisecond mark
     * taken by startTimer, and each tick measures from that mark.
     */
    long elapsedTime = 0;
    long recordStartTime;
    private ConstraintLayout constraintLayout;
    private Handler countdownHandler = new Handler();
    Handler actionHandler = new Handler();
    Handler timerHandler = new Handler();
    private boolean isForegroundRecord = false;
    /**
     * The countdown runs from this value down to zero, and showCountdown puts it back to 3 once
     * recording starts.
     */
    private int countdownSeconds = 3;
    private LayoutInflater layoutInflater;
    private boolean hasNoAudio;
    /**
     * Vertical clamp bounds for the main bubble. updateFloatMenuLayout derives them from the
     * heights of the menu content and the bubble; snapFloatMenuLeft and snapFloatMenuRight apply
     * them.
     */
    private int floatMinY;
    private int floatMaxY;
    /**
     * The brush and capture bubbles share these bounds. Whichever of the two was added last sets
     * them, and snapCircleLeft and snapCircleRight use them for both bubbles.
     */
    private int circleMinY;
    private int circleMaxY;
    /**
     * Chooses which open layout toggleFloatingMenu clones and which edge the close button is
     * anchored to while collapsing.
     */
    private boolean isFloatMenuOnLeft = true;
    /**
     * True while the float menu is open. toggleFloatingMenu flips it at the start of each
     * transition, not at the end.
     */
    private boolean isMenuExpanded;
    private boolean isBrushMenuOnLeft = true;
    private boolean isCaptureMenuOnLeft = true;
    private int requestCode = 4627;

    private View webcamView;
    private String lastOutputPath;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each service lifetime pairs one
     * register with one unregister.
     */
    private ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
    /**
     * Output of the last successful export. It is reset to null at the start of each export and
     * deleted by the stop-execute action.
     */
    private File outputFile;
    private Notification notification;
    private RemoteViews collapsedNotificationView;
    private RemoteViews expandedNotificationView;
    private NotificationManager notificationManager;
    private ScreenRecorder recorder;
    private ImageView closeButton;
    private ImageView swapButton;
    private ImageView zoomButton;
    private View brushOverlayView;
    protected CameraDevice cameraDevice;
    private CaptureRequest.Builder captureRequestBuilder;
    private Size previewSize;
    private TextureView textureView;
    protected CameraCaptureSession captureSession;
    /**
     * Loaded from the color_design_picker resource array in setupColorPicker. brushColorIndex
     * indexes it, and isEraserMode decides whether seek-bar changes resize the eraser or the
     * brush.
     */
    private int brushColors[];
    private int brushColorIndex = 0;
    private boolean isEraserMode = false;
    private long lastTime = 0L;
    private long totalTime = 0L;
    private float scale = 0.0f;
    /**
     * Export parameters copied from the intent extras in executeEditVideo. They are kept in fields
     * because changeVideoSpeed and the callbacks read frameSpeed, hasNoAudio, videoVolume and
     * musicVolume from here rather than from their own parameters.
     */
    String videoPath;
    float frameSpeed;
    float videoSpeed;
    boolean isChangeSpeed;
    boolean isTrim;
    boolean isChangeVolume;
    long trimStart;
    long trimEnd;
    private boolean isDragging = false;
    int funcType = 0;
    private float videoVolume = 1.0f;
    private float musicVolume = 1.0f;

    /**
     * Webcam zoom state. pinchLastX and pinchLastY hold the raw touch position of the last zoom
     * step; textureWidth and textureHeight hold the size each step scales from. The two bounds are
     * in pixels.
     */
    float pinchLastX = 0;
    float pinchLastY = 0;
    int maxTextureWidth = 400;
    int minTextureWidth = 200;
    int textureWidth = 0;
    int textureHeight = 0;

    /**
     * Returns the instance last recorded by onCreate, showFloatMenu, startScreenRecording or the
     * state getters.
     */
    public static RecordService getInstance() {
        // If onCreate has not run, this creates an object with new. That object has not been
        // started by the system, so none of onCreate's setup has been done on it.
        if (instance == null) {
            instance = new RecordService();
        }
        return instance;
    }

    /**
     * True between the service's onCreate and onDestroy.
     */
    public static boolean isRunning() {
        // windowManager is assigned only in onCreate, so a non-null instance that has not been
        // created through the system still counts as not running.
        return instance != null && instance.windowManager != null;
    }

    /**
     * From Android 12 (S) every PendingIntent must state its mutability. In this class the helper
     * is only called on the pre-S branches, where it returns FLAG_UPDATE_CURRENT.
     */
    private int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Each tick measures from recordStartTime instead of adding one second, so a late tick does
     * not push the clock behind. It writes both notification views, reposts notification 101,
     * tells the tool page, and schedules itself again until resetTimer removes it. For example,
     * 65000 ms shows as 00:01:05.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedTime = SystemClock.uptimeMillis() - recordStartTime;

            expandedNotificationView.setTextViewText(R.id.time_count,
                    formatElapsedTime(elapsedTime));

            collapsedNotificationView.setTextViewText(R.id.time_count,
                    formatElapsedTime(elapsedTime));

            notificationManager.notify(101, notification);

            sendElapsedTimeToFragment();

            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The duration is formatted as a moment after the epoch in GMT, so the time-of-day fields
     * equal the duration. For example, 3723000 ms gives 01:02:03. HH is the hour of the day, so a
     * duration of 24 hours or more starts again from 00.
     */
    public static String formatElapsedTime(long elapsedTime) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeFormat.format(elapsedTime);
    }

    /**
     * Sends message code 116 with the formatted time to the tool page's static handler. Nothing is
     * sent while that handler is null.
     */
    private void sendElapsedTimeToFragment() {
        if (ToolEditFragment.uiHandler != null) {
            Message message = new Message();
            message.what = 116;
            message.obj = formatElapsedTime(elapsedTime);
            ToolEditFragment.uiHandler.sendMessage(message);
        }
    }

    /**
     * Returns early when no brush overlay is attached, because the RecyclerView lives inside that
     * overlay. The adapter starts with brushColorIndex selected, so an earlier choice stays
     * highlighted.
     */
    private void setupColorPicker() {
        if (brushOverlayView == null) {
            return;
        }

        brushColors = getResources().getIntArray(R.array.color_design_picker);


        RecyclerView recyclerView = brushOverlayView.findViewById(R.id.rv_color);
        ColorAdapter colorAdapter = new ColorAdapter(getApplicationContext(), brushColors, brushColorIndex);
        // Choosing a color leaves eraser mode and switches the drawing view back to brush mode
        // with that color. The index is stored, so a later tap on the brush button restores the
        // same color through enableBrushMode.
        colorAdapter.setOnColorSelectedListener((position, color) -> {
            brushColorIndex = position;
            if (brushOverlayView == null) {
                return;
            }
            BrushDrawingView brushDrawingView = brushOverlayView.findViewById(R.id.brush_drawing_view);
            brushDrawingView.setBrushDrawingMode(true);
            brushDrawingView.setDrawMode(BrushDrawingView.DRAW_MODE_BRUSH);

            brushDrawingView.setBrushColor(color);
            isEraserMode = false;
            updateBrushIcons(R.id.iv_brush);

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);
    }

    /**
     * INVISIBLE keeps the window attached and in place, so setting the view VISIBLE again brings
     * it back where it was.
     */
    public void setCaptureMenuVisible(boolean visible) {
        if (captureMenuView != null)
            captureMenuView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Only the btn_menu child is hidden; the bubble's window itself stays attached.
     */
    private void setFloatMenuButtonVisible(boolean visible) {
        if (floatMenuView != null) {
            View view = floatMenuView.findViewById(R.id.btn_menu);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * TYPE_APPLICATION_OVERLAY windows need the draw-over-other-apps permission, which
     * onStartCommand checks with canDrawOverlays before showing the menu. FLAG_NOT_FOCUSABLE keeps
     * key input going to the app behind the bubble.
     */
    private void addFloatMenuView(LayoutInflater layoutInflater) {
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        floatMenuView = layoutInflater.inflate(R.layout.floating_menu_circle_layout, null);

        // Add viewGroup
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        // Initially set the view to top left.
        params.x = 0;
        // The starting y of 300 must match the 300 used in updateFloatMenuLayout, which places the
        // menu content around the bubble's first position.
        params.y = 300;
        windowManager.addView(floatMenuView, params);
    }

    /**
     * Places the brush bubble below the main bubble, at y 450.
     */
    private void addBrushMenuView(LayoutInflater layoutInflater) {
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        brushMenuView = layoutInflater.inflate(R.layout.brush_menu_circle_layout, null);

        // Add viewGroup attribute
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        // Initially set the view to top left.
        params.x = 0;
        params.y = 450;
        windowManager.addView(brushMenuView, params);

        // Overwrites the shared circle bounds with the brush bubble's height, which is read
        // straight after addView.
        circleMinY = brushMenuView.getHeight() / 2;
        circleMaxY = screenSize.y + brushMenuView.getHeight() / 2;
    }

    /**
     * Places the capture bubble at y 650. Its bounds then replace those set by the brush bubble.
     */
    private void addCaptureMenuView(LayoutInflater layoutInflater) {
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        captureMenuView = layoutInflater.inflate(R.layout.capture_menu_circle_layout, null);

        // Add viewGroup attribute
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        // Initially set the view to top left.
        params.x = 0;
        params.y = 650;
        windowManager.addView(captureMenuView, params);

        circleMinY = captureMenuView.getHeight() / 2;
        circleMaxY = screenSize.y + captureMenuView.getHeight() / 2;
    }

    /**
     * One remove target serves all three bubbles. The early return keeps a single instance, and
     * removeRemoveView removes it only when all three bubbles are detached.
     */
    private void addRemoveView(LayoutInflater layoutInflater) {
        if (removeFloatingView != null) {
            return;
        }
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        removeFloatingView = layoutInflater.inflate(R.layout.remove_floating_widget_layout, null);
        //Add the view to the window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially set the view to top left.

        //Initially hide remove view
        removeFloatingView.setVisibility(View.GONE);
        // The remove target starts GONE, and the image inside it is kept for use by code that uses
        // the removeImage field.
        removeImage = removeFloatingView.findViewById(R.id.remove_img);

        //Add the view to the window
        windowManager.addView(removeFloatingView, params);

    }

    /**
     * Adds a full-screen, transparent, non-focusable window that holds the expandable menu.
     * FLAG_WATCH_OUTSIDE_TOUCH reports touches outside the window. The content starts INVISIBLE
     * and the window GONE, so nothing shows until toggleFloatingMenu opens it.
     */
    private void addFloatMenuLayout(LayoutInflater inflater) {
        floatMenuLayout = (FrameLayout) inflater.inflate(R.layout.layout_menu_floating, null);

        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT
        );

        windowManager.addView(floatMenuLayout, params);
        floatMenuContent = floatMenuLayout.findViewById(R.id.constraint_layout);
        floatMenuContent.setVisibility(View.INVISIBLE);
        floatMenuLayout.setVisibility(View.GONE);
        // The same 0.7 alpha is put back by every snap method once a drag ends.
        floatMenuView.findViewById(R.id.btn_menu).setAlpha(0.7f);

        // position the menu once its views have been measured
        // Delayed by 100 ms so that the content and the bubble have been measured before their
        // heights are used.
        new Handler().postDelayed(this::updateFloatMenuLayout, 100);
    }

    /**
     * Used to mirror the menu margins. FrameLayout places a child at TOP|START by default, and
     * START is the right edge in a right-to-left locale.
     */
    @SuppressLint("RtlHardcoded")
    private static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Centres the menu content on the bubble's starting position at y 300. For example, with
     * content 600 px tall and a bubble 150 px tall the top margin is 300 - 300 + 75 = 75. In a
     * right-to-left locale a right margin of screen width minus content width pushes the content
     * back to the left edge.
     */
    private void updateFloatMenuLayout() {
        FrameLayout.LayoutParams floatMenuContentParams = (FrameLayout.LayoutParams) floatMenuContent.getLayoutParams();
        if (isRtlLocale())
            floatMenuContentParams.setMargins(0, 300 - (floatMenuContent.getHeight() / 2) + (floatMenuView.getHeight() / 2), screenSize.x - floatMenuContent.getWidth(), 0);
        else
            floatMenuContentParams.setMargins(0, 300 - (floatMenuContent.getHeight() / 2) + (floatMenuView.getHeight() / 2), 0, 0);

        floatMenuLayout.updateViewLayout(floatMenuContent, floatMenuContentParams);

        // With the same sizes on a 2340 px tall screen, floatMinY is (600 - 150) / 2 = 225 and
        // floatMaxY is 2340 - 600 + 75 = 1815.
        floatMinY = (floatMenuContent.getHeight() - floatMenuView.getHeight()) / 2;
        floatMaxY = screenSize.y - floatMenuContent.getHeight() + floatMenuView.getHeight() / 2;
    }

    /**
     * Opens or closes the menu with a 300 ms constraint transition. The views are hidden only when
     * the transition ends, so closing stays visible while it runs.
     */
    final void toggleFloatingMenu() {
        Log.d(TAG, "onFloatingWidgetClick start");
        ConstraintSet constraintSet = new ConstraintSet();
        AutoTransition transition = new AutoTransition();
        transition.setDuration(300);

        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // isMenuExpanded has already been cleared when a close starts, so only a close
                // hides the menu here. The bubble returns only when no recording is running,
                // because startScreenRecording keeps it hidden during a recording.
                if (!isMenuExpanded) {
                    floatMenuContent.setVisibility(View.INVISIBLE);
                    floatMenuLayout.setVisibility(View.INVISIBLE);
                    if (!isRecording)
                        floatMenuView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });

        // Closes the menu by animating to the layout_menu_close constraints. When the bubble sits
        // on the right, the close button is re-anchored to the right edge so it collapses toward
        // the bubble.
        if (isMenuExpanded) {
            isMenuExpanded = false;
            constraintSet.clone(this, R.layout.layout_menu_close);
            if (!isFloatMenuOnLeft) {
                constraintSet.clear(R.id.btn_close_menu, ConstraintSet.LEFT);
                constraintSet.connect(R.id.btn_close_menu, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            }

            TransitionManager.beginDelayedTransition(floatMenuContent, transition);
            constraintSet.applyTo(floatMenuContent);
        } else {
            // Opening shows the menu first and hides the bubble, then animates to the open layout
            // for the bubble's side.
            isMenuExpanded = true;
            floatMenuContent.setVisibility(View.VISIBLE);
            floatMenuLayout.setVisibility(View.VISIBLE);
            floatMenuView.setVisibility(View.GONE);
            if (isFloatMenuOnLeft)
                constraintSet.clone(getApplicationContext(), R.layout.layout_menu_open_left);
            else
                constraintSet.clone(getApplicationContext(), R.layout.layout_menu_open_right);

            TransitionManager.beginDelayedTransition(floatMenuContent, transition);
            constraintSet.applyTo(floatMenuContent);
        }
    }

    /**
     * Does nothing until showFloatMenu has inflated the bubble. The touch listener gets this
     * service so it can call the package-private snap and toggle methods.
     */
    private void setFloatTouchListener() {
        if (floatMenuView == null) {
            return;
        }

        floatMenuView.findViewById(R.id.btn_menu).setOnTouchListener(new BubbleTouchListener(this));
    }

    /**
     * A tap anywhere on the root container closes the open menu, in the same way as the close
     * button.
     */
    private void setFloatMenuClickListeners() {
        floatMenuLayout.findViewById(R.id.root_container).setOnClickListener(this);
        floatMenuLayout.findViewById(R.id.btn_close_menu).setOnClickListener(this);
        floatMenuLayout.findViewById(R.id.btn_action_recorder).setOnClickListener(this);
        floatMenuLayout.findViewById(R.id.btn_action_capture).setOnClickListener(this);
        floatMenuLayout.findViewById(R.id.btn_action_main).setOnClickListener(this);
    }

    private void setBrushTouchListener() {
        if (brushMenuView == null) {
            return;
        }

        brushMenuView.findViewById(R.id.btn_menu).setOnTouchListener(new PanelTouchListener(this));
    }

    private void setCaptureTouchListener() {
        if (captureMenuView == null) {
            return;
        }

        captureMenuView.findViewById(R.id.btn_menu).setOnTouchListener(new ControlTouchListener(this));
    }

    /**
     * The order matters: addFloatMenuLayout reads floatMenuView, and the click listeners need
     * floatMenuLayout, so the bubble must be added before the layout and the layout before the
     * listeners.
     */
    public void showFloatMenu() {
        if (!floatMenuDetached) {
            return;
        }
        floatMenuDetached = false;
        isFloatMenuOnLeft = true;
        instance = this;
        addRemoveView(layoutInflater);
        addFloatMenuView(layoutInflater);
        addFloatMenuLayout(layoutInflater);
        setFloatMenuClickListeners();
        setFloatTouchListener();
        Log.d(TAG, "initFloat");
    }

    /**
     * Shares the remove target with the other bubbles through addRemoveView, which adds it only
     * once.
     */
    public void showBrushMenu() {
        if (!brushMenuDetached) {
            return;
        }
        brushMenuDetached = false;
        isBrushMenuOnLeft = true;
        addRemoveView(layoutInflater);
        addBrushMenuView(layoutInflater);
        setBrushTouchListener();
    }

    public void showCaptureMenu() {
        if (!captureMenuDetached) {
            return;
        }
        captureMenuDetached = false;
        isCaptureMenuOnLeft = true;
        addRemoveView(layoutInflater);
        addCaptureMenuView(layoutInflater);
        setCaptureTouchListener();
    }

    /**
     * Sets isRecording before the activity starts, so a second tap made before consent arrives
     * launches nothing.
     */
    private void requestProjectionForRecord() {
        if (!isRecording) {
            isRecording = true;
            launchProjectionActivity(true);
        }
    }

    private void requestProjectionForCapture() {
        launchProjectionActivity(false);
    }

    /**
     * The CHOICE extra is true for recording and false for a screenshot. FLAG_ACTIVITY_NEW_TASK is
     * needed to start an activity from a Service context.
     */
    final void launchProjectionActivity(Boolean isRecordChoice) {
        Intent intent = new Intent(this, ProjectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("CHOICE", isRecordChoice);
        startActivity(intent);
    }

    /**
     * Moves the bubble to the left edge and clamps y between the shared circle bounds. For
     * example, with circleMaxY at 1245, a bubble dropped at y 1500 comes back to 1245.
     */
    private void snapCircleLeft(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

        params.x = 0;

        // snap top or bottom
        if (params.y < circleMinY) {
            params.y = circleMinY;
        } else if (params.y > circleMaxY) {
            params.y = circleMaxY;
        }

        windowManager.updateViewLayout(view, params);
        view.findViewById(R.id.btn_menu).setAlpha(0.7f);
    }

    /**
     * For example, on a 1080 px wide screen a bubble 150 px wide lands at x 930, flush with the
     * right edge.
     */
    private void snapCircleRight(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.x = screenSize.x - view.getWidth();
        // snap top or bottom
        if (params.y < circleMinY) {
            params.y = circleMinY;
        } else if (params.y > circleMaxY) {
            params.y = circleMaxY;
        }
        windowManager.updateViewLayout(view, params);
        view.findViewById(R.id.btn_menu).setAlpha(0.7f);

    }

    /**
     * Chooses the nearer half of the screen. On a 1080 px wide screen, x 540 snaps left and x 541
     * snaps right. Calling it with the screen width always snaps right.
     */
    final void snapFloatMenu(int x) {
        if (x <= screenSize.x / 2) {
            // on left
            isFloatMenuOnLeft = true;
            snapFloatMenuLeft(floatMenuView);
        } else {
            // on right
            isFloatMenuOnLeft = false;
            snapFloatMenuRight(floatMenuView);
        }
    }

    final void snapBrushCircle(int x) {
        if (x <= screenSize.x / 2) {
            // on left
            isBrushMenuOnLeft = true;
            snapCircleLeft(brushMenuView);
        } else {
            // on right
            isBrushMenuOnLeft = false;
            snapCircleRight(brushMenuView);
        }
    }

    final void snapCaptureCircle(int x) {
        if (x <= screenSize.x / 2) {
            // on left
            isCaptureMenuOnLeft = true;
            snapCircleLeft(captureMenuView);
        } else {
            // on right
            isCaptureMenuOnLeft = false;
            snapCircleRight(captureMenuView);
        }
    }

    /**
     * Fills screenSize in place. Every position calculation reads it, so onConfigurationChanged
     * refreshes it before moving anything.
     */
    private void updateScreenSize() {
        windowManager.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * Besides returning the flag, each of these getters records this object as the static
     * instance.
     */
    public boolean isFloatMenuDetached() {
        instance = this;
        return floatMenuDetached;
    }

    public boolean isBrushMenuDetached() {
        instance = this;
        return brushMenuDetached;
    }

    public boolean isCaptureMenuDetached() {
        instance = this;
        return captureMenuDetached;
    }

    public boolean isRecording() {
        instance = this;
        return isRecording;
    }

    /**
     * Same value as isRecording(), but this one leaves the static instance alone.
     */
    public boolean isRecordingActive() {
        return isRecording;
    }

    public boolean isForegroundRecordActive() {
        return isForegroundRecord;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Always converts 25 dp, with no argument. For example, a density of 2.75 gives ceil(68.75) =
     * 69 px.
     */
    final int dpToPx() {
        return (int) Math.ceil(getApplicationContext().getResources().getDisplayMetrics().density * 25);
    }

    /**
     * Besides moving the bubble, this re-anchors the close button to the left and moves the menu
     * content so that its centre follows the bubble's new y.
     */
    private void snapFloatMenuLeft(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

        params.x = 0;

        // snap top or bottom
        if (params.y < floatMinY) {
            params.y = floatMinY;
        } else if (params.y > floatMaxY) {
            params.y = floatMaxY;
        }

        windowManager.updateViewLayout(view, params);

        // Cloning from the live content keeps every other constraint and changes only the close
        // button's horizontal anchor.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(floatMenuContent);
        constraintSet.clear(R.id.btn_close_menu, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.btn_close_menu, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.applyTo(floatMenuContent);
        FrameLayout.LayoutParams floatMenuContentParams = (FrameLayout.LayoutParams) floatMenuContent.getLayoutParams();
        // For example, a bubble at y 900 with content 600 px and bubble 150 px tall gives a top
        // margin of 900 - 300 + 75 = 675.
        if (isRtlLocale())
            floatMenuContentParams.setMargins(0, params.y - (floatMenuContent.getHeight() / 2) + (view.getHeight() / 2), screenSize.x - floatMenuContent.getWidth(), 0);
        else
            floatMenuContentParams.setMargins(0, params.y - (floatMenuContent.getHeight() / 2) + (view.getHeight() / 2), 0, 0);
        floatMenuLayout.updateViewLayout(floatMenuContent, floatMenuContentParams);

        view.findViewById(R.id.btn_menu).setAlpha(0.7f);

    }

    /**
     * Mirrors snapFloatMenuLeft: the bubble goes flush right, and the menu content is pushed right
     * with a left margin of screen width minus content width.
     */
    private void snapFloatMenuRight(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

        params.x = screenSize.x - view.getWidth();

        // snap top or bottom
        if (params.y < floatMinY) {
            params.y = floatMinY;
        } else if (params.y > floatMaxY) {
            params.y = floatMaxY;
        }

        windowManager.updateViewLayout(view, params);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(floatMenuContent);
        constraintSet.clear(R.id.btn_close_menu, ConstraintSet.LEFT);
        constraintSet.connect(R.id.btn_close_menu, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(floatMenuContent);
        FrameLayout.LayoutParams floatMenuContentParams = (FrameLayout.LayoutParams) floatMenuContent.getLayoutParams();
        // In a right-to-left locale the content already sits at the right edge, so zero side
        // margins are enough.
        if (isRtlLocale())
            floatMenuContentParams.setMargins(0, params.y - (floatMenuContent.getHeight() / 2) + (view.getHeight() / 2), 0, 0);
        else
            floatMenuContentParams.setMargins(screenSize.x - floatMenuContent.getWidth(), params.y - (floatMenuContent.getHeight() / 2) + (view.getHeight() / 2), 0, 0);
        floatMenuLayout.updateViewLayout(floatMenuContent, floatMenuContentParams);

        view.findViewById(R.id.btn_menu).setAlpha(0.7f);

    }

    /**
     * Centres the remove target horizontally and lifts it off the bottom by four times the 25 dp
     * step. For example, on 1080 x 2340 with a 200 px target and 69 px steps: x = 440 and y = 2340
     * - (200 + 276) = 1864.
     */
    final void centerRemoveView() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) removeFloatingView.getLayoutParams();

        int x_cord = (screenSize.x - removeFloatingView.getWidth()) / 2;
        int y_cord = screenSize.y - (removeFloatingView.getHeight() + (dpToPx() * 4));

        params.x = x_cord;
        params.y = y_cord;

        windowManager.updateViewLayout(removeFloatingView, params);
    }

    public IntentFilter createScreenOffFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }

    /**
     * instance is set before anything else so static callers can reach the service while it sets
     * up. windowManager must exist before updateScreenSize reads the display.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReceiver(screenOffReceiver, createScreenOffFilter());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        updateScreenSize();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecordController.setServiceStopped(this, false);
    }

    /**
     * The edit screen is notified and the webcam is closed before the projections are stopped.
     * Both projections are set to null so the next start has to obtain new ones; a consent is good
     * for one projection only, so the capture consent is dropped with its projection.
     */
    @Override
    public void onDestroy() {
        instance = null;
        if (ToolEditFragment.uiHandler != null) {
            Message message = new Message();
            message.what = 118;
            ToolEditFragment.uiHandler.sendMessage(message);
        }
        if (!webcamDetached)
            removeWebcamView();
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
        RecordController.setServiceStopped(this, true);
        if (captureProjection != null) {
            captureProjection.stop();
            captureProjection = null;
            captureIntent = null;
        }
        if (recordProjection != null) {
            recordProjection.stop();
            recordProjection = null;
        }
    }

    /**
     * Keeps each attached bubble on screen after a rotation. Each block refreshes screenSize
     * before reading it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!brushMenuDetached) {
            updateScreenSize();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) brushMenuView.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // For example, in a 2340 x 1080 landscape with a bubble at y 1000, 150 px tall and
                // a 69 px margin: 1000 + 219 = 1219 is more than 1080, so y becomes 1080 - 219 =
                // 861.
                if ((params.y + (brushMenuView.getHeight() + dpToPx())) > screenSize.y) {
                    params.y = screenSize.y - (brushMenuView.getHeight() + dpToPx());
                    windowManager.updateViewLayout(brushMenuView, params);
                }

                // A non-zero x means the bubble was on the right edge. Passing the screen width
                // always takes the right branch, so the bubble is moved to the new right edge.
                if (params.x != 0 && params.x < screenSize.x) {
                    snapBrushCircle(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // After a turn back to portrait, a bubble past the narrower width is pulled to the
                // new right edge.
                if (params.x > screenSize.x) {
                    snapBrushCircle(screenSize.x);
                }
            }
        }

        if (!captureMenuDetached) {
            updateScreenSize();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) captureMenuView.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if ((params.y + (captureMenuView.getHeight() + dpToPx())) > screenSize.y) {
                    params.y = screenSize.y - (captureMenuView.getHeight() + dpToPx());
                    windowManager.updateViewLayout(captureMenuView, params);
                }

                if (params.x != 0 && params.x < screenSize.x) {
                    snapCaptureCircle(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (params.x > screenSize.x) {
                    snapCaptureCircle(screenSize.x);
                }
            }
        }

        if (!floatMenuDetached) {
            updateScreenSize();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatMenuView.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if ((params.y + (floatMenuView.getHeight() + dpToPx())) > screenSize.y) {
                    params.y = screenSize.y - (floatMenuView.getHeight() + dpToPx());
                    windowManager.updateViewLayout(floatMenuView, params);
                }

                if (params.x != 0 && params.x < screenSize.x) {
                    snapFloatMenu(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (params.x > screenSize.x) {
                    snapFloatMenu(screenSize.x);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Every button first closes the menu. Actions that open something are delayed so that the
        // close animation comes first.
        switch (view.getId()) {
            case R.id.root_container:
                Log.d(TAG, "onClick: root_container");
                toggleFloatingMenu();
                break;
            case R.id.btn_close_menu:
                Log.d(TAG, "onClick: btn_close_menu");
                toggleFloatingMenu();
                break;

            case R.id.btn_action_recorder:
                Log.d(TAG, "onClick: btn_action_recorder");
                toggleFloatingMenu();

                // The 300 ms delay equals the transition length set in toggleFloatingMenu.
                actionHandler.postDelayed(this::requestProjectionForRecord, 300);

                break;

            case R.id.btn_action_capture:
                Log.d(TAG, "onClick: btn_action_capture");
                toggleFloatingMenu();

                // A screenshot is offered only while nothing is being recorded. The notification
                // is only posted here; startCapture promotes the service with the media projection
                // type once consent is given.
                if (!isRecording) {
                    startForegroundNotification(false, -1);
                    actionHandler.postDelayed(this::requestProjectionForCapture, 300);
                }

                break;

            case R.id.btn_action_main:
                Log.d(TAG, "onClick: btn_action_main");
                toggleFloatingMenu();

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                break;


            default:
                break;
        }
    }

    /**
     * Each touch cancels the pending auto-hide and shows the swap, close and zoom buttons;
     * releasing starts the 2500 ms hide timer again.
     */
    private void setupWebcamDrag() {
        webcamView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) webcamView.getLayoutParams();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        isDragging = false;
                        dragRawX = motionEvent.getRawX();
                        dragRawY = motionEvent.getRawY();
                        webcamDragX = params.x;
                        webcamDragY = params.y;

                        if (zoomButton != null && closeButton != null && swapButton != null) {
                            swapButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                            zoomButton.setVisibility(View.VISIBLE);
                        }
                        if (hideHandler != null && hideRunnable != null) {
                            hideHandler.removeCallbacks(hideRunnable);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        float currentRawX = motionEvent.getRawX();
                        float currentRawY = motionEvent.getRawY();

                        float deltaRawX = Math.abs(currentRawX - dragRawX);
                        float deltaRawY = Math.abs(currentRawY - dragRawY);

                        // Movement below touchSlop, 5 raw pixels on both axes, does not start a
                        // drag. Once a drag has started, every later move follows the finger.
                        if (!isDragging && (deltaRawX < touchSlop) && (deltaRawY < touchSlop)) {
                            isDragging = false;
                        } else {
                            int dx = (int) (currentRawX - dragRawX);
                            int dy = (int) (currentRawY - dragRawY);

                            // Each move re-bases both the finger position and the window position,
                            // so every step adds only the latest delta. For example, a window at
                            // (100, 200) and a finger moved by (+12, -4) goes to (112, 196).
                            params.x = webcamDragX + dx;
                            params.y = webcamDragY + dy;
                            windowManager.updateViewLayout(webcamView, params);
                            isDragging = true;
                            dragRawX = motionEvent.getRawX();
                            dragRawY = motionEvent.getRawY();
                            webcamDragX = params.x;
                            webcamDragY = params.y;
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        if (hideHandler != null && hideRunnable != null) {
                            hideHandler.postDelayed(hideRunnable, 2500);
                        }
                        break;
                }

                // Returns false, so the event is not marked as consumed here.
                return false;
            }
        });
    }

    /**
     * Sets the flag and closes the camera before removing the window, then sends message code 112
     * to the tool page. webcamView is set to null so that a later call skips the removal.
     */
    public void removeWebcamView() {
        webcamDetached = true;
        closeCamera();
        if (windowManager != null && webcamView != null) {
            windowManager.removeView(webcamView);
            webcamView = null;
        }
        if (ToolEditFragment.uiHandler != null) {
            Message message = new Message();
            message.what = 112;
            ToolEditFragment.uiHandler.sendMessage(message);
        }
    }

    /**
     * The field is set to null after closing, so a second call does nothing.
     */
    private void closeCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Starts counting from now. The views first show whatever elapsedTime holds, and the runnable
     * posted with no delay replaces it at once with a fresh value.
     */
    public void startTimer() {
        recordStartTime = SystemClock.uptimeMillis();
        if (expandedNotificationView != null)
            expandedNotificationView.setTextViewText(R.id.time_count,
                    formatElapsedTime(elapsedTime));

        if (collapsedNotificationView != null) collapsedNotificationView.setTextViewText(R.id.time_count,
                formatElapsedTime(elapsedTime));

        // Posting with a zero delay runs the first tick on the next pass of the handler's queue,
        // not inside this call.
        timerHandler.postDelayed(updateTimeRunnable, 0);
        notifyRecorderUiRefresh();
    }

    /**
     * Acts only once a ScreenRecorder has been created in startScreenRecording. The timer and the
     * webcam are stopped before screen sharing stops; after that the notification goes back to its
     * start button and the bubbles reappear.
     */
    public void stopRecorder(boolean show) {
        Log.d(TAG, "stopRecorder 1");
        if (recorder != null) {
            Log.d(TAG, "stopRecorder 2");
            isRecording = false;
            if (timerHandler != null) {
                resetTimer();
                Log.d(TAG, "stopCountTime");
            }
            removeWebcamView();
            recorder.stopScreenSharing(show);
            updateNotificationButtons(false);
            showFloatingViews();
            if (EventBusHolder.getInstance().getListener() != null) {
                EventBusHolder.getInstance().getListener().onUpdate();
            }
        }
    }

    /**
     * Shows 00:00:00 in both views and removes the pending tick. The notification is not reposted
     * here; stopRecorder's later call to updateNotificationButtons reposts it.
     */
    public void resetTimer() {
        expandedNotificationView.setTextViewText(R.id.time_count,
                formatElapsedTime(0));

        collapsedNotificationView.setTextViewText(R.id.time_count,
                formatElapsedTime(0));

        timerHandler.removeCallbacks(updateTimeRunnable);
        notifyRecorderUiRefresh();
    }

    /**
     * Sends message code 115 to the tool page. onStartCommand sends it after every action that has
     * a string action.
     */
    private void notifyRecorderUiRefresh() {
        if (ToolEditFragment.uiHandler != null) {
            Message message = new Message();
            message.what = 115;
            ToolEditFragment.uiHandler.sendMessage(message);
        }
    }

    /**
     * The shared remove target stays while any bubble is still attached.
     */
    public void removeRemoveView() {
        if (removeFloatingView != null && windowManager != null) {
            if (brushMenuDetached && floatMenuDetached && captureMenuDetached) {
                windowManager.removeView(removeFloatingView);
                removeFloatingView = null;
            }
        }
    }

    /**
     * The flag is set before removeRemoveView, so the remove target can go when the other two
     * bubbles are already detached.
     */
    public void removeFloatingViews() {
        if (floatMenuView != null && windowManager != null) {
            windowManager.removeView(floatMenuView);
        }

        floatMenuDetached = true;
        removeRemoveView();
        if (floatMenuLayout != null) {
            windowManager.removeView(floatMenuLayout);
        }

    }

    /**
     * Leaves brushOverlayView alone; only the brush bubble is removed.
     */
    public void removeBrushMenu() {
        if (brushMenuView != null) {
            windowManager.removeView(brushMenuView);
        }

        brushMenuDetached = true;
        removeRemoveView();
    }

    public void removeCaptureMenu() {
        if (captureMenuView != null) {
            windowManager.removeView(captureMenuView);
        }

        captureMenuDetached = true;
        removeRemoveView();
    }

    /**
     * The capture bubble is shown only while it is attached. The main bubble is made visible
     * whenever it exists.
     */
    public void showFloatingViews() {
        // first make the main icon visible
        if (floatMenuView != null) {
            floatMenuView.setVisibility(View.VISIBLE);
        }

        if (!captureMenuDetached && captureMenuView != null) {
            captureMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same guard as requestProjectionForRecord, without the menu delay.
     */
    public void startRecordFromNotification() {
        if (!isRecording) {
            isRecording = true;
            launchProjectionActivity(true);
        }
    }

    /**
     * Builds a preview-only session with one output, the TextureView's surface, buffered at 720 x
     * 960. It is called from onOpened, so cameraDevice is set by then.
     */
    public void createCameraSession() {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(720, 960);
            Surface surface = new Surface(surfaceTexture);

            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // If the camera was closed while the session was being configured, the session
                    // is not used.
                    if (cameraDevice == null)
                        return;
                    captureSession = session;
                    setRepeatingRequest();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Toast.makeText(getApplicationContext(), "Configuration change", Toast.LENGTH_SHORT).show();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * CONTROL_MODE_AUTO leaves focus, exposure and white balance to the device. The repeating
     * request keeps the preview running until the camera is closed.
     */
    protected void setRepeatingRequest() {
        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * START_STICKY lets the system restart a killed service and call this with a null intent. The
     * null check sends that case straight to the return.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {

                // Posts the notification without promoting the service, unless a recording is
                // running, since recording has already promoted it. The brush bubble is shown only
                // when the overlay permission has been granted.
                case "com.dah.customnotification.action.brush.startforeground": {
                    Log.d(TAG, "STARTFOREGROUND_BRUSH_ACTION");

                    if (!isRecording) startForegroundNotification(false, -1);
                    isForegroundRecord = false;
                    if (Settings.canDrawOverlays(this))
                        showBrushMenu();
                    break;
                }
                // While recording, neither the notification nor the capture bubble is touched.
                case "com.dah.customnotification.action.capture.startforeground": {
                    if (!isRecording) {
                        startForegroundNotification(false, -1);
                        if (Settings.canDrawOverlays(this)) showCaptureMenu();
                    }
                    isForegroundRecord = false;
                    Log.d(TAG, "STARTFOREGROUND_CAPTURE_ACTION");
                    break;
                }
                // The first export promotes the service with the data-sync type.
                // isForegroundRecord records this, so later exports do not call startForeground
                // again.
                case "com.dah.customnotification.action.execute.video": {
                    if (!isForegroundRecord) {
                        startForegroundNotification(true, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                        isForegroundRecord = true;
                    }
                    executeEditVideo(intent);
                    break;
                }

                // Marks the exporter as idle, so a new export may start, and deletes the last
                // output file and any temp or music file left behind.
                case "com.dah.customnotification.action.stop.excute.video": {
                    Log.d(TAG, "STOP_EXECUTE_VIDEO");
                    isVideoIdle = true;
                    if (!isForegroundRecord) {
                        startForegroundNotification(false, -1);
                        isForegroundRecord = false;
                    }
                    if (outputFile != null) {
                        outputFile.delete();
                    }
                    if (tempFilePath != null && new File(tempFilePath).exists()) {
                        new File(tempFilePath).delete();
                    }
                    if (musicPath != null && new File(musicPath).exists()) {
                        new File(musicPath).delete();
                        MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), musicPath);
                    }

                    break;
                }

                // Undoes the hiding done by startCapture, showing the bubble's button and the
                // capture bubble again.
                case "com.dah.customnotification.action.VISIBLE_VIEW": {
                    Log.d(TAG, "VISIBLE_VIEW");
                    setFloatMenuButtonVisible(true);
                    setCaptureMenuVisible(true);
                    break;
                }
                // The main entry point: shows the float menu and promotes the service with the
                // data-sync type when no recording is running.
                case "com.dah.customnotification.action.startforeground": {
                    Log.d(TAG, "STARTFOREGROUND_ACTION");
                    if (Settings.canDrawOverlays(this)) {
                        showFloatMenu();
                    }
                    if (!isRecording)
                        startForegroundNotification(true, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

                    isForegroundRecord = true;
                    break;
                }

                // showWebcamView returns early while the preview is attached, so repeating this
                // action adds nothing.
                case "com.dah.customnotification.action.webcam.startforeground": {
                    Log.d(TAG, "STARTFOREGROUND_WEBCAM_ACTION");
                    if (!isRecording)
                        startForegroundNotification(false, -1);
                    isForegroundRecord = false;
                    showWebcamView();
                    break;
                }

                // Marks the service as running in the foreground, then asks for recording consent
                // through startRecordFromNotification.
                case "com.dah.customnotification.action.record.startforeground": {
                    Log.d(TAG, "STARTFOREGROUND_RECORD_ACTION");
                    isForegroundRecord = true;
                    startRecordFromNotification();
                    break;
                }
                // Below Android 12 the system dialogs, such as the notification shade, are first
                // closed by a broadcast. From Android 12 that broadcast is no longer available to
                // ordinary apps.
                case "com.dah.customnotification.action.brush": {
                    Log.d(TAG, "ACTION_BRUSH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    }
                    showBrushMenu();
                    break;
                }
                // Expects recordIntent and recordResultCode to hold a valid consent already, since
                // startScreenRecording passes them directly to getMediaProjection.
                case "com.dah.customnotification.action.startrecording": {
                    Log.d(TAG, "START_RECORDING");
                    startScreenRecording();
                    break;
                }
                // CLEAR_TOP reuses an existing MainActivity instead of stacking a new one on top
                // of it.
                case "com.dah.customnotification.action.next": {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);

                    break;
                }

                // While recording, the service stays in the foreground and its overlays stay.
                // Otherwise the service stops itself and removes every attached overlay.
                case "com.dah.customnotification.action.stopforeground": {
                    Log.d(TAG, "STOPFOREGROUND_ACTION");

                    // The stopped flag is set false first and true only on the branch that really
                    // stops, so during a recording it stays false.
                    RecordController.setServiceStopped(this, false);

                    if (!isRecording) {
                        stopForeground(true);
                        stopSelf();

                        RecordController.setServiceStopped(this, true);

                        if (!floatMenuDetached) {
                            if (floatMenuView != null) windowManager.removeView(floatMenuView);
                            if (floatMenuLayout != null) windowManager.removeView(floatMenuLayout);
                            removeRemoveView();
                        }

                        if (!brushMenuDetached) {
                            if (brushMenuView != null) windowManager.removeView(brushMenuView);
                            removeRemoveView();
                        }

                        if (!captureMenuDetached) {
                            if (captureMenuView != null) windowManager.removeView(captureMenuView);
                            removeRemoveView();
                        }

                        floatMenuDetached = true;
                        brushMenuDetached = true;
                        captureMenuDetached = true;
                        // Only now are all three detached, so the shared remove target can go.
                        removeRemoveView();
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    break;
                }


                // Clears isRecording at once, then stopRecorder stops the recorder and restores
                // the notification and bubbles.
                case "com.dah.customnotification.action.stoprecord": {
                    Log.d(TAG, "ACTION_STOP");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    }
                    isRecording = false;
                    stopRecorder(true);
                    break;
                }
                // Screenshots are not offered during a recording, so the consent screen opens only
                // when idle.
                case "com.dah.customnotification.action.PERMISSION_CAPTUER": {
                    Log.d(TAG, "PERMISSION_CAPTUER");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    }
                    if (!isRecording)
                        launchProjectionActivity(false);
                    break;
                }

                case "com.dah.customnotification.action.resume": {
                    Log.d(TAG, "ACTION_RESUME");
                    break;
                }

                // Clears the recording flag without touching any recorder, and shows the bubble
                // again if it is attached.
                case "com.dah.customnotification.action.play": {
                    Log.d(TAG, "CANCEL_ACTION");
                    isRecording = false;
                    if (floatMenuView != null && !floatMenuDetached) {
                        floatMenuView.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                // From Android 12, instead of the broadcast, this app's posted notifications are
                // cancelled.
                case "com.dah.customnotification.action.startrecord": {
                    Log.d(TAG, "START_RECORD");
                    if (!isRecording) {
                        isRecording = true;
                        launchProjectionActivity(true);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } else {
                        NotificationManagerCompat.from(getApplicationContext()).cancelAll();
                    }
                    break;
                }

                // startCapture promotes the service with the media-projection type before it
                // builds a projection.
                case "com.dah.customnotification.action.capture": {
                    Log.d(TAG, "ACTION_CAPTURE");
                    startCapture();
                    break;
                }

                default:
                    break;
            }
            // The tool page shows which overlays an action has opened.
            notifyRecorderUiRefresh();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Promotes the service with the media-projection type first; recent Android versions require
     * that before getMediaProjection. The capture projection is then stopped and ScreenCapture
     * released, so only the record projection remains.
     */
    private void startScreenRecording() {
        startForegroundNotification(true, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        if (captureProjection != null) {
            captureProjection.stop();
            captureProjection = null;
            captureIntent = null;
            ScreenCapture.getInstance().release();
        }
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        recordProjection = projectionManager.getMediaProjection(recordResultCode, recordIntent);
        // The callback only logs when the projection stops.
        recordProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                Log.d(TAG, "mediaProjection stop");
            }
        }, null);
        isRecording = true;
        recorder = new ScreenRecorder(this, recordProjection);
        // When the countdown is on, prepareRecording, the button swap and startTimer are deferred
        // to its last tick. Otherwise they run at once.
        if (RecordController.isCountdownEnabled(this)) {
            showCountdown(layoutInflater);
        } else {
            recorder.prepareRecording();
            isRecording = true;
            updateNotificationButtons(true);
            startTimer();
        }

        // Closes an open menu and hides the bubble, menu and capture bubble for the whole
        // recording. stopRecorder brings them back through showFloatingViews.
        if (isMenuExpanded)
            toggleFloatingMenu();
        if (!floatMenuDetached) {
            if (floatMenuView != null) floatMenuView.setVisibility(View.GONE);
            if (floatMenuLayout != null) floatMenuLayout.setVisibility(View.GONE);
        }

        if (!captureMenuDetached) {
            if (captureMenuView != null) captureMenuView.setVisibility(View.GONE);
        }

        instance = this;
    }

    /**
     * Outside a recording the record projection is stopped and its intent dropped, so the next
     * recording needs fresh consent.
     */
    public void startCapture() {
        startForegroundNotification(true, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        if (!isRecording) {
            if (recordProjection != null) {
                recordProjection.stop();
                recordProjection = null;
                recordIntent = null;
            }
        }
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // An existing capture projection is reused, so ScreenCapture is set up only once per
        // projection. Repeated screenshots need only one consent.
        if (captureProjection == null) {
            captureProjection = projectionManager.getMediaProjection(captureResultCode, captureIntent);
            captureProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    Log.d(TAG, "captureMediaProjection stop");
                }
            }, null);
            ScreenCapture.getInstance().setup(this, captureProjection);
        }

        // Hides the bubble's button and the capture bubble before capture is called. The
        // VISIBLE_VIEW action shows them again.
        setFloatMenuButtonVisible(false);
        setCaptureMenuVisible(false);

        ScreenCapture.getInstance().capture();
    }

    @Override
    public void onPreviewClosed() {

    }

    @Override
    public void onPreviewVisibilityChanged(boolean visible) {

    }

    /**
     * Adds a full-screen, non-focusable drawing layer and wires its controls. Nothing here checks
     * whether a layer is already attached.
     */
    public void addBrushOverlay() {
        brushOverlayView = layoutInflater.inflate(R.layout.brush_view_parent, null);
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        windowManager.addView(brushOverlayView, params);
        setupBrushOverlayListeners();
    }

    /**
     * All controls share the one BrushDrawingView found here. setupBrush runs before
     * setupColorPicker, so the picker opens on index 0.
     */
    public void setupBrushOverlayListeners() {
        if (brushOverlayView == null) {
            return;
        }
        BrushDrawingView brushDrawingView = brushOverlayView.findViewById(R.id.brush_drawing_view);
        brushOverlayView.findViewById(R.id.iv_close).setOnClickListener(this::removeBrushView);
        brushOverlayView.findViewById(R.id.iv_brush).setOnClickListener(view -> enableBrushMode(brushDrawingView, view));
        // Switches to the eraser. The seek bar then resizes the eraser instead of the brush.
        brushOverlayView.findViewById(R.id.iv_eraser).setOnClickListener(view -> {
            isEraserMode = true;
            brushDrawingView.enableEraser();
            updateBrushIcons(R.id.iv_eraser);
        });
        brushOverlayView.findViewById(R.id.iv_undo).setOnClickListener(view -> undoBrush(brushDrawingView, view));
        brushOverlayView.findViewById(R.id.iv_redo).setOnClickListener(view -> redoBrush(brushDrawingView, view));
        brushOverlayView.findViewById(R.id.iv_color).setOnClickListener(this::showColorMenu);

        brushOverlayView.findViewById(R.id.iv_close_menu_bt).setOnClickListener(view -> {
            brushOverlayView.findViewById(R.id.menu_color).setVisibility(View.INVISIBLE);
        });

        // Initialize SeekBar listener
        SeekBar seekBarSize = brushOverlayView.findViewById(R.id.seekbar_size);
        // The size is applied only when the finger leaves the seek bar, not on every progress
        // step.
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushDrawingView != null) {
                    brushDrawingView.updateSize(seekBar.getProgress(), isEraserMode);
                }
            }
        });

        // Set brush icon color
        ImageView ivBrush = brushOverlayView.findViewById(R.id.iv_brush);
        ivBrush.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_ori));

        setupBrush(brushDrawingView);
        setupColorPicker();
    }

    /**
     * Resets the brush to size 25, eraser size 50, black, brush mode, and index 0. Until a color
     * is picked the brush draws black; a later tap on the brush button switches to brushColors[0].
     */
    private void setupBrush(BrushDrawingView brushDrawingView) {
        if (brushDrawingView != null && brushOverlayView != null) {
            SeekBar seekBarSize = brushOverlayView.findViewById(R.id.seekbar_size);
            brushDrawingView.setBrushSize(25.0f);
            brushDrawingView.setBrushEraserSize(50.0f);
            brushDrawingView.setBrushDrawingMode(true);
            brushDrawingView.setTouchEnable(true);
            isEraserMode = false;
            brushColorIndex = 0;
            brushDrawingView.setBrushDrawingMode(true);
            brushDrawingView.setDrawMode(BrushDrawingView.DRAW_MODE_BRUSH);
            brushDrawingView.setBrushColor(Color.BLACK);
            // Sets the seek bar to the brush size of 25, so the bar and the brush agree at the
            // start.
            seekBarSize.setProgress((int) brushDrawingView.getBrushSize());
            brushDrawingView.setBrushViewChangeListener(new BrushViewChangeListener() {
                @Override
                public void onDrawStart() {
                }

                @Override
                public void onViewAdded(BrushDrawingView view) {
                }

                @Override
                public void onViewRemoved(BrushDrawingView view) {
                }

                @Override
                public void onDrawStop() {
                }
            });
        }
    }

    /**
     * Removing the drawing layer brings the brush bubble back into view. The field is set to null,
     * so a second close does nothing.
     */
    private void removeBrushView(View view) {
        if (brushOverlayView != null && windowManager != null) {
            windowManager.removeView(brushOverlayView);
            brushOverlayView = null;
            brushMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the last chosen palette color, not the black set by setupBrush.
     */
    private void enableBrushMode(BrushDrawingView brushDrawingView, View view) {
        isEraserMode = false;
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setDrawMode(BrushDrawingView.DRAW_MODE_BRUSH);
        brushDrawingView.setBrushColor(brushColors[brushColorIndex]);
        updateBrushIcons(R.id.iv_brush);
    }

    /**
     * Every icon is painted white first, and then only the selected one gets the highlight color.
     * Any other id leaves both icons white.
     */
    private void updateBrushIcons(int selectedId) {
        if (brushOverlayView == null) {
            return;
        }
        ImageView ivBrush = brushOverlayView.findViewById(R.id.iv_brush);
        ImageView ivEraser = brushOverlayView.findViewById(R.id.iv_eraser);
        ivEraser.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ivBrush.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // Set color for selected brush type
        switch (selectedId) {
            case R.id.iv_brush:
                ivBrush.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_ori));
                break;
            case R.id.iv_eraser:
                ivEraser.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_ori));
                break;
        }

    }

    /**
     * Static helpers; the null check guards against a missing drawing view.
     */
    private static void undoBrush(BrushDrawingView brushDrawingView, View view) {
        if (brushDrawingView != null) {
            brushDrawingView.undo();
        }
    }

    private static void redoBrush(BrushDrawingView brushDrawingView, View view) {
        if (brushDrawingView != null) {
            brushDrawingView.redo();
        }
    }

    /**
     * Opens the palette; the iv_close_menu_bt button hides it again.
     */
    private void showColorMenu(View view) {
        brushOverlayView.findViewById(R.id.menu_color).setVisibility(View.VISIBLE);
    }

    /**
     * promoteToForeground true promotes the service with startForeground; false only posts the
     * notification, and the service stays in the background. A serviceType of -1 means no type is
     * given, and a type is passed only on Q and later. Every call rebuilds both RemoteViews, so
     * the timer text starts again from the layout default.
     */
    private void startForegroundNotification(boolean promoteToForeground, int serviceType) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        collapsedNotificationView = new RemoteViews(getPackageName(),
                R.layout.notification_controller_small);

        expandedNotificationView = new RemoteViews(getPackageName(),
                R.layout.notification_controller_expand);

        // Tapping the status-bar icon or the menu button opens SplashActivity with the main
        // action.
        Intent mainIntent = new Intent(this, SplashActivity.class);
        mainIntent.setAction("com.dah.customnotification.action.main");
        PendingIntent mainPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent,  PendingIntent.FLAG_IMMUTABLE);
        } else{
            mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Stop, capture, start and brush all open StopAndCloseActivity and differ only by action.
        // They share request code 0, and PendingIntents are told apart by intent equality, which
        // includes the action, so each button keeps its own intent.
        Intent stopIntent = new Intent(this, StopAndCloseActivity.class);
        stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        stopIntent.setAction("com.dah.customnotification.action.stoprecord");
        PendingIntent stopPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stopPendingIntent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            stopPendingIntent = PendingIntent.getActivity(this, 0, stopIntent, getPendingIntentFlags());
        }

        Intent captureActionIntent = new Intent(this, StopAndCloseActivity.class);
        captureActionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        captureActionIntent.setAction("com.dah.customnotification.action.PERMISSION_CAPTUER");
        PendingIntent capturePendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            capturePendingIntent = PendingIntent.getActivity(this, 0, captureActionIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            capturePendingIntent = PendingIntent.getActivity(this, 0, captureActionIntent, getPendingIntentFlags());
        }

        Intent startRecordIntent = new Intent(this, StopAndCloseActivity.class);
        startRecordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startRecordIntent.setAction("com.dah.customnotification.action.startrecord");
        PendingIntent recordPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            recordPendingIntent = PendingIntent.getActivity(this, 0, startRecordIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            recordPendingIntent = PendingIntent.getActivity(this, 0, startRecordIntent, getPendingIntentFlags());
        }

        Intent pauseIntent = new Intent(this, StopAndCloseActivity.class);
        pauseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pauseIntent.setAction("com.dah.customnotification.action.pause");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PendingIntent.getActivity(this, 0, pauseIntent, getPendingIntentFlags());
        }

        Intent resumeIntent = new Intent(this, StopAndCloseActivity.class);
        resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resumeIntent.setAction("com.dah.customnotification.action.resume");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, resumeIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            PendingIntent.getActivity(this, 0, resumeIntent, getPendingIntentFlags());
        }

        // The cancel button goes straight to this service's onStartCommand with the stopforeground
        // action, using getService rather than getActivity.
        Intent cancelIntent = new Intent(this, RecordService.class);
        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cancelIntent.setAction("com.dah.customnotification.action.stopforeground");
        PendingIntent cancelPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, getPendingIntentFlags());
        }

        Intent brushIntent = new Intent(this, StopAndCloseActivity.class);
        brushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        brushIntent.setAction("com.dah.customnotification.action.brush");
        PendingIntent brushPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            brushPendingIntent = PendingIntent.getActivity(this, 0, brushIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            brushPendingIntent = PendingIntent.getActivity(this, 0, brushIntent, getPendingIntentFlags());
        }

        // The collapsed and expanded views bind different sets of buttons. The stop and start
        // buttons share their PendingIntents across the two views.
        collapsedNotificationView.setOnClickPendingIntent(R.id.status_bar_icon, mainPendingIntent);
        collapsedNotificationView.setOnClickPendingIntent(R.id.exit_btn, cancelPendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.close_btn, cancelPendingIntent);
        collapsedNotificationView.setOnClickPendingIntent(R.id.record_btn, recordPendingIntent);
        collapsedNotificationView.setOnClickPendingIntent(R.id.brush_btn, brushPendingIntent);
        collapsedNotificationView.setOnClickPendingIntent(R.id.capture_btn, capturePendingIntent);

        expandedNotificationView.setOnClickPendingIntent(R.id.menu_btn, mainPendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.stop_btn, stopPendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.brush_btn, brushPendingIntent);
        collapsedNotificationView.setOnClickPendingIntent(R.id.stop_expanview, stopPendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.capture_btn, capturePendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.start_btn, recordPendingIntent);

        // Creating a channel whose id already exists does not change its importance, so repeating
        // this on every call keeps the first settings. IMPORTANCE_LOW with vibration off keeps the
        // notification silent.
        NotificationChannel notificationChannel =
                new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        notification = buildNotification();
        // Before Android Q, and whenever the type is -1, the two-argument startForeground is used.
        if (promoteToForeground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && serviceType != -1) {
                startForeground(101, notification, serviceType);
            } else {
                startForeground(101, notification);
            }
        } else {
            manager.notify(101, notification);
        }

    }

    /**
     * setOnlyAlertOnce keeps the once-a-second reposts from alerting again. The ongoing flag stops
     * the user from swiping the notification away.
     */
    private Notification buildNotification() {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_recoder);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setCustomContentView(collapsedNotificationView);
        notificationBuilder.setCustomBigContentView(expandedNotificationView);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setDefaults(0);
        notificationBuilder.setSound(null);
        notificationBuilder.setColor(NotificationCompat.COLOR_DEFAULT);
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        return notificationBuilder.build();
    }

    /**
     * Swaps the start and stop groups in both views, then reposts the stored notification under id
     * 101 so the change shows.
     */
    public void updateNotificationButtons(boolean isRecording) {
        if (isRecording) {
            if (expandedNotificationView != null) {
                expandedNotificationView.setViewVisibility(R.id.view_stop_record, View.VISIBLE);
                expandedNotificationView.setViewVisibility(R.id.view_start_record, View.INVISIBLE);
            }
            if (collapsedNotificationView != null) {
                collapsedNotificationView.setViewVisibility(R.id.visible_view, View.INVISIBLE);
                collapsedNotificationView.setViewVisibility(R.id.view_stop_record, View.VISIBLE);
            }
            if (notificationManager != null) {
                notificationManager.notify(101, notification);
            }
        } else {
            if (expandedNotificationView != null) {
                expandedNotificationView.setViewVisibility(R.id.view_stop_record, View.INVISIBLE);
                expandedNotificationView.setViewVisibility(R.id.view_start_record, View.VISIBLE);
            }
            if (collapsedNotificationView != null) {
                collapsedNotificationView.setViewVisibility(R.id.visible_view, View.VISIBLE);
                collapsedNotificationView.setViewVisibility(R.id.view_stop_record, View.INVISIBLE);
            }
            if (notificationManager != null) {
                notificationManager.notify(101, notification);
            }
        }
    }


    /**
     * Shows a centred counter and starts recording on the third tick. Traced from 3: after 1 s it
     * shows 3 then 2; after 2 s 2 then 1; after 3 s 1 then the count reaches 0, the overlay is
     * removed, the counter goes back to 3, and recording and the timer start.
     */
    private void showCountdown(LayoutInflater layoutInflater) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        countdownView = (FrameLayout) layoutInflater.inflate(R.layout.countdown_layout, null);
        TextView countdownText = countdownView.findViewById(R.id.count_downt);
        countdownText.startAnimation(animation);
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;
        windowManager.addView(countdownView, params);
        countdownHandler.postDelayed(new Runnable() {
            public void run() {
                countdownText.startAnimation(animation);
                countdownText.setText(countdownSeconds + "");
                countdownSeconds--;
                countdownText.clearAnimation();
                // Reaching zero ends the countdown here, so the runnable is not posted again.
                if (countdownSeconds <= 0) {
                    countdownHandler.removeCallbacks(this);
                    windowManager.removeView(countdownView);
                    countdownSeconds = 3;
                    updateNotificationButtons(true);
                    recorder.prepareRecording();
                    startTimer();
                } else {
                    countdownText.startAnimation(animation);
                    countdownText.setText(countdownSeconds + "");
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Returns early while a preview is attached. The view has not been laid out yet, so getWidth
     * and getHeight read 0 here; its top-left corner lands at the screen centre, for example (540,
     * 1170) on a 1080 x 2340 screen.
     */
    public void showWebcamView() {
        if (!webcamDetached)
            return;
        webcamDetached = false;
        webcamView = layoutInflater.inflate(R.layout.webcam_layout, null);
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Add viewGroup attribute
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Specify the view position
        params.gravity = Gravity.TOP | Gravity.START;        // Initially set the view to top left.
        params.x = 0;
        params.y = 300;

        if (screenSize != null) {
            params.x = screenSize.x / 2 - webcamView.getWidth();
            params.y = screenSize.y / 2 - webcamView.getHeight();
        }
        windowManager.addView(webcamView, params);
        setupWebcamViews();
        setupWebcamDrag();

        // The swap, close and zoom buttons hide on their own after 2.5 s unless a touch cancels
        // it.
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.postDelayed(hideRunnable, 2500);
        }
    }

    /**
     * The camera opens only after the texture's surface exists, through surfaceListener. The swap,
     * close and zoom buttons are wired here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupWebcamViews() {
        textureView = webcamView.findViewById(R.id.texture);

        zoomButton = webcamView.findViewById(R.id.zoom);
        // Dragging the zoom handle resizes the preview in steps of one fifteenth of the current
        // size.
        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) webcamView.getLayoutParams();

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        pinchLastX = motionEvent.getRawX();
                        pinchLastY = motionEvent.getRawY();

                        textureWidth = textureView.getWidth();
                        textureHeight = textureView.getHeight();


                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                        long dtMovement = System.currentTimeMillis() - touchDownTime;
                        float touchX = motionEvent.getX();
                        float touchY = motionEvent.getY();
                        float delX = Math.abs(touchX - touchDownX);
                        float delY = Math.abs(touchY - touchDownY);

                        // A touch that moves less than the slop within 200 ms of going down shows
                        // the hold-and-drag hint.
                        if (dtMovement < 200 && delX < touchSlop && delY < touchSlop) {
                            Toast.makeText(getApplicationContext(), R.string.use_your_finger_to_hold_and_drag, Toast.LENGTH_LONG).show();

                        }


                        float currentRawX = motionEvent.getRawX();
                        float currentRawY = motionEvent.getRawY();


                        float deltaPinchRawX = Math.abs(currentRawX - pinchLastX);
                        float deltaPinchRawY = Math.abs(currentRawY - pinchLastY);
                        // A zoom step needs both raw axes to have moved more than the slop.
                        // Down-right grows the preview; any other move where both axes changed
                        // shrinks it. For example, 300 x 400 grows to 320 x 426. Because the bound
                        // is checked before the step, 390 px can grow to 416.
                        if (deltaPinchRawX > touchSlop && deltaPinchRawY > touchSlop) {

                            if ((currentRawX - pinchLastX) > 0 && (currentRawY - pinchLastY) > 0) {
                                // Zoom in.
                                if (textureView.getWidth() < maxTextureWidth)
                                    textureView.setLayoutParams(new RelativeLayout.LayoutParams(textureWidth + (int) (1.0 * textureWidth / 15), textureHeight + (int) (1.0 * textureHeight / 15)));

                            } else if ((currentRawX - pinchLastX) != 0 && (currentRawY - pinchLastY) != 0) {
                                // Zoom out.
                                if (textureView.getWidth() >= minTextureWidth)
                                    textureView.setLayoutParams(new RelativeLayout.LayoutParams(textureWidth - (int) (1.0 * textureWidth / 15), textureHeight - (int) (1.0 * textureHeight / 15)));

                            }

                            // Re-bases the pinch point and reads the size back, so the next step
                            // scales from the result of this one.
                            pinchLastX = currentRawX;
                            pinchLastY = currentRawY;

                            windowManager.updateViewLayout(webcamView, params);
                            textureWidth = textureView.getWidth();
                            textureHeight = textureView.getHeight();
                        }

                        break;

                }

                return false;
            }
        });

        // Flips between the front and back lens by closing the open camera and opening the first
        // camera that faces the other way.
        swapButton = webcamView.findViewById(R.id.swap);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useFrontCamera = !useFrontCamera;
                closeCamera();
                openCamera();
            }
        });

        closeButton = webcamView.findViewById(R.id.close);
        closeButton.setOnClickListener(this::onWebcamCloseClicked);

        // The camera opens when the surface becomes available.
        textureView.setSurfaceTextureListener(surfaceListener);

    }

    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;


    /**
     * Opens the first camera with a stream configuration map that faces the wanted way; its first
     * SurfaceTexture output size becomes previewSize. Without the CAMERA permission it returns
     * without opening, and if no camera matches nothing opens.
     */
    private void openCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (streamConfigurationMap == null) {
                    continue;
                }
                streamConfigurationMap.getOutputSizes(SurfaceTexture.class);

                int lensFacing = useFrontCamera ? CameraMetadata.LENS_FACING_FRONT : CameraMetadata.LENS_FACING_BACK;
                Integer cameraLensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (Integer.valueOf(lensFacing).equals(cameraLensFacing)) {
                    previewSize = streamConfigurationMap.getOutputSizes(SurfaceTexture.class)[0];
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // A null handler delivers the state callbacks on the calling thread's looper.
                    cameraManager.openCamera(cameraId, cameraStateCallback, null);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * onOpened stores the device and builds the preview session. onError also clears the field;
     * onDisconnected only closes the device.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            createCameraSession();

        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            if (cameraDevice != null) {
                cameraDevice.close();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            if (cameraDevice != null) {
                cameraDevice.close();
            }
            cameraDevice = null;
        }
    };

    float dragRawX = 0;
    float dragRawY = 0;
    /**
     * A fixed distance in raw pixels, not scaled by screen density, shared by the drag and zoom
     * handlers.
     */
    public final float touchSlop = 5.0f;
    private boolean useFrontCamera = false;
    private int webcamDragX;
    private int webcamDragY;
    private Handler hideHandler = new Handler();
    /**
     * Hides the three webcam buttons. It is scheduled 2.5 s after a show or a release and
     * cancelled by each new touch.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (zoomButton != null && closeButton != null && swapButton != null) {
                swapButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                zoomButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning false leaves releasing the SurfaceTexture to the app instead of to the
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

        }
    };

    private void onWebcamCloseClicked(View view) {
        removeWebcamView();
    }

    /**
     * Deleted by the stop-execute action when it points to an existing file.
     */
    private String tempFilePath = null;
    private void executeEditVideo(Intent intent) {
        Log.d(TAG, "executeEditVideo");
        // Only one export may run at a time. Each branch below clears isVideoIdle just before it
        // starts FFmpeg, and the final callbacks (success or failure) or the stop action set it back.
        // It comes before the fields are read, as the running export's callbacks still use them.
        if (!isVideoIdle) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.export_in_progress));
            return;
        }

        // Clears the previous export's results before the new parameters are read, so stale paths
        // are not cleaned up again.
        outputFile = null;
        tempFilePath = null;
        videoPath = intent.getStringExtra("video_path");
        frameSpeed = intent.getFloatExtra("speed_frame_video", 0);
        videoSpeed = intent.getFloatExtra("speed_video", 0);
        isChangeSpeed = intent.getBooleanExtra("is_change_sp", false);
        isTrim = intent.getBooleanExtra("is_trim", false);
        isChangeVolume = intent.getBooleanExtra("is_change", false);
        trimStart = intent.getLongExtra("start_time_trim", 0);
        trimEnd = intent.getLongExtra("end_time_trim", 0);
        funcType = intent.getIntExtra("type_func", 0);
        musicPath = intent.getStringExtra("music_path");
        videoVolume = intent.getFloatExtra("extra_volume_video", 1.0f);
        musicVolume = intent.getFloatExtra("extra_volume_add", 1.0f);

        // Checked once per export. Silent videos get filters without an audio chain.
        hasNoAudio = checkVideoHasNoAudio(videoPath);

        // A trim must keep at least 1000 ms. For example, start 2000 and end 2800 leave 800 ms, so
        // a toast is shown and isVideoIdle stays true.
        if (isTrim && !isChangeVolume && !isChangeSpeed) {
            if (trimEnd - trimStart < 1000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.cut_fail));
                return;
            }
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            cutVideo(trimStart, trimEnd, videoPath);
            return;
        }

        // The three flags give eight combinations. The seven branches cover all of them except
        // all-false, which matches no branch and starts nothing.
        if (isChangeSpeed && !isChangeVolume && !isTrim) {
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            changeVideoSpeed(videoPath, frameSpeed, videoSpeed, false);
            return;
        }

        if (isChangeVolume && !isTrim && !isChangeSpeed) {
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            addMusicToVideo(videoPath, musicPath, false, hasNoAudio, frameSpeed);
            return;
        }

        if (isTrim && isChangeSpeed && !isChangeVolume) {
            if (trimEnd - trimStart < 1000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.cut_fail));
                return;
            }
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            cutAndChangeSpeed(trimStart, trimEnd, videoPath, frameSpeed, videoSpeed);
            return;
        }

        if (isTrim && !isChangeSpeed && isChangeVolume) {
            if (trimEnd - trimStart < 1000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.cut_fail));
                return;
            }
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            cutAndAddMusic(trimStart, trimEnd, videoPath, musicPath, hasNoAudio);
            return;
        }

        // Speed plus volume without a trim runs two passes on the source: a speed pass to a temp
        // file, then the audio merge.
        if (!isTrim && isChangeVolume && isChangeSpeed) {
            isVideoIdle = false;
            tempFilePath = null;
            RecordController.saveExportState(getApplicationContext(), null);
            changeSpeedWithAudio(videoPath, frameSpeed, videoSpeed, musicPath, hasNoAudio, false);
            return;
        }

        // All three edits run as a trim to a temp file, then the speed pass, then the audio merge.
        if (isChangeVolume && isTrim && isChangeSpeed) {
            if (trimEnd - trimStart < 1000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.cut_fail));
                return;
            }
            isVideoIdle = false;
            RecordController.saveExportState(getApplicationContext(), null);
            cutSpeedAndAddAudio(trimStart, trimEnd, videoPath, frameSpeed, videoSpeed, musicPath, hasNoAudio);
        }
    }

    /**
     * A null HAS_AUDIO value counts as silent, so audio filters are left out when detection fails.
     */
    private boolean checkVideoHasNoAudio(String videoPath) {
        // Initialize MediaMetadataRetriever
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // Set data source to the video file
        retriever.setDataSource(videoPath);

        // Query if the video has audio
        String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        // "yes" means has audio

        if (hasAudio != null) {
            return !hasAudio.equals("yes");
        } else {
            // If hasAudio is null, assume no audio if we couldn't detect it.
            return true;
        }
    }

    /**
     * First pass of the three-step export: trims into a temp file that later passes consume and
     * then delete.
     */
    private void cutSpeedAndAddAudio(long trimStart, long trimEnd, String videoPath, float frameSpeed, float videoSpeed, String musicPath, boolean isSilent) {
        String filePath = MediaStoreUtils.newTempVideoPath();
        // The cast binds to trimStart before the division, so both values become whole seconds.
        // For example, start 12500 and end 20900 give "12" and (int) 8400 / 1000 = "8".
        String[] command = FfmpegCommands.buildTrimArgs(videoPath, String.valueOf((int) trimStart / 1000), String.valueOf((int) (trimEnd - trimStart) / 1000), filePath);

        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onCutSpeedCommandResult(filePath, frameSpeed, videoSpeed, musicPath, isSilent, session);
        });
    }

    /**
     * On success the trimmed temp file feeds the speed-and-audio passes with deleteSource true, so
     * it is deleted after the merge.
     */
    private void onCutSpeedCommandResult(String filePath, float frameSpeed, float videoSpeed, String musicPath, boolean isSilent, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            changeSpeedWithAudio(filePath, frameSpeed, videoSpeed, musicPath, isSilent, true);
        } else {
            session.getReturnCode().isValueError();
            new File(filePath).delete();
            onExportFailed();
        }
    }

    /**
     * Trims to a temp file and then merges music into it.
     */
    private void cutAndAddMusic(long trimStart, long trimEnd, String videoPath, String musicPath, boolean isSilent) {
        String filePath = MediaStoreUtils.newTempVideoPath();
        String[] command = FfmpegCommands.buildTrimArgs(videoPath, String.valueOf((int) trimStart / 1000), String.valueOf((int) (trimEnd - trimStart) / 1000), filePath);

        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onMusicAfterCutResult(filePath, musicPath, isSilent, session);
        });
    }

    private void onMusicAfterCutResult(String filePath, String musicPath, boolean isSilent, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            // Passes the frameSpeed field, not a parameter, to the audio merge.
            addMusicToVideo(filePath, musicPath, true, isSilent, frameSpeed);
        } else {
            session.getReturnCode().isValueError();
            new File(filePath).delete();
            onExportFailed();
        }
    }

    /**
     * Trims to a temp file. changeVideoSpeed then re-times it and, with deleteSource true, deletes
     * it after success.
     */
    private void cutAndChangeSpeed(long trimStart, long trimEnd, String videoPath, float frameSpeed, float videoSpeed) {
        String filePath = MediaStoreUtils.newTempVideoPath();
        String[] command = FfmpegCommands.buildTrimArgs(videoPath, String.valueOf((int) trimStart / 1000), String.valueOf((int) (trimEnd - trimStart) / 1000), filePath);

        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onSpeedAfterCutResult(filePath, frameSpeed, videoSpeed, session);
        });
    }

    private void onSpeedAfterCutResult(String filePath, float frameSpeed, float videoSpeed, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            changeVideoSpeed(filePath, frameSpeed, videoSpeed, true);
        } else {
            session.getReturnCode().isValueError();
            new File(filePath).delete();
            onExportFailed();
        }
    }

    /**
     * The only single-pass trim. It writes straight to the final edited path and tells the edit
     * screen that path before FFmpeg starts.
     */
    private void cutVideo(long trimStart, long trimEnd, String videoPath) {
        String filePath = MediaStoreUtils.newEditedVideoPath();
        Log.d(TAG, "executeCutCommand filePath=" + filePath);

        Message message = new Message();
        message.what = EditVideoActivity.MSG_SHOW_FRAGMENT;
        message.obj = filePath;
        if (EditVideoActivity.messageHandler != null) {
            EditVideoActivity.messageHandler.sendMessage(message);
        }

        String[] command = FfmpegCommands.buildTrimArgs(videoPath, String.valueOf((int) trimStart / 1000), String.valueOf((int) (trimEnd - trimStart) / 1000), filePath);
        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onCutCommandResult(filePath, session);
        });
    }

    /**
     * On success the saving screen gets progress 100, the exporter is marked idle, and the file is
     * added to the gallery. On failure onExportFailed sends -1.
     */
    private void onCutCommandResult(String filePath, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            if (TextUtils.isEmpty(lastOutputPath)) {
                lastOutputPath = "";
            }

            outputFile = new File(filePath);
            Message message = new Message();
            message.what = VideoSavingFragment.MSG_PROGRESS;
            message.arg1 = 100;
            if (VideoSavingFragment.progressHandler != null) {
                VideoSavingFragment.progressHandler.sendMessage(message);
            }

            isVideoIdle = true;
            if (outputFile != null)
                MediaStoreUtils.addVideoToGallery(getContentResolver(), getApplicationContext(), outputFile.getPath());

            if (EventBusHolder.getInstance().getListener() != null) {
                EventBusHolder.getInstance().getListener().onUpdate();
            }
        } else {
            if (session.getReturnCode().isValueError()) {
                try {
                    Log.d(TAG, "Command execution failed with rc=%d and the output below." + session.toString());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            onExportFailed();
        }
    }

    /**
     * The two volumes are copied before the call, so the command is built from the values current
     * when the export starts.
     */
    private void addMusicToVideo(String videoPath, String audioPath, boolean deleteSource, boolean ignoreVideoOriginAudio, float speedFrame) {

        String filePath = MediaStoreUtils.newEditedVideoPath(); // Tạo đường dẫn đầu ra

        // Send message to update the UI
        Message message = new Message();
        message.what = EditVideoActivity.MSG_SHOW_FRAGMENT;
        message.obj = filePath;  // Pass the output file path

        // Send the message to the appropriate handler
        if (EditVideoActivity.messageHandler != null) {
            EditVideoActivity.messageHandler.sendMessage(message);
        }

        float videoVolLocal = videoVolume;
        float musicVolLocal = musicVolume;

        String[] command = FfmpegCommands.buildAudioMergeArgs(videoPath, audioPath, filePath, ignoreVideoOriginAudio, speedFrame, videoVolLocal, musicVolLocal);

        // Execute the FFMPEG command asynchronously
        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onMusicCommandResult(filePath, deleteSource, videoPath, audioPath, session);
        });
    }



    /**
     * On success, when deleteSource is set, the trimmed temp source is deleted. The music file is
     * always deleted from disk and from the MediaStore.
     */
    private void onMusicCommandResult(String filePath, boolean deleteSource, String path, String musicPath, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            if (TextUtils.isEmpty(lastOutputPath)) {
                lastOutputPath = "";
            }

            outputFile = new File(filePath);
            Message message = new Message();
            message.what = VideoSavingFragment.MSG_PROGRESS;
            message.arg1 = 100;
            if (VideoSavingFragment.progressHandler != null) {
                VideoSavingFragment.progressHandler.sendMessage(message);
            }
            isVideoIdle = true;
            if (outputFile != null)
                MediaStoreUtils.addVideoToGallery(getContentResolver(), getApplicationContext(), outputFile.getPath());
            if (deleteSource && path != null) {
                if (new File(path).exists()) {
                    new File(path).delete();
                    MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), path);
                }
            }
            if (musicPath != null) {
                if (new File(musicPath).exists()) {
                    new File(musicPath).delete();
                    MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), musicPath);
                }
            }
            if (EventBusHolder.getInstance().getListener() != null) {
                EventBusHolder.getInstance().getListener().onUpdate();
            }
        } else {
            session.getReturnCode().isValueError();
            onExportFailed();
        }
    }

    /**
     * Builds a filter graph that scales video timestamps and, when the video has sound, changes
     * the audio tempo. For example, sSpeed 0.5 and mSpeedVideo 2.0 give
     * [0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a], which halves the video timestamps and doubles the
     * audio tempo.
     */
    private void changeSpeedWithAudio(String path, float sSpeed, float mSpeedVideo, String audioPath, boolean isSilent, boolean deleteSource) {

        String filePath = MediaStoreUtils.newEditedVideoPath(); // Tạo đường dẫn đầu ra
        // Intermediate file for the re-timed video. It is deleted in onFinalVideoResult once the
        // merge has ended, written or failed.
        String temFile = MediaStoreUtils.newTempVideoPath();

        String sSpeedVideo = "";
        if (isSilent) {
            sSpeedVideo = "[0:v]setpts=" + sSpeed + "*PTS[v]";

        } else {
            sSpeedVideo = "[0:v]setpts=" + sSpeed + "*PTS[v];[0:a]atempo=" + mSpeedVideo + "[a]";
        }

        MediaHelper.checkVideo(path);

        // Send message to update the UI
        Message message = new Message();
        message.what = EditVideoActivity.MSG_SHOW_FRAGMENT;
        message.obj = filePath;  // Pass the output file path

        // Send the message to the appropriate handler
        if (EditVideoActivity.messageHandler != null) {
            EditVideoActivity.messageHandler.sendMessage(message);
        }
        Log.d(TAG, " path =" + path);
        Log.d(TAG, " sSpeedVideo =" + sSpeedVideo);
        Log.d(TAG, " temFile =" + temFile);
        Log.d(TAG, " isSilent =" + isSilent);
        Log.d(TAG, " sSpeed =" + sSpeed);
        String[] command = FfmpegCommands.buildVideoFilterArgs(path, sSpeedVideo, temFile, sSpeed, isSilent);

        // first pass writes the re-timed video to a temp file, second pass merges the audio
        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            runSpeedThenFinalize(temFile, audioPath, filePath, isSilent, sSpeed, message, deleteSource, path, session);
        });
    }

    /**
     * The merge pass reads the re-timed temp file and ignores its audio when the source was
     * silent. On failure both the temp file and, with deleteSource, the trimmed source are
     * deleted.
     */
    private void runSpeedThenFinalize(String temFile, String audioPath, String filePath, boolean isSilent, float sSpeed, final Message message, boolean deleteSource, String path, final FFmpegSession session) {

        if (session.getReturnCode().isValueSuccess()) {
            float videoVolLocal = videoVolume;
            float musicVolLocal = musicVolume;

            String[] mergeCommand = FfmpegCommands.buildAudioMergeArgs(temFile, audioPath, filePath, isSilent, sSpeed, videoVolLocal, musicVolLocal);

            FFmpegKit.executeWithArgumentsAsync(mergeCommand, finalSession -> {
                onFinalVideoResult(session, filePath, message, deleteSource, path, temFile, audioPath, finalSession);
            });

        } else {
            session.getReturnCode().isValueError();
            new File(temFile).delete();
            if (deleteSource) new File(path).delete();
            onExportFailed();
        }
    }

    /**
     * Ends the two-pass export. The final file is added to the gallery; the trimmed source, the
     * temp file and the music are deleted; and only then is the exporter marked idle.
     */
    private void onFinalVideoResult(final FFmpegSession speedSession, final String filePath, final Message message, boolean deleteSource, String path, String temFile, String audioPath, final FFmpegSession mergeSession) {
        if (mergeSession.getReturnCode().isValueSuccess()) {
            if (TextUtils.isEmpty(lastOutputPath)) {
                lastOutputPath = "";
            }

            outputFile = new File(filePath);
            Message progressMessage = new Message();
            progressMessage.what = VideoSavingFragment.MSG_PROGRESS;
            progressMessage.arg1 = 100;
            if (VideoSavingFragment.progressHandler != null) {
                VideoSavingFragment.progressHandler.sendMessage(progressMessage);
            }

            if (outputFile != null)
                MediaStoreUtils.addVideoToGallery(getContentResolver(), getApplicationContext(), outputFile.getPath());

            if (deleteSource && path != null) {
                if (new File(path).exists()) {
                    new File(path).delete();
                    MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), path);
                }
            }

            if (temFile != null) {
                if (new File(temFile).exists()) {
                    new File(temFile).delete();
                    MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), temFile);

                }
            }

            if (audioPath != null) {
                if (new File(audioPath).exists()) {
                    new File(audioPath).delete();
                    MediaHelper.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), audioPath);
                }
            }
            // Idle is set only after every cleanup, unlike the single-pass callbacks, which set it
            // before the gallery step.
            isVideoIdle = true;
            if (EventBusHolder.getInstance().getListener() != null) {
                EventBusHolder.getInstance().getListener().onUpdate();
            }
        } else {
            new File(temFile).delete();
            if (deleteSource) new File(path).delete();
            onExportFailed();
        }
    }

    /**
     * A failed FFmpeg pass ends the export: the saving screen hears a negative progress and the
     * next export may run.
     */
    private void onExportFailed() {
        isVideoIdle = true;
        if (VideoSavingFragment.progressHandler != null) {
            VideoSavingFragment.progressHandler.sendMessage(VideoSavingFragment.progressHandler.obtainMessage(VideoSavingFragment.MSG_PROGRESS, -1, 0));
        }
    }

    /**
     * The filter string uses the frameSpeed and hasNoAudio fields. The sSpeed parameter goes only
     * to buildVideoFilterArgs.
     */
    private void changeVideoSpeed(String path, float sSpeed, float mSpeedVideo, boolean deleteSource) {
        String filePath = MediaStoreUtils.newEditedVideoPath(); // Tạo đường dẫn đầu ra
        String sSpeedVideo = "";
        if (hasNoAudio) {
            sSpeedVideo = "[0:v]setpts=" + frameSpeed + "*PTS[v]";

        } else {
            sSpeedVideo = "[0:v]setpts=" + frameSpeed + "*PTS[v];[0:a]atempo=" + mSpeedVideo + "[a]";
        }

        // Send message to update the UI
        Message message = new Message();
        message.what = EditVideoActivity.MSG_SHOW_FRAGMENT;
        message.obj = filePath;  // Pass the output file path

        // Send the message to the appropriate handler
        if (EditVideoActivity.messageHandler != null) {
            EditVideoActivity.messageHandler.sendMessage(message);
        }
        String[] command = FfmpegCommands.buildVideoFilterArgs(path, sSpeedVideo, filePath, sSpeed, hasNoAudio);
        FFmpegKit.executeWithArgumentsAsync(command, session -> {
            onSpeedCommandResult(filePath, deleteSource, path, session);
        });

    }

    /**
     * With deleteSource the trimmed input is deleted from disk after success. A failure reports
     * progress -1 through onExportFailed.
     */
    private void onSpeedCommandResult(String filePath, boolean deleteSource, String path, final FFmpegSession session) {
        if (session.getReturnCode().isValueSuccess()) {
            if (TextUtils.isEmpty(lastOutputPath)) {
                lastOutputPath = "";
            }
            outputFile = new File(filePath);
            Message message = new Message();
            message.what = VideoSavingFragment.MSG_PROGRESS;
            message.arg1 = 100;
            if (VideoSavingFragment.progressHandler != null) {
                VideoSavingFragment.progressHandler.sendMessage(message);
            }
            if (outputFile != null)
                MediaStoreUtils.addVideoToGallery(getContentResolver(), getApplicationContext(), outputFile.getPath());
            if (deleteSource) {
                if (new File(path).exists()) {
                    new File(path).delete();
                }
            }
            // Marked idle only after the gallery step and the source cleanup have finished.
            isVideoIdle = true;
            if (EventBusHolder.getInstance().getListener() != null) {
                EventBusHolder.getInstance().getListener().onUpdate();
            }

        } else {
            if (session.getReturnCode().isValueError()) {
                try {
                    Log.d(TAG, "Command execution failed with rc=%d and the output below." + session.toString());
                } catch (Exception ignored) {
                }
            }
            onExportFailed();
        }
    }
}
