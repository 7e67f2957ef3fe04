package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.inject.InstanceProvider;
import app.task.ConfigTask;

/**
 * Every get call builds a new ConfigManager, so instances are never shared.
 */
public final class ConfigManagerFactory implements InstanceProvider {
    private final InstanceProvider<Context> contextProvider;

    private final InstanceProvider<SharedPreferences> preferencesProvider;

    private final InstanceProvider<ConfigTask> taskExecutorProvider;

    public ConfigManagerFactory(InstanceProvider<Context> contextProvider, InstanceProvider<SharedPreferences> preferencesProvider, InstanceProvider<ConfigTask> taskExecutorProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.taskExecutorProvider = taskExecutorProvider;
    }

    public static ConfigManagerFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<SharedPreferences> preferencesProvider, InstanceProvider<ConfigTask> taskExecutorProvider) {
        return new ConfigManagerFactory(contextProvider, preferencesProvider, taskExecutorProvider);
    }

    /**
     * Returns an instance with no fields set. Callers must inject context and task executor before
     * loadAsync is used.
     */
    public static ConfigManager newInstance() {
        return new ConfigManager();
    }

    @Override
    public ConfigManager get() {
        ConfigManager instance = newInstance();
        // Each provider is queried once per get call.
        ConfigManagerMembersInjector.injectContext(instance, this.contextProvider.get());
        ConfigManagerMembersInjector.injectPreferences(instance, this.preferencesProvider.get());
        ConfigManagerMembersInjector.injectTaskExecutor(instance, this.taskExecutorProvider.get());
        return instance;
    }
}
