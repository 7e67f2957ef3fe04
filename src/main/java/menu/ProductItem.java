package menu;

/**
 * One More-tab row. titleRes identifies the row (MoreTabFragment dispatches clicks on it); a
 * non-empty title replaces the resource title on the apps row, and an empty summary is hidden.
 */
public class ProductItem {

    public int titleRes;
    public String title;
    public String summary;
    public int iconRes;

    public ProductItem(int titleRes, String summary, int iconRes) {
        this.titleRes = titleRes;
        this.summary = summary;
        this.iconRes = iconRes;
    }
}
