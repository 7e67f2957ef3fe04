/*
 * Fragment that shows the settings tab layout; setupViews, loadData and injectComponent are left
 * empty, so it builds no views, loads nothing and takes nothing from the component.
 */
package app.settings;

import androidx.fragment.app.FragmentManager;

import com.mellefen.tool.R;

import di.ActivityComponent;

import app.base.BaseFragment;

public class SettingsFragment extends BaseFragment {
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_settings_layout;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void injectComponent(ActivityComponent component) {

    }

    @Override
    public FragmentManager getFragmentManager2() {
        // Returns the fragment's own getFragmentManager result under the name the base class
        // declares.
        return getFragmentManager();
    }
}
