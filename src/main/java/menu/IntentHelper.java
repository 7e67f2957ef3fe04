package menu;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.mellefen.tool.R;

import app.rating.RateAppHelper;

/**
 * Intents started from the More tab and the rating dialog. When no app handles one, a toast says
 * so.
 */
public final class IntentHelper {

    private IntentHelper() {
    }

    /**
     * Opens the mail composer with the app name as subject.
     */
    public static void sendEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        start(activity, intent);
    }

    /**
     * Like sendEmail, with a feedback subject and the device details in the body.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.feedback_device_info,
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE));
        start(activity, intent);
    }

    /**
     * Opens url in a viewer; an empty url only shows a toast.
     */
    public static void openLink(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, R.string.error_link_not_set, Toast.LENGTH_SHORT).show();
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Store page of this app.
     */
    public static void openStoreListing(Activity activity) {
        RateAppHelper.INSTANCE.openPlayStore(activity, activity.getPackageName());
    }

    /**
     * Shares the store link of this app through the chooser.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                RateAppHelper.INSTANCE.playStoreWebUrl(activity.getPackageName()));
        start(activity, Intent.createChooser(intent, activity.getString(R.string.title_share_app)));
    }

    /**
     * Queues url with the system DownloadManager into the public Downloads folder; the system
     * notification shows progress and completion.
     */
    public static void downloadFile(Activity activity, String url) {
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(activity, activity.getString(R.string.message_download_started, fileName),
                Toast.LENGTH_SHORT).show();
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_no_app_for_action, Toast.LENGTH_SHORT).show();
        }
    }
}
