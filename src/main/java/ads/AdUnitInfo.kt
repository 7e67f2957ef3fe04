/*
 * Read-only fields describing one ad unit: ids, placement, cache size and source.
 */
package ads

interface AdUnitInfo {
    val deviceId: String?
    val adUnitId: String?
    val placementType: AdPlacementType
    val maxCacheSize: Int
    val adSourceName: String
    val appId: String?
}
