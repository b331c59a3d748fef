/*
 * Loads an anchored adaptive banner and asks for the collapsible format at the bottom through
 * network extras. As in BannerAd, the view starts hidden, becomes visible on load, is hidden on
 * failure, and is passed to the listener. The caller places the view in its layout.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.UUID;

public class CollapsibleBannerAd {

    private CollapsibleBannerListener listener;
    private Activity activity;
    private AdView adView;

    private CollapsibleBannerAd(Activity activity, FrameLayout adContainerView) {
        this.activity = activity;
        this.adView = new AdView(activity);
        this.adView.setVisibility(View.GONE);
    }

    /**
     * Same width calculation as BannerAd, e.g. 720 px at density 2.0 gives 360 dp; returns null
     * without an activity.
     */
    private AdSize computeAdaptiveSize() {
        if (activity == null) return null;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static CollapsibleBannerAd create(Activity activity, FrameLayout adContainerView) {
        return new CollapsibleBannerAd(activity, adContainerView);
    }

    public void load() {
        Bundle extras = new Bundle();
        // The extras ask for the collapsible format at the bottom, and each load sends a new
        // random request id.
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        AdSize adaptiveSize = computeAdaptiveSize();
        // Without an activity no size can be computed, so no request is made and the listener is
        // never called.
        if(adView == null || adaptiveSize == null)return;
        adView.setAdSize(adaptiveSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Hiding on failure also clears a banner left visible by an earlier successful
                // load.
                adView.setVisibility(View.GONE);
                if (listener != null) listener.onFailed(adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                if (listener != null) listener.onLoaded(adView);
            }
        });

        adView.loadAd(adRequest);
    }

    public CollapsibleBannerAd setListener(CollapsibleBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public CollapsibleBannerAd setAdUnitId(String adUnitId){
        this.adView.setAdUnitId(adUnitId);
        return this;
    }

    public interface CollapsibleBannerListener {
        void onLoaded(AdView adView);

        void onFailed(int error);
    }
}
