package ads

/**
 * One placement's ad instances, at most one per AdUnitInfo, picked in the order of the placement's
 * ad sources.
 */
class AdControllerImpl : AdController {
    private val ads = ArrayList<AdInstance>()
    private var adSources: List<String> = emptyList()

    override fun setAdSources(sources: List<String>) {
        adSources = sources
    }

    /**
     * An instance equal to one already held is dropped, so a repeated init keeps the loaded one.
     * A new instance is asked for its first ad.
     */
    override fun addAd(adInstance: AdInstance) {
        if (ads.contains(adInstance)) return
        ads.add(adInstance)
        adInstance.load()
    }

    override fun findAd(adSourceName: String): AdInstance? =
        ads.firstOrNull { it.adUnitInfo.adSourceName == adSourceName }

    /**
     * The first loaded instance in ad-source order; null when none is loaded or no source is set.
     */
    fun loadedAd(): AdInstance? = adSources.mapNotNull { findAd(it) }.firstOrNull { it.isLoaded() }

    /**
     * The settings were applied when the instances were registered (AdLoaderBase.init).
     */
    override fun createAdInstance(adSettings: AdSettings): AdInstance =
        loadedAd() ?: createFallbackAdInstance(adSettings)

    /**
     * The first instance in ad-source order, loaded or not; throws NoSuchElementException when
     * there is none.
     */
    override fun createFallbackAdInstance(adSettings: AdSettings): AdInstance =
        adSources.firstNotNullOf { findAd(it) }

    override fun destroy() {
        ads.forEach { it.destroy() }
        ads.clear()
    }
}
