/*
 * Template for handlers: perform calls the subclass's doAction and logs any Throwable instead of
 * passing it to the caller.
 */
package action;

import android.content.Context;

import logging.Logger;

public abstract class BaseAction implements ActionHandler {

    abstract void doAction(Context context);

    @Override
    public void perform(Context context) {
        try {
            doAction(context);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}
