package di;

import com.code.MainActivity;
import com.code.customeview.BottomDialogExitConfirmation;
import com.code.customeview.EmptyMessageView;
import com.code.presentation.more.MenuItemView;
import com.code.presentation.more.MoreTabFragment;
import com.code.presentation.settings.SettingsFragment;

/**
 * The activity component: fills the injected fields of the activity and of the fragments and
 * views it hosts.
 */
public interface ActivityComponent {
    void inject(MainActivity activity);

    void inject(BottomDialogExitConfirmation view);

    void inject(EmptyMessageView view);

    void inject(MenuItemView view);

    void inject(MoreTabFragment fragment);

    void inject(SettingsFragment fragment);
}
