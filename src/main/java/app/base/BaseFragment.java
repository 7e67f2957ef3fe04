package app.base;

import androidx.fragment.app.FragmentManager;

import di.ComponentBuilder;

/**
 * The same page base as base.BaseFragment under other hook names: onDataLoaded gets the hosting
 * activity's component, then setupViews and loadData run.
 */
public abstract class BaseFragment extends base.BaseFragment {

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void loadData();

    protected abstract void onDataLoaded(ComponentBuilder callback);

    public abstract FragmentManager getFragmentManager2();

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void injectComponent(ComponentBuilder builder) {
        onDataLoaded(builder);
    }

    @Override
    protected void setupRecyclerView() {
        setupViews();
    }

    @Override
    protected void onViewReady() {
        loadData();
    }

    @Override
    public FragmentManager getFragmentManagerSafely() {
        return getFragmentManager2();
    }
}
