/*
 * Builds the description of one ad unit by reading a flat asset map whose keys come from the
 * source name and the placement type. Equality and hashing use only app id, unit id, source and
 * placement, so AdInstance equality follows the same four fields.
 */
package ads

import android.content.Context
import device.DeviceIdProvider
import java.util.HashMap
import java.util.Locale

class DefaultAdUnitInfo(
    context: Context,
    adAssets: HashMap<String, String>,
    adSourceName: String,
    placementType: AdPlacementType
) : AdUnitInfo {
    /**
     * These initializers run before the init block below, which then overwrites them; moving init
     * above them would reset parsed values to these defaults.
     */
    override var deviceId: String? = null
    override var adUnitId: String? = null
    override var placementType: AdPlacementType = AdPlacementType.Banner
    override var maxCacheSize: Int = 3
    override var adSourceName: String = ""
    override var appId: String? = null

    var testId: String? = null

    init {
        parseAdAssets(context, adAssets, adSourceName, placementType)
    }

    // Asset keys are prefixed with "<source>_<placement>".
    private fun buildAdUnitKey(type: AdPlacementType): String {
        // Lowercasing with Locale.US keeps keys stable on any device locale; for source foo and
        // NativeExit this gives foo_nativeexit.
        return "${adSourceName}_${type.name.lowercase(Locale.US)}"
    }

    private fun loadTestConfig(context: Context, adAssets: HashMap<String, String>, adUnitKey: String) {
        deviceId = DeviceIdProvider.getDeviceId(context)
        testId = adAssets["${adUnitKey}_id_test"]
    }

    private fun parseAdAssets(context: Context, adAssets: HashMap<String, String>, sourceName: String, type: AdPlacementType) {
        // Set before buildAdUnitKey, which reads this property rather than the parameter.
        adSourceName = sourceName
        placementType = type
        val adUnitKey = buildAdUnitKey(type)

        appId = adAssets["${sourceName}_app_id"]
        // For that key the lookups are foo_app_id, foo_nativeexit_id, foo_nativeexit_max_cache and
        // foo_nativeexit_id_test.
        adUnitId = adAssets["${adUnitKey}_id"]
        // A missing or non-numeric value such as abc keeps the default of 3.
        adAssets["${adUnitKey}_max_cache"]?.let { maxCacheStr ->
            maxCacheStr.toIntOrNull()?.let { maxCache ->
                maxCacheSize = maxCache
            }
        }

        loadTestConfig(context, adAssets, adUnitKey)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Accepts any AdUnitInfo, not just this class; deviceId, maxCacheSize and testId affect
        // neither equality nor the hash.
        if (other !is AdUnitInfo) return false
        return appId == other.appId &&
                adUnitId == other.adUnitId &&
                adSourceName == other.adSourceName &&
                placementType == other.placementType
    }

    override fun hashCode(): Int {
        var result = adSourceName.hashCode()
        result = result * 31 + placementType.hashCode()
        result = result * 31 + (appId?.hashCode() ?: 0)
        result = result * 31 + (adUnitId?.hashCode() ?: 0)
        return result
    }
}
