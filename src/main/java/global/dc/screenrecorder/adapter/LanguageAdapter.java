/*
 * Lists languages with a flag and a check mark, and highlights one selected row. Each item's name
 * is used as a locale code and shown as that language's name in its own language. The selected row
 * gets the checked icon, a colored background and white text; the other rows get the unchecked
 * icon on white. A click saves the old selection in previousPosition, moves selectedPosition,
 * redraws both rows and passes the chosen item to the optional listener.
 */
package global.dc.screenrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.fragment.LanguageFragment;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    private Context context;
    private List<LanguageFragment.LanguageItem> languages;
    private int selectedPosition;

    /**
     * -1 means there was no earlier selection; the first click overwrites it before it is used.
     */
    private int previousPosition = -1;

    private OnLanguageSelectedListener listener; // Thêm listener

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageFragment.LanguageItem language);
    }

    /**
     * previousPosition stays at -1 here; the first click copies it from this selectedPosition.
     */
    public LanguageAdapter(Context context, List<LanguageFragment.LanguageItem> languages, int selectedPosition) {
        this.context = context;
        this.languages = languages;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        final LanguageFragment.LanguageItem language = languages.get(holder.getBindingAdapterPosition());
        // getName() is treated as a language code. For example, "fr" would be shown as "français",
        // the name written in that language itself.
        Locale locale = new Locale(language.getName());
        String languageName = locale.getDisplayLanguage(locale);
        holder.languageName.setText(languageName);

        holder.flagImage.setImageResource(language.getFlagResId());
        // The position is read from the holder, not from the position argument. The icon,
        // background and text color all use the same test, so the three always agree.
        holder.checkImage.setImageResource(holder.getBindingAdapterPosition() == selectedPosition ? R.drawable.ic_check_lang : R.drawable.ic_uncheck_lang);
        holder.background.setBackgroundColor(holder.getBindingAdapterPosition() == selectedPosition ? ContextCompat.getColor(context, R.color.color_ori) : ContextCompat.getColor(context, R.color.white));
        holder.languageName.setTextColor(holder.getBindingAdapterPosition() == selectedPosition  ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.blackAlpha80));
        // The lambda captures the item from this bind, so the listener gets the language shown at
        // the last bind.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, language, v));
    }

    private void onItemClick(final LanguageHolder holder, LanguageFragment.LanguageItem language, View v) {
        // The old selection is saved before it is overwritten, so both the old and the new row are
        // passed to notifyItemChanged().
        previousPosition = selectedPosition;
        selectedPosition = holder.getBindingAdapterPosition();

        // Example: with row 0 selected, a click on row 2 sets previousPosition to 0 and
        // selectedPosition to 2, then redraws rows 0 and 2.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);

        if (listener != null) {
            listener.onLanguageSelected(language);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return languages == null ? 0 : languages.size();
    }

    // Thiết lập listener
    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public class LanguageHolder  extends RecyclerView.ViewHolder {
        ImageView flagImage;
        TextView languageName;
        ImageView checkImage;
        View background;

        public LanguageHolder(@NonNull View view) {
            super(view);
            flagImage = view.findViewById(R.id.iv_flag);
            languageName = view.findViewById(R.id.tv_language);
            checkImage = view.findViewById(R.id.iv_check);
            background = view.findViewById(R.id.bg_item);
        }
    }
}
