/*
 * newInstance puts the listener in a plain field. It is not saved, so after the system recreates
 * the dialog the listener is null, and the null checks then drop every callback. onClick handles
 * the two buttons, and onCancel covers back presses and taps outside.
 */
package global.dc.screenrecorder.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.controller.RecordController;

/**
 * Asks for a star rating. Four or five stars go on to the store (onRate), fewer to a feedback
 * e-mail (onFeedback); either way the app counts as rated. Closing or cancelling calls onClose.
 */
public class RatingDialog extends DialogFragment implements View.OnClickListener {

    public interface RatingDialogListener {
        void onFeedback();

        void onRate();

        /**
         * By default this delegates to onExit, so an implementer that overrides only onExit still
         * hears about close and cancel.
         */
        default void onClose() {
            onExit();
        }

        default void onExit() {
        }
    }

    private RatingDialogListener listener;
    private RatingBar ratingBar;

    public static DialogFragment newInstance(RatingDialogListener listener) {
        RatingDialog dialog = new RatingDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        ratingBar = view.findViewById(R.id.rating_bar);
        view.findViewById(R.id.btn_rate).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rate) {
            // The rated state is saved before the dialog is dismissed, and even with no listener
            // attached.
            RecordController.setRatedApp(requireContext(), true);
            dismiss();
            if (listener != null) {
                // 4 stars is the cut-off: 4.0 calls onRate, while 3.5 calls onFeedback.
                if (ratingBar.getRating() >= 4) {
                    listener.onRate();
                } else {
                    listener.onFeedback();
                }
            }
        } else if (v.getId() == R.id.btn_close) {
            // dismiss() does not go through onCancel, so onClose fires once here and is not
            // repeated.
            dismiss();
            if (listener != null) listener.onClose();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached only through cancellation, such as the back key or a tap outside the dialog.
        if (listener != null) listener.onClose();
    }
}
