/*
 * Supplies the three order-history tabs (in progress, completed, cancelled) to a ViewPager, with
 * titles read from tabTitleIds by position. getItem builds the list fragment for a position on
 * first request and caches it in a WeakHashMap keyed by position. getItemPosition always returns
 * POSITION_NONE, so after notifyDataSetChanged the pager drops and requests every page again. Only
 * the visible fragment is resumed.
 */
package com.dranetor.consumer.orderhistory.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranetor.consumer.order.page.BaseOrderListFragment
import com.dranetor.consumer.order.page.CancelledOrderFragment
import com.dranetor.consumer.order.page.CompletedOrderFragment
import com.dranetor.consumer.order.page.ProgressOrderFragment
import com.vijayadiagnostic.app.R
import java.util.WeakHashMap

@SuppressLint("WrongConstant")
class OrderHistoryPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val tabTitleIds =
        intArrayOf(R.string.lbl_in_progress, R.string.lbl_completed, R.string.lbl_cancelled)

    /**
     * Weak keys let an entry vanish, and getItem then simply builds a fresh fragment for that
     * position.
     */
    private val fragmentCache = WeakHashMap<Int, BaseOrderListFragment?>()

    override fun getCount(): Int {
        return tabTitleIds.size
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(tabTitleIds[position])
    }

    override fun getItem(position: Int): BaseOrderListFragment {
        var fragment = fragmentCache[position]
        if (fragment == null) {
            fragment = when (position) {
                0 ->
                    ProgressOrderFragment.Companion.create()
                1 ->
                    CompletedOrderFragment.Companion.create()
                2 ->
                    CancelledOrderFragment.Companion.create()
                else ->
                    null
            }
            fragmentCache[position] = fragment
        }
        // Positions outside 0..2 yield null, and this cast then throws, so the pager must ask only
        // for positions below getCount.
        return fragment as BaseOrderListFragment
    }
}
