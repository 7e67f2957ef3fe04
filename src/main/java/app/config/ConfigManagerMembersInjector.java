/*
 * Assigns the package-private fields of ConfigManager one at a time; the factory calls all three
 * after construction, in the order context, preferences, task.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.task.ConfigTask;

public final class ConfigManagerMembersInjector {
    public static void injectContext(ConfigManager instance, Context context) {
        instance.context = context;
    }

    public static void injectTaskExecutor(ConfigManager instance, ConfigTask taskExecutor) {
        instance.taskExecutor = taskExecutor;
    }

    public static void injectPreferences(ConfigManager instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
