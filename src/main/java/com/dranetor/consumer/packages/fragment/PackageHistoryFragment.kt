/*
 * Lists the signed-in user's purchased packages and routes taps to other package screens.
 * onCreateView sets up the toolbar, the list, the decorations and the buy button, then calls
 * onLoginSuccess. That method loads the history only when a user is logged in and the adapter is
 * still empty. loadHistory asks PackageRepository for the history of the stored profile id and
 * handles three outcomes in an anonymous listener: an error shows a retry that repeats the load,
 * an empty result shows an empty state whose button opens the package list, and a non-empty result
 * fills the adapter. Tapping a history row opens that package's utilization screen.
 */
package com.dranetor.consumer.packages.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.packages.adapter.HistoryPackagesAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.UserPackageHistory
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PackageHistoryFragment : AuthRequiredFragment(), HistoryPackagesAdapter.PackageClickListener {
    private lateinit var mTEmptyViewRetry: TEmptyView
    private lateinit var mProgressBar: ProgressBar

    /**
     * Created with the fragment rather than its view, so it keeps its rows when the view is
     * rebuilt from the back stack; onLoginSuccess relies on its item count to skip a second load.
     */
    private val historyAdapter = HistoryPackagesAdapter()

    private var historyList: List<UserPackageHistory>? = null

    override fun onItemClick(packageHistory: UserPackageHistory) {
        replaceScreen(
            R.id.rlayout_container,
            PackageUtilizationFragment.newInstance(packageHistory.userPackageId)
        )
    }

    override fun onChatClick(packageHistory: UserPackageHistory) {

    }

    /**
     * Also runs from onCreateView; the item-count check means a list that is already filled is not
     * fetched again, for example 5 rows already shown means no request is made.
     */
    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()
            && historyAdapter.itemCount == 0
        ) {
            loadHistory()
        }
    }

    fun loadHistory() {
        // The loading state is reset on every call, including each retry from the error view,
        // because the retry lambda calls this method again.
        mProgressBar.updateVisibility(View.VISIBLE)
        mTEmptyViewRetry.updateVisibility(View.GONE)
        val repository = PackageRepository()
        val userId = AppPreferences.getInstance().profileID
        repository.fetchPackageHistory(
            userId,
            object : PackageRepository.HistoryListener {
                override fun onError(exception: ResponseException) {
                    // Each callback checks isAdded because the reply may come after the fragment
                    // is detached, when resources and views can no longer be used.
                    if (isAdded) {
                        mProgressBar.updateVisibility(View.GONE)
                        mTEmptyViewRetry.showRetry(exception.message) {
                            loadHistory()
                        }
                    }
                }

                override fun onEmpty() {
                    if (isAdded) {
                        mProgressBar.updateVisibility(View.GONE)
                        val title = resources.getString(R.string.msg_my_packages_title)
                        val body = resources.getString(R.string.msg_my_packages_body)
                        val message = SpannableString("$title\n\n$body")
                        // Bolds only the title: with a 12-character title the span covers indices
                        // 0 to 12, which leaves the two newlines and the body in normal weight.
                        message.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
                        // Stays null when no context is attached, and that null is passed on to
                        // the empty view unchanged.
                        val icon = context?.let {
                            AppActions.getDrawable(
                                it,
                                R.drawable.ic_empty_packages
                            )
                        }
                        val buttonText = resources.getString(R.string.button_my_packages)
                        mTEmptyViewRetry.showEmptyState(
                            icon,
                            message,
                            buttonText
                        ) {
                            replaceScreen(R.id.rlayout_container, PackageListFragment.newInstance())
                        }
                    }
                }

                override fun onHistory(response: List<UserPackageHistory>) {
                    if (isAdded) {
                        mProgressBar.updateVisibility(View.GONE)
                        historyList = response
                        historyAdapter.setHistories(response)
                    }
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        (activity as BaseActivity).setupToolbarWithTitle(resources.getString(R.string.nav_mcommerce_my_packages))
        val view = inflater.inflate(R.layout.fragment_package_history, container, false)

        mProgressBar = view.findViewById(R.id.progressbar)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_package_list)
        // Two decorations are added in order, a divider and then spacing taken from the
        // content_top_margin_vertical dimension, and both apply to every row.
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = historyAdapter
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                recyclerView.resources
                    .getDimension(R.dimen.content_top_margin_vertical)
            )
        )
        historyAdapter.setClickListener(this)
        view.findViewById<Button>(R.id.btn_buy_more_packages)
            .setOnClickListener { this@PackageHistoryFragment.onBuyMorePackagesClick(it) }
        // Starts the first load through the same login check, so no request is made for a user who
        // is not logged in.
        this.onLoginSuccess()
        logScreenView("My Package Listing")
        return view
    }

    private fun onBuyMorePackagesClick(view: View) {
        replaceScreen(R.id.rlayout_container, PackageListFragment.newInstance())
    }

    companion object Factory {
        fun newInstance(): PackageHistoryFragment {
            return PackageHistoryFragment()
        }
    }
}
