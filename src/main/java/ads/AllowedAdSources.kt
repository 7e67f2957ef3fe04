/*
 * Source-name lists per format; AdLoaderBase acts on a format only for names listed.
 */
package ads

class AllowedAdSources(
    val enabledAdSources: List<String>,
    val bannerAdSources: List<String>,
    val interstitialAdSources: List<String>,
    val nativeAdSources: List<String>,
    val nativeAdBannerSources : List<String>,
    val rewardedAdSources : List<String>,
)
