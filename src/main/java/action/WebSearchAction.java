/*
 * Opens a web search activity in a new task that is cleared first and kept out of recents.
 */
package action;

import android.content.Context;
import android.content.Intent;

public class WebSearchAction extends BaseAction {

    @Override
    public void doAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
