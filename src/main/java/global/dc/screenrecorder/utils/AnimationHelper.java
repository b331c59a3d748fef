/*
 * Called while a row is bound, it compares the holder's adapter position with the layout manager's
 * last completely visible row to decide whether to animate.
 */
package global.dc.screenrecorder.utils;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animations for recycler views.
 */
public class AnimationHelper {

    /**
     * Plays the animation on the item when it comes in past the last fully visible row, that is
     * when scrolling reveals it or when the list is first laid out. Rows already on screen are
     * left still.
     */
    public static void applyItemAnimation(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                          RecyclerView.ViewHolder holder, @AnimRes int animationRes) {
        // NO_POSITION (-1) is never greater than the last visible position, so a holder without a
        // position is not animated. Before the first layout that last position is also -1, so
        // every row bound from 0 upward animates.
        int position = holder.getAdapterPosition();
        if (position > layoutManager.findLastCompletelyVisibleItemPosition()) {
            Animation animation = AnimationUtils.loadAnimation(recyclerView.getContext(), animationRes);
            holder.itemView.startAnimation(animation);
        }
    }

}
