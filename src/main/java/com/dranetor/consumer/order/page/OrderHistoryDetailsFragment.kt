/*
 * Hosts the order history pages in tabs backed by a view pager whose pages live in this fragment's
 * child fragment manager. The adapter is created in onCreateView, which also calls the login hook
 * once to refresh the pages. Activity results reaching this fragment are relayed to each page in
 * turn.
 */
package com.dranetor.consumer.order.page

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.orderhistory.adapter.OrderHistoryPagerAdapter
import com.vijayadiagnostic.app.R

class OrderHistoryDetailsFragment : AuthRequiredFragment() {
    /**
     * Null until the first view is created; both hooks do nothing while it is null.
     */
    private var pagerAdapter: OrderHistoryPagerAdapter? = null

    override fun onLoginSuccess() {
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that arrives before the view exists gets only the base class handling.
        val adapter = pagerAdapter ?: return

        // forward the result to every page of the pager
        for (i in 0 until adapter.count) {
            adapter.getItem(i).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = activity as BaseActivity
        activity.setupToolbarTitle(R.string.title_my_orders)
        val rootView = inflater.inflate(R.layout.fragment_order_history_details, container, false)
        val tabs = rootView.findViewById<TabLayout>(R.id.tabs)
        val viewPager = rootView.findViewById<ViewPager>(R.id.viewpager_order_history)
        val context = viewPager.context
        val fragmentManager = childFragmentManager
        pagerAdapter = OrderHistoryPagerAdapter(context, fragmentManager)
        viewPager.adapter = pagerAdapter
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
        tabs.setupWithViewPager(viewPager)
        setHasOptionsMenu(true)
        // Called directly so the pages refresh once the adapter is attached.
        onLoginSuccess()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): OrderHistoryDetailsFragment {
            return OrderHistoryDetailsFragment()
        }
    }
}
