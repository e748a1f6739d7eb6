/*
 * Lets a logged-in user choose dashboard features. It fetches the selectable items, groups them
 * under category headers in a recycler list, and submits the same item objects back through
 * DashboardManager. onCreateView wires up the views and then calls onLoginSuccess, which starts
 * the fetch and enables the options menu only when preferences report a login. The fetch callbacks
 * control the progress bar, the submit button and a retry view, and they ignore results once the
 * fragment is detached.
 */
package com.dranetor.consumer.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.dashboard.adapter.FeatureSelectAdapter
import com.dranetor.consumer.dashboard.model.ChildItem
import com.dranetor.consumer.dashboard.model.HeaderItem
import com.dranetor.consumer.dashboard.model.Item
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.dashboard.model.NewDashboardResponse
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class FeatureSelectionFragment : AuthRequiredFragment() {

    private val adapter = FeatureSelectAdapter()
    /**
     * Holds the fetched objects themselves, and the ChildItems wrap these same objects, so submit
     * sends whatever state is set on them. It is assigned only in onItems, so it can still be null
     * at submit time.
     */
    private var selectedItems: List<NewDashboardItem>? = null
    /**
     * Cleared and rebuilt on every successful load, so a second load replaces the old headers and
     * children.
     */
    private var items: MutableList<Item> = ArrayList()
    /**
     * Assigned in onCreateView, and loadFeatures uses them, so it must not run before those
     * lookups.
     */
    private lateinit var mProgressFeatures: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    private lateinit var mButtonSubmitFeature: Button

    private fun loadFeatures() {
        setVisibility(mProgressFeatures, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        DashboardManager()
            .fetchDashboardItems(object : DashboardManager.DashboardItemsListener {
                override fun onItems(response: List<NewDashboardItem>) {
                    // The fetch can finish after the fragment is detached, and returning early
                    // avoids touching its views.
                    if (!isAdded)
                        return
                    setVisibility(mButtonSubmitFeature, View.VISIBLE)
                    setVisibility(mProgressFeatures, View.GONE)
                    selectedItems = response
                    buildItemList(response)
                }

                override fun onEmpty() {
                    if (!isAdded)
                        return
                    setVisibility(mButtonSubmitFeature, View.VISIBLE)
                    setVisibility(mProgressFeatures, View.GONE)
                }

                override fun onError(exception: ResponseException) {
                    if (!isAdded)
                        return
                    setVisibility(mProgressFeatures, View.GONE)
                    // The retry action reruns loadFeatures, which shows the progress bar and hides
                    // this view again.
                    mTEmptyViewRetry.showError(exception.message) { loadFeatures() }
                }
            })
    }

    /**
     * Items with a null categoryName are dropped. Input order is kept within a category, but
     * HashMap gives no order for the categories. Example: A(X), B(Y), C(X), D(null) yields X to
     * [A, C] and Y to [B].
     */
    private fun groupByCategory(list: List<NewDashboardItem>): HashMap<String, MutableList<NewDashboardItem>> {
        val categoryGroupMap: HashMap<String, MutableList<NewDashboardItem>> = HashMap()
        for (item in list) {
            val categoryName = item.categoryName
            if (categoryName != null) {
                if (!categoryGroupMap.containsKey(categoryName)) {
                    val members: MutableList<NewDashboardItem> = ArrayList<NewDashboardItem>()
                    members.add(item)
                    categoryGroupMap[categoryName] = members
                } else {
                    categoryGroupMap[categoryName]?.add(item)
                }
            }
        }
        return categoryGroupMap
    }

    private fun buildItemList(list: List<NewDashboardItem>) {
        // Flattens the groups into one HeaderItem followed by its ChildItems for each category,
        // for example Header X, A, C, Header Y, B, with header order following the map's
        // iteration.
        val groupedItems = groupByCategory(list)
        items.clear()
        for (group: String in groupedItems.keys) {
            val header = HeaderItem()
            header.title = group
            items.add(header)
            groupedItems[group]?.let {
                for (b: NewDashboardItem in it) {
                    val childItem = ChildItem()
                    childItem.newDashboardItem = b
                    items.add(childItem)
                }
            }
        }

        // Reassigned on every build, it only reports tracking events, reading obj.checked at call
        // time to label each one.
        adapter.listener = object : ResultCallback<NewDashboardItem> {
            override fun onResult(obj: NewDashboardItem) {
                trackEvent(
                    "Item Selection",
                    (if (obj.checked) "Item Selected" else "Item Unselected"),
                    obj.header
                )
            }
        }
        // Hands the adapter the same list object that is cleared and refilled on each load.
        adapter.items = items
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_feature_selection, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The adapter handles select-all on its own, and the call still falls through to
            // super.
            R.id.action_select_all -> {
                adapter.selectAll()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitSelection() {
        showMessageRes(R.string.msg_progress_updating_interest)
        // After onEmpty or onError with no earlier success, userSelectableList is sent as null.
        val dashboardResponse = NewDashboardResponse()
        dashboardResponse.userSelectableList = selectedItems
        DashboardManager()
            .saveHome(dashboardResponse, object : DashboardManager.SaveHomeListener {
                override fun onSuccess(response: ResponseStatus) {
                    hideProgress()
                    dismissOrPop()
                }

                override fun onError(exception: ResponseException) {
                    hideProgress()
                    showToast(exception.message, Toast.LENGTH_SHORT)
                }
            })
        // Tracked right after dispatch, whatever the save outcome.
        trackEvent("Feature Submit", "View Page")
    }

    override fun onLoginSuccess() {
        // This check controls both the fetch and the options menu, so a logged-out user gets
        // neither.
        if (AppPreferences.getInstance().isLoggedIn) {
            loadFeatures()
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_setup_interest))
        val view = inflater.inflate(R.layout.fragment_enlive_feature_selection, container, false)
        mProgressFeatures = view.findViewById(R.id.progressbar_feature)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview_feature_suggestion)
        recyclerView.apply {
            layoutManager =
                LinearLayoutManager(recyclerView.context)
            adapter = this@FeatureSelectionFragment.adapter
        }
        mButtonSubmitFeature = view.findViewById(R.id.button_submit_features)
        mButtonSubmitFeature.setOnClickListener {
            submitSelection()
        }
        // Must stay after the lateinit view lookups above, because loadFeatures uses the progress
        // bar and retry view at once.
        onLoginSuccess()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Records a page view on every resume, not only the first.
        trackEvent("Feature Selection Page")
    }

    companion object {

        @JvmStatic
        fun newInstance(): FeatureSelectionFragment {
            return FeatureSelectionFragment()
        }
    }

}
