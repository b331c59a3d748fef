/*
 * Load callback that writes straight into a RewardedLoader's package-visible fields. It stores or
 * clears rewardedAd, clears the loading flag and forwards the result to the loader's listener.
 * Unlike the load in RewardedLoader, it takes no LoadCallback and never touches canLoad.
 */
package global.dc.screenrecorder.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedAdCallback extends RewardedAdLoadCallback{
    final RewardedLoader loader;
    RewardedAdCallback(RewardedLoader loader) {
        super();
        this.loader = loader;
    }
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        loader.rewardedAd = null;
        loader.loading.set(false);
        if (loader.loaderListener != null) {
            loader.loaderListener.onLoadFailed(loader,loadAdError.getCode());
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        super.onAdLoaded(ad);
        loader.rewardedAd = ad;
        loader.loading.set(false);
        if (loader.loaderListener != null){
            loader.loaderListener.onLoaded(loader);
        }
    }
}
