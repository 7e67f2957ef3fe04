package core;

import coreapi.RootComponent;

/**
 * Holds the application's root component, created on first use and shared afterwards.
 */
public final class Components {

    /**
     * The holder class is loaded only on the first root() call, which gives thread-safe lazy
     * creation.
     */
    private static final class RootHolder {
        private static final RootComponent ROOT = new RootComponent();
    }

    private Components() {
    }

    public static RootComponent root() {
        return RootHolder.ROOT;
    }
}
