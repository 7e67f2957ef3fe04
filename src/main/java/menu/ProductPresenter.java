package menu;

import android.content.Context;

import com.code.domain.app.model.AppConfig;
import com.mellefen.tool.R;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigManager;

/**
 * Builds the More-tab rows from the config. Link rows show the link they open as summary; the
 * apps row is added only when the config lists apps, titled by appListTitle.
 */
public class ProductPresenter {

    private final ConfigManager configManager;
    private List<ProductItem> items;

    public ProductPresenter(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Rows of the last reload; before the first reload, rows of the manager's current config.
     */
    public List<ProductItem> getItems() {
        if (items == null) {
            items = buildItems(configManager.getConfig());
        }
        return items;
    }

    public void reload(Context context) {
        items = buildItems(ConfigManager.loadConfig(context));
    }

    private static List<ProductItem> buildItems(AppConfig config) {
        List<ProductItem> rows = new ArrayList<>();
        rows.add(new ProductItem(R.string.row_email, null, R.drawable.ic_more_email));
        rows.add(new ProductItem(R.string.row_site, config.site, R.drawable.ic_more_site));
        rows.add(new ProductItem(R.string.row_version, null, R.drawable.ic_more_version));
        rows.add(new ProductItem(R.string.row_rate, null, R.drawable.ic_more_rate));
        rows.add(new ProductItem(R.string.row_donate, null, R.drawable.ic_more_donate));
        rows.add(new ProductItem(R.string.row_restore_purchase, null, R.drawable.ic_more_restore));
        rows.add(new ProductItem(R.string.row_facebook_page, config.facebookUrl, R.drawable.ic_more_facebook));
        rows.add(new ProductItem(R.string.row_twitter_address, config.twitterUrl, R.drawable.ic_more_twitter));
        rows.add(new ProductItem(R.string.row_google_community, config.googlePlusUrl, R.drawable.ic_more_community));
        rows.add(new ProductItem(R.string.row_feedback, null, R.drawable.ic_more_feedback));
        if (config.apps != null && !config.apps.isEmpty()) {
            ProductItem apps = new ProductItem(R.string.row_apps, null, R.drawable.ic_more_apps);
            apps.title = config.appListTitle;
            rows.add(apps);
        }
        return rows;
    }
}
