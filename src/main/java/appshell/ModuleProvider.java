package appshell;

/**
 * Dagger factory for DefaultComponent: the factory itself is a lazily created singleton, while
 * each get() builds a new DefaultComponent.
 */
public final class ModuleProvider implements dagger.internal.Factory<DefaultComponent> {

    private static final class InstanceHolder {
        private static final ModuleProvider INSTANCE = new ModuleProvider();
    }

    public static ModuleProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static DefaultComponent newComponent() {
        return new DefaultComponent();
    }

    @Override
    public DefaultComponent get() {
        return newComponent();
    }
}
