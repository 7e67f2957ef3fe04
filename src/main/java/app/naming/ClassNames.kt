/*
 * Exposes the canonical class names of PrimaryConfig and SecondaryConfig as strings.
 */
package app.naming

import app.config.PrimaryConfig
import app.config.SecondaryConfig

object ClassNames {
    val firstClassName: String = PrimaryConfig::class.java.canonicalName
    val secondClassName: String = SecondaryConfig::class.java.canonicalName
}
