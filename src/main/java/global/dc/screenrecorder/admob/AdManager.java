/*
 * Coordinates interstitial, rewarded and app-open ads behind one shared manager built through
 * AdManagerBuilder. The constructor starts the mobile ads SDK and applies the mute setting. When
 * app-open ads are enabled it also creates an AppOpenManager that reports back here; interstitial
 * and rewarded loaders are created lazily on first load or show. The manager listens to all its
 * loaders and forwards each event to one optional outer listener. lastShownTime and intervalMillis
 * gate both interstitials and app-open shows, and premium users, checked through IapHelper, skip
 * loads and shows.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdManager implements AdLoader.AdLoaderListener {
    private final boolean rewardedEnabled;
    private final boolean appOpenEnabled;
    private final Context context;
    private final String interstitialUnitId;
    private final String rewardedUnitId;
    private final String appOpenUnitId;

    private static AdManager instance;
    private final String logTag = AdManager.class.getSimpleName();
    private final AtomicBoolean isLoading = new AtomicBoolean(false);
    private AppOpenManager appOpenManager;
    /**
     * Minimum gap in milliseconds between full-screen shows; with the builder default of 0, any
     * later millisecond passes the check.
     */
    private int intervalMillis = 0;
    /**
     * Wall-clock time of the last interstitial or app-open show or dismissal; 0 means nothing has
     * been shown, so the first interval check passes.
     */
    private long lastShownTime = 0;
    private InterstitialLoader interstitialManager;
    /**
     * Outer listener that receives every loader event forwarded by the AdLoaderListener methods
     * below; may be null.
     */
    private AdLoader.AdLoaderListener listener;
    private RewardedLoader rewardedManager;
    /**
     * Number of full-screen ads currently on screen, raised and lowered through
     * incrementActiveCount and decrementActiveCount; AppOpenManager refuses to show while it is
     * not zero.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);

    private AdManager(AdManagerBuilder builder) {
        interstitialUnitId = builder.interstitialUnitId;
        rewardedUnitId = builder.rewardedUnitId;
        appOpenUnitId = builder.appOpenUnitId;
        context = builder.application;
        // Converts seconds to milliseconds, e.g. 30 seconds gives 30000.
        intervalMillis = builder.intervalSeconds * 1000;
        rewardedEnabled = builder.rewardedEnabled;
        appOpenEnabled = builder.enableAppOpen;

        isLoading.set(false);

        // The completion callback ignores the initialization status.
        MobileAds.initialize(context, AdManager::onMobileAdsInitialized);
        MobileAds.setAppMuted(builder.appMuted);

        // AppOpenManager registers for activity and process lifecycle events as soon as it is
        // built, so it exists only when app-open ads are enabled; every app-open method here
        // checks it for null.
        if (this.appOpenEnabled) {
            appOpenManager = new AppOpenManager(builder.application, appOpenUnitId, builder.orientation);
            appOpenManager.setListener(this);
            appOpenManager.setAdManager(this);
        }

        // Only the first manager built becomes the shared instance; later builds still initialize
        // the SDK, but getInstance keeps returning the first.
        if (instance == null) instance = this;
    }

    /**
     * Returns null until an AdManager has been built.
     */
    public static AdManager getInstance() {
        return instance;
    }

    private static void onMobileAdsInitialized(com.google.android.gms.ads.initialization.InitializationStatus status) {
    }

    public void decrementActiveCount() {
        activeCount.set(activeCount.get() - 1);
    }

    public void incrementActiveCount() {
        activeCount.set(activeCount.get() + 1);
    }

    /**
     * Creates the rewarded loader on first use and reuses it after that. When no unit id was given
     * to the builder it falls back to the app's rewarded id string resource. Returns null only
     * when no loader exists yet and activity is null.
     */
    private RewardedLoader getRewardedAd(Activity activity) {
        if (rewardedManager == null) {
            if (activity == null) return null;
            String adUnitId = rewardedUnitId != null ? rewardedUnitId : activity.getString(R.string.admob_rewarded_id);
            rewardedManager = new RewardedLoader
                    .RewardedLoaderBuilder(context)
                    .setAdUnitId(adUnitId)
                    .setListener(this)
                    .build();
            rewardedManager.setAdManager(this);
        }
        return rewardedManager;
    }

    public void showRewardedAd(Activity activity, AdLoader.RewardCallback rewardCallback) {
        if (activity == null) return;
        // Premium users get the reward without watching an ad.
        if (IapHelper.getInstance(activity).isPremium()) {
            rewardCallback.onRewarded();
            rewardCallback.onClosed();
            return;
        }

        RewardedLoader adLoader = getRewardedAd(activity);
        if (adLoader != null) adLoader.showRewardedAd(activity, rewardCallback);
        else if (rewardCallback != null) rewardCallback.onFailed();
    }

    /**
     * Checks and claims the interval in one synchronized step. When more than intervalMillis have
     * passed it stamps the current time and returns true, so an immediate second call returns
     * false. Example: intervalMillis 30000, lastShownTime 100000 and now 131000 give 31000 >
     * 30000, so the result is true.
     */
    public boolean shouldShowInterval() {
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now - lastShownTime > intervalMillis) {
                lastShownTime = System.currentTimeMillis();
                return true;
            } else return false;
        }
    }

    /**
     * Clears and drops the interstitial and rewarded loaders and zeroes the active count, leaving
     * the app-open manager in place; the next load or show builds fresh loaders.
     */
    public void release() {
        if (interstitialManager != null) {
            interstitialManager.clearAd();
            interstitialManager = null;
        }

        if (rewardedManager != null) {
            rewardedManager.clearAd();
            rewardedManager = null;
        }

        if (activeCount != null) activeCount.set(0);
    }

    /**
     * Drops the cached app-open ad and blocks app-open shows until the next loadOpenAd re-enables
     * fetching.
     */
    public void resetAppOpen() {
        if (appOpenManager == null) return;
        appOpenManager.resetAd();
    }

    public int getActiveCount() {
        return activeCount.get();
    }

    /**
     * Ready means all of these hold: a loader exists, it holds an ad, it is not loading, and its
     * canLoad flag is set, which onLoaded sets and onLoadFailed clears.
     */
    public boolean isInterstitialReady() {
        return interstitialManager != null && (interstitialManager.getInterstitialAd() != null
                && !interstitialManager.loading.get() && interstitialManager.canLoad.get());
    }

    /**
     * Returns the rewarded loader's loading flag and, as a side effect, creates the loader if it
     * does not exist yet.
     */
    public boolean isRewardedShowing(Activity activity) {
        if (activity == null) return false;
        RewardedLoader adLoader = getRewardedAd(activity);
        return adLoader != null && adLoader.loading.get();
    }

    public void loadInterstitial() {
        if (context == null) return;
        // A new loader with a fresh load replaces the old one whenever none exists or the current
        // one holds no ad; an already loaded ad is kept as is.
        if (interstitialManager == null || interstitialManager.getInterstitialAd() == null) {
            interstitialManager = new InterstitialLoader.InterstitialLoaderBuilder(context)
                    .setAdUnitId(interstitialUnitId)
                    .setListener(this)
                    .build();
            interstitialManager.setAdManager(this);
            interstitialManager.load();
        }
    }

    /**
     * Reports onLoadFailed(null, 0) to the given listener when there is no context, the user is
     * premium, or app-open ads are off. Otherwise that listener replaces the app-open manager's
     * current listener, which was this manager, before the load starts.
     */
    public void loadOpenAd(AdLoader.AdLoaderListener appOpenListener, Activity activity) {
        Log.d(logTag, "loadOpenAds ");
        if (this.context == null || IapHelper.getInstance(activity).isPremium()) {
            if (appOpenListener != null) {
                Log.d(logTag, "loadOpenAds onAdFailedToLoad");
                appOpenListener.onLoadFailed(null, 0);
            }
            return;
        }

        Log.d(logTag, "loadOpenAds start load 1");

        if (!this.appOpenEnabled || appOpenManager == null) {
            if (appOpenListener != null) appOpenListener.onLoadFailed(null, 0);
            return;
        }
        Log.d(logTag, "loadOpenAds start load 2");
        appOpenManager.setListener(appOpenListener);
        appOpenManager.loadAd();
    }

    public void loadRewardedAd(Activity activity, AdLoader.LoadCallback loadCallback) {
        if (IapHelper.getInstance(activity).isPremium()) {
            if (loadCallback != null) loadCallback.onFailed();
            return;
        }

        RewardedLoader adLoader = getRewardedAd(activity);
        if (adLoader != null) adLoader.loadRewardedAd(loadCallback);
        else if (loadCallback != null) loadCallback.onFailed();
    }

    public void clearAppOpenListener() {
        if (appOpenManager != null) appOpenManager.setListener(null);
    }

    public void setListener(AdLoader.AdLoaderListener listener) {
        this.listener = listener;
    }

    public void setOpenDismissListener(AppOpenManager.OnDismissListener onDismissListener) {
        if (appOpenManager != null) appOpenManager.setDismissListener(onDismissListener);
    }

    /**
     * Returns false without an activity or when app-open ads are disabled; otherwise
     * AppOpenManager.showAd decides.
     */
    public boolean showAppOpen(Activity activity) {
        if (activity == null || appOpenManager == null) return false;
        return appOpenManager.showAd(activity);
    }

    public boolean showInterstitial(Activity activity, AdLoader.FailureCallback callback) {
        if (activity == null || IapHelper.getInstance(activity).isPremium()) {
            if (callback != null) callback.onFailed();
            return false;
        }

        // Synchronized on the same monitor as shouldShowInterval, so the interval check and the
        // time stamp cannot interleave between threads.
        synchronized (this) {
            // Without a loader this call only starts a load and reports failure; a later call can
            // show once the ad has loaded.
            if (interstitialManager == null) {
                loadInterstitial();
                if (callback != null) callback.onFailed();
                return false;
            }

            long now = System.currentTimeMillis();
            // lastShownTime is stamped before the show is attempted, so the interval restarts even
            // when the loader cannot show.
            if (now - lastShownTime > intervalMillis) {
                lastShownTime = System.currentTimeMillis();
                return interstitialManager.showAd(activity, callback);
            } else {
                if (callback != null) callback.onFailed();
                return false;
            }
        }
    }

    /**
     * Setting 0 lets the next interval check pass at once.
     */
    public void resetTimer() {
        lastShownTime = 0;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    @Override
    public void onImpression() {
        if (listener != null) listener.onImpression();
    }

    @Override
    public void onLoaded(Object source) {
        if (listener != null) listener.onLoaded(source);
        if (interstitialManager != null && source == interstitialManager) interstitialManager.canLoad.set(true);
    }

    @Override
    public void onDismissed(Object source) {
        if (listener != null) listener.onDismissed(source);
        lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void onClicked(Object source) {
        if (listener != null) listener.onClicked(source);
    }

    @Override
    public void onLoadFailed(Object source, int error) {
        if (listener != null) listener.onLoadFailed(source, error);
        if (interstitialManager != null && source == interstitialManager) interstitialManager.canLoad.set(false);
    }

    @Override
    public void onShowFailed(String error) {
        if (listener != null) listener.onShowFailed(error);
    }

    /**
     * Defaults are orientation value 1, which is passed to AppOpenManager, no interval, app-open
     * off, rewarded off and not muted.
     */
    public static class AdManagerBuilder {
        private final Application application;
        private String interstitialUnitId;
        private String rewardedUnitId;
        private String appOpenUnitId;
        private int orientation = 1;
        private int intervalSeconds = 0;
        private boolean enableAppOpen = false;
        private boolean rewardedEnabled = false;
        private boolean appMuted = false;

        public AdManagerBuilder(Application application) {
            this.application = application;
        }

        public AdManager build() {
            return new AdManager(this);
        }

        public AdManagerBuilder setEnableAppOpen(boolean enableAppOpen) {
            this.enableAppOpen = enableAppOpen;
            return this;
        }

        public AdManagerBuilder setIntervalSeconds(int seconds) {
            this.intervalSeconds = seconds;
            return this;
        }

        public AdManagerBuilder setInterstitialUnitId(String adUnitId) {
            this.interstitialUnitId = adUnitId;
            return this;
        }

        public AdManagerBuilder setMuted(boolean muted) {
            this.appMuted = muted;
            return this;
        }

        public AdManagerBuilder setAppOpenUnitId(String adUnitId) {
            this.appOpenUnitId = adUnitId;
            return this;
        }

        public AdManagerBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Setting a rewarded unit id also turns the rewarded flag on.
         */
        public AdManagerBuilder setRewardedUnitId(String adUnitId) {
            this.rewardedEnabled = true;
            this.rewardedUnitId = adUnitId;
            return this;
        }
    }
}
