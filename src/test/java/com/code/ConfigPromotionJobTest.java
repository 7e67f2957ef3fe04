/*
 * Runs the app's remote-config flow end to end against a local ConfigServer. The test writes a
 * config and its images into a temporary folder and starts MainActivity. It then checks that the
 * fetched config is saved and readable, and that the promotion dialog shows its texts and banners.
 * It also checks that a banner tap opens its link and the pager pages by itself, that a same-day
 * recheck shows nothing new, and that the rating dialog follows once the launch and action limits
 * are met. tearDown resets the server, the test config and the image loader.
 */
package com.code;

import static app.config.ConfigTestSupport.imagesShown;
import static app.config.ConfigTestSupport.latestDialog;
import static app.config.ConfigTestSupport.shownDialogs;
import static app.config.ConfigTestSupport.texts;
import static app.config.ConfigTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.config.ConfigManager;
import app.config.ConfigTestSupport;
import com.bumptech.glide.Glide;
import com.code.domain.app.model.AppConfig;
import com.google.gson.Gson;
import com.mellefen.tool.R;
import configserver.ConfigServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigPromotionJobTest {
    /**
     * Every URL in the served config points back at this server, so the header, icon and banner
     * images are all fetched from the temporary folder.
     */
    private static final String BASE = "http://localhost:" + ConfigServer.DEFAULT_PORT + "/";

    /**
     * The root of this folder is what the ConfigServer serves; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private ConfigServer server;

    @After
    public void tearDown() throws Exception {
        // The server holds the default port, so it must close before another test opens one.
        // useConfig(null) and Glide.tearDown() drop the config and the image loader kept from this
        // run.
        server.close();
        ConfigTestSupport.useConfig(null);
        Glide.tearDown();
    }

    @Test
    public void servedConfigShowsPromotionOnceThenRatingDialog() throws Exception {
        // Four 8×8 RGB PNGs, one for each image URL in the config, so every image load succeeds.
        for (String name : new String[] {"header.png", "icon.png", "b1.png", "b2.png"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", served.newFile(name));
        }
        // Written with single quotes that are then all turned into double quotes, so no value here
        // may contain a quote. Limits are 1 launch and 1 action. The promotion has showCount 2,
        // two banners and one link per banner.
        Files.write(served.newFile("config.json").toPath(), ("{'launchMax':1,'actionMax':1,'forceRatingMax':0,"
                + "'promotion':{'id':'p1','title':'New app','message':'Try it','cta':'Open','btnNeu':'Later',"
                + "'btnNeg':'No','link':'" + BASE + "app','showCount':2,'headerImageUrl':'" + BASE + "header.png',"
                + "'iconUrl':'" + BASE + "icon.png','banners':['" + BASE + "b1.png','" + BASE + "b2.png'],"
                + "'bannerLinks':['" + BASE + "l1','" + BASE + "l2']}}").replace('\'', '"')
                .getBytes(StandardCharsets.UTF_8));
        // Started only after every file exists, so the first request already finds them.
        server = new ConfigServer(served.getRoot(), ConfigServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        File saved = new File(app.getFilesDir(), "config.json");
        // The activity stores the downloaded config as config.json in the app's files dir; polling
        // until the file exists waits for the fetch to finish.
        waitFor(saved::exists);
        try (FileReader reader = new FileReader(saved)) {
            assertEquals("p1", new Gson().fromJson(reader, AppConfig.class).promotion.id);
        }
        // Loading through ConfigManager must give the launchMax of 1 from the served JSON.
        assertEquals(1, ConfigManager.loadConfig(app).launchMax);

        // The promotion is shown 3 s after the config arrives, once header and icon have loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shownDialogs() == 1);
        AlertDialog dialog = (AlertDialog) latestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(texts(content).containsAll(Arrays.asList("New app", "Try it", "Open", "Later", "No")));
        View bannerView = dialog.findViewById(R.id.bannerView);
        assertEquals(2, imagesShown(content, bannerView));
        ViewPager pager = dialog.findViewById(R.id.bannerPager);
        assertEquals(2, pager.getAdapter().getCount());
        // A ViewPager can keep neighbouring pages as children. Only the child whose left edge is
        // at 0, the page on screen, gets clicked; with the first banner showing, that opens l1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(BASE + "l1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Five seconds later the pager has moved by itself from banner 0 to banner 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // Checking again the same day does not show it again; the neutral button counts a dismiss.
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, shownDialogs());
        // Clicking Later closes the dialog and raises the dismiss count in the default preferences
        // from 0 to 1.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("LAST_PROMOTION_DISMISS_PREF_KEY", 0));

        // One launch and one action meet the config's limits: the rating dialog opens on its request.
        activity.onActivityResult(1234, Activity.RESULT_OK, null);
        AlertDialog rating = (AlertDialog) latestDialog();
        assertTrue(texts(rating.getWindow().getDecorView()).contains(app.getString(R.string.rating_title)));
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.mellefen.tool",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
