/*
 * Shows gallery albums in a vertical list. newInstance stores the album list and
 * setItemClickListener stores an optional click callback. Once the view exists, onViewCreated
 * builds an AlbumAdapter from both and plays a slide-in layout animation. The adapter captures the
 * listener when it is built, so the listener must be set before the view is created for clicks to
 * reach it.
 */
package global.dc.screenrecorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.videoeditor.record.screenrecorder.R;

import global.dc.screenrecorder.adapter.AlbumAdapter;
import global.dc.screenrecorder.model.GalleryAlbumItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryAlbumFragment extends BaseFragment {
    private List<GalleryAlbumItem> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stays null unless setItemClickListener is called, in which case the adapter is given null.
     */
    private GalleryAlbumFragment.OnAlbumItemClickListener itemClickListener = null;

    private void setupRecyclerView(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.adapter = new AlbumAdapter(getContext(), this.albums, this.itemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(this.getContext(), R.anim.layout_animation_slide_up_to_down);
        this.recyclerView.setLayoutAnimation(anim);
        // Queues the layout animation for the next layout pass, so the rows slide in from top to
        // bottom when the list first appears.
        this.recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The list is kept in a field rather than in the arguments bundle, and the adapter later
     * receives this same list object.
     */
    public static GalleryAlbumFragment newInstance(List<GalleryAlbumItem> list) {
        GalleryAlbumFragment fragment = new GalleryAlbumFragment();
        fragment.albums = list;
        return fragment;
    }

    @Override
    protected void setupContent() {
    }

    @Override
    public void releaseContent() {
    }

    /**
     * Returns this fragment so the call can be chained after newInstance. A listener set after
     * onViewCreated is not passed to the adapter that was already built.
     */
    public GalleryAlbumFragment setItemClickListener(GalleryAlbumFragment.OnAlbumItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupRecyclerView(view);
    }

    public interface OnAlbumItemClickListener {
        void onItemClick(GalleryAlbumItem album, int index);
    }
}
