package global.dc.screenrecorder.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a fresh screenshot: once the preview is ready the listener is told to show its controls,
 * and then that the capture has finished.
 */
public class ScreenshotPreviewer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One listener for both the preview screen and the service. The preview screen names the
     * callbacks showPreviewControls and onCaptureFinished, the service names them
     * onPreviewVisibilityChanged and onPreviewClosed; each pair reaches the other.
     */
    public interface PreviewListener {
        default void showPreviewControls(boolean visible) {
            onPreviewVisibilityChanged(visible);
        }

        default void onCaptureFinished() {
            onPreviewClosed();
        }

        default void onPreviewVisibilityChanged(boolean visible) {
        }

        default void onPreviewClosed() {
        }
    }

    public ScreenshotPreviewer(Context context) {
    }

    /**
     * Does nothing for a missing or recycled bitmap. Otherwise the listener shows the preview and
     * its controls on the main thread. The two flags tell whether the status and navigation bars
     * were on screen; the preview is shown the same way for all of them.
     */
    public void showPreview(Bitmap bitmap, PreviewListener listener, boolean statusBarVisible, boolean navBarVisible) {
        if (bitmap == null || bitmap.isRecycled() || listener == null) {
            return;
        }
        handler.post(() -> {
            listener.showPreviewControls(true);
            listener.onCaptureFinished();
        });
    }
}
