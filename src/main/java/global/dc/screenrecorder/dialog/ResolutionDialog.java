/*
 * The list comes from the constructor or, if null, from ResolutionChecker. The adapter reports
 * taps back through onSelected and onLockedClick. A selection is saved, then passed to the
 * listener, then the dialog is dismissed. A locked tap is passed on and the dialog is dismissed,
 * with nothing saved.
 */
package global.dc.screenrecorder.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.adapter.ResolutionAdapter;
import global.dc.screenrecorder.controller.RecordController;
import global.dc.screenrecorder.model.ResolutionItem;
import global.dc.screenrecorder.utils.ResolutionChecker;

import java.util.List;

/**
 * Lists the recording resolutions. A free one is stored as the choice (its index in the
 * ResolutionChecker list) and reported; a locked premium one is reported as an upgrade request.
 */
public class ResolutionDialog extends DialogFragment implements ResolutionAdapter.ResolutionListener {

    public interface ResolutionDialogListener {
        void onUpgradeClick(ResolutionItem item, int position);

        void onResolutionSelected(ResolutionItem item, int position);
    }

    private List<ResolutionItem> resolutions;
    /**
     * Set through setListener after construction. It is not kept when the dialog is recreated, so
     * calls are guarded against null.
     */
    private ResolutionDialogListener listener;

    /**
     * Used when the system recreates the dialog; the list is then read again.
     */
    public ResolutionDialog() {
    }

    public ResolutionDialog(List<ResolutionItem> resolutions) {
        this.resolutions = resolutions;
    }

    public void setListener(ResolutionDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resolution, container, false);
        // After recreation through the no-argument constructor the field is null, so the list is
        // fetched again. A list passed in is used as given, and positions index into that list.
        if (resolutions == null) resolutions = ResolutionChecker.getSupportedResolutions(requireContext());
        RecyclerView list = view.findViewById(R.id.rv_resolution);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ResolutionAdapter(getContext(), resolutions).setListener(this));
        return view;
    }

    @Override
    public void onSelected(ResolutionItem resolution, int position) {
        // Saved before notifying, so a listener that reads RecordController already sees the new
        // index.
        RecordController.setResolutionIndex(requireContext(), position);
        if (listener != null) listener.onResolutionSelected(resolution, position);
        dismiss();
    }

    @Override
    public void onLockedClick(ResolutionItem resolution, int position) {
        // Nothing is stored; the previous resolution stays selected.
        if (listener != null) listener.onUpgradeClick(resolution, position);
        dismiss();
    }
}
