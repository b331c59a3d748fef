/*
 * Loads one interstitial at a time and shows it behind a short loading dialog, using the shared
 * AdManager count to keep two full-screen ads from overlapping. showAd attaches the full-screen
 * callbacks and opens the dialog. After 400 ms, tryShowAd checks the count again and confirms the
 * app process is resumed before raising the count and showing the ad. When the ad is dismissed or
 * fails to show, the count is lowered, the callbacks run, the dialog closes 1.5 s later and load()
 * starts the next request.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import global.dc.screenrecorder.dialog.LoadingDialog;

/**
 * AdLoader implementation responsible for loading and displaying full-screen interstitial ads.
 * Shows a temporary loading dialog before rendering the ad, schedules dialog dismissal,
 * prevents multiple fullscreen overlaps, and provides lifecycle-safe
 * callbacks for load, dismiss, and failure events.
 */
public class InterstitialLoader extends AdLoader {

    /**
     * Guards listener and callback delivery in the load and dismissal callbacks.
     */
    private final Object lock = new Object();
    /**
     * Set by showLoadingThenAd and cleared by dismissDialog once it has closed the dialog.
     */
    private LoadingDialog loadingDialog;
    private InterstitialAd
            interstitialAd;

    protected InterstitialLoader(InterstitialLoaderBuilder builder) {
        super(builder.context, builder.adUnitId, builder.listener);
    }

    private void scheduleDialogDismiss(Activity activity) {
        // Posting to the main looper lets this be called from any thread, and the dialog closes
        // 1500 ms after the trigger.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dismissDialog(activity);
        }, 1500);
    }

    private void dismissDialog(Activity activity) {
        try {
            // A dialog that is not showing, or a destroyed activity, leaves loadingDialog
            // untouched. Exceptions from dismiss are only printed.
            if (loadingDialog != null && loadingDialog.isShowing() && !activity.isDestroyed()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void tryShowAd(Activity activity, FailureCallback callback) {
        try {
            // This second check runs after the 400 ms wait, because the count may have risen in
            // the meantime. The ad shows only when the count is 0, the activity is neither
            // destroyed nor finishing, and the process is at least RESUMED. In every other case
            // the dialog is closed later and the failure callback runs.
            if (adManager.getActiveCount() == 0) {
                if (!activity.isDestroyed() && ProcessLifecycleOwner.get()
                        .getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !activity.isFinishing()) {
                    // The count is raised before show(), so another showAd sees this ad as active
                    // straight away. The matching decrement is in the dismissal or show-failure
                    // callback.
                    adManager.incrementActiveCount();
                    interstitialAd.show(activity);
                } else {
                    scheduleDialogDismiss(activity);
                    if (callback != null) callback.onFailed();

                }
            } else {
                scheduleDialogDismiss(activity);
                if (callback != null) callback.onFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scheduleDialogDismiss(activity);
            if (callback != null) callback.onFailed();
        }
    }

    private void showLoadingThenAd(Activity activity, FailureCallback callback) {
        if (activity == null) {
            if (callback != null) callback.onFailed();
            return;
        }

        // show dialog
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // wait briefly before showing the ad
        new Handler().postDelayed(() -> {
            // show the ad
            tryShowAd(activity,callback);
        }, 400);
    }

    @Override
    protected void doLoad() {
        // Success stores the ad and sets canLoad to true, while failure clears the ad and leaves
        // canLoad false. Both clear loading so load() can run again, and then notify the listener
        // under the lock.
        InterstitialAd.load(
                context,
                adUnitId,
                buildAdRequest(),
                new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        loading.set(false);
                        canLoad.set(false);
                        synchronized (lock) {
                            if (loaderListener != null) {
                                loaderListener.onLoadFailed(
                                        InterstitialLoader.this,
                                        loadAdError.getCode()
                                );
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        loading.set(false);
                        canLoad.set(true);
                        synchronized (lock) {
                            if (loaderListener != null) {
                                loaderListener.onLoaded(InterstitialLoader.this);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Dropping the reference makes showAd report failure until another load succeeds.
     */
    protected void clearAd(){
        if (interstitialAd!=null){
            interstitialAd = null;

        }
    }

    public InterstitialAd getInterstitialAd(){
        return this.interstitialAd;
    }


    /**
     * Builder for the loader. A unit id or listener that is never set stays null.
     */
    public static class InterstitialLoaderBuilder {

        private final Context context;
        private String adUnitId;
        private AdLoaderListener listener;

        public InterstitialLoaderBuilder(Context context) {
            this.context = context;
        }
        public InterstitialLoader build() {
            return new InterstitialLoader(this);
        }

        public InterstitialLoaderBuilder setListener(AdLoaderListener listener) {
            this.listener = listener;
            return this;
        }
        public InterstitialLoaderBuilder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }
    }

    /**
     * Returns true only when an ad is held and no full-screen ad is counted. True means the
     * dialog-then-show sequence started, not that the ad appeared, because tryShowAd can still
     * refuse and call failureCallback.
     */
    public boolean showAd(Activity activity, FailureCallback failureCallback) {
        if (interstitialAd != null) {

            // The callbacks are attached before the count check, so they are in place even if this
            // call then refuses.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    loading.set(false);
                    adManager.decrementActiveCount();
                    synchronized (lock) {
                        if (loaderListener != null) {
                            loaderListener.onDismissed(InterstitialLoader.this);
                        }
                        // failureCallback.onFailed also runs after a normal dismissal, so callers
                        // get this same call once the ad is gone, whether it showed or not.
                        if (failureCallback != null) {
                            failureCallback.onFailed();
                        }
                        scheduleDialogDismiss(activity);
                        // loading was cleared above, so this load() starts a new request at once.
                        load();
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    loading.set(false);
                    // Lowers the count that tryShowAd raised just before show().
                    adManager.decrementActiveCount();
                    if (loaderListener != null) {
                        loaderListener.onDismissed(InterstitialLoader.this);
                    }
                    if (failureCallback != null) {
                        failureCallback.onFailed();
                    }
                    scheduleDialogDismiss(activity);
                    load();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    scheduleDialogDismiss(activity);
                    // Clearing the ad as soon as it is on screen makes a second showAd fail until
                    // the reload after dismissal completes.
                    interstitialAd =null;
                }
            });

            if (adManager.getActiveCount() == 0) {
                showLoadingThenAd(activity, failureCallback);
                return true;

            }else {
                // When two or more ads are counted, one is subtracted before refusing; with
                // exactly one, the count is left alone. Example: a count of 2 becomes 1 and this
                // call returns false.
                if (adManager.getActiveCount()>=2){
                    adManager.decrementActiveCount();
                }
                if (failureCallback != null) failureCallback.onFailed();
                return false;
            }

        } else {
            if (failureCallback != null) failureCallback.onFailed();
            return false;
        }
    }

}
