package global.dc.screenrecorder.utils;

import java.io.File;

/**
 * Creates the app's output folders.
 */
public class FileUtils2 {

    /**
     * Makes the recording and screenshot directories, with any missing parents. Existing ones are
     * left as they are.
     */
    public static void createDirectory() {
        new File(StoragePaths.getRecordingDir(false)).mkdirs();
        new File(StoragePaths.SCREENSHOT_FULL_DIR).mkdirs();
    }

}
