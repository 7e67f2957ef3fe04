/*
 * Starts whichever app handles the browser category as the main entry of a new task.
 */
package action;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the default web browser in a new, cleared task.
 */
public class BrowserAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes earlier activities
        // from that task.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
