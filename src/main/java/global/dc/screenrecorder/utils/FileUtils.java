/*
 * Lists the storage volume roots and reports total and used bytes for a path. It also creates the
 * app's recording and screenshot folders, whose paths come from StoragePaths.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes and their space, and the app's output folders.
 */
public class FileUtils {

    /**
     * The primary storage comes first (the app's files folder when it is not mounted), then every
     * mounted removable volume, each as its root folder.
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> dirs = new ArrayList<>();
        dirs.add(MediaHelper.getStorageDirectory(context));
        File[] appDirs = context.getExternalFilesDirs(null);
        // The loop starts at 1 because entry 0 of getExternalFilesDirs is the primary volume,
        // which was added above.
        for (int i = 1; i < appDirs.length; i++) {
            // A null entry is a volume that is not mounted now.
            if (appDirs[i] != null) {
                String path = appDirs[i].getAbsolutePath();
                // Cuts off the app-specific tail to reach the volume root; for example,
                // /storage/XXXX-XXXX/Android/data/pkg/files gives /storage/XXXX-XXXX. A path
                // without that segment is kept whole.
                int index = path.indexOf("/Android/data/");
                dirs.add(index > 0 ? path.substring(0, index) : path);
            }
        }
        return dirs;
    }

    /**
     * Size in bytes of the volume that holds the path; 0 for a path that does not exist.
     */
    public static long getTotalSpace(String path) {
        return new File(path).getTotalSpace();
    }

    /**
     * Bytes in use on the volume that holds the path, that is its size less its free bytes.
     */
    public static long getUsedSpace(String path) {
        File file = new File(path);
        // A missing path gives 0, because both reads return 0 for it.
        return file.getTotalSpace() - file.getFreeSpace();
    }

    /**
     * Makes the recording and screenshot directories, with any missing parents. Existing ones are
     * left as they are.
     */
    public static void createDirectory() {
        // Passing false gives the same recording folder that ScreenRecorder writes to.
        new File(StoragePaths.getRecordingDir(false)).mkdirs();
        new File(StoragePaths.SCREENSHOT_FULL_DIR).mkdirs();
    }

}
