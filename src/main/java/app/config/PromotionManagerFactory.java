/*
 * Provider that returns a new PromotionManager on every call.
 */
package app.config;

import javax.inject.Provider;

public final class PromotionManagerFactory implements Provider {

    public static PromotionManager create() {
        return new PromotionManager();
    }

    @Override
    public PromotionManager get() {
        return create();
    }
}
