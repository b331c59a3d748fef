// Stand-in for the Google Mobile Ads SDK (not the SDK, which no registry serves here): no ad is
// ever fetched; every load reports "no fill" to its callback.
package com.google.ads.mediation.admob;

/** Named only as the key of the request's network extras. */
public final class AdMobAdapter {
}
