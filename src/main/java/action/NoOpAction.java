/*
 * Handler for unknown action keys; perform does nothing at all.
 */
package action;

import android.content.Context;

public class NoOpAction implements ActionHandler {

    @Override
    public void perform(Context context) {

    }
}
