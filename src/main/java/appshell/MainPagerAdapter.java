/*
 * Pager adapter for the main screen whose pages follow MainActivity.navigationItemIds. The
 * settings id gets SettingsFragment and the settings title; every other id gets MoreTabFragment
 * and the "more" title. It tracks the current primary page and tells fragments when they are shown
 * or hidden.
 */
package appshell;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.code.MainActivity;
import com.code.presentation.more.MoreTabFragment;
import com.mellefen.tool.R;

import app.settings.SettingsFragment;
import tabs.FragmentVisibility;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context appContext;
    private Fragment currentFragment;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // Only the application context is kept, so the adapter holds no activity reference.
        this.appContext = context.getApplicationContext();
    }

    private Fragment createTabFragment(int position) {
        Fragment fragment;
        if (MainActivity.navigationItemIds.get(position) == R.id.navigation_settings) {
            fragment = SettingsFragment.newInstance();
        } else {
            fragment = MoreTabFragment.newInstance();
        }
        return fragment;
    }

    private void setFragmentVisible(boolean isVisible, FragmentVisibility fragment) {
        if (fragment != null) {
            fragment.setVisibleToUser(isVisible);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return createTabFragment(position);
    }

    @Override
    public int getCount() {
        // The count is read from the shared list on each call, so a change to that list needs
        // notifyDataSetChanged.
        return MainActivity.navigationItemIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (MainActivity.navigationItemIds.get(position) == R.id.navigation_settings) {
            return appContext.getResources().getString(R.string.title_settings);
        } else {
            return appContext.getResources().getString(R.string.title_more);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Notify the previous and the new primary fragment about the visibility change
        if (getCurrentFragment() != object) {
            setFragmentVisible(false, (FragmentVisibility) currentFragment);
            currentFragment = (Fragment) object;
            setFragmentVisible(true, (FragmentVisibility) currentFragment);
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
