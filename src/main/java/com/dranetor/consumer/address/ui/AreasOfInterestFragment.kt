/*
 * Lets the user tick interest categories and save them to their profile. create seeds selectedIds
 * and a listener, and onCreateView builds the list and calls loadInterests. When the categories
 * arrive, those whose id matches a seeded id are marked checked before they go to the adapter. The
 * done action compares the checked items with the seed and sends an update carrying the stored
 * user id only when they differ. After a successful save the listener receives the new ids, while
 * a back press reports the untouched seed.
 */
package com.dranetor.consumer.address.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.adapter3.AreasOfInterestAdapter
import com.dranetor.consumer.helpers.applyVisibility
import com.dranetor.consumer.social.model.CategoryItem
import com.dranetor.consumer.social.model.UpdateInterestRequest
import com.dranetor.consumer.social.repository.InterestRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class AreasOfInterestFragment : BaseFragment() {
    companion object Factory {
        fun create(
            idList: List<Long>? = null,
            listener: InterestSelectionListener? = null
        ): AreasOfInterestFragment {
            return AreasOfInterestFragment().also {
                // toMutableList copies the caller's list, so later changes to it do not reach the
                // seed. A null list stays null, meaning nothing is preselected.
                it.selectedIds = idList?.toMutableList()
                it.listener = listener
            }
        }
    }

    /**
     * Receives the ids the screen ends with: the saved ids after a successful update, or the
     * original seed on back press.
     */
    interface InterestSelectionListener {
        fun onSelected(idList: List<Long>?)
    }

    private lateinit var mAreasOfInterestAdapter: AreasOfInterestAdapter
    private lateinit var mProgressbarInterest: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    private var listener: InterestSelectionListener? = null
    /**
     * Holds the ids checked when the screen opened and is never reassigned after create. It drives
     * the preselection and is the baseline for hasChanges.
     */
    private var selectedIds: MutableList<Long>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_area_of_interest))
        val view = inflater.inflate(R.layout.fragment_area_interest, container, false).apply {
            mProgressbarInterest = findViewById(R.id.progressbar_interest)
            mTEmptyViewRetry = findViewById(R.id.temptyview_retry)
            findViewById<RecyclerView>(R.id.recyclerView_interest).apply {
                layoutManager = LinearLayoutManager(this@AreasOfInterestFragment.context)
                adapter = AreasOfInterestAdapter().also { mAreasOfInterestAdapter = it }
            }
            // This call runs inside apply only after the progress bar, empty view and adapter are
            // assigned, because loadInterests touches all three lateinit fields.
            loadInterests()
        }
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_areas_of_interest, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_done -> {
                saveInterests()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun saveInterests() {
        // With nothing changed there is no network call, and the screen closes without calling the
        // listener.
        if (!hasChanges()) {
            goBackOrDismiss()
            return
        }
        val request = UpdateInterestRequest()
        request.profileId = AppPreferences.getInstance().getUserId()
        // The ids come from the string ids of the checked items. The list is null when the adapter
        // has no items.
        val idList = mAreasOfInterestAdapter.getItems()?.filter { it.isChecked }?.map {
            NumberUtils.parseLong(it.id)
        }
        // The progress message shown here is hidden by both callbacks.
        showMessageRes(R.string.msg_progress_updating_interest)
        request.idList = idList
        InterestRepository().updateInterest(request, object : InterestRepository.UpdateInterestCallback {

            // On error the screen stays open with the user's ticks, and the listener is not
            // called.
            override fun onError(exception: ResponseException) {
                hideProgress()
            }

            override fun onSuccess() {
                hideProgress()
                listener?.onSelected(idList)
                goBackOrDismiss()
            }
        })
    }

    override fun onBackPressed() {
        // Reporting the ids from when the screen opened means ticks made here are discarded on
        // back.
        listener?.onSelected(selectedIds)
        super.onBackPressed()
    }

    /**
     * Compares the two sets as comma-joined strings, so order matters. For example, a seed of [3,
     * 7] gives ",3,7", and checked items "3" then "7" also give ",3,7", which is no change. If the
     * items come in the order "7", "3", the result ",7,3" counts as a change. A null seed with
     * nothing ticked gives two empty strings, which is no change.
     */
    private fun hasChanges(): Boolean {
        val initialIds = StringBuilder()
        val finalIds = StringBuilder()
        selectedIds?.forEach { initialIds.append(",").append(it.toString()) }
        mAreasOfInterestAdapter.getItems()?.forEach { if (it.isChecked) finalIds.append(",").append(it.id) }
        return initialIds.toString() != finalIds.toString()
    }

    private fun loadInterests() {
        mProgressbarInterest.applyVisibility(View.VISIBLE)
        mTEmptyViewRetry.applyVisibility(View.GONE)
        InterestRepository().also {
            it.loadCategories(object : InterestRepository.CategoriesCallback {
                override fun onCategories(categories: List<CategoryItem>) {
                    // Results that arrive after the fragment is detached are dropped, so no views
                    // are touched then.
                    if (isAdded) {
                        mProgressbarInterest.applyVisibility(View.GONE)
                        mTEmptyViewRetry.applyVisibility(View.GONE)
                        selectedIds?.let { ids ->
                            categories.forEach {
                                // Matching uses the Long's decimal text against the category's
                                // string id, so seed 12 matches id "12" but not "012".
                                if (ids.firstOrNull { at -> "$at" == it.id } != null) {
                                    it.isChecked = true
                                }
                            }
                        }
                        mAreasOfInterestAdapter.setItems(categories)
                    }
                }

                override fun onError(exception: ResponseException) {
                    if (isAdded) {
                        mProgressbarInterest.applyVisibility(View.GONE)
                        // Retry reruns loadInterests, which shows the progress bar again and hides
                        // this view first.
                        mTEmptyViewRetry.showRetry(exception.message) { retryLoad(it) }
                    }
                }

                private fun retryLoad(view: View) {
                    loadInterests()
                }

                override fun onEmpty() {
                    if (isAdded) {
                        mProgressbarInterest.applyVisibility(View.GONE)
                        // Shown when the repository reports no categories. The adapter keeps
                        // whatever items it already had.
                        mTEmptyViewRetry.showEmpty()
                    }
                }
            })
        }
    }

}
