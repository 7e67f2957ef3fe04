package providers;

import coreapi.RootComponent;

/**
 * Gives access to the application's root component.
 */
public interface RootComponentProvider {
    RootComponent getRootComponent();
}
