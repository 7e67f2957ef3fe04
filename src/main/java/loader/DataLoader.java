package loader;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Takes the additional data of an opened push notification (a JSON object as text), reads it and
 * then ends the attached view's loading state.
 */
public class DataLoader {
    private LoadingView view;

    public void attach(LoadingView view) {
        this.view = view;
    }

    /**
     * Data that is not a JSON object is logged as an error; the loading state ends either way.
     */
    public void handleData(String additionalData) {
        try {
            JSONObject data = new JSONObject(additionalData);
            Logger.log("Notification data %s", data);
        } catch (JSONException e) {
            Logger.error(e);
        }
        if (view != null) {
            view.hideLoading();
        }
    }

    public void release() {
        view = null;
    }
}
