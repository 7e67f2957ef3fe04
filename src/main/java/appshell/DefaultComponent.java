/*
 * Returns Components.root() as the root component; only code in this package, such as
 * ModuleProvider, can construct it.
 */
package appshell;

import core.Components;
import coreapi.RootComponent;
import providers.RootComponentProvider;

public class DefaultComponent implements RootComponentProvider {

    DefaultComponent() {
    }

    @Override
    public RootComponent getRootComponent() {
        return Components.root();
    }
}
