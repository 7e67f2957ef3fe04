/*
 * Placement kinds; their lowercased names form asset-map keys in DefaultAdUnitInfo.
 */
package ads

enum class AdPlacementType {
    Banner,
    Fullscreen,
    NativeDetails,
    NativeBanner,
    NativeExit,
    Rewarded,
    MRec,
    OpenApp,
}
