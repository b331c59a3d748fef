/*
 * Shows a row of color swatches with one swatch marked as selected. Each bind paints the swatch
 * from the colors array and shows the mark only on the row equal to selectedPosition. A click
 * moves selectedPosition, redraws the old and new rows, and reports the new position and color to
 * the optional listener. previousPosition carries the last selection from one click to the next so
 * the old row can be redrawn.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private Context context;
    /**
     * Index into colors of the marked row; every bind compares its position against it.
     */
    private int selectedPosition;
    /**
     * Holds the row chosen by the last click. Before any click it is the initial selection.
     */
    private int previousPosition = 0;
    private int[] colors;
    private OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int position, int color);
    }

    /**
     * selectedPosition is not range-checked; a value outside 0 to colors.length - 1 just leaves no
     * row marked. previousPosition starts equal to it so that the first click redraws the
     * initially marked row.
     */
    public ColorAdapter(Context context, int[] colors, int selectedPosition) {
        this.context = context;
        this.colors = colors;
        this.selectedPosition = selectedPosition;
        this.previousPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_color_brush, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorHolder holder, final int position) {
        // The color is captured at bind time, so the click reports the color the row showed when
        // it was last bound.
        final int color = colors[position];
        holder.colorBackground.setBackgroundColor(color);

        holder.itemView.setOnClickListener(view -> onItemClick(holder, color, view));
        // INVISIBLE, unlike GONE, keeps the mark's space in the layout whether or not the row is
        // marked.
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    private void onItemClick(ColorHolder holder, int color, View view) {
        // The new selection is set first, then both rows go to notifyItemChanged(). Only then does
        // previousPosition catch up, so the next click knows which row to pass.
        selectedPosition = holder.getAdapterPosition();
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
        // Example: with row 1 marked, a click on row 3 redraws rows 3 and 1 and leaves both fields
        // at 3.
        previousPosition = selectedPosition;
        if (listener != null) {
            listener.onColorSelected(holder.getAdapterPosition(), color);
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows no rows.
        return colors == null ? 0 : colors.length;
    }

    // Thiết lập listener
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        View colorBackground;
        View selectedView;
        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            colorBackground = itemView.findViewById(R.id.color_bg);
            selectedView = itemView.findViewById(R.id.view_selected);
        }
    }
}
