/*
 * Hides the soft keyboard for a given view's window, or for whichever view in an activity has
 * focus.
 */
package global.dc.screenrecorder.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardHelper {

    /**
     * Hides the keyboard from the activity's focused view. Nothing happens when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the view's window token, so any view in the keyboard's window will do; the
        // flags are 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
