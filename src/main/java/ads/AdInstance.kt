/*
 * Base for one ad of any format. Two instances are equal when their AdUnitInfo values are equal,
 * so registries can match them by unit. onAdReset does nothing unless a subclass overrides it.
 */
package ads

abstract class AdInstance {
    abstract val adUnitInfo : AdUnitInfo
    abstract fun load()
    abstract fun isLoaded(): Boolean
    abstract fun show(target: Any, listener: AdCallback?, extras: Map<String, Any>? = null)
    abstract fun destroy()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdInstance) return false
        return adUnitInfo == other.adUnitInfo
    }

    override fun hashCode(): Int {
        return adUnitInfo.hashCode()
    }

    open fun onAdReset() {}
}
