/*
 * Gives every main-screen page the same view lifecycle. The view is inflated unattached, then
 * bound, injected and set up in a fixed order inside onViewCreated, and the binding is released in
 * onDestroyView. The host drives visibleToUser and the back key through the FragmentVisibility and
 * PageFragment methods.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import appshell.BaseActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import di.ActivityComponent;

import page.PageFragment;

import tabs.FragmentVisibility;

/**
 * Base for main-screen pages: inflates getLayoutResId, binds the views, injects from the hosting
 * BaseActivity's component, then calls setupRecyclerView and onViewReady.
 */
public abstract class BaseFragment extends Fragment implements FragmentVisibility, PageFragment {
    /**
     * Set by the host through setVisibleToUser. Subclasses can read it to know whether the page is
     * currently shown.
     */
    protected boolean visibleToUser;
    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    protected abstract void injectComponent(ActivityComponent component);

    protected abstract void setupRecyclerView();

    protected abstract void onViewReady();

    public abstract FragmentManager getFragmentManagerSafely();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so the bound view fields are set before the setup hooks below run.
        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host activity to extend BaseActivity; any other host throws
        // ClassCastException here. Injection precedes setupRecyclerView and onViewReady so both
        // see the injected fields.
        injectComponent(((BaseActivity) requireActivity()).getActivityComponent());
        setupRecyclerView();
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated onDestroyView, or one with no earlier bind, do nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        visibleToUser = visible;
    }

    /**
     * Pops this page's own back stack first; returns false when there is nothing to pop.
     */
    @Override
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // With one nested entry, it is popped and true tells the host the key was consumed; with
        // zero entries the host handles back itself.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
