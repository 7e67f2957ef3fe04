/*
 * Base for one banner page. Subclasses bind an item and react to selection. unbind clears the view
 * and listener before calling the subclass's onUnbind, so itemView is already null inside it.
 */
package banner

import android.view.View
import contract.BannerClickListener

abstract class BannerHolder<T>(
    itemView: View?
) {

    var itemView: View? = itemView
        private set

    var clickListener: BannerClickListener? = null
        private set

    abstract fun bind(item: T, position: Int)

    abstract fun setSelected(selected: Boolean)

    abstract fun onUnbind()

    fun unbind() {
        itemView = null
        clickListener = null
        onUnbind()
    }

    fun setClickListener(listener: BannerClickListener?) {
        this.clickListener = listener
    }
}
