package app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.code.domain.app.model.AppConfig;
import com.google.gson.Gson;
import com.mellefen.tool.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the app config JSON from the address in the config_url string resource and hands the
 * parsed AppConfig, or the error, to the callback on the main thread. An empty body gives a null
 * config and no error. After cancel nothing more is delivered.
 */
public class ConfigTask {
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Call call;

    public ConfigTask(Context context) {
        this.context = context;
    }

    public void execute(ResultCallback callback, Void... params) {
        cancelled = false;
        Request request = new Request.Builder().url(context.getString(R.string.config_url)).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Config request failed with HTTP " + response.code());
                    }
                    deliver(callback, new Gson().fromJson(body.charStream(), AppConfig.class), null);
                } catch (IOException | RuntimeException e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void deliver(ResultCallback callback, AppConfig config, Throwable error) {
        mainHandler.post(() -> {
            if (!cancelled && callback != null) {
                callback.onResult(config, error);
            }
        });
    }

    /**
     * Receives either the loaded config (error null) or the error (config null).
     */
    public interface ResultCallback {
        void onResult(AppConfig config, Throwable error);
    }
}
