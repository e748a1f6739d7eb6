/*
 * Loads a profile's mandatory health-record questions for the chosen section ids, shows them
 * grouped by activity in a list, and sends the answers back. onCreateView builds the view and
 * starts the fetch, and the repository then calls onLoaded or onError on this fragment. onLoaded
 * keeps the response and fills activitiesMap, which the adapter shows and which submitAnswers
 * later walks to build the request. A successful submit closes the screen, while a failed one
 * leaves it open with a toast.
 */
package com.dranetor.consumer.growthchart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility as applyVisibility
import com.dranetor.consumer.phr.adapter.ModuleAdapter
import com.dranetor.consumer.phr.model.AnswerItem
import com.dranetor.consumer.phr.model.PHRAnswersRequest
import com.dranetor.consumer.phr.model.PHRMandatory
import com.dranetor.consumer.phr.model.PHRModule
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import java.util.HashMap
import java.util.LinkedList

class PhrSummaryFragment : BaseFragment(), PhrRepository.PhrMandatoryCallback {

    private lateinit var profileId: String
    /**
     * When this is null, loadSummary starts no fetch and the list stays empty.
     */
    private var selectedIds: List<Long>? = null

    private var mandatoryData: PHRMandatory? = null
    /**
     * Maps each activity to its question list and serves as the adapter's data. It is never
     * cleared, so a reload keeps earlier entries unless an equal key replaces them.
     */
    private val activitiesMap: HashMap<PHRModule.Activity, MutableList<PHRModule.Question>> = hashMapOf()

    // runtime
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only a recreated instance reaches the arguments, because create sets the fields directly
        // and so skips this block.
        if (!this::profileId.isInitialized) arguments?.let {
            // A missing id becomes an empty string.
            profileId = it.getString("profileId").orEmpty()
            selectedIds = it.getLongArray("sectionIds")?.toList()
        }
        (activity as BaseActivity).setupToolbarTitle(R.string.lbl_summary_phr)

        val view = inflater.inflate(R.layout.fragment_phr_summary, container, false)

        view.findViewById<Button>(R.id.button_update).setOnClickListener(::handleSubmitClick)

        // getView is still null during onCreateView, so on this first call loadSummary starts the
        // fetch but changes no visibility.
        loadSummary()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoaded(phrMandatory: PHRMandatory) {
        view?.findViewById<ProgressBar>(R.id.progressbar_phr_summary)?.setVisibility(View.GONE)

        mandatoryData = phrMandatory
        bindQuestions()
    }

    override fun onError(exception: ResponseException) {
        // A callback that arrives after the view is gone is dropped.
        val root = view ?: return

        root.findViewById<ProgressBar>(R.id.progressbar_phr_summary).applyVisibility(View.GONE)

        // The retry action calls loadSummary again, which now finds the view, hides this message
        // and shows the progress bar.
        root.findViewById<TEmptyView>(R.id.temptyview_retry_summary)
            .showError(exception.message, ::handleRetryClick)
    }

    // helpers
    private fun loadSummary() {
        view?.run {
            findViewById<ProgressBar>(R.id.progressbar_phr_summary).applyVisibility(View.VISIBLE)
            findViewById<TEmptyView>(R.id.temptyview_retry_summary).applyVisibility(View.GONE)
        }

        val repository = PhrRepository()
        // Results come back through onLoaded or onError, since this fragment is passed as the
        // callback.
        selectedIds?.let { repository.fetchPhrMandatoryForTasks(profileId, it, this) }
    }

    private fun bindQuestions() {
        val adapter = ModuleAdapter()

        mandatoryData?.phrQuestions?.let {
            for (item in it) {
                activitiesMap[item] = item.question
            }
        }

        view?.run {
            findViewById<Button>(R.id.button_update).applyVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.recyclerview_phr).apply {
                layoutManager = LinearLayoutManager(context)
                isNestedScrollingEnabled = false
                // The adapter is attached before it has data, and setQuestionsByActivity then
                // hands it the whole map.
                setAdapter(adapter)
            }
        }

        adapter.setQuestionsByActivity(activitiesMap)
    }

    private fun submitAnswers() {
        trackEvent("PHR submit", "Button Click")

        val request = PHRAnswersRequest().apply {
            profileId = this@PhrSummaryFragment.profileId
            gender = this@PhrSummaryFragment.mandatoryData?.gender
            // Sends 0 when the response or its birth date is missing.
            dob = this@PhrSummaryFragment.mandatoryData?.dob ?: 0L
            phrAns = LinkedList<AnswerItem>()
        }

        // Answers are read from each key's own question list, and their order follows the hash
        // map's key order rather than the order of the response.
        for (activity in activitiesMap.keys) {
            for (question in activity.question) {
                question.run {
                    request.phrAns.add(AnswerItem().apply {
                        id = this@run.id.toString()
                        value = this@run.ans
                        userId = this@PhrSummaryFragment.profileId
                    })
                }
            }
        }

        showMessageRes(R.string.msg_string_progressdialog_loading)
        PhrRepository().updatePhrAnswers(request, object : PhrRepository.ProfileScoreCallback {
            override fun onProfileScoreUpdated(response: ProfileHealthScoreResponse) {
                hideProgress()

                // The application context is used so the toast can still show after dismissOrPop
                // removes this fragment.
                Toast.makeText(HSApplication.getInstance(), response.statusMessage, Toast.LENGTH_SHORT).show()
                dismissOrPop()
            }

            override fun onProfileScoreError(error: ResponseException) {
                // On failure the screen stays open, so the user can press update again.
                Toast.makeText(HSApplication.getInstance(), error.message, Toast.LENGTH_SHORT).show()
                hideProgress()
            }
        })
    }

    // listeners
    private fun handleRetryClick(view: View?) {
        loadSummary()
    }

    private fun handleSubmitClick(view: View?) {
        submitAnswers()
    }

    companion object {
        fun create(profileId: String = AppPreferences.getInstance().profileID, sectionIds: List<Long>? = null): PhrSummaryFragment {
            val instance = PhrSummaryFragment()
            // Values are set on fields and kept in the arguments, from which a fragment that the
            // system recreates takes them back.
            instance.profileId = profileId
            instance.selectedIds = sectionIds
            instance.arguments = Bundle().apply {
                putString("profileId", profileId)
                // A null list is stored as null, so a recreated fragment also gets null
                // selectedIds and skips the fetch.
                putLongArray("sectionIds", sectionIds?.toLongArray())
            }
            return instance
        }
    }
}
