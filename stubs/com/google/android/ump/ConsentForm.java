// Stand-in for the User Messaging Platform (not the SDK, which no registry serves here): no
// consent form is needed, and ads may be requested.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
