/*
 * Wraps an AdView in a small fluent API. create builds a hidden view, setAdUnitId and setListener
 * configure it, and load chooses the ad size and requests an ad. The view is shown only after a
 * successful load and hidden again on failure, and the listener is told either way. This class
 * never attaches the view to a layout; onLoaded hands it to the listener.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAd {

    private BannerAdListener listener;
    private Activity activity;
    private AdView adView;
    private BannerAdSize size;

    private BannerAd(Activity activity, BannerAdSize size) {
        this.activity = activity;
        // Starts as GONE, so the empty slot takes no layout space until an ad arrives.
        this.adView = new AdView(activity);
        this.adView.setVisibility(View.GONE);
        this.size = size;
    }

    /**
     * Turns the display width into density-independent pixels for an anchored adaptive size,
     * truncating the result. For example, 1080 px at density 2.75 gives 392 dp. Returns null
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

    public static BannerAd create(Activity activity, BannerAdSize size) {
        return new BannerAd(activity, size);
    }

    /**
     * The listener is read when a result arrives, so it can be set any time before then, but the
     * unit id should be set before this call.
     */
    public void load() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (adView == null) return;
        // ADAPTIVE falls back to BANNER when no adaptive size can be computed, and BANNER is also
        // the default branch.
        switch (size) {
            case LARGE_BANNER:
                adView.setAdSize(AdSize.LARGE_BANNER);
                break;
            case MEDIUM_RECTANGLE:
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            case FULL_BANNER:
                adView.setAdSize(AdSize.FULL_BANNER);
                break;
            case LEADERBOARD:
                adView.setAdSize(AdSize.LEADERBOARD);
                break;
            case ADAPTIVE:
                AdSize adaptiveSize = computeAdaptiveSize();
                if (adaptiveSize == null) {
                    adView.setAdSize(AdSize.BANNER);
                } else {
                    adView.setAdSize(adaptiveSize);
                }
                break;
            case BANNER:
            default:
                adView.setAdSize(AdSize.BANNER);
                break;
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Hiding on failure also covers a reload after an earlier success, so a stale slot
                // is not left visible.
                adView.setVisibility(View.GONE);
                if(listener != null) listener.onFailed(adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                if(listener != null) listener.onLoaded(adView);
            }
        });
        adView.loadAd(adRequest);
    }

    public BannerAd setListener(BannerAdListener listener){
        this.listener = listener;
        return this;
    }

    public BannerAd setAdUnitId(String adUnitId){
        this.adView.setAdUnitId(adUnitId);
        return this;
    }

    public interface BannerAdListener {
        void onLoaded(AdView adView);

        void onFailed(int error);
    }

    public enum BannerAdSize {
        BANNER,
        LARGE_BANNER,
        MEDIUM_RECTANGLE,
        FULL_BANNER,
        LEADERBOARD,
        ADAPTIVE
    }
}
