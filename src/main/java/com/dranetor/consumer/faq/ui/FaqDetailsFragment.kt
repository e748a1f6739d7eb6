/*
 * Shows the questions of one FAQ category, taking categoryId and title from newInstance or from
 * the saved arguments. onCreateView sets the toolbar title, binds the views and the long-lived
 * adapter, then calls loadFaqs. loadFaqs shows the progress bar and asks a new FaqPresenter for
 * the category's details. Success passes faqQuestionsList to the adapter, and failure shows an
 * error with a retry that runs loadFaqs again. Each callback does nothing once the fragment is no
 * longer added.
 */
package com.dranetor.consumer.faq.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.faq.adapter.FaqAdapter
import com.dranetor.consumer.faq.model.FaqDetailsItem
import com.dranetor.consumer.faq.model.FaqListItem
import com.dranetor.consumer.faq.model.FaqQuestionsList
import com.dranetor.consumer.faq.network.client.FaqPresenter
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.EmptyViewController
import com.dranetor.consumer.widget.temptyview.TEmptyView

class FaqDetailsFragment : BaseFragment() {

    /**
     * Stays 0 unless newInstance or the arguments set it, and a missing argument also reads as 0.
     */
    private var categoryId: Long = 0
    /**
     * Keeps the latest successful response and is written only in the success callback.
     */
    private var faqResponse: FaqDetailsItem? = null
    /**
     * Created with the fragment rather than with the view, so its items survive view recreation
     * and each new RecyclerView gets the same adapter.
     */
    private var adapter: FaqAdapter = FaqAdapter()
    /**
     * Read in onCreateView, so it must be set before the view is created; newInstance also keeps
     * it in the arguments for a fragment that the system recreates.
     */
    private lateinit var mTitle: String

    /**
     * Both views are found in onCreateView and loadFaqs reads them, so loadFaqs must run only
     * after they are assigned.
     */
    private lateinit var mProgressbar: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    private fun loadFaqs() {
        mProgressbar.visibility = View.VISIBLE
        mTEmptyViewRetry.visibility = View.GONE
        FaqPresenter().fetchFaqDetails(
            categoryId,
            object : FaqPresenter.FaqDetailsListener {
                override fun onFaqDetailsReceived(response: FaqDetailsItem) {
                    // A response that arrives after the fragment is detached is ignored, so
                    // neither the views nor the adapter are updated then.
                    if (isAdded) {
                        setVisibility(mProgressbar, View.GONE)
                        faqResponse = response
                        submitToAdapter(response.faqQuestionsList)

                    }

                }

                override fun onFaqDetailsError(exception: ResponseException) {
                    if (isAdded) {
                        setVisibility(mProgressbar, View.GONE)
                        mTEmptyViewRetry.showError(
                            exception.message,
                            View.OnClickListener {
                                loadFaqs()
                            }
                        )

                    }
                }

            }
        )
    }

    private fun submitToAdapter(list: List<FaqQuestionsList>) {
        adapter.setItems(list)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A fragment from newInstance already has mTitle, so the arguments are skipped. A
        // recreated fragment reads both values back, and a missing title becomes an empty string.
        if (!this::mTitle.isInitialized) arguments?.let {
            categoryId = it.getLong("categoryId")
            mTitle = it.getString("title").orEmpty()
        }
        (activity as BaseActivity).setupToolbarWithTitle(mTitle)
        // This layout comes from the com.vijayadiagnostic.app R class, while the view ids come
        // from com.dranetor.consumer.R.
        val view = inflater.inflate(com.vijayadiagnostic.app.R.layout.fragment_faq_details, container, false)
        mProgressbar = view.findViewById(R.id.progressbar)
        mTEmptyViewRetry = view.findViewById(R.id.tempty_view_retry)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview_faq_details)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context))
        recyclerView.adapter = adapter
        adapter.setCallback(FaqDetailsCallback())
        // Runs after the views are found, because loadFaqs touches the progress bar and the empty
        // view straight away.
        loadFaqs()
        setHasOptionsMenu(true)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * newInstance assigns the fields and keeps both values in the arguments, from which a
     * fragment that the system recreates takes them back.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(categoryId: Long, title: String): FaqDetailsFragment {
            val faqDetailsFragment = FaqDetailsFragment()
            faqDetailsFragment.categoryId = categoryId
            faqDetailsFragment.mTitle = title
            faqDetailsFragment.arguments = Bundle().apply {
                putLong("categoryId", categoryId)
                putString("title", title)
            }
            return faqDetailsFragment
        }
    }

    /**
     * A nested class rather than an inner one, so it keeps no reference to the fragment.
     */
    class FaqDetailsCallback : ResultCallback<FaqListItem> {
        override fun onResult(obj: FaqListItem) {
            // Item selection has no action on this screen.
        }
    }

}
