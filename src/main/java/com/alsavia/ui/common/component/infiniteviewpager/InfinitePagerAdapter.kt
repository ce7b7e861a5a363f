/*
 * Every call that carries a position is forwarded with position % realCount; the other calls,
 * state saving included, go to the wrapped adapter unchanged. With 3 real pages, pager positions
 * 0, 3 and 6 all show page 0, and position 7 shows page 1.
 */
package com.alsavia.ui.common.component.infiniteviewpager

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Wraps a pager adapter so that paging never ends: pager position p shows page p % realCount of
 * the wrapped adapter.
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    /**
     * The page count of the wrapped adapter.
     */
    val realCount: Int
        get() = adapter.count

    /**
     * An empty wrapped adapter gives a count of 0, so the pager asks for no items and the modulo
     * below is never taken with 0.
     */
    override fun getCount(): Int = if (realCount == 0) 0 else Int.MAX_VALUE

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        adapter.instantiateItem(container, position % realCount)

    /**
     * The wrapped adapter removes the page at the folded position, the same one it created in
     * instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.destroyItem(container, position % realCount, `object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = adapter.isViewFromObject(view, `object`)

    override fun startUpdate(container: ViewGroup) {
        adapter.startUpdate(container)
    }

    override fun finishUpdate(container: ViewGroup) {
        adapter.finishUpdate(container)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The folded position is passed on, so the wrapped adapter sees which of its own pages is
        // current.
        adapter.setPrimaryItem(container, position % realCount, `object`)
    }

    override fun saveState(): Parcelable? = adapter.saveState()

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        adapter.restoreState(state, loader)
    }
}
