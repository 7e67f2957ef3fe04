/*
 * Contract for one format's instance registry: create and add instances, set the allowed source
 * list, look up by source name.
 */
package ads

interface AdController {
    fun setAdSources(sources: List<String>)
    fun createAdInstance(adSettings: AdSettings): AdInstance
    fun createFallbackAdInstance(adSettings: AdSettings): AdInstance
    fun addAd(adInstance: AdInstance)
    fun findAd(adSourceName: String): AdInstance?
    fun destroy()
}
