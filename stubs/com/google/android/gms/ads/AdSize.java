// Stand-in for the Google Mobile Ads SDK (not the SDK, which no registry serves here): no ad is
// ever fetched; every load reports "no fill" to its callback.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A full-width banner, its height about a sixth of the width, 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored and only the width sets the height, e.g. 400 gives 66 and 600
        // gives 90, unlike the SDK, which also looks at the device's screen.
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }
}
