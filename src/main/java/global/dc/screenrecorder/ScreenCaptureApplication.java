package global.dc.screenrecorder;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.admob.AdManager;
import global.dc.screenrecorder.utils.SharedPrefs;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: holds the process-wide flags, the runtime permissions the app asks for, the
 * last screenshot for its preview, and builds the AdManager.
 */
public class ScreenCaptureApplication extends Application {
    private static ScreenCaptureApplication instance;

    /**
     * Storage, microphone and camera, as the API level names them: 5 from API 33, 3 from Q,
     * 4 below (RecordFragment counts the grants the same way).
     */
    public static final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    public static final String[] PERMISSIONS = REQUIRED_PERMISSIONS;
    public static final String[] permissions = REQUIRED_PERMISSIONS;

    /**
     * Set before the app leaves for a share sheet, a settings screen or another app, so that the
     * return skips one app-open ad; AppOpenManager clears it at each start. The four names are
     * one flag.
     */
    public static final AtomicBoolean skipAppOpenAd = new AtomicBoolean(false);
    public static final AtomicBoolean isSharing = skipAppOpenAd;
    public static final AtomicBoolean isOpeningSettings = skipAppOpenAd;
    public static final AtomicBoolean externalScreenOpened = skipAppOpenAd;

    /** Music editing unlocked for the current edit without premium. */
    public static boolean adDisabled = false;
    public static boolean isMainActive = false;

    private Bitmap screenshotBitmap;
    private File screenshotFile;

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applySavedLanguage();
        new AdManager.AdManagerBuilder(this)
                .setInterstitialUnitId(getString(R.string.admob_interstitial_id))
                .setAppOpenUnitId(getString(R.string.admob_app_open_id))
                .setEnableAppOpen(true)
                .build();
    }

    /**
     * Applies the language chosen in LanguageFragment ("Default" keeps the device language).
     */
    private void applySavedLanguage() {
        String lang = SharedPrefs.getInstance().getString("KEY_LANGUAGE", "Default");
        if (lang.equals("Default")) return;
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public Bitmap getScreenshotBitmap() {
        return screenshotBitmap;
    }

    public void setScreenshotBitmap(Bitmap screenshotBitmap) {
        this.screenshotBitmap = screenshotBitmap;
    }

    public File getScreenshotFile() {
        return screenshotFile;
    }

    public void setScreenshotFile(File screenshotFile) {
        this.screenshotFile = screenshotFile;
    }
}
