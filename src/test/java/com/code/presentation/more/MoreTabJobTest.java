/*
 * Tests the More tab of MainActivity row by row. Each test hands a config to ConfigTestSupport,
 * opens the tab and takes the tab's RecyclerView. It then clicks rows by their title resource and
 * checks the intent, toast, dialog or download each row leads to. The first test also serves a
 * config over ConfigServer, so the list grows once the fetch arrives. The second follows the
 * version row through its store, direct-download and permission paths. The third covers donate,
 * restore and the list without an apps row. The helpers share the activity and list fields that
 * openMoreTab sets.
 */
package com.code.presentation.more;

import static app.config.ConfigTestSupport.latestDialog;
import static app.config.ConfigTestSupport.texts;
import static app.config.ConfigTestSupport.useConfig;
import static app.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.code.MainActivity;
import com.code.domain.app.model.App;
import com.code.domain.app.model.AppConfig;
import com.google.gson.Gson;
import com.mellefen.tool.R;

import adapter.ItemAdapter;
import configserver.ConfigServer;
import menu.ProductItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MoreTabJobTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Only the first test starts a server; the activity and list fields below are set by
     * openMoreTab and read by the row, click and dialog helpers.
     */
    private ConfigServer server;
    private MainActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        // Only the first test starts a server, so this field may still be null here.
        if (server != null) {
            server.close();
        }
        useConfig(null);
    }

    @Test
    public void moreTabListsRowsAndEachRowDoesItsJob() throws Exception {
        // This config is the one served. Setting versionCode together with updateUrl makes the
        // version row offer an update.
        AppConfig config = new AppConfig();
        config.site = "http://localhost/site";
        config.facebookUrl = "http://localhost/facebook";
        config.twitterUrl = "http://localhost/twitter";
        config.googlePlusUrl = "http://localhost/community";
        config.appListTitle = "OUR APPS";
        config.apps.add(app("Tool A", "http://localhost/store/a"));
        config.apps.add(app("Tool B", "http://localhost/store/b"));
        config.versionCode = 2211263;
        config.updateUrl = "http://localhost/app.apk";
        // The fetched config adds the apps row, and the rebuilt list binds reused row views.
        Files.write(served.newFile("config.json").toPath(), new Gson().toJson(config).getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(served.getRoot(), ConfigServer.DEFAULT_PORT);
        // The tab opens with ten rows from an empty config; waiting for eleven waits until the
        // served config has been applied.
        openMoreTab(new AppConfig());
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        List<String> shown = new ArrayList<>();
        // Each row is summarised as its title, then a bar and the summary when the summary is
        // visible, then a plus and the first line of any extra text. A final plus apps is added
        // when the nested list shows. For the version row this gives Version 22.11.262 + Update
        // now.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView summary = row.findViewById(R.id.tvSummary);
            String extra = ((TextView) row.findViewById(R.id.tvExtra)).getText().toString();
            shown.add(((TextView) row.findViewById(R.id.tvTitle)).getText()
                    + (summary.getVisibility() == View.VISIBLE ? " | " + summary.getText() : "")
                    + (extra.isEmpty() ? "" : " + " + extra.split("\n")[0])
                    + (row.findViewById(R.id.rvList).getVisibility() == View.VISIBLE ? " + apps" : ""));
            // Every row must carry an icon drawable.
            assertNotNull(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable());
        }
        assertEquals(Arrays.asList("Contact us by e-mail", "Website | http://localhost/site",
                "Version 22.11.262 + Update now", "Rate this app", "Donate", "Restore purchases",
                "Facebook page | http://localhost/facebook", "Twitter | http://localhost/twitter",
                "Community | http://localhost/community", "Send feedback", "OUR APPS + apps"), shown);

        // Each click returns the activity the row started: mail, site, store listing, the three
        // social pages and feedback.
        assertEquals("mailto:", click(R.string.row_email).getDataString());
        assertEquals("http://localhost/site", click(R.string.row_site).getDataString());
        assertEquals("market://details?id=com.mellefen.tool", click(R.string.row_rate).getDataString());
        assertEquals("http://localhost/facebook", click(R.string.row_facebook_page).getDataString());
        assertEquals("http://localhost/twitter", click(R.string.row_twitter_address).getDataString());
        assertEquals("http://localhost/community", click(R.string.row_google_community).getDataString());
        Intent feedback = click(R.string.row_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // Feedback is sent with SENDTO and a fixed subject line.
        assertEquals("Feedback: Screen Lock", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        // The apps row nests its own RecyclerView, filled in the order of config.apps.
        RecyclerView apps = row(R.string.row_apps).findViewById(R.id.rvList);
        assertEquals(Arrays.asList("Tool A", "Tool B"), Arrays.asList(
                appTitle(apps, 0), appTitle(apps, 1)));
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://localhost/store/b", shadowOf(activity).getNextStartedActivity().getDataString());
        // A tap on the app's button reaches its row.
        View appRow = apps.findViewHolderForAdapterPosition(0).itemView;
        View button = appRow.findViewById(R.id.btnCTA);
        // These are the button's centre in its parent's coordinates, sent to the row as a down and
        // an up with zero event times.
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        appRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        appRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("http://localhost/store/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionRowOffersUpdateByStoreOrDirectDownloadAfterStoragePermission() throws Exception {
        // Here the config is handed over directly, without a server. Its versionName 23.0 shows up
        // in the row's extra text.
        AppConfig config = new AppConfig();
        config.versionCode = 2211263;
        config.versionName = "23.0";
        config.updateUrl = "http://localhost/app.apk";
        config.appStoreUrl = "http://localhost/store";
        openMoreTab(config);
        assertTrue(((TextView) row(R.string.row_version).findViewById(R.id.tvExtra)).getText()
                .toString().contains("New version 23.0"));

        // With both URLs set, the version row opens a dialog of update options instead of starting
        // an activity.
        click(R.string.row_version);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(
                activity.getString(R.string.message_app_update_options)));
        dialogButton("Open the app store");
        assertEquals("http://localhost/store", shadowOf(activity).getNextStartedActivity().getDataString());

        // Storage permission refused: no download.
        click(R.string.row_version);
        // Direct download leads to a second dialog, whose Download button asks for storage
        // permission.
        dialogButton("Direct download");
        dialogButton("Download");
        // The request code is read from the last permission request, so the denied result is
        // delivered under the same code.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Granted: the update is queued with the download manager.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.string.row_version);
        dialogButton("Direct download");
        dialogButton("Download");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("Downloading app.apk", ShadowToast.getTextOfLatestToast());

        // Without an update url the store url opens, and without that the store listing.
        config.updateUrl = "";
        assertEquals("http://localhost/store", click(R.string.row_version).getDataString());
        config.appStoreUrl = "";
        assertEquals("market://details?id=com.mellefen.tool", click(R.string.row_version).getDataString());
    }

    @Test
    public void donateReportsUnpaidRestoreReportsNoneAndNoAppsRowWithoutApps() throws Exception {
        openMoreTab(new AppConfig());
        // An empty config gives ten rows, without the apps row.
        assertEquals(10, list.getAdapter().getItemCount());

        click(R.string.row_donate);
        // Picking the $0.99 option ends in a toast that starts with the error text.
        dialogButton("Donate $0.99");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error has occurred."));

        // Restore with nothing bought reports that there is nothing to restore.
        click(R.string.row_restore_purchase);
        assertEquals("No purchases to restore", ShadowToast.getTextOfLatestToast());
    }

    private void openMoreTab(AppConfig config) throws Exception {
        // The config is set before the activity is built, so the activity starts with it.
        useConfig(config);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is taken from the MoreTabFragment among the activity's fragments. If none is
        // found, the field keeps its earlier value.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreTabFragment) {
                list = ((MoreTabFragment) f).recyclerView;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private View row(int titleRes) {
        // Rows are matched by their title resource, not their shown text; a missing row fails the
        // test with the title text.
        ItemAdapter<ProductItem> rows = (ItemAdapter<ProductItem>) list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).titleRes == titleRes) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + activity.getString(titleRes));
    }

    /**
     * Returns the next started activity, or null when the click only opened a dialog or showed a
     * toast; callers that expect a dialog ignore the result.
     */
    private Intent click(int titleRes) {
        row(titleRes).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void dialogButton(String text) {
        // Looks in the latest dialog's btnContainer for a button with exactly this text, clicks it
        // and idles; the test fails if no child matches.
        ViewGroup buttons = latestDialog().findViewById(R.id.btnContainer);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Reads the title text of one row in a nested apps list.
     */
    private static String appTitle(RecyclerView apps, int position) {
        return ((TextView) apps.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Builds an App with only a name and a store URL set.
     */
    private static App app(String name, String storeUrl) {
        App app = new App();
        app.name = name;
        app.storeUrl = storeUrl;
        return app;
    }

    private static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
