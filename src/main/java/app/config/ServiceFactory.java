package app.config;

import app.inject.InstanceProvider;

public final class ServiceFactory implements InstanceProvider {

    public static PromotionManager create() {
        return new PromotionManager();
    }

    @Override
    public PromotionManager get() {
        // Each call returns a new PromotionManager with no members injected.
        return create();
    }
}
