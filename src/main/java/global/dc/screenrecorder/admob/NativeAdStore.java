package global.dc.screenrecorder.admob;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of preloaded native ads; AdHelper shows the first one before loading anew.
 */
public class NativeAdStore {

    private static final NativeAdStore instance = new NativeAdStore();
    private final List<NativeAd> ads = new ArrayList<>();

    public static NativeAdStore getInstance() {
        return instance;
    }

    public List<NativeAd> getAds() {
        return ads;
    }
}
