package action;

import android.content.Context;

/**
 * One action that the floating button or a widget can run. ActionFactory builds a fresh handler
 * for every run.
 */
public interface ActionHandler {

    void perform(Context context);
}
