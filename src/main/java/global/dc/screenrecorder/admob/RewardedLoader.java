/*
 * Loads and shows a single rewarded ad. loadRewardedAd requests an ad only when none is held and
 * none is loading, and reports to both a per-call LoadCallback and the shared listener.
 * showRewardedAd displays the ad only when the process is resumed and the AdManager count is zero.
 * The full-screen callbacks clear the held ad, adjust the shared count and report to callers. No
 * new load starts after dismissal, so callers must call loadRewardedAd again.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * AdLoader implementation for loading and showing rewarded ads. Manages rewarded ad instance
 * creation, fullscreen callbacks, impression/dismiss/failure handling, and ensures only one
 * rewarded ad is active at a time using lifecycle-aware checks.
 */
public class RewardedLoader extends AdLoader{

    /**
     * Package-visible so that RewardedAdCallback can set it. A non-null value means an ad is ready
     * to show.
     */
    RewardedAd rewardedAd;
    protected RewardedLoader (RewardedLoaderBuilder builder){
        super(builder.context,builder.adUnitId,builder.listener);
    }

    /**
     * Runs when the user earns the reward. It reports an impression and the reward; the shared
     * active count was already raised when the ad showed.
     */
    private void handleRewardEarned(FullScreenCallback callback, RewardItem rewardItem) {
        if (loaderListener != null) loaderListener.onImpression();
        if (callback != null) callback.onRewarded();
    }

    /**
     * Requests are made by loadRewardedAd, not through this hook.
     */
    @Override
    protected void doLoad() {

    }

    public	void	clearAd()	{
        if(rewardedAd	!=	null)	{
            rewardedAd	=	null;
        }
    }

    public	void	loadRewardedAd(LoadCallback callback)	{
        // A call made while a request is in flight returns without notifying the callback at all.
        if(loading.get())	return;
        if(rewardedAd	==	null)	{
            loading.set(true);
            RewardedAd.load(
                    context,
                    adUnitId,
                    buildAdRequest(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError	loadAdError)	{
                            super.onAdFailedToLoad(loadAdError);
                            rewardedAd	=	null;
                            loading.set(false);
                            if (callback != null) {
                                callback.onFailed();
                            }
                            if (loaderListener != null) {
                                loaderListener.onLoadFailed(
                                        RewardedLoader.this,
                                        loadAdError.getCode()
                                );
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad)	{
                            super.onAdLoaded(ad);
                            rewardedAd	=	ad;
                            loading.set(false);
                            if (callback != null) {
                                callback.onLoaded();
                            }
                            if (loaderListener != null) {
                                loaderListener.onLoaded(RewardedLoader.this);
                            }
                        }
                    }
            );
        }else{

            // An ad that is already held counts as loaded, so the callback fires at once and the
            // shared listener is not called again.
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    public	void	showRewardedAd(Activity	activity,	FullScreenCallback	callback) {

        // Fails at once when there is no activity or no held ad, or while a load is still in
        // flight.
        if(activity == null ||	rewardedAd	==	null || loading.get()) {
            if (callback != null) callback.onFailed();
            return;
        }
        if (ProcessLifecycleOwner.get()
               .getLifecycle()
               .getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !activity.isDestroyed()) {
            // Only one full-screen ad may be up at a time. A non-zero count means another
            // interstitial or rewarded ad is showing, and this call reports failure without
            // showing.
            if (adManager.getActiveCount() == 0) {
                rewardedAd.setFullScreenContentCallback(	new	FullScreenContentCallback()	{
                    @Override
                    public	void	onAdDismissedFullScreenContent()	{
                        super.onAdDismissedFullScreenContent();
                        // Clearing the ad here and on show means each loaded ad is shown at most
                        // once. callback.onDismissed forwards to onClosed when the callback is a
                        // RewardCallback.
                        rewardedAd	=	null;
                        adManager.decrementActiveCount();
                        if (callback != null) {
                            callback.onDismissed();
                        }
                        if (loaderListener != null) {
                            loaderListener.onDismissed(RewardedLoader.this);
                        }
                    }

                    @Override
                    public	void	onAdFailedToShowFullScreenContent(@NonNull AdError	adError)	{
                        super.onAdFailedToShowFullScreenContent(adError);
                        rewardedAd	=	null;
                        // The count is raised only in onAdShowedFullScreenContent, so a failure
                        // before the ad appears may have nothing to undo. This check keeps the
                        // count from dropping below zero.
                        if (adManager.getActiveCount()>0)
                        adManager.decrementActiveCount();
                        if (callback != null) {
                            callback.onFailed();
                        }
                        if (loaderListener != null) {
                            loaderListener.onShowFailed(adError.getMessage());
                        }
                    }

                    @Override
                    public	void	onAdShowedFullScreenContent()	{
                        super.onAdShowedFullScreenContent();
                        // The count goes up here, once the ad is on screen, and comes back down on
                        // dismissal.
                        adManager.incrementActiveCount();
                        rewardedAd	=	null;
                    }
                });

                // The SDK calls the reward listener when the user earns the reward, and it goes
                // through handleRewardEarned.
                rewardedAd.show(	activity,	rewardItem	->	handleRewardEarned(callback,	rewardItem)
                );
            }else {
                if (callback != null) {
                    callback.onFailed();
                }
            }

        }	else	{
            if(callback	!=	null)	callback.onFailed();
        }
    }

    /**
     * Builder for the loader. A unit id or listener that is never set stays null.
     */
    public static class	RewardedLoaderBuilder	{

        private	final	Context	context;
        private	String	adUnitId;
        private	RewardedLoader.AdLoaderListener	listener;

        public	RewardedLoaderBuilder(Context	context)	{
            this.context	=	context;
        }

        public	RewardedLoader build(){

            return	new	RewardedLoader(this);
        }

        public	RewardedLoaderBuilder	setListener(RewardedLoader.AdLoaderListener	listener)	{
            this.listener	=	listener;
            return	this;
        }
        public	RewardedLoaderBuilder	setAdUnitId(String	adUnitId)	{
            this.adUnitId	=	adUnitId;
            return	this;
        }
    }

}
