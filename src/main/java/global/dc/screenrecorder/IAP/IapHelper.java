package global.dc.screenrecorder.IAP;

import android.app.Activity;
import android.content.Context;

import billing.BillingStandIn;

/**
 * The premium (no ads, 1080p, music editing) state. It comes only from a purchase, which is asked
 * of the billing service each time.
 */
public class IapHelper {

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    private static IapHelper instance;

    private IapHelper() {
    }

    /** The context may be null; the purchase state is the same for the whole app. */
    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public boolean isPremium() {
        return BillingStandIn.isPurchased();
    }

    public boolean isPurchased() {
        return isPremium();
    }

    /** Starts the store's purchase flow; the listener hears whether premium is now owned. */
    public void purchase(Activity activity, PurchaseListener listener) {
        BillingStandIn.purchase(activity, purchased -> {
            if (listener != null) listener.onPurchaseResult(purchased);
        });
    }
}
