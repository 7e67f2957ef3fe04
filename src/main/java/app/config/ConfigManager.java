/*
 * Loads an AppConfig from a config.json file in the app's files directory, keeps it in a static
 * cache shared by every instance, and writes back configs delivered by an asynchronous task.
 * getConfig passes the injected context to the static loadConfig, so once the cache is set, later
 * calls skip the file. loadAsync runs the injected task, and deliver saves any non-null result and
 * then notifies the callback. The package-private fields are filled by the members injector after
 * construction, so loadAsync and saveConfig do nothing until the context is set. release cancels
 * the task and clears the context, after which they do nothing again.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.code.domain.app.model.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import logging.Logger;
import app.task.ConfigTask;

public class ConfigManager {
    /**
     * Set only by loadConfig with a non-null context or by saveConfig; once set, loadConfig
     * returns it and never rereads the file.
     */
    private static AppConfig cachedConfig;
    ConfigTask taskExecutor;

    Context context;

    SharedPreferences preferences;

    ConfigManager() {

    }

    public AppConfig getConfig() {
        return loadConfig(context);
    }

    /**
     * The cached config is kept, so getConfig still returns it after release.
     */
    public void release() {
        if (taskExecutor != null) {
            taskExecutor.cancel();
            taskExecutor = null;
        }
        context = null;
    }

    /**
     * Example: first call with a context and no file caches a fresh AppConfig; a later call after
     * saveConfig returns the saved object.
     */
    public static AppConfig loadConfig(Context c) {
        if (cachedConfig == null) {
            AppConfig config = new AppConfig();
            if (c != null) {
                FileReader fileReader = null;
                Gson gson = new Gson();
                try {
                    File f = new File(c.getFilesDir(), "config.json");
                    if (f.exists()) {
                        fileReader = new FileReader(f);
                        // Gson yields null for an empty file, in which case the default built
                        // above is kept.
                        AppConfig cp = gson.fromJson(fileReader, AppConfig.class);
                        if (cp != null) {
                            config = cp;
                        }
                    }
                } catch (IOException | JsonParseException e) {
                    // On a read or parse failure the default config is still cached for this process.
                    Logger.log(e);
                } finally {
                    if(fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                }
            } else {
                // Without a context the default config is returned but not cached
                return config;
            }
            cachedConfig = config;
        }
        return cachedConfig;
    }

    public void loadAsync(ConfigCallback callback) {
        if (context == null) {
            return;
        }
        // The task reports either a config or a throwable; deliver only looks at whether the
        // config is null.
        taskExecutor.execute((config, throwable) -> deliver(callback, config, throwable), new Void[0]);
    }

    /**
     * A null config is neither saved nor cached; the callback instead gets a fresh default
     * AppConfig.
     */
    private void deliver(ConfigCallback callback, AppConfig config, Throwable throwable) {
        if (config != null) {
            saveConfig(config);
            if (callback != null) {
                callback.onConfigLoaded(config);
            }
        } else {
            if (callback != null) {
                callback.onConfigLoaded(new AppConfig());
            }
        }
    }

    private void saveConfig(AppConfig config) {
        if (context == null || config == null) {
            return;
        }
        // The cache is set before writing, so a failed write still leaves this config in memory
        // for the rest of the process.
        cachedConfig = config;
        FileWriter fileWriter = null;
        Gson gson = new Gson();
        try {
            File f = new File(context.getFilesDir(), "config.json");
            fileWriter = new FileWriter(f);
            gson.toJson(config, fileWriter);
        } catch (IOException e) {
            Logger.log(e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    Logger.log(e);
                }
            }
        }
    }


    public interface ConfigCallback {
        void onConfigLoaded(AppConfig config);
    }


}
