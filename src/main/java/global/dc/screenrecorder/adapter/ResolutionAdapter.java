/*
 * Lists recording resolutions with radio buttons; premium items stay locked until a purchase is
 * made. Each item carries its own selected flag. Binding checks the radio button from that flag,
 * dims unselected rows to half alpha, and records the selected row in selectedPosition. A click on
 * a locked premium item only calls onLockedClick. Any other click clears the old item's flag,
 * marks the clicked item, updates its button directly and calls onSelected.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.IAP.IapHelper;
import global.dc.screenrecorder.model.ResolutionItem;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionHolder> {
    private ResolutionListener listener = null;
    /**
     * Starts at 0 and is corrected only when a selected item is bound; a click before that clears
     * row 0's flag.
     */
    private int selectedPosition = 0;
    private List<ResolutionItem> resolutions = new ArrayList<>();
    private Context context;

    private int lastPosition = 0;

    public interface ResolutionListener {
        void onSelected(ResolutionItem resolution, int position);
        void onLockedClick(ResolutionItem resolution, int position);
    }

    public ResolutionAdapter(Context context, List<ResolutionItem> resolutions) {
        this.context = context;
        this.resolutions = resolutions;
    }

    @NonNull
    @Override
    public ResolutionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution_info, parent, false);
        return new ResolutionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ResolutionHolder holder, int position) {
        final ResolutionItem resolution = resolutions.get(position);

        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.radio_button_color_2);
        holder.radioButton.setButtonTintList(colorStateList);

        holder.radioButton.setChecked(resolution.isSelected());

            // Unselected rows are drawn at alpha 0.5 and the selected row at full alpha.
            if(!resolution.isSelected()) {
                holder.radioButton.setAlpha(0.5F);
                holder.radioButton.setChecked(false);
            }else  {
                holder.radioButton.setAlpha(1);
                holder.radioButton.setChecked(true);
            }


        // Binding is what keeps selectedPosition in step with the items' flags; if several items
        // are flagged, the last one bound wins.
        if(resolution.isSelected()) {
            selectedPosition = holder.getBindingAdapterPosition();
        }
        holder.nameText.setText(resolution.getName());
        // The premium icon is hidden when the item is free or a purchase exists; onItemClick uses
        // the same test to lock clicks.
        if(!resolution.isPremium() || IapHelper.getInstance(context).isPurchased()) {
            holder.premiumIcon.setVisibility(View.INVISIBLE);
        }else {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(view -> onItemClick(resolution, holder, view));
    }

    private void onItemClick(ResolutionItem resolution, ResolutionHolder holder, View view) {
        if(resolution.isPremium() && !IapHelper.getInstance(context).isPurchased()) {
            if (listener != null) {
                listener.onLockedClick(resolution, holder.getBindingAdapterPosition());
            }
            return;
        }

        // The old item's flag is cleared and its row passed to notifyItemChanged() before selectedPosition moves.
        // The new row's button is then set directly on its holder.
        resolutions.get(selectedPosition).setSelected(false);
        notifyItemChanged(selectedPosition);

        // Example: with row 1 selected, a click on row 4 clears item 1 and redraws row 1, then
        // flags item 4 and checks row 4's button without rebinding it.
        selectedPosition = holder.getBindingAdapterPosition();

        holder.radioButton.setChecked(true);
        holder.radioButton.setAlpha(1);
        resolutions.get(holder.getBindingAdapterPosition()).setSelected(true);

        if (listener != null) {
            listener.onSelected(resolution, holder.getBindingAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is used as given, so it must not be null.
        return resolutions.size();
    }

    class ResolutionHolder extends RecyclerView.ViewHolder {

        private RadioButton radioButton;
        private TextView nameText;
        private ImageView premiumIcon;

        ResolutionHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            nameText = itemView.findViewById(R.id.tv_name);
            premiumIcon = itemView.findViewById(R.id.ic_premium);
        }
    }

    /**
     * Returns the adapter for chaining. With no listener set, clicks still change the selection
     * but report nothing.
     */
    public ResolutionAdapter setListener(ResolutionListener listener) {
        this.listener = listener;
        return this;
    }
}
