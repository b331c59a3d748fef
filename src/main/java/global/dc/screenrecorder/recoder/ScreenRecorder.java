/*
 * Sizes the capture from the real display metrics and the stored settings, names a time-stamped
 * output file, and then wires a MediaRecorder input surface into a VirtualDisplay mirrored from
 * the projection. prepareRecording must run before stopScreenSharing. Between the two calls, the
 * mediaRecorder and virtualDisplay fields hold the live session, and release() clears both. Each
 * start first releases whatever an earlier attempt left. On stop, the file is either deleted or
 * registered in MediaStore through MediaStoreUtils, and the preview screen may open on it.
 */
package global.dc.screenrecorder.recoder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import global.dc.screenrecorder.IAP.IapHelper;
import global.dc.screenrecorder.activity.PreviewShareVideoActivity;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.model.ResolutionItem;
import global.dc.screenrecorder.utils.MediaHelper;
import global.dc.screenrecorder.utils.MediaStoreUtils;
import global.dc.screenrecorder.utils.ResolutionChecker;
import global.dc.screenrecorder.utils.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records the screen into an MP4 in the recordings folder: a MediaRecorder fed by a VirtualDisplay
 * of the media projection, set up from the recording settings of RecordController.
 */
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    /**
     * Values of the audio source setting as returned by RecordController.getAudioSource; any value
     * other than these two records from the microphone.
     */
    private static final int AUDIO_MUTE = 2;
    private static final int AUDIO_INTERNAL = 1;

    private final Context context;
    private final MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * Set by prepareRecording and kept so that stopScreenSharing registers, or deletes, the same
     * file.
     */
    private String outputPath;

    public ScreenRecorder(Context context, MediaProjection mediaProjection) {
        this.context = context;
        this.mediaProjection = mediaProjection;
    }

    /**
     * The chosen resolution is the short side, 720 while a premium one is not owned; the long side
     * follows the screen's ratio. Auto
     * orientation (0) follows the screen, 1 is portrait and 2 landscape. Sound is recorded only
     * when it is on, the source is not mute and RECORD_AUDIO is held; if the recorder cannot
     * start with sound, it starts without.
     */
    public void prepareRecording() {
        // Real metrics include the system bars, so the recording covers the whole physical screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);

        List<ResolutionItem> resolutions = ResolutionChecker.getSupportedResolutions(context);
        int index = RecordController.getResolutionIndex(context);
        // An index outside the supported list, or one that points at a premium entry without a
        // purchase, falls back to 720; for example, index 3 in a three-item list gives 720.
        int shortSide = index >= 0 && index < resolutions.size()
                && (!resolutions.get(index).isPremium() || IapHelper.getInstance(context).isPremium())
                ? resolutions.get(index).getResolution() : 720;
        // MediaHelper.calcEvenSize derives the long side from the screen size and the short side;
        // its result is used as the long side whichever way the device is held.
        int longSide = MediaHelper.calcEvenSize(metrics.widthPixels, metrics.heightPixels, shortSide);
        int orientation = RecordController.getOrientationIndex(context);
        // Example: with setting 0 on a 1080x2400 screen the result is portrait, so width is the
        // short side and height the long side. Setting 2 gives landscape even on that screen.
        boolean portrait = orientation == 1 || (orientation == 0 && metrics.heightPixels >= metrics.widthPixels);
        int width = portrait ? shortSide : longSide;
        int height = portrait ? longSide : shortSide;

        // The mkdirs result is ignored, because an existing folder is the usual case. A folder
        // that cannot be made makes prepare fail in start, which catches the error.
        File dir = new File(StoragePaths.getRecordingDir(false));
        dir.mkdirs();
        // The name carries the local time to the second; Locale.US keeps the digits ASCII whatever
        // the device language.
        outputPath = dir.getPath() + File.separator + "Record_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + StoragePaths.MP4_EXTENSION;

        int audioSource = RecordController.getAudioSource(context);
        // Sound needs all three: the sound switch on, a source other than mute, and RECORD_AUDIO
        // granted. If any one is missing, the video is recorded silent without prompting.
        boolean withAudio = RecordController.isSoundEnabled(context) && audioSource != AUDIO_MUTE
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Only a failed start with sound is retried, once and silent. If the silent start also
        // fails, no recorder is left, and stopScreenSharing returns at once.
        if (!start(width, height, metrics.densityDpi, withAudio, audioSource) && withAudio) {
            start(width, height, metrics.densityDpi, false, audioSource);
        }
    }

    /**
     * Builds and starts a recorder for one attempt, and returns false after logging and releasing
     * on any failure. MediaRecorder requires this order: sources, output format, then file, size,
     * encoders and rates, then prepare. The input surface exists only after prepare, so the
     * virtual display is created between prepare and start.
     */
    private boolean start(int width, int height, int dpi, boolean withAudio, int audioSource) {
        // Clears a recorder or display left by an earlier attempt, so the silent retry starts from
        // nothing.
        release();
        mediaRecorder = new MediaRecorder();
        try {
            if (withAudio) {
                // Internal sound is captured through REMOTE_SUBMIX; every other source value that
                // is not mute uses the microphone.
                mediaRecorder.setAudioSource(audioSource == AUDIO_INTERNAL ? MediaRecorder.AudioSource.REMOTE_SUBMIX : MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The bit rate, in bits per second, is taken as is from the quality setting.
            mediaRecorder.setVideoEncodingBitRate(RecordController.getQualityValue(context));
            // The frame rate is looked up by MediaHelper from the stored fps index.
            mediaRecorder.setVideoFrameRate(MediaHelper.getFrameRate(RecordController.getFpsIndex(context)));
            if (withAudio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // AAC at 128 kbit/s and 44.1 kHz.
                mediaRecorder.setAudioEncodingBitRate(128000);
                mediaRecorder.setAudioSamplingRate(44100);
            }
            mediaRecorder.prepare();
            // AUTO_MIRROR makes the virtual display show the default display's content, drawn at
            // the screen's dpi onto the recorder's input surface.
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG, width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepareRecording failed", e);
            release();
            return false;
        }
    }

    /**
     * Each field is checked and then nulled, so a second call, or a call with nothing held, does
     * nothing.
     */
    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Finishes the file and adds it to the gallery; with show, the preview screen opens on it. A
     * recording that received no frames is deleted instead.
     */
    public void stopScreenSharing(boolean show) {
        // A missing recorder, as after a failed start or a second stop, leaves nothing to save.
        if (mediaRecorder == null) {
            return;
        }
        boolean saved = true;
        try {
            // MediaRecorder.stop throws when no valid data was written; this is how an empty
            // recording is detected.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
            saved = false;
        }
        // The recorder is released before the gallery insert, so the file is closed and complete
        // when MediaStore and the scanner read it.
        release();
        if (!saved) {
            new File(outputPath).delete();
            return;
        }
        // The file is registered whether or not the preview opens, so lists read from MediaStore
        // show it either way.
        MediaStoreUtils.addVideoToGallery(context.getContentResolver(), context, outputPath);
        if (show) {
            Intent intent = new Intent(context, PreviewShareVideoActivity.class);
            // Needed because the context may be a service or the application rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extras carry the file path and mark the screen as opened from a finished
            // recording; their keys must match what PreviewShareVideoActivity reads.
            intent.putExtra("edit_video", outputPath);
            intent.putExtra("is_stop_record_key", true);
            context.startActivity(intent);
        }
    }
}
