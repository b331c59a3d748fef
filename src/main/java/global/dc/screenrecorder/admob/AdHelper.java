/*
 * Shows banner and native ads inside containers that callers pass in, and supplies the
 * screen-width and connectivity checks that the ad code uses. Each public loader first asks
 * IapHelper whether the user is premium. For premium users the banner and native-display paths
 * hide the container, and the native loader just returns, without requesting anything. Banners
 * place a shimmer view in the container, and the banner builder's listener then swaps it for the
 * AdView or hides the container on failure. Native display takes the first ad cached in
 * NativeAdStore or, if there is none, shows a shimmer and loads one through loadNativeAd, then
 * inflates a NativeAdView layout and fills it through bindNativeAd.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tool.videoeditor.record.screenrecorder.R;

// AdHelper is a static utility class responsible for:
// - Loading and displaying banner ads (normal and collapsible)
// - Building and refreshing native ads, with optional shimmer placeholders
// - Reading cached native ads from NativeAdStore
// - Safely binding CTA, headline, body, icon, etc., to NativeAdView instances
// - Providing screen-size and network-availability helpers used across the app's ad logic
// For native ads, it handles both cached ads and new loads,
// inflates NativeAdView layouts and manages shimmer states during loading.
// Banners are loaded via BannerAd and CollapsibleBannerAd.
public class AdHelper {

    /**
     * Callback for loadNativeAd: onAdLoaded receives the ad from the SDK loader, and onAdFailed
     * runs on a load error or when building the request throws. Neither method runs for premium
     * users.
     */
    public interface NativeAdListener {
        void onAdLoaded(NativeAd ad);
        void onAdFailed();
    }

    /**
     * Returns at once when the activity or container is null. Afterwards the container's
     * visibility tells whether an ad is there: VISIBLE after a load, GONE after a failure or for
     * premium users.
     */
    public static void loadBanner(Activity activity, String id, final FrameLayout container) {
        if (activity == null || container == null) return;

        // Hide ad & skip loading if user is premium
        if (global.dc.screenrecorder.IAP.IapHelper.getInstance(activity).isPremium()) {
            container.setVisibility(View.GONE);
            return;
        }

        // Create shimmer placeholder
        View shimmer =
                LayoutInflater.from(activity).inflate(R.layout.shimmer_banner, null);
        // The shimmer is appended without clearing the container first, so any earlier children
        // stay until the listener calls removeAllViews.
        container.addView(shimmer);

        CollapsibleBannerAd
                .create(activity, container)
                .setAdUnitId(id)
                .setListener(new CollapsibleBannerAd.CollapsibleBannerListener() {
                    @Override
                    public void onLoaded(AdView adView) {
                        // removeAllViews clears the shimmer and anything else, so the container
                        // ends up holding only the banner. A null adView still leaves the
                        // container empty but VISIBLE.
                        container.removeAllViews(); // remove shimmer

                        if (adView != null) {
                            container.addView(adView);
                        }
                        container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        container.removeAllViews(); // remove shimmer
                        container.setVisibility(View.GONE);
                    }
                })
                .load();
    }

    /**
     * Same flow as loadBanner, but with the plain banner builder and a size chosen by the caller.
     * The container is never given to the builder; only the listener touches it.
     */
    public static void loadBannerWithOptions(
            Activity activity,
            FrameLayout container,
            String adUnitId,
            BannerAd.BannerAdSize size
    ) {
        if (activity == null || container == null) return;

        if (global.dc.screenrecorder.IAP.IapHelper.getInstance(activity).isPremium()) {
            container.setVisibility(View.GONE);
            return;
        }

        // Add shimmer
        View shimmer =
                LayoutInflater.from(activity).inflate(R.layout.shimmer_banner, null);
        container.addView(shimmer);

        BannerAd.create(activity, size)
                .setAdUnitId(adUnitId)
                .setListener(new BannerAd.BannerAdListener() {
                    @Override
                    public void onLoaded(AdView adView) {
                        container.removeAllViews(); // remove shimmer

                        if (adView != null) {
                            container.addView(adView);
                        }
                        container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(int code) {
                        container.removeAllViews(); // remove shimmer
                        container.setVisibility(View.GONE);
                    }
                })
                .load();
    }


    /**
     * Replaces whatever the container holds, shimmer included, with a freshly inflated layout and
     * binds the ad into it. The layout's root must be a NativeAdView or the cast throws. Inflating
     * with a null parent means the root's layout_ attributes are not applied, so the container's
     * default params are used.
     */
    private static void inflateNativeAd(
            Context context,
            FrameLayout container,
            NativeAd ad,
            int layoutId,
            boolean hasVideo
    ) {
        NativeAdView adView =
                (NativeAdView) LayoutInflater.from(context)
                        .inflate(layoutId, null);

        container.removeAllViews();
        container.addView(adView);
        // Binding runs after the view is attached, and hasVideo decides whether the media view is
        // registered.
        bindNativeAd(ad, adView, hasVideo);
    }


    /** ---------------------------------------------------------
     * Build AdRequest
     * --------------------------------------------------------- */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** ---------------------------------------------------------
     * Adaptive AdSize for banner ads
     * --------------------------------------------------------- */
    public static AdSize getAdSize(Activity activity) {
        // Example: a window 1080 px wide at density 2.75 gives 392 dp, and the SDK returns an
        // anchored adaptive banner size for that width in the current orientation.
        int widthDp = getScreenWidthDp(activity);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
    }

    /**
     * Converts the window width from pixels to dp and truncates the result. On API 30 and above it
     * measures the current window bounds, so a split-screen window reports its own width. Older
     * versions read the default display's metrics instead. Example: 1080 px at density 2.625 is
     * 411.43, which is returned as 411.
     */
    public static int getScreenWidthDp(Activity activity) {
        float widthPx;
        float density;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            widthPx = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
            density = dm.density;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPx = dm.widthPixels;
            density = dm.density;
        }

        return (int) (widthPx / density);
    }

    /** ---------------------------------------------------------
     * Check for Internet Connection
     * --------------------------------------------------------- */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives false, and a network that is still connecting counts as
        // available.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** ---------------------------------------------------------
     * Notify listener after successful ad load
     * --------------------------------------------------------- */
    private static void notifyNativeLoaded(
            NativeAdListener listener,
            NativeAd ad
    ) {
        if (listener != null) listener.onAdLoaded(ad);
    }

    /** ---------------------------------------------------------
     * Adaptive Banner Loader
     * --------------------------------------------------------- */
    public static void addBannerAd(Activity activity, ViewGroup parent, AdListener callback) {
        // Builds an adaptive AdView with the banner unit id from string resources and adds it to
        // the parent right away, before the request finishes. The caller's AdListener receives the
        // SDK load events. Unlike the other banner loaders, no shimmer or premium handling happens
        // here.
        if (activity == null || parent == null) return;

        AdSize size = getAdSize(activity);

        BaseAdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.setAdSize(size);

        AdRequest request =
                new AdRequest.Builder().build();

        adView.setAdListener(callback);
        adView.loadAd(request);

        parent.addView(adView);
    }

    /** ---------------------------------------------------------
     * Load Native Ad
     * --------------------------------------------------------- */
    public static void loadNativeAd(Context context, String id, NativeAdListener listener) {

        if (context == null) return;

        // For premium users it returns without calling the listener, so a caller waiting for a
        // callback gets none.
        if (global.dc.screenrecorder.IAP.IapHelper.getInstance(context).isPremium()) return;

        // Video options for native ads
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

        // Video assets start muted. These options go on the loader, not on the AdRequest.
        NativeAdOptions adOptions =
        new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        try {
            // Success goes through notifyNativeLoaded, which drops the ad without a call when the
            // listener is null. Failures reach the listener through onAdFailedToLoad.
            com.google.android.gms.ads.AdLoader loader =
                    new com.google.android.gms.ads.AdLoader.Builder(context, id)
                            .forNativeAd(ad -> notifyNativeLoaded(listener, ad))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                                    if (listener != null) listener.onAdFailed();
                                }
                                @Override public void onAdOpened() { super.onAdOpened(); }
                            })
                            .withNativeAdOptions(adOptions)
                            .build();

            loader.loadAd(buildAdRequest());

        } catch (Throwable t) {
            // Any Throwable from building or starting the load is reported as a failure, so a
            // waiting listener still hears back.
            t.printStackTrace();
            if (listener != null) listener.onAdFailed();
        }
    }

    /** ---------------------------------------------------------
     * Shimmer Placeholder Loader
     * --------------------------------------------------------- */
    public static void showShimmerPlaceholder(Context ctx, FrameLayout container, int shimmerLayoutId) {

        // When no network is reported nothing changes, and the container keeps its current
        // children.
        if (!isNetworkAvailable(ctx)) return;

        // The layout's root must be a ShimmerFrameLayout or the cast throws.
        ShimmerFrameLayout shimmer =
                (ShimmerFrameLayout) LayoutInflater.from(ctx)
                        .inflate(shimmerLayoutId, null);

        container.removeAllViews();
        container.addView(shimmer);
    }

    /** ---------------------------------------------------------
     * Ad Binder (NativeAdView -> Views)
     * --------------------------------------------------------- */
    public static void bindNativeAd(
            NativeAd ad,
            NativeAdView adView,
            boolean showMedia
    ) {
        // A null adView ends binding. A null ad still gets the asset views registered, but its
        // headline is left as is, the view is not made visible and no ad is attached.
        if (adView == null) return;

        // Media Setup
        if (showMedia) {
            try {
                // The media view is registered only when showMedia is true, so layouts without a
                // media area can use this method too. A layout missing ad_media makes the second
                // findViewById return null, and the resulting exception is caught and printed
                // here.
                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.findViewById(R.id.ad_media).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Map Views
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            // Headline
            View headline = adView.getHeadlineView();
            if (headline instanceof TextView && ad != null) {
                ((TextView) headline).setText(ad.getHeadline());
            }

            // Everything below needs an ad. Each optional asset hides its view when the ad lacks
            // that asset. The block ends with setNativeAd, which registers the ad with the view
            // after all asset views are in place.
            if (ad != null) {

                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                }

                // CTA
                View cta = adView.getCallToActionView();
                // A missing call to action hides the button with INVISIBLE, which keeps its space
                // so the layout does not shift. Price and store do the same, while icon, stars,
                // body and advertiser use GONE and collapse.
                if (cta != null) {
                    if (ad.getCallToAction() == null) {
                        cta.setVisibility(View.INVISIBLE);
                    } else {
                        cta.setVisibility(View.VISIBLE);
                        if (cta instanceof TextView)
                            ((TextView) cta).setText(ad.getCallToAction());
                    }
                }

                // Icon
                View icon = adView.getIconView();
                if (icon != null) {
                    if (ad.getIcon() == null) {
                        icon.setVisibility(View.GONE);
                    } else if (icon instanceof ImageView) {
                        ((ImageView) icon).setImageDrawable(ad.getIcon().getDrawable());
                    }
                }

                // Price
                View price = adView.getPriceView();
                if (price != null) {
                    if (ad.getPrice() == null) {
                        price.setVisibility(View.INVISIBLE);
                    } else {
                        price.setVisibility(View.VISIBLE);
                        if (price instanceof TextView)
                            ((TextView) price).setText(ad.getPrice());
                    }
                }

                // Store
                View store = adView.getStoreView();
                if (store != null) {
                    if (ad.getStore() == null) {
                        store.setVisibility(View.INVISIBLE);
                    } else {
                        store.setVisibility(View.VISIBLE);
                        if (store instanceof TextView)
                            ((TextView) store).setText(ad.getStore());
                    }
                }

                // Star rating
                View star = adView.getStarRatingView();
                if (star != null) {
                    if (ad.getStarRating() == null) {
                        star.setVisibility(View.GONE);
                    } else {
                        star.setVisibility(View.VISIBLE);
                        if (star instanceof RatingBar)
                            ((RatingBar) adView.getStarRatingView())
                                    .setRating(ad.getStarRating().floatValue());
                    }
                }

                // Body
                View body = adView.getBodyView();
                if (body != null) {
                    if (ad.getBody() == null) {
                        body.setVisibility(View.GONE);
                    } else {
                        body.setVisibility(View.VISIBLE);
                        if (body instanceof TextView)
                            ((TextView) body).setText(ad.getBody());
                    }
                }

                // Advertiser
                View advertiser = adView.getAdvertiserView();
                if (advertiser != null) {
                    if (ad.getAdvertiser() == null) {
                        advertiser.setVisibility(View.GONE);
                    } else {
                        advertiser.setVisibility(View.VISIBLE);
                        if (advertiser instanceof TextView)
                            ((TextView) advertiser).setText(ad.getAdvertiser());
                    }
                }

                // Attach ad & show
                adView.setNativeAd(ad);
            }

        } catch (Exception e) {
            // An exception during binding is only printed, which can leave the view partly filled.
            e.printStackTrace();
        }
    }

    /** ---------------------------------------------------------
     * Load from cache -> inflate -> display
     * --------------------------------------------------------- */
    public static void showNativeAd(
            Context context,
            String adId,
            FrameLayout container,
            int nativeLayoutId,
            int shimmerLayoutId,
            boolean hasMedia
    ) {
        // Returns without touching the container when the context, the container or the store
        // singleton is null, so the container keeps whatever it showed before.
        if (context == null || container == null || NativeAdStore.getInstance() == null) return;

        if (global.dc.screenrecorder.IAP.IapHelper.getInstance(context).isPremium()) {
            container.setVisibility(View.GONE);
            return;
        }

        // 1) Try ready ad from store
        NativeAd ad = null;

        // Check singleton safely
        if (NativeAdStore.getInstance().getAds() != null
                && NativeAdStore.getInstance().getAds().size() > 0) {

            // Takes the first cached ad without removing it, so repeated calls reuse the same ad.
            ad = NativeAdStore.getInstance().getAds().get(0);
        }

        // 2) If ad not ready yet -> load directly
        if (ad == null) {

            // The shimmer appears only when a network is reported. Offline the load still starts,
            // and its failure clears and hides the container.
            showShimmerPlaceholder(context, container, shimmerLayoutId);

            loadNativeAd(context, adId, new NativeAdListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    // A freshly loaded ad is shown but is not added to NativeAdStore, so the next
                    // call loads again unless the store has been filled.
                    if (ad != null)
                        inflateNativeAd(context, container, ad, nativeLayoutId, hasMedia);
                }

                @Override
                public void onAdFailed() {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            });

            return;
        }

        // 3) Ready ad -> inflate instantly
        inflateNativeAd(context, container, ad, nativeLayoutId, hasMedia);
    }






}
