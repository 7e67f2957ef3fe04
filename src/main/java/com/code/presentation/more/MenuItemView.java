/*
 * Renders one menu row from a ProductItem, choosing the row kind by its titleRes. The version row
 * can add an update notice based on the current AppConfig. The apps row shows a nested list of
 * that config's apps, and other rows show only a title, summary and icon. Tapping a nested app
 * opens its store page and may record an interaction with the latest promotion in shared
 * preferences. appConfigSource and prefs must be set before bind or a click runs.
 */
package com.code.presentation.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.code.domain.app.model.App;
import com.code.domain.app.model.AppConfig;
import com.mellefen.tool.R;

import adapter.BindableView;
import adapter.ItemAdapter;
import adapter.LayoutViewFactory;
import appshell.BaseActivity;
import app.config.ConfigManager;
import menu.ProductItem;

public class MenuItemView extends LinearLayout implements BindableView<ProductItem> {

    @BindView(R.id.ivIcon) ImageView ivIcon;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvSummary) TextView tvSummary;
    @BindView(R.id.tvExtra) TextView tvExtra;
    @BindView(R.id.rvList) RecyclerView recyclerView;
    SharedPreferences prefs;

    private ItemAdapter<App> adapter;
    ConfigManager appConfigSource;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // dependency injection through the hosting activity's component
    private void register() {
        ((BaseActivity) getContext()).getActivityComponent().inject(this);
    }

    /**
     * position indexes the apps of the config read now, so it matches the tapped row only while
     * that list is the one given to the adapter. Example: a tap on row 0 whose id equals the
     * stored LAST_PROMOTION_PREF_KEY value sets LAST_PROMOTION_INTERACT_PREF_KEY to true; an item
     * with an empty id never sets it.
     */
    private void onAppClick(int position, View view) {
        AppConfig appConfig = appConfigSource.getConfig();
        App item = appConfig.apps.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(item.storeUrl));
        getContext().startActivity(intent);
        if (position == 0
                && !TextUtils.isEmpty(item.id)
                && item.id.equals(prefs.getString("LAST_PROMOTION_PREF_KEY", ""))) {
            prefs.edit().putBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", true).apply();
        }
    }

    /**
     * Runs on every bind of the apps row and replaces the adapter each time, so the nested list
     * shows the config as read at that moment.
     */
    private void setupAppList() {
        adapter = new ItemAdapter<>(new LayoutViewFactory<>(R.layout.list_item_app));
        LinearLayoutManager layoutManager = new LinearLayoutManager(MenuItemView.this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setFocusable(false);
        AppConfig appConfig = appConfigSource.getConfig();
        adapter.setItems(appConfig.apps);
        adapter.setOnItemClickListener((position, v) -> MenuItemView.this.onAppClick(position, v));
    }

    @Override
    public void bind(ProductItem item, int position) {
        // A recycled row shows only its own content: the app list and the update notice are reset.
        recyclerView.setVisibility(item.titleRes == R.string.row_apps ? View.VISIBLE : View.GONE);
        // Cleared before the branch so that only a version row with a newer version keeps text
        // here.
        tvExtra.setText("");
        if (item.titleRes == R.string.row_version) {
            // The version shown is a fixed string added to the label, not a value taken from the
            // config.
            String version = getResources().getString(R.string.label_version) + " 22.11.262";
            tvTitle.setText(version);
            AppConfig appConfig = appConfigSource.getConfig();
            int updateCode = appConfig.versionCode;
            String updateName = appConfig.versionName;
            // 2211262 is the installed version code
            if (2211262 < updateCode) {
                Spanned extra = Html.fromHtml("<font color='" + "#ff8585" + "'>"
                        + getResources().getString(R.string.label_update_now) + "<br/>"
                        + getResources().getString(R.string.label_new_version)
                        + " " + (TextUtils.isEmpty(updateName) ? "1.0.0" : updateName)
                        + "</font>");
                tvExtra.setText(extra);
            }
        } else if (item.titleRes == R.string.row_apps) {
            // Uses the item's own title when it has one, otherwise the title resource.
            tvTitle.setText(TextUtils.isEmpty(item.title)
                    ? getResources().getString(item.titleRes) : item.title);
            setupAppList();
        } else {
            tvTitle.setText(item.titleRes);
        }
        // An empty or null summary hides the line, so the row does not leave a blank gap.
        tvSummary.setText(TextUtils.isEmpty(item.summary) ? "" : item.summary);
        tvSummary.setVisibility(TextUtils.isEmpty(item.summary) ? View.GONE : View.VISIBLE);
        ivIcon.setImageResource(item.iconRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        register();
    }
}
