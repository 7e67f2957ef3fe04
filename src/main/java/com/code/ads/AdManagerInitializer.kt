/*
 * Supplies a container's AdManager on demand through the locator, or null when none is found.
 */
package com.code.ads

import ads.AdManager
import locator.AdManagerLocator

internal class AdManagerInitializer(val container: BannerAdContainerView): () -> AdManager? {

    override operator fun invoke(): AdManager? {
        return AdManagerLocator.find(container)?.adManager
    }
}
