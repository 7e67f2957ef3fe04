/*
 * Sets up process-wide pieces when the application starts: notification channels, the dependency
 * component, the OneSignal push SDK and the AdMob open-app ad. The component injects adManager
 * into this object, and the open-app ad uses it for its settings and to decide whether to show. An
 * opened notification either opens its launch URL or brings MainActivity forward with the
 * notification's additional data. clearAppComponent drops the component, and the next
 * getAppComponent call rebuilds it.
 */
package com.code;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdManager;

import base.BaseApplication;

import com.quatera.lib.admobads.AdmobOpenAppAd;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import di.AppComponent;
import di.AppComponents;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import modules.AppModule;
import modules.DataModule;

public class MainApplication extends BaseApplication {
    private static AdmobOpenAppAd openAppAd;
    AdManager adManager;
    private AppComponent appComponent;

    private void initAppComponent() {
        // Builds the component from the app and data modules and injects this object straight
        // away, which fills adManager.
        this.appComponent = AppComponents.builder().appModule(new AppModule(this)).dataModule(new DataModule()).build();
        this.appComponent.inject(this);
    }

    private void initDependencies() {
    }

    private void initOneSignal() {
        try {
            OneSignal.initWithContext(this);
            // Taps on notifications go to onNotificationOpened; any error during this setup is
            // only logged, so start-up goes on.
            OneSignal.setNotificationOpenedHandler(result -> onNotificationOpened(result));
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    private void initPlugins() {

    }

    private void initAdmobOpenAd() {
        HashMap<String, String> appInfo = new HashMap<>();
        appInfo.put("admob_openapp_id", "YOUR_ADMOB_OPEN_APP_AD_UNIT_ID");
        // The ad gets the process lifecycle, adManager's settings read at construction, and
        // shouldShowOpenAd as its show check.
        openAppAd = new AdmobOpenAppAd(this, ProcessLifecycleOwner.get().getLifecycle(), appInfo,
                adManager.adSettings.get(), new ArrayList<>(), (activity) -> shouldShowOpenAd(activity));
    }

    private void onNotificationOpened(OSNotificationOpenedResult result) {
        String launchUrl = result.getNotification().getLaunchURL();
        // A non-empty launch URL opens in its own task and is not kept in history; a failure to
        // start it is ignored.
        if (!TextUtils.isEmpty(launchUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Throwable th) {
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the task,
            // which then gets the extra through onNewIntent rather than onCreate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (result.getNotification().getAdditionalData() != null) {
                intent.putExtra("additional_data", result.getNotification().getAdditionalData().toString());
            }
            startActivity(intent);
        }
        Logger.debug("Notification clicked %s", result.getNotification().getNotificationId());
    }

    private boolean shouldShowOpenAd(Activity activity) {
        // The answer depends only on adManager.shouldShow(true).
        return adManager.shouldShow(true);
    }

    private void createNotificationChannels() {
        NotificationManager notificationManager;
        // Channels exist only from API 26 (O), so earlier versions skip creation, as does a
        // missing NotificationManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)) == null) {
            return;
        }
        NotificationChannel updateChannel = new NotificationChannel("app_general_update", "General Update", NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel screenLockChannel = new NotificationChannel("display_lock_channel", "Screen Lock", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(updateChannel);
        notificationManager.createNotificationChannel(screenLockChannel);
    }

    public void clearAppComponent() {
        this.appComponent = null;
    }

    public AppComponent getAppComponent() {
        // Rebuilds lazily after clearAppComponent, and the rebuild also injects adManager again.
        if (this.appComponent == null) {
            initAppComponent();
        }
        return this.appComponent;
    }

    @Override
    public void onCreate() {
        // Order matters: the component must be injected before initAdmobOpenAd reads
        // adManager.
        super.onCreate();
        createNotificationChannels();
        initAppComponent();
        initDependencies();
        initOneSignal();
        initPlugins();
        initAdmobOpenAd();
    }
}
