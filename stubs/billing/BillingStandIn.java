// Stand-in for the app store's billing service, not a billing library: no store can be reached
// here, so every query answers unpaid and every purchase ends unpaid. Only a test's own call to
// setPaidForTest may mark the premium product paid.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class BillingStandIn {

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    private static volatile boolean paidForTest = false;

    private BillingStandIn() {
    }

    /** Whether the premium product is owned: unpaid unless a test said otherwise. */
    public static boolean isPurchased() {
        return paidForTest;
    }

    /** The store's purchase flow: it answers on the main looper, unpaid. */
    public static void purchase(Activity activity, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(isPurchased()));
    }

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
