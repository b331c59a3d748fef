/*
 * Gives the app's fragments one fixed order of set-up and tear-down hooks driven by the Fragment
 * lifecycle, plus helpers to find views, hide the keyboard and stack fragments. Every hook is
 * empty here, so subclasses override only what they need. The context and activity fields are
 * filled in onAttach and are what the helpers and subclasses use afterwards.
 */
package global.dc.screenrecorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import global.dc.screenrecorder.helper.KeyboardHelper;

/**
 * Base of the app's fragments. It keeps the host as context and activity from onAttach, and runs
 * the set-up hooks that the subclasses override once their view exists: initView, initUi,
 * onInitView and setupContent, then initData and onInitData. onStop runs onFragmentStop, and
 * onDestroyView runs releaseContent and onReleaseData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Read after super.onAttach, once the host is attached, so activity refers to the same
        // host that context does.
        this.activity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after super.onViewCreated, when getView() is already set, so findView
        // works inside all of them.
        initView();
        initUi();
        onInitView();
        setupContent();
        initData();
        onInitData();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        // Release hooks run before super.onDestroyView, while the view and its children can still
        // be reached.
        releaseContent();
        onReleaseData();
        super.onDestroyView();
    }

    protected void initView() {
    }

    protected void initUi() {
    }

    protected void onInitView() {
    }

    protected void setupContent() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    protected void onFragmentStop() {
    }

    protected void onFragmentReset() {
    }

    protected void releaseContent() {
    }

    protected void onReleaseData() {
    }

    /**
     * Back press forwarded by the host activity. Does nothing unless a subclass handles it.
     */
    public void onBackPressed() {
    }

    /**
     * Only valid between onCreateView and onDestroyView.
     */
    protected View findView(@IdRes int id) {
        // Outside that window getView() is null and this line throws NullPointerException; inside
        // it, the result is null when no view in the layout has the id.
        return getView().findViewById(id);
    }

    protected View findViewById(@IdRes int id) {
        return findView(id);
    }

    /**
     * Hides the soft keyboard opened for the window that holds the view with this id.
     */
    protected void hideKeyboard(@IdRes int rootId) {
        // An id that is not in this fragment's layout gives null, and then the keyboard is left
        // alone.
        View root = findView(rootId);
        if (root != null) {
            KeyboardHelper.hideKeyboard(context, root);
        }
    }

    /**
     * Shows the fragment over the activity's container and puts it on the back stack, so a back
     * press pops it.
     */
    protected void addFragment(@IdRes int containerId, Fragment fragment) {
        // add puts the new fragment's view over the container's current views instead of replacing
        // them, so the page underneath keeps its state; commit is applied later, not at once.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
