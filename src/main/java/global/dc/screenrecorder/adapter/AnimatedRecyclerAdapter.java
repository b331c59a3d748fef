/*
 * Base adapter that adds an optional entrance animation for each item, a layout animation for the
 * whole list, and a helper for tracking a selected position. Per-item animation is switched on
 * only by setupRecyclerView. It then runs every time a holder's view is attached to the window and
 * is cleared when the view is detached. The layout animation needs attachRecyclerView or
 * attachRecyclerViewWithAnimation to store the RecyclerView and the animation resource before
 * playLayoutAnimation is called, and it also needs the context field to be non-null. The ads list
 * and the item click listener are kept for subclasses to use.
 */
package global.dc.screenrecorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatedRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_SLIDE = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected Context context;
    protected List<com.google.android.gms.ads.nativead.NativeAd> ads = new ArrayList<>();

    protected boolean animated = false;

    // animation res
    private int animationRes = R.anim.fly_left;
    /**
     * -1 means no layout animation has been set; in that case playLayoutAnimation only refreshes
     * the data.
     */
    private int layoutAnimationRes = -1;

    /**
     * Holds NO_POSITION until setSelectedPosition is called.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;
    protected ItemClickListener itemClickListener = null;

    public interface ItemClickListener {
        public void onItemClick(View v, int position);
    }

    private void clearItemAnimation(T holder) {
        holder.itemView.clearAnimation();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull T holder) {
        super.onViewAttachedToWindow(holder);
        // Animates only after setupRecyclerView has turned animation on and stored both the
        // RecyclerView and the layout manager.
        if (animated && recyclerView != null && layoutManager != null) {
            animateItem(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull T holder) {
        super.onViewDetachedFromWindow(holder);
        if (animated) {
            // clearAnimation cancels any animation still running on the view, so a recycled view
            // does not come back partway through its animation.
            clearItemAnimation(holder);
        }
    }

    public void setupRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // The check is strictly greater than O, so only API 27 and above enable animation. On
        // older devices this call does nothing, and it does not store the RecyclerView either.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            animated = true;
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void playLayoutAnimation() {
        if (context != null && layoutAnimationRes != -1) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, layoutAnimationRes);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
        }
        // This runs whether or not an animation was scheduled. Every row rebinds, and a scheduled
        // layout animation plays on that layout pass.
        notifyDataSetChanged();
    }

    /**
     * Before any selection the old value is NO_POSITION. If the position is unchanged, notifyItemChanged is called once
     * with it; otherwise it is called with the old position first, then the new one.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old != position) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    public void animateItem(T holder) {
        // The layout manager is cast to LinearLayoutManager, so setupRecyclerView must be given a
        // LinearLayoutManager or a subclass such as GridLayoutManager.
        AnimationHelper.applyItemAnimation(recyclerView, (LinearLayoutManager) layoutManager, holder, animationRes);
    }

    public void setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Uses the default slide-left-to-right layout animation.
        attachRecyclerViewWithAnimation(recyclerView, R.anim.layout_animation_slide_left_to_right);
    }

    public void attachRecyclerViewWithAnimation(RecyclerView recyclerView, int layoutAnimationId) {
        // Stores the RecyclerView for the layout animation only. Per-item animation still needs
        // setupRecyclerView.
        this.recyclerView = recyclerView;
        layoutAnimationRes = layoutAnimationId;
    }
}
