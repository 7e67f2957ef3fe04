/*
 * Contract for a named ad source that loads from a string asset map.
 */
package ads

import android.content.Context
import java.util.HashMap

interface AdAssetLoader {
    val sourceName: String
    fun loadAd(context: Context, adAssets: HashMap<String, String>)
}
