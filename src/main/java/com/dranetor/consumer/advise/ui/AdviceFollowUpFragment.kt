/*
 * Loads advice details for one follow-up through AdviseRepository, shows its follow-up items in a
 * FollowUpAdapter, and submits the option the user picks. onCreateView binds the views, registers
 * this fragment as the adapter listener and starts loadDetails. The repository callbacks then hide
 * the progress bar and do one of three things: fill the adapter, show a retry error, or show an
 * empty message. The stored adviceDetails is reused later to build the submit request and to find
 * a referral doctor. After a successful submit the fragment either offers to book a consultation
 * or closes itself.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.adapter5.FollowUpAdapter
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.model.MedicalFollowupResponse
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R
import android.widget.ProgressBar

/**
 *  This is fragment to show the follow up details and take appropriate action for followups.
 */
class AdviceFollowUpFragment: BaseFragment(), AdviseRepository.AdviseDetailsCallback, FollowUpAdapter.FollowUpListener {

    private val adapter = FollowUpAdapter()
    /**
     * Set only through create; a null id is sent as 0 by loadDetails.
     */
    private var followupId: Long? = 0
    private var adviceDetails: AdviseDetailsResponse? = null

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewRetry: MinorTEmptyView

    companion object Factory {
        fun create(id: Long?) = AdviceFollowUpFragment().apply {
            followupId = id
        }
    }

    override fun onBackPressed() {
        goBackOrDismiss()
    }

    override fun goBackOrDismiss() {
        dismissOrPop()
    }

    /**
     * Shows the progress bar and hides the retry view before every fetch, so a retry from onError
     * resets the screen. The fetch passes null, the follow-up id and 1, with this fragment as the
     * callback.
     */
    private fun loadDetails() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)

        AdviseRepository().fetchAdviseDetails(null, followupId ?: 0, 1, this)
    }

    /**
     * The isAdded guard stops a response that arrives after the fragment is detached from touching
     * its views.
     */
    override fun onError(error: Exception) {
        if(isAdded) {
            setVisibility(mProgressBar, View.GONE)
            // The retry action calls loadDetails again, which hides this error view before
            // refetching.
            mTEmptyViewRetry.showError(error.message) {
                this.loadDetails()
            }
        }
    }

    override fun onSuccess(response: AdviseDetailsResponse) {
        if(isAdded) {
            setVisibility(mProgressBar, View.GONE)
            // Keeps the whole response for request building and the consult dialog, then hands
            // only its follow-up list to the adapter.
            response.also { this.adviceDetails = it }.let {
                adapter.setItems(it.medicalFollowupResponse)
            }
        }
    }

    /**
     * Shows the server's message as an empty state, with no retry action.
     */
    override fun onMethodNotAllowed(message: String?) {
        if(isAdded) {
            setVisibility(mProgressBar, View.GONE)
            mTEmptyViewRetry.setEmptyResponse(message)
        }
    }

    /**
     * The position is the index of the chosen option within item.options, as submitFollowup uses
     * it. A negative position sends nothing.
     */
    override fun onFollowupSelected(position: Int, followupStatus: Int, item: MedicalFollowupResponse) {
        if(position > -1) {
            val request = AdviceFollowUpRequest()
                .apply {
                    // If the details have not loaded yet, the request goes out with id 0.
                    id = adviceDetails?.adviceId ?: 0
                    type = 1
                    firstArrayId = item.id
                    this.followupStatus = followupStatus
                    isQuestionnaireResponse = 1 // yes questionnaire.
                }

            this.submitFollowup(request, position, item)
        }
    }

    private fun submitFollowup(request: AdviceFollowUpRequest, position: Int, item: MedicalFollowupResponse) {
        val repository = AdviseRepository()
        // The loading message is cleared by hideProgress in both callbacks.
        showMessageRes(R.string.msg_string_progressdialog_loading)
        repository.submitFollowUp(request, object: AdviseRepository.FollowUpCallback {
            override fun onSuccess(response: AdviseDetailsResponse) {
                if(isAdded) {
                    hideProgress()
                    showToast(R.string.msg_success_update, 0)

                    // Bounds check before indexing. For example, with 3 options, position 2 whose
                    // consultDoctor is true shows the dialog and returns, leaving the screen open;
                    // any other case closes the screen.
                    if(position > -1 && position < item.options.size && item.options[position].consultDoctor) {
                        showBookConsultDialog()
                        return
                    }
                    goBackOrDismiss()
                }
            }

            override fun onError(error: Exception) {
                if(isAdded) {
                    // On failure the screen stays open so the user can choose again.
                    showToast(error.message, 0)
                    hideProgress()
                }
            }

        })
    }

    private fun showBookConsultDialog() {
        (activity as BaseActivity).showCustomAlert(
                title = getString(R.string.lbl_alert_followup_visit_doctor_title),
                message = getString(R.string.lbl_alert_followup_message),
                positiveBtnLabel = getString(R.string.lbl_alert_followup_book_now),
                negativeBtnLabel = getString(R.string.lbl_alert_followup_book_later),
                listener = object: BaseActivity.DialogClickListener {
                    override fun onNegativeButtonClick() {
                        goBackOrDismiss()
                    }

                    // Opens InPersonDoctorFragment for the first referral doctor, then closes this
                    // screen. If the details, the consultation or the list is null or empty,
                    // nothing happens here and this screen stays open.
                    override fun onPositiveButtonClick() {
                        adviceDetails?.apply {
                            consultationDetails?.referralDoctorList?.takeIf { !it.isNullOrEmpty() }?.run {
                                get(0).let {
                                    replaceScreen(R.id.rlayout_container, InPersonDoctorFragment.FACTORY.create(null, it))
                                }
                                goBackOrDismiss()
                            }
                        }
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the content view is added, which is why it is
        // done here and only when shown as a dialog.
        if(isDialogShown() == true) {
            // do not show a title.
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.fragment_advise_followup, container, false).also {
            mProgressBar = it.findViewById(com.dranetor.consumer.R.id.progressbar_followup)
            mTEmptyViewRetry = it.findViewById(com.dranetor.consumer.R.id.temptyview_retry)
            it.findViewById<RecyclerView>(com.dranetor.consumer.R.id.recycler_advise_followup).apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                adapter = this@AdviceFollowUpFragment.adapter
            }

            // Loading starts only after mProgressBar and mTEmptyViewRetry are assigned, because
            // loadDetails uses both lateinit views.
            adapter.setListener(this)
            this.loadDetails()
        }
    }

}
