/*
 * Supplies a new ConfigManager on each get call, rather than reusing one. It takes one value from
 * each of the three providers and assigns it through the members injector. Each manager therefore
 * shares the static config cache but has its own context, preferences and task.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;
import app.task.ConfigTask;

public final class ConfigManagerFactory implements Provider {
    private final Provider<Context> contextProvider;

    private final Provider<SharedPreferences> preferencesProvider;

    private final Provider<ConfigTask> taskExecutorProvider;

    public ConfigManagerFactory(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<ConfigTask> taskExecutorProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.taskExecutorProvider = taskExecutorProvider;
    }

    public static ConfigManagerFactory create(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<ConfigTask> taskExecutorProvider) {
        return new ConfigManagerFactory(contextProvider, preferencesProvider, taskExecutorProvider);
    }

    /**
     * The returned manager has null context, preferences and task, so loadAsync on it returns at
     * once.
     */
    public static ConfigManager newInstance() {
        return new ConfigManager();
    }

    @Override
    public ConfigManager get() {
        ConfigManager instance = newInstance();
        ConfigManagerMembersInjector.injectContext(instance, this.contextProvider.get());
        ConfigManagerMembersInjector.injectPreferences(instance, this.preferencesProvider.get());
        ConfigManagerMembersInjector.injectTaskExecutor(instance, this.taskExecutorProvider.get());
        return instance;
    }
}
