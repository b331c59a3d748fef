/*
 * Builds a non-cancelable dialog with no title, so the caller alone must dismiss it.
 */
package global.dc.screenrecorder.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * A small "loading ad" dialog shown over the activity while an interstitial is prepared.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
