package appshell;

import com.mellefen.tool.R;

/**
 * View ids read from Kotlin code; each is the matching generated R id.
 */
public final class ViewIds {
    public static final int bannerPager = R.id.bannerPager;
    public static final int toolbar = R.id.toolbar;
    public static final int chipsInput = R.id.chipsInput;
    public static final int nameInput = R.id.nameInput;
    public static final int defaultName = R.id.defaultName;

    private ViewIds() {
    }
}
