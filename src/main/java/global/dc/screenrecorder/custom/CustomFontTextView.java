/*
 * A text view whose constructors apply the custom_font typeface after the superclass constructor
 * has run, so this font takes the place of any typeface set through XML attributes.
 */
package global.dc.screenrecorder.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.tool.videoeditor.record.screenrecorder.R;

/**
 * A TextView drawn in the app's own font (res/font/custom_font), used for the section titles.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        // Goes through the two-argument constructor with null attributes, so both paths set the
        // font.
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(context, R.font.custom_font));
    }
}
