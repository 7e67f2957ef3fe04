/*
 * Builds the "More" tab as a RecyclerView of product rows whose clicks open email, links, store
 * pages, donation purchases, purchase restore or an update flow. Dependencies arrive through
 * MoreTabFragmentInjector, and the list is filled from the presenter in setupRecyclerView. Each
 * time the tab becomes visible, the config is reloaded asynchronously and the rows are refreshed.
 * The update flow can lead to a storage-permission request, whose subscription is disposed in
 * onDestroy. Per-click handlers load the config synchronously and leave at once when the fragment
 * has no activity.
 */
package com.code.presentation.more;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.code.customeview.BottomDialog;
import com.code.domain.app.model.AppConfig;
import com.mellefen.tool.R;

import adapter.ItemAdapter;

import base.BaseFragment;

import billing.BillingManager;

import app.config.ConfigManager;

import di.ActivityComponent;

import menu.IntentHelper;
import menu.ProductItem;
import menu.ProductItemBinder;
import menu.ProductPresenter;

import permission.PermissionRequest;

import subscription.PermissionRequestHandle;

public class MoreTabFragment extends BaseFragment {

  /**
   * Filled in by MoreTabFragment_ViewBinding from R.id.rvList and set back to null by its unbind.
   */
  @BindView(R.id.rvList) RecyclerView recyclerView;
  /**
   * Handle of the storage-permission request started by the direct-download path; onDestroy
   * disposes it so the result callback stops.
   */
  private PermissionRequestHandle permissionSubscription;

  private LinearLayoutManager layoutManager;
  private ItemAdapter<ProductItem> adapter;
  /**
   * Overwritten with config.versionCode on each asynchronous config load.
   */
  private int versionCode = 1;

  /**
   * These three fields are package-private so MoreTabFragmentInjector can assign them; each must
   * be set before the view is set up or made visible.
   */
  ConfigManager configRepository;
  ProductPresenter presenter;
  BillingManager billing;

  public static MoreTabFragment newInstance() {
    return new MoreTabFragment();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.tab_more_layout;
  }

  @Override
  protected void injectComponent(ActivityComponent component) {
    component.inject(this);
  }

  @Override
  protected void setupRecyclerView() {
    adapter = new ItemAdapter<>(new ProductItemBinder());
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);

    // The presenter must already be injected here, since its items are read at once; a null
    // presenter throws.
    adapter.setItems(presenter.getItems());
    adapter
        .setOnItemClickListener(this::onRowClick);

