// Stand-in for the Google Mobile Ads SDK (not the SDK, which no registry serves here): no ad is
// ever fetched; every load reports "no fill" to its callback.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The extras are dropped here, while the SDK sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
