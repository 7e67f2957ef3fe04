package banner

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import contract.BannerClickListener
import contract.BannerViewCreatorProvider

internal class BannerPagerAdapter<T>(
    context: Context,
    private val viewCreatorProvider: BannerViewCreatorProvider<T>
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var clickListener: BannerClickListener? = null
    /**
     * Keyed by page position. Only holders in this map receive setSelected; entries leave it
     * through destroyItem or setData.
     */
    private val holders = SparseArray<BannerHolder<T>>()
    /**
     * -1 matches no real position, so the first setPrimaryItem call after creation, restore or
     * setData always runs the selection loop.
     */
    private var primaryPosition = -1
    private var pageWidth: Float = 1.0f
    private val items: MutableList<T> = java.util.ArrayList()

    /**
     * The view is removed before unbind, because unbind sets itemView to null.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        holders.remove(position)
        (obj as? BannerHolder<*>)?.also {
            container.removeView(it.itemView)
            it.unbind()
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    // Forces every page to be recreated when the data set changes
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun getPageWidth(position: Int): Float {
        return pageWidth
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val creator = viewCreatorProvider.getViewCreator(item)
        val holder = creator.createHolder(inflater, container, position)
        holder.setClickListener(clickListener)
        holder.bind(item, position)
        // Index 0 puts the new page at the start of the container's child order.
        container.addView(holder.itemView, 0)
        holders.put(position, holder)
        return holder
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == (obj as? BannerHolder<*>)?.itemView
    }


    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        super.restoreState(state, loader)
        // Any other state is ignored. The pages are built again after a restore, so primaryPosition
        // goes back to -1 and the next setPrimaryItem selects one even at the saved position.
        if (state == null || state !is Bundle) return
        state.classLoader = loader
        primaryPosition = -1
    }

    override fun saveState(): Parcelable {
        return Bundle().apply {
            putInt("primary_position", primaryPosition)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (position != primaryPosition) {
            primaryPosition = position

            // Exactly one holder, the one at position, gets true. Every other holder gets false.
            for (i in 0 until holders.size()) {
                val key = holders.keyAt(i)
                holders.valueAt(i).setSelected(key == position)
            }
        }
    }

    fun release() {
        clickListener = null

        // Holders stay in the map and their views stay in the container. Only their references are
        // dropped.
        for (i in 0 until holders.size()) {
            val holder = holders.valueAt(i)
            holder.unbind()
        }
    }

    fun setData(data: List<T>) {
        // Reset so the first setPrimaryItem call on the new data selects a page even at the old
        // position.
        primaryPosition = -1
        holders.clear()
        items.clear()

        // Items are empty here, so the count is 0 and the pager drops every page (getItemPosition
        // returns POSITION_NONE). The second notify then builds the pages from the new data.
        notifyDataSetChanged()

        // The elements are copied, so later changes to the caller's list do not reach the adapter.
        items.addAll(data)

        notifyDataSetChanged()
    }

    fun setClickListener(listener: BannerClickListener?) {
        this.clickListener = listener
    }
}