    // The layout manager's count mirrors the adapter's, so an empty list skips the scroll.
    if (layoutManager.getItemCount() > 0) {
      layoutManager.scrollToPosition(0);
    }
  }

  @Override
  protected void onViewReady() {

  }

  @Override
  public FragmentManager getFragmentManagerSafely() {
    // Returns the child manager only while the fragment is attached, not removing and before its
    // state is saved, so committing a transaction cannot hit a saved state; callers get null
    // otherwise and must check it.
    return (isAdded() && !isStateSaved() && !isDetached() && !isRemoving())
        ? getChildFragmentManager() : null;
  }

  @Override
  public void onDestroy() {
    // Disposing stops a pending permission result from reaching a destroyed fragment. Clearing
    // configRepository makes a later setVisibleToUser skip the reload.
    if(permissionSubscription!=null){
      permissionSubscription.dispose();
      permissionSubscription = null;
    }
    configRepository = null;

    super.onDestroy();
  }

  @Override public void onStart() {
    super.onStart();

  }

  @Override public void onResume() {
    super.onResume();

  }

  @Override public void onPause() {


    super.onPause();
  }

  @Override public void onStop() {

    super.onStop();
  }

  @Override
  public void setVisibleToUser(boolean visible) {
    super.setVisibleToUser(visible);
    // Every time the tab becomes visible, the config is reloaded; the null check covers calls
    // before injection and after onDestroy.
    if (visible) {
      if (configRepository != null) {
        configRepository.loadAsync(this::onConfigLoaded);
      }
    }
  }

  /**
   * versionCode is stored even when the refresh is skipped. The list is rebuilt only while a
   * context exists and the state is not saved, because the presenter reload needs a context.
   */
  private void onConfigLoaded(final AppConfig config) {
    this.versionCode = config.versionCode;

    if (getContext() != null && !isStateSaved()) {
      presenter.reload(getContext());
      adapter.setItems(presenter.getItems());
    }


  }


  /**
   * Shows a toast for either outcome of the purchase. On error, a null throwable leaves only the
   * fixed prefix "An error has occurred. ".
   */
  private void purchaseProduct(String productId) {
    billing.purchase(
        requireActivity(), productId,
            new BillingManager.BillingCallback()
            {
              @Override
              public void onSuccess(String purchase)
              {
                Toast.makeText(getContext(), getString(R.string.remove_ads_success), Toast.LENGTH_SHORT).show();

              }
              @Override
              public void onError(int responseCode, Throwable error)
              {
                Toast.makeText(getContext(), "An error has occurred. " + (error != null ? error.getMessage() : ""), Toast.LENGTH_SHORT).show();
              }
            }
    );
  }
  /**
   * Dispatches on the row's title string resource, so each row kind is identified by its label ID.
   * Titles not listed here do nothing.
   */
  private void onRowClick(int position, View itemView) {
    FragmentActivity activity = getActivity();
    if (activity == null) return;

    final ProductItem item = adapter.getItem(position);
    switch (item.titleRes) {
      case R.string.row_email: {
        IntentHelper.sendEmail(activity);
        break;
      }
      case R.string.row_site: {
        final AppConfig config = ConfigManager.loadConfig(activity);
        IntentHelper.openLink(activity, config.site);
        break;
      }
      case R.string.row_version: {
        checkForUpdate();
        break;
      }
      case R.string.row_rate: {
        IntentHelper.openStoreListing(activity);
        break;
      }
      case R.string.row_donate: {
        showDonateDialog();
        break;
      }
      case R.string.row_restore_purchase: {
        restorePurchases();
        break;
      }
      case R.string.row_facebook_page: {
        openFacebookPage();
        break;
      }
      case R.string.row_twitter_address: {
        openTwitterPage();
        break;
      }
      case R.string.row_google_community: {
        openGooglePlusPage();
        break;
      }
      case R.string.row_feedback: {
        IntentHelper.sendFeedback(activity);
        break;
      }
    }
  }

  /**
   * TextUtils.isEmpty treats null and "" alike, so a missing URL falls back to the app's store
   * listing.
   */
  private void openUrl(Activity activity, String url) {
    if (!TextUtils.isEmpty(url)) {
      IntentHelper.openLink(activity, url);
    } else {
      IntentHelper.openStoreListing(activity);
    }
  }

  /**
   * Each of the five buttons maps to one fixed product ID through its own handler below.
   */
  private void showDonateDialog() {
    BottomDialog.create(getActivity())
        .setMessage(R.string.title_dialog_donate)
        .addButton(R.string.btn_donate_099, this::purchaseDonate099)
        .addButton(R.string.btn_donate_199, this::purchaseDonate199)
        .addButton(R.string.btn_donate_299, this::purchaseDonate299)
        .addButton(R.string.btn_donate_399, this::purchaseDonate399)
        .addButton(R.string.btn_donate_499, this::purchaseDonate499)
        .show();
  }
  /**
   * Each donate handler ignores the clicked view and starts a purchase of its product ID.
   */
  private void purchaseDonate099(View v) {
    purchaseProduct("com.mellefen.tool.donate099");
  }

  private void purchaseDonate199(View v) {
    purchaseProduct("com.mellefen.tool.donate199");
  }

  private void purchaseDonate299(View v) {

    purchaseProduct("com.mellefen.tool.donate299");
  }

  private void purchaseDonate399(View v) {

    purchaseProduct("com.mellefen.tool.donate399");
  }

  private void purchaseDonate499(View v) {
    purchaseProduct("com.mellefen.tool.donate499");
  }


  /**
   * The URL is read from a freshly loaded config on every click, so config changes take effect
   * without a refresh.
   */
  private void openFacebookPage() {
    FragmentActivity activity = getActivity();
    if (activity == null) return;

    final String url = ConfigManager.loadConfig(activity).facebookUrl;
    IntentHelper.openLink(activity, url);
  }

  private void openGooglePlusPage() {
    FragmentActivity activity = getActivity();
    if (activity == null) return;

    final String url = ConfigManager.loadConfig(activity).googlePlusUrl;
    IntentHelper.openLink(activity, url);
  }

  private void openTwitterPage() {
    FragmentActivity activity = getActivity();
    if (activity == null) return;

    final String url = ConfigManager.loadConfig(activity).twitterUrl;
    IntentHelper.openLink(activity, url);
  }

  /**
   * Static, so it keeps no reference to the fragment beyond the activity passed in. granted is
   * unboxed here, so a null value would throw.
   */
  private static void onDownloadPermissionResult(Activity activity, AppConfig config, Boolean granted) {
    if (granted) {
      IntentHelper.downloadFile(activity, config.updateUrl);
    } else {
      Toast.makeText(activity, R.string.message_permission_denied, Toast.LENGTH_LONG).show();
    }
  }

  private void requestStoragePermission(Activity activity, AppConfig config, View view) {

    // The handle is kept so onDestroy can dispose the request if the fragment goes away before the
    // user answers.
    permissionSubscription=new PermissionRequest(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(granted-> {
          onDownloadPermissionResult(activity,config,granted);
        });
  }

  /**
   * Asks for confirmation before the permission request. Download leads to
   * requestStoragePermission, and then to downloadFile if permission is granted.
   */
  private void showDownloadApkDialog(Activity activity, AppConfig config, View view) {
    BottomDialog.create(activity)
        .setMessage(R.string.message_download_app_apk)
        .addButton(R.string.btn_download, v-> requestStoragePermission(activity, config,v))
        .addButton(R.string.btn_later, null)
        .show();
  }

  /**
   * Goes through openUrl, so an empty appStoreUrl opens the store listing instead.
   */
  private void openAppStore(Activity activity, AppConfig config,View v) {
    openUrl(activity, config.appStoreUrl);
  }

  /**
   * With an updateUrl, the user chooses between direct download (confirm, then storage permission,
   * then download) and the app store. Without one, the app store URL opens at once; if that is
   * also empty, the store listing opens.
   */
  private void checkForUpdate() {
    final Activity activity = getActivity();
    if (activity == null) return;

    final AppConfig config = ConfigManager.loadConfig(activity);
    if (!TextUtils.isEmpty(config.updateUrl)) {
      BottomDialog.create(activity)
          .setMessage(R.string.message_app_update_options)
          .addButton(R.string.btn_direct_download, v -> showDownloadApkDialog(activity, config, v))
          .addButton(R.string.btn_to_app_store, v->openAppStore(activity, config,v))
          .addButton(R.string.btn_later, null)
          .show();
    } else {
      openUrl(activity, config.appStoreUrl);
    }
  }



  /**
   * Any count above zero reports restored products; zero or a negative count reports none.
   */
  private void onRestoreResult(int restoredProducts) {
    if (restoredProducts > 0) {
      Toast.makeText(getContext(), getString(R.string.message_restored_products), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(getContext(), getString(R.string.message_no_restored_products), Toast.LENGTH_SHORT).show();
    }
  }


  private void restorePurchases() {
    billing.restorePurchases(this::onRestoreResult);
  }

}
