/*
 * Builds implicit intents that mail feedback, open this app's store listing and share its store
 * link; the store links use the running package name. The store page tries the market scheme first
 * and falls back to the web URL. Sharing goes through a chooser.
 */
package global.dc.screenrecorder.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * Feedback mail, store page and app sharing.
 */
public class AppUtils {

    /**
     * A market: link is handled by a store app; appending the package name forms the details link.
     */
    private static final String MARKET_URL = "market://details?id=";
    /**
     * Web form of the same listing, used both as the browser fallback and as the text that
     * shareApp sends.
     */
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens a mail app with the address and subject filled in. Without a mail app nothing opens.
     */
    public static void sendFeedback(Activity activity, String subject, String email) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; EXTRA_EMAIL repeats
        // the address for apps that read the extra instead of the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's store page in the store app, or in the browser when no store app is there.
     * The new-task flag lets an application context start it.
     */
    public static void rateApp(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback has no catch of its own, so on a device with neither a store app nor a
            // browser, ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shares the store link of this app as plain text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_URL + context.getPackageName());
        // The chooser gets the new-task flag so that an application or service context can show
        // it.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_intent_notification_title))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
