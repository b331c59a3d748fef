// Stand-in for the Google Mobile Ads SDK (not the SDK, which no registry serves here): no ad is
// ever fetched; every load reports "no fill" to its callback.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    /** The one answer of this stand-in: code 3, no fill. */
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * No cause or response info is taken here, while the SDK's constructor also takes both.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Posts a no-fill failure to the main looper, as the SDK answers a load that finds no ad. */
    public static void postNoFill(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    /** Anything that hears a load failure (stand-in plumbing). */
    public interface Callback {
        void onAdFailedToLoad(LoadAdError error);
    }
}
