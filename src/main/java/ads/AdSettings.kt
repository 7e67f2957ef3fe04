/*
 * Settings queried before loading: whether ads are on and whether the user is ad-free.
 */
package ads

interface AdSettings {
    fun isAdFree(): Boolean
    fun isAdsEnabled(): Boolean
}
