/*
 * Abstract AdSettings base; both checks stay for subclasses to implement.
 */
package ads

abstract class AdSettingsBase : AdSettings {
    private var retryLimit = 5
}
