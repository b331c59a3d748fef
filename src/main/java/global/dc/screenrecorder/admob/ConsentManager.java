/*
 * Wraps the UMP consent SDK in a lazily created singleton. requestConsent first refreshes the
 * consent information, then loads and shows the consent form only when the SDK says one is needed,
 * and reports the outcome through one ConsentCallback. canRequestAds and the privacy-options
 * methods read the same ConsentInformation afterwards. md5Hex is a standalone helper that
 * hex-encodes an MD5 digest.
 */
package global.dc.screenrecorder.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;

public class ConsentManager {

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The first call's context builds the instance. Later calls return that instance and ignore
     * their own context.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }


        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }


    /**
     * True only for the status REQUIRED, so both NOT_REQUIRED and UNKNOWN give false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity,
                                       ConsentForm.OnConsentFormDismissedListener formDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formDismissedListener);
    }

    public interface ConsentCallback {
        void handleConsent(FormError error);
    }

    public void reset(){
    }

    /**
     * When the refresh fails, the callback gets that error and no form is loaded. Otherwise
     * loadAndShowConsentFormIfRequired runs, which may show no form at all, and its result reaches
     * the same callback.
     */
    public void requestConsent(Activity activity, ConsentCallback callback) {

        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(1)
                        .addTestDeviceHashedId("")
                        .build();
        // Requests are sent marked as not under the age of consent, together with the debug
        // settings built above.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();



        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadConsentForm(activity, callback),
                error -> dispatchConsentUpdate(callback, error)
        );
    }

    private static void dispatchConsentUpdate(ConsentCallback callback,
                                              FormError error) {
        callback.handleConsent(error);
    }

    private static void loadConsentForm(Activity activity, ConsentCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> dispatchConsent(callback, error));
    }

    private static void dispatchConsent(ConsentCallback callback,
                                        FormError error) {
        callback.handleConsent(error);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, so 16
     * digest bytes become 32 characters. Each byte is masked with 0xFF so negative bytes map into
     * 00 to ff. Single digits are left-padded; for example, byte 0x0A gives "a" and then "0a". Any
     * exception yields an empty string.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xFF & digest[i]);

                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
