/*
 * Loads app-open ads and shows them when the app returns to the foreground. It registers for every
 * activity's lifecycle to track the activity most recently started or resumed. It also observes
 * the process lifecycle, so each ON_START after the first tries to show a cached ad. A loaded ad
 * is kept for four hours; showAd covers the screen with a welcome dialog, shows the ad 300 ms
 * later, and on dismissal or show failure drops it and loads another. Showing also depends on the
 * owning AdManager, whose active count must be zero and whose shared interval check must pass.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;
import global.dc.screenrecorder.ScreenCaptureApplication;
import global.dc.screenrecorder.activity.PreviewScreenshotActivity;
import global.dc.screenrecorder.activity.PreviewShareVideoActivity;
import global.dc.screenrecorder.activity.SplashActivity;
import global.dc.screenrecorder.activity.StopAndCloseActivity;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by all instances; set true once an ad appears and back to false on
     * dismissal.
     */
    public static boolean isAdShowing = false;
    /**
     * Counts process foreground starts since construction or the last resetStartCount; a value of
     * 1 is the launch itself.
     */
    private final AtomicInteger startCount = new AtomicInteger(0);
    private final Application application;
    private final String adUnitId;
    private final int orientation;
    /**
     * Set when any activity starts or resumes and cleared when any activity stops.
     */
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock milliseconds at which the current ad finished loading, read by isAdAvailable.
     */
    private long loadTime = 0;
    private AdLoader.AdLoaderListener appOpenListener;
    private AdManager adManager;
    /**
     * Set by resetAd and cleared by loadAd; while it is set, showAd refuses to show.
     */
    private final AtomicBoolean fetchDisabled = new AtomicBoolean(false);
    private Dialog loadingDialog;
    private OnDismissListener dismissListener;

    public AppOpenManager(Application application, String adUnitId) {
        this(application, adUnitId, 1);
    }

    protected AppOpenManager(Application application, String adUnitId, int orientation) {
        this.orientation = orientation;
        this.application = application;
        this.adUnitId = adUnitId;

        // One callback serves every load. Success stores the ad and its load time before telling
        // the listener; failure only passes on the SDK error code.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (appOpenListener != null)
                    appOpenListener.onLoadFailed(AppOpenManager.this, loadAdError.getCode());
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loadTime = (new Date()).getTime();

                if (appOpenListener != null)
                    appOpenListener.onLoaded(AppOpenManager.this);

            }
        };
        // Registered in the constructor, so the instance receives these callbacks for the whole
        // life of the application.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: an ad loaded 3 hours ago gives 10,800,000 ms, below 3,600,000 × 4 = 14,400,000, so
     * the result is true. With loadTime 0 the difference is the whole current time, so the result
     * is false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void loadAd() {
        // Skip loading while a fresh ad is still available.
        if (isAdAvailable()) {
            return;
        }

        // Clearing the flag here undoes resetAd; because resetAd also drops the ad, the early
        // return above cannot skip this step after a reset.
        fetchDisabled.set(false);

        // The result arrives later through loadCallback, so isAdAvailable stays false until then.
        AppOpenAd.load(
                application,
                this.adUnitId,
                createAdRequest(),
                loadCallback);
    }

    /**
     * Drops the ad, makes the next foreground start count as a launch again, and blocks showAd
     * until loadAd runs.
     */
    public void resetAd() {
        this.appOpenAd = null;
        resetStartCount();

        fetchDisabled.set(true);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Do nothing.
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Do nothing.
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        currentActivity = null;
    }

    /**
     * Called on each process ON_START through the lifecycle adapter. Premium users return at once,
     * which also skips the skipAppOpenAd reset below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStartApp() {
        if (IapHelper.getInstance(currentActivity).isPremium()) return;

        // The first start is the cold launch; only later returns to the foreground show an ad.
        int startCounterCount = this.startCount.incrementAndGet();
        // Example: the launch makes the count 1 and shows nothing. A return from the background
        // makes it 2, and an ad is tried unless the current screen is the splash or one of the two
        // preview screens.
        if (startCounterCount > 1) {
            if (currentActivity != null) {
                if (!(currentActivity instanceof SplashActivity)
                        && !(currentActivity instanceof PreviewShareVideoActivity)
                        && !(currentActivity instanceof PreviewScreenshotActivity)) {
                    tryShowAd();
                }
            }
        }

        // Clearing the application-wide skip flag after the attempt means a skip affects only the
        // start that just happened.
        if (ScreenCaptureApplication.skipAppOpenAd != null)
            ScreenCaptureApplication.skipAppOpenAd.set(false);
    }

    public void resetStartCount() {
        this.startCount.set(0);
    }

    public void setListener(AdLoader.AdLoaderListener appOpenListener) {
        this.appOpenListener = appOpenListener;
    }

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shows only while the application-wide skip flag is unset.
     */
    public boolean tryShowAd() {
        if (!ScreenCaptureApplication.skipAppOpenAd.get()) {
            return showAd(currentActivity);
        }
        return false;
    }

    /**
     * When an ad is already showing or none is fresh, it starts a load and returns false, so a
     * later call can succeed.
     */
    public boolean showAd(Activity activity) {
        if (isAdShowing || !isAdAvailable()) {
            loadAd();
            return false;
        }

        // Built before the gate checks below but attached only when the delayed show runs.
        com.google.android.gms.ads.FullScreenContentCallback fullScreenContentCallback = new com.google.android.gms.ads.FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                dismissDialog(activity);

                if (appOpenListener != null) {
                    appOpenListener.onDismissed(AppOpenManager.this);
                }
                // Pairs with the increment in onAdShowedFullScreenContent.
                adManager.decrementActiveCount();

                // The ad must be nulled before loadAd below; otherwise isAdAvailable would still
                // be true and loadAd would return without fetching.
                appOpenAd = null;
                isAdShowing = false;

                loadAd();

                if (null != dismissListener) {
                    dismissListener.onDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                dismissDialog(activity);

                // isAdShowing and the active count stay as they were, because
                // onAdShowedFullScreenContent never ran for this ad.
                appOpenAd = null;
                loadAd();

                if (null != dismissListener) {
                    dismissListener.onDismissed();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isAdShowing = true;
                adManager.incrementActiveCount();

                if (appOpenListener != null) {
                    appOpenListener.onClicked(AppOpenManager.this);
                }
            }
        };

        // Any one of these blocks the show: another full-screen ad on screen, the shared interval
        // not yet passed, fetching disabled by resetAd, or no activity. The checks run in order,
        // so shouldShowInterval stamps the time whenever the active count is zero, even if a later
        // check then returns false.
        if (
                (adManager.getActiveCount() != 0
                        || !adManager.shouldShowInterval()
                        || fetchDisabled.get())
                        || activity == null) {
            return false;
        }

        // StopAndCloseActivity is matched by simple class name and never gets an app-open ad.
        if (activity.getClass().getSimpleName().equals(StopAndCloseActivity.class.getSimpleName())) {
            return false;
        } else {
            showLoadingDialog(activity);

            // Show the ad shortly after the welcome dialog is up.
            if (!activity.isDestroyed()) {
                // Runs on the main thread 300 ms after the dialog appears and reads appOpenAd at
                // that moment. If the activity is already destroyed nothing is posted, but true is
                // still returned.
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                                        appOpenAd.show(activity);
                                    }
                                },
                                300
                        );
            }
            return true;
        }
    }

    /**
     * Covers the activity with the full-screen welcome layout while the ad starts; the splash
     * screen, matched by simple class name, gets no dialog.
     */
    public void showLoadingDialog(Activity activity) {
        if (activity != null && !activity.isDestroyed()
                && !activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
            loadingDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_welcome);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only while the activity is neither finishing nor destroyed and the dialog is
     * showing; an exception from dismiss is printed rather than thrown.
     */
    public void dismissDialog(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed() && loadingDialog != null && loadingDialog.isShowing()) {
            if (activity.isDestroyed()) {
                return;
            }
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after an app-open ad is dismissed or fails to show, once the next load has already
     * been started.
     */
    public interface OnDismissListener {
        void onDismissed();
    }
}
