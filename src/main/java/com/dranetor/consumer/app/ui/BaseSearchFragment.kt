/*
 * Provides the shared search screen that concrete search fragments extend: onCreateView inflates
 * the layout and wires up the search box, result list, progress bar and two empty-state views.
 * Every resume turns search-box text into an Rx stream. The stream is debounced, repeats are
 * dropped and queries of 2 characters or fewer are filtered out. Each surviving query is
 * URL-encoded and passed to the subclass's search(). The subclass then calls one of the show*
 * methods to pick which single view is visible. The lateinit views are assigned in onCreateView,
 * which must run before onResume or any show* call touches them.
 */
package com.dranetor.consumer.app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.CartMenuFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.helpers.setSearchListener
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.util.KeyboardUtils
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

abstract class BaseSearchFragment : CartMenuFragment() {

    protected lateinit var mProgressBar: ProgressBar
    protected lateinit var mSearchView: SearchView
    private lateinit var mTextViewNoDataFound: TextView
    protected lateinit var mTEmptyView: TEmptyView
    protected lateinit var mRecyclerViewSearch: RecyclerView
    /**
     * Quiet period before a query is emitted: typing "abc" at 100 ms intervals and then pausing
     * emits only "abc", 500 ms after the last keystroke.
     */
    private val searchDebounceDelay: Long= 500 //miliseconds
    // Names the subclasses read the views by.
    protected val recyclerView: RecyclerView get() = mRecyclerViewSearch
    protected val progressBar: ProgressBar get() = mProgressBar
    protected val searchView: SearchView get() = mSearchView
    protected val emptyView: TEmptyView get() = mTEmptyView


    //setup rx search

    private fun subscribeSearchText(subscriber: ObservableEmitter<String>) {
        // Runs on every text change, before debounce, and only while the fragment is attached. The
        // progress bar is hidden on each keystroke, so it reappears only when submitQuery fires
        // for a settled query.
        setSearchListener(mSearchView) { query ->
            if (isAdded) {
                setVisibility(mProgressBar, View.GONE)
                subscriber.onNext(query)
            }
        }
    }

    /**
     * A query only happens when the query length is greater than 2
     */
    private fun isValidQuery(it: String) = it.length > 2

    /**
     * Shows the progress state first, so search() starts with the spinner visible.
     */
    private fun submitQuery(it: String) {
        showProgress()
        // Form-style encoding, so "blood test" becomes "blood+test"; subclasses receive this
        // already-encoded string.
        val encodedQuery = URLEncoder.encode(it, "utf-8")
        search(encodedQuery)
    }

    /**
     * Called on the main thread with the encoded query, after showProgress has already run.
     */
    protected abstract fun search(query: String)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_search, container, false)
        val sv = v.findViewById<SearchView>(R.id.hs_search_view)
        // Keeps the search field expanded and ready for input rather than collapsed to an icon.
        sv.setIconifiedByDefault(false)
        sv.isIconified = false
        val magIcon = sv.findViewById<ImageView>(R.id.search_mag_icon)
        // Safe call, so a layout without the magnifier icon is simply skipped.
        magIcon?.setColorFilter(Color.GRAY)
        mSearchView = sv

        val rcv = v.findViewById<RecyclerView>(R.id.recycler_view_search)
        rcv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rcv.addItemDecoration(DividerItemDecoration(rcv.context))
        mRecyclerViewSearch = rcv

        mProgressBar = v.findViewById(R.id.search_progressbar)

        mTEmptyView = v.findViewById(R.id.temptyview_search)
        mTextViewNoDataFound = v.findViewById(R.id.textView_search_nodatafound)

        val llayout_location = v.findViewById<LinearLayout>(R.id.llayout_location)
        val textv_location = v.findViewById<TextView>(R.id.textview_location)
        val textv_option = v.findViewById<TextView>(R.id.textview_option)

        // Swaps the clear-button icon and starts it hidden.
        val searchClose = mSearchView.findViewById<View>(R.id.search_close_btn) as ImageView
        searchClose.setImageResource(R.drawable.ic_clear_black_24dp)
        setVisibility(searchClose, View.GONE)

        // Hide the keyboard while scrolling down the results
        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Positive dy means the user is scrolling down through the results.
                if (dy > 0) {
                    KeyboardUtils.hideKeyboard(context, mSearchView)
                }
            }
        })

        setHasOptionsMenu(true)

        return v

    }
    /**
     * Each of the four show* methods makes exactly one of the progress bar, empty view, no-data
     * text and list visible; a new state view must be added to all four.
     */
    protected fun showProgress() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        setVisibility(mTextViewNoDataFound, View.GONE)
        setVisibility(mRecyclerViewSearch, View.GONE)
    }

    protected fun showRecyclerView() {
        setVisibility(mProgressBar, View.GONE)
        setVisibility(mTEmptyView, View.GONE)
        setVisibility(mTextViewNoDataFound, View.GONE)
        setVisibility(mRecyclerViewSearch, View.VISIBLE)
        // Looks the search view up through view, so this is a no-op when the fragment has no view.
        KeyboardUtils.hideKeyboard(context, view?.findViewById(R.id.hs_search_view))
    }

    protected fun showNoDataFound() {
        setVisibility(mProgressBar, View.GONE)
        setVisibility(mTEmptyView, View.GONE)
        setVisibility(mTextViewNoDataFound, View.VISIBLE)
        setVisibility(mRecyclerViewSearch, View.GONE)
    }

    protected fun showEmptyView() {
        setVisibility(mProgressBar, View.GONE)
        setVisibility(mTEmptyView, View.VISIBLE)
        setVisibility(mTextViewNoDataFound, View.GONE)
        setVisibility(mRecyclerViewSearch, View.GONE)
    }

    /**
     * Return the hint string for search
     */
    protected abstract fun getSearchHint(): String

    override fun onDestroy() {
        KeyboardUtils.hideKeyboard(context, view?.findViewById(R.id.hs_search_view))
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so none from the destroyed layout survive into the next onCreateView.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume, so a subclass may return a different hint over time.
        mSearchView.queryHint = getSearchHint()

        // Example: "ab" then a pause is filtered out (length 2); "abc" is submitted; typing "abcd"
        // and deleting back to "abc" within 500 ms emits "abc" again, and distinctUntilChanged
        // drops it. debounce emits on RxJava's computation scheduler, so observeOn moves
        // submitQuery back to the main thread. A new subscription is created on each resume.
        disposables.add(
            Observable.create<String> { subscribeSearchText(it) }
                .debounce(searchDebounceDelay, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .filter { isValidQuery(it) }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { submitQuery(it) })

    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Keyed by view id and emptied in clearViewCache whenever the view is destroyed.
     */
    val viewCache = mutableMapOf<Int, View?>()


}
