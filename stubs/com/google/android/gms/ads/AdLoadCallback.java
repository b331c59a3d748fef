// Stand-in for the Google Mobile Ads SDK (not the SDK, which no registry serves here): no ad is
// ever fetched; every load reports "no fill" to its callback.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
