package global.dc.screenrecorder.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.Size;

import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.model.ResolutionItem;

import java.util.ArrayList;
import java.util.List;

public class ResolutionChecker {
    private static final String TAG = "ResolutionChecker";

    /**
     * Built once per process. Later calls only refresh the selected flags from the stored index.
     */
    private static List<ResolutionItem> cachedResolutions;

    public static List<ResolutionItem> getSupportedResolutions(Context context) {
        int selectedPos = RecordController.getResolutionIndex(context);
        if (cachedResolutions != null && cachedResolutions.size() > 0) {
            for (int i = 0; i < cachedResolutions.size(); i++) {
                if(selectedPos == i){
                    cachedResolutions.get(i).setSelected(true);
                }else {
                    cachedResolutions.get(i).setSelected(false);
                }
                // With no stored choice (-1), the 720 entry is selected and its index saved.
                if(selectedPos == -1 && cachedResolutions.get(i).getResolution() == 720){
                    cachedResolutions.get(i).setSelected(true);
                    RecordController.setResolutionIndex(context,i);
                }
            }
            return cachedResolutions;
        }
        cachedResolutions = new ArrayList<>();
        // Positions are fixed: stored index 0 to 4 maps to 240p through 720p, and 1080p can only
        // sit at 5.
        cachedResolutions.add(new ResolutionItem(240,"240p",selectedPos == 0,false));
        cachedResolutions.add(new ResolutionItem(360,"360p",selectedPos == 1,false));
        cachedResolutions.add(new ResolutionItem(480,"480p",selectedPos == 2,false));
        cachedResolutions.add(new ResolutionItem(540,"540p",selectedPos == 3,false));
        if(selectedPos == -1) {
            //In case of first time as default selection
            cachedResolutions.add(new ResolutionItem(720, "720p(HD)", true, false));
            RecordController.setResolutionIndex(context,4);
        }else {
            cachedResolutions.add(new ResolutionItem(720, "720p(HD)", selectedPos == 4, false));
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String cameraId;
        try {
            // Only the first camera decides whether 1080p is offered. If there is none, or this or
            // the next lookup fails, the five-entry list stays cached and the camera is not queried
            // again.
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds.length == 0) return cachedResolutions;
            cameraId = cameraIds[0];
        } catch (CameraAccessException e) {
            // Handle camera access exception
            return cachedResolutions;
        }
        CameraCharacteristics characteristics;
        try {
            characteristics = manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
// Handle camera access exception
            return cachedResolutions;
        }
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // These are the camera's MediaRecorder output sizes, not screen sizes.
        Size[] videoSizes = streamConfigurationMap.getOutputSizes(MediaRecorder.class);

// Log all supported video sizes
        for (Size size : videoSizes) {
            Log.d(TAG, "Supported video size: " + size.getWidth() + "x" + size.getHeight());
        }

// Initialize boolean variables to track support for each resolution
        boolean isSupported1280x720 = false;
        boolean isSupported1080p = false;
        boolean isSupported2160p = false;

// Check if each desired resolution is supported

        for (Size size : videoSizes) {
// Log the supported video size
            Log.d(TAG, "Supported video size: " + size.getWidth() + "x" + size.getHeight());

// Check if the resolution is supported for 720p (HD)
            if (size.getWidth() == 1280 && size.getHeight() == 720) {
                isSupported1280x720 = true;
            }
// Check if the resolution is supported for 1080p (2K)
            else if (size.getWidth() == 1920 && size.getHeight() == 1080) {
                isSupported1080p = true;
            }
// Check if the resolution is supported for 2160p (4K)
            else if (size.getWidth() == 3840 && size.getHeight() == 2160) {
                isSupported2160p = true;
            }
        }

// Output supported resolutions
        Log.d(TAG, "Support for HD (1280x720): " + isSupported1280x720);
        Log.d(TAG, "Support for 2K (1920x1080): " + isSupported1080p);
        Log.d(TAG, "Support for 4K (3840x2160): " + isSupported2160p);

        // Only 1080p support changes the list. The 720p and 2160p flags are just logged.
        if (isSupported1080p) {
            // A stored index of 5 selects nothing on devices where this entry is absent.
            cachedResolutions.add(new ResolutionItem(1080, "1080P(2K)", selectedPos == 5,true));
        }

        return cachedResolutions;
    }
}
