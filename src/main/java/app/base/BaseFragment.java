package app.base;

import androidx.fragment.app.FragmentManager;

/**
 * The same page base as base.BaseFragment under other hook names: after injectComponent, setupViews
 * and loadData run.
 */
public abstract class BaseFragment extends base.BaseFragment {

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void loadData();

    public abstract FragmentManager getFragmentManager2();

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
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
