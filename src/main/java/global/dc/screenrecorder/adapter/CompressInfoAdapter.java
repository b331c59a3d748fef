/*
 * Shows compression options as radio-button rows and keeps exactly one of them selected.
 * selectedIndex follows the selected row: binding sets it to any row whose item reports itself
 * selected, and tapping an available item unselects the old item, marks the new one and calls the
 * listener. Unavailable items are drawn faded but still accept taps, which show a toast instead of
 * changing the selection. The item list is kept by reference, so the selection flags written here
 * are visible to the caller.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.model.SelectableItem;

import java.util.List;

public class CompressInfoAdapter extends RecyclerView.Adapter<CompressInfoAdapter.CompressInfoHolder> {
    private List<? extends SelectableItem> items;
    private Context context;

    private CompressSelectListener listener = null;
    /**
     * Starts at 0, treating the first row as selected until a bind or a tap says otherwise.
     */
    private int selectedIndex = 0;

    public CompressInfoAdapter(Context context, List<? extends SelectableItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onItemClicked(SelectableItem item,CompressInfoHolder holder, View view) {
        // The tap is handled even though the item is unavailable, so the toast can appear. The
        // current selection is left as it was.
        if (!item.isAvailable()) {
            Toast.makeText(context, context.getString(R.string.output_video), Toast.LENGTH_SHORT).show();
            return;
        }
        // The previous item is unmarked, and its row is rebound so its radio button becomes
        // unchecked and faded.
        items.get(selectedIndex).setSelected(false);
        notifyItemChanged(selectedIndex);

        selectedIndex = holder.getBindingAdapterPosition();
        // The tapped row is updated directly rather than through notifyItemChanged, so the change
        // shows immediately.
        holder.radioButton.setChecked(true);
        holder.radioButton.setAlpha(1);

        items.get(holder.getBindingAdapterPosition()).setSelected(true);
        // setSelectListener must be called before the first tap on an available item, because the
        // listener is used here directly.
        listener.onCompressSelected(item,holder.getBindingAdapterPosition());
    };

    @Override
    public void onBindViewHolder(@NonNull CompressInfoHolder holder, int position) {
        SelectableItem item = items.get(position);
        // The tint comes from the radio_button_color state list, so checked and unchecked buttons
        // can use different colours.
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.radio_button_color);
        holder.radioButton.setButtonTintList(colorStateList);

        holder.radioButton.setChecked(item.isSelected());
        // An unselected radio button is drawn at half opacity, and a selected one at full opacity.
        if (!item.isSelected()) {
            holder.radioButton.setAlpha(0.5f);
        } else {
            holder.radioButton.setAlpha(1);
        }
        // Binding a selected item brings selectedIndex back in line. For example, if the caller
        // marked item 2 as selected beforehand, selectedIndex becomes 2 once that row binds.
        if (item.isSelected()) this.selectedIndex = holder.getBindingAdapterPosition();

        holder.nameText.setText(item.getName());
        if (item.isAvailable()) {
            holder.itemView.setAlpha(1);
            holder.itemView.setEnabled(true);
        } else {
            // Unavailable rows are faded but stay enabled, so tapping them still reaches
            // onItemClicked and its toast.
            holder.itemView.setAlpha(0.5f);
            holder.itemView.setEnabled(true);
        }

        // handle listener
        holder.itemView.setOnClickListener(view -> {onItemClicked(item, holder, view);});
    }

    @NonNull
    @Override
    public CompressInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compress_info,parent,false);
        return new CompressInfoHolder(view);
    }

    public CompressInfoAdapter setSelectListener(CompressSelectListener listener) {
        this.listener = listener;
        return this;
    }


    public interface CompressSelectListener {
        /**
         *
         * @param latestSelectedPosition is where the latest item is selected
         */
        void onCompressSelected(SelectableItem item, int latestSelectedPosition);
    }

    class CompressInfoHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private RadioButton radioButton;

        CompressInfoHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
