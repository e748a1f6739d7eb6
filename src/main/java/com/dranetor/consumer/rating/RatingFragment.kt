/*
 * Shows a service rating screen: on view creation it binds the views, fetches a UserRating through
 * RatingPresenter and, on success, fills a grid of rating values and a question list from it. The
 * fetched page is kept in ratingPage and changed in place as the user picks a value or answers
 * questions, and that same object is then sent by submitRating. bindRatingBar must set spanCount
 * before bindQuestions hands it to the question adapter. bindQuestions must also set questionCount
 * before updateAnsweredCount formats its label. Submission goes ahead only when isRatingComplete
 * passes.
 */
package com.dranetor.consumer.rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.choice.adapter.PhrQuestionAdapter
import com.dranetor.consumer.choice.adapter.RatingAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.parseHtml
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.rating.model.UserRating
import com.dranetor.consumer.rating.presenter.RatingPresenter
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView

class RatingFragment : BaseFragment(), RatingPresenter.ReviewCallback {

    /**
     * Passed to fetchReview when loading; only create sets it, and it stays null when create is
     * called without an argument.
     */
    private var serviceId: String? = null
    /**
     * Null until onSuccess; the adapter listeners and the submit all read or change this single
     * object.
     */
    private var ratingPage: UserRating? = null
    private val questionAdapter = PhrQuestionAdapter()
    private val ratingBarAdapter = RatingAdapter()
    private lateinit var selectedAnswersText: TextView
    private lateinit var ratingBarQuestionText: TextView
    private lateinit var ratingPageDescText: TextView
    private lateinit var ratingBarRecyclerView: RecyclerView
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    private lateinit var bottomButtonView: View
    /**
     * Copied from the page's rating in bindRatingBar; it sets both the grid's column count and the
     * range of values shown, and it is 0 until then.
     */
    private var spanCount = 0
    /**
     * Denominator of the answered label; it stays 0 until bindQuestions runs.
     */
    private var questionCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as BaseActivity).setupToolbarTitle(com.vijayadiagnostic.app.R.string.header_rateService)
        val root = inflater.inflate(com.vijayadiagnostic.app.R.layout.fragment_rate_service, container, false)

        // bindViews also starts the fetch, so the adapters and listeners are attached before any
        // result can arrive.
        bindViews(root)
        root.findViewById<View>(R.id.layout_user_rating_bottom).findViewById<Button>(R.id.button_submit_review)
            .setOnClickListener {
                ratingPage?.rating = 3
                submitRating()
            }
        return root
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(rootView: View) {
        progressBar = rootView.findViewById(R.id.progressbar)
        emptyView = rootView.findViewById(R.id.temptyview_retry)

        selectedAnswersText = rootView.findViewById<View>(R.id.layout_user_rating_bottom).findViewById(R.id.textView_answered_questions)
        ratingBarQuestionText = rootView.findViewById<View>(R.id.layout_rating_bar).findViewById(R.id.textView_user_rating_bar_question)
        ratingPageDescText = rootView.findViewById<View>(R.id.layout_rating_bar).findViewById(R.id.textView_user_rating_bar_desc)

        ratingBarRecyclerView = rootView.findViewById(R.id.recyclerView_ratingBar)

        bottomButtonView = rootView.findViewById(R.id.layout_user_rating_bottom)

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view_doctor_details)

        ratingBarAdapter.setListener(object : ResultCallback<Int> {
            override fun onResult(o: Int) {
                // The chosen value is stored plus one, so a callback value of 0 becomes status 1;
                // a status of 0 is what isRatingComplete treats as no choice made.
                ratingPage?.status = o + 1
            }
        })

        val qlv = rootView.findViewById<RecyclerView>(R.id.recyclerView_user_rating_questions)
        qlv.layoutManager = LinearLayoutManager(qlv.context, RecyclerView.VERTICAL, false)
        qlv.adapter = questionAdapter
        questionAdapter.setListener(object : PhrQuestionAdapter.ChangeListener {
            override fun onAnswerChanged() {
                updateAnsweredCount()
            }
        })

        loadRatingPage()
    }

    private fun loadRatingPage() {
        // While the request runs, only the progress bar is visible; onSuccess reveals the content
        // and the bottom bar, and onError reveals the retry view.
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyView, View.GONE)
        setVisibility(bottomButtonView, View.GONE)
        setVisibility(nestedScrollView, View.GONE)
        RatingPresenter().fetchReview(serviceId, this@RatingFragment)
    }

    override fun onSuccess(ratingPage: UserRating) {
        // The reply can arrive after the fragment is detached, and then getString and the view
        // updates would fail, so they are skipped.
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            setVisibility(bottomButtonView, View.VISIBLE)
            setVisibility(nestedScrollView, View.VISIBLE)
            this.ratingPage = ratingPage
            setActionBarTitleText(ratingPage.orderId)
            // bindRatingBar runs first because it sets spanCount, which bindQuestions passes on,
            // and bindQuestions sets questionCount before updateAnsweredCount uses it.
            bindRatingBar(ratingPage)
            bindQuestions(ratingPage)
            updateAnsweredCount()
        }
    }

    override fun onError(error: ResponseException) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            setVisibility(emptyView, View.VISIBLE)
            emptyView.setEmptyResponse(error.message)
        }
    }

    private fun bindQuestions(ratingPage: UserRating) {
        questionAdapter.setQuestions(ratingPage.questions, spanCount)
        // A null question list counts as 0 questions.
        questionCount = ratingPage.questions?.size ?: 0
    }

    private fun updateAnsweredCount() {
        // Counts questions whose answer is neither null nor empty; with 2 of 5 answered, the label
        // is formatted with 2 and 5.
        val d: Int = ratingPage?.questions?.filter {
            !it.ans.isNullOrEmpty()
        }?.size ?: 0
        selectedAnswersText.text = String.format(getString(com.vijayadiagnostic.app.R.string.lbl_questions_answered_text), d, questionCount)
    }

    private fun bindRatingBar(ratingPage: UserRating) {
        ratingBarQuestionText.text = ratingPage.profileId
        ratingPageDescText.text = ratingPage.comments?.let { parseHtml(it) }
        spanCount = ratingPage.rating

        ratingBarRecyclerView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        ratingBarRecyclerView.addItemDecoration(SpacingItemDecoration(ratingBarRecyclerView.resources.getDimension(com.vijayadiagnostic.app.R.dimen.divider_height).toInt(), false))
        ratingBarRecyclerView.adapter = ratingBarAdapter
        // For a rating of 5, the grid has 5 columns and shows the values 1 to 5; a rating of 0
        // gives an empty list.
        ratingBarAdapter.setValues((1..spanCount).toList())
    }

    private fun submitRating() {
        if (isRatingComplete()) {
            val loadingMsg = getString(com.vijayadiagnostic.app.R.string.msg_updating)
            // Both submit callbacks call hideProgress after this message is shown, so it is
            // cleared on success and on error.
            showMessage(loadingMsg)
            RatingPresenter().submitRating(ratingPage, object : RatingPresenter.SubmitCallback {
                override fun onSuccess(responseStatus: ResponseStatus) {
                    hideProgress()
                    dismissOrPop()
                }

                override fun onError(error: ResponseException) {
                    hideProgress()
                    showToast(error.message, Toast.LENGTH_LONG)
                }
            })
        } else {
            showToast(getString(com.vijayadiagnostic.app.R.string.err_msg_rating), Toast.LENGTH_SHORT)
        }
    }

    // returns whether review is completed or not: a status must be chosen and no mandatory question left unanswered
    private fun isRatingComplete(): Boolean {
        // If ratingPage is null, the safe call yields null, which is not 0, and no questions are
        // found, so this returns true.
        if (ratingPage?.status != 0) {
            // Only questions with priority 1 must be answered; others may stay empty.
            val unAnswered = ratingPage?.questions?.any { it.priority == 1 && it.ans.isNullOrEmpty() } ?: false
            return !unAnswered
        }
        return false
    }

    companion object {

        /**
         * The fragment keeps the id in a plain field, which loadRatingPage passes to the fetch.
         */
        fun create(serviceId: String? = null): RatingFragment {
            val fragment = RatingFragment()
            fragment.serviceId = serviceId
            return fragment
        }
    }
}
