/*
 * Takes the user through a symptom questionnaire, one screen per question, and every screen on one
 * path shares a single question stack and a single answer stack. The first screen asks
 * AdviseService for the symptom's first question; if none comes back, it offers a booking dialog
 * instead. Later screens show the item on top of the shared question stack. Each selection builds
 * an id/checked key, and that key decides whether Next (a follow-up exists) or Review is offered.
 * Next records the answer, pushes the follow-up and opens a fresh instance through create;
 * Previous pops both stacks; Review passes everything to the overview screen.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.adapter5.SymptomQuestionnaireAdapter
import com.dranetor.consumer.advise.model.DoctorConsultation
import com.dranetor.consumer.advise.model.ReferralDoctor
import com.dranetor.consumer.advise.model.SymptomBaseResponse
import com.dranetor.consumer.advise.model.SymptomMedicationResponse
import com.dranetor.consumer.advise.model.SymptomQuestionnaireItemResponse
import com.dranetor.consumer.advise.network.facade.AdviseService
import com.dranetor.consumer.advise.text.SymptomLabel
import com.dranetor.consumer.constants.Gender
import com.dranetor.consumer.consultation.history.VideoLaterDoctorFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.changeVisibility
import com.google.gson.Gson
import com.vijayadiagnostic.app.R as AppR
import java.util.Stack

class SymptomQuestionnaireFragment : BaseFragment() {

    private lateinit var mSeparatorView: View
    private var symptomId: Long = 0
    private lateinit var mSymptomTitle: String
    private lateinit var mHealthScore: ProfileHealthScoreResponse
    private var symptomQuestion: SymptomQuestionnaireItemResponse? = null
    private lateinit var mSymptomBaseResponse: SymptomBaseResponse
    private lateinit var mAdapter: SymptomQuestionnaireAdapter
    private var referralDoctor: ReferralDoctor? = null
    private var consultation: DoctorConsultation? = null
    /**
     * Shared by reference with the other screens on the same path; its top item is the question
     * this screen shows.
     */
    private var questionStack: Stack<SymptomQuestionnaireItemResponse>? = null
    /**
     * Holds one entry per answered step: the ids of that step's checked options, joined with no
     * separator.
     */
    private var answerStack: Stack<String>? = null
    private lateinit var mHeaderTextView: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mNextButton: Button
    private lateinit var mPreviousButton: Button
    private lateinit var mReviewButton: Button
    private lateinit var mQuestionRecycler: RecyclerView

    companion object {
        fun create(
            symptomId: Long,
            symptomTitle: String,
            response: ProfileHealthScoreResponse,
            questionStack: Stack<SymptomQuestionnaireItemResponse>?,
            answerStack: Stack<String>?,
            referralDoctor: ReferralDoctor? = null,
            consultation: DoctorConsultation? = null
        ): SymptomQuestionnaireFragment {
            // The symptom, title and profile are also kept in the arguments: a fragment that the
            // system recreates takes them back and, without the shared stacks, starts the path again.
            val fragment = SymptomQuestionnaireFragment()
            fragment.arguments = Bundle().apply {
                putLong("symptomId", symptomId)
                putString("symptomTitle", symptomTitle)
                putString("healthScore", Gson().toJson(response))
            }
            // The fields are also set directly, so mSymptomTitle is already initialized and
            // onCreateView skips the argument read, keeping the stacks passed in here.
            fragment.symptomId = symptomId
            fragment.mSymptomTitle = symptomTitle
            fragment.mHealthScore = response
            // Only the references are stored, so a push or pop made by any screen is seen by all
            // the others that hold the same stacks.
            fragment.questionStack = questionStack
            fragment.answerStack = answerStack
            fragment.referralDoctor = referralDoctor
            fragment.consultation = consultation
            return fragment
        }
    }

    private fun loadQuestions() {
        mProgressBar.changeVisibility(View.VISIBLE)
        // The gender is sent as a code, looked up from the profile's gender name.
        AdviseService().getSymptomMedication(
            mHealthScore.profileId,
            symptomId,
            Gender.fromName(mHealthScore.gender).code,
            object : AdviseService.SymptomMedicationCallback {
                override fun onFailure(error: ResponseException) {
                    // The reply can arrive after the fragment has been detached; this check keeps
                    // views and the activity from being touched then.
                    if (isAdded) {
                        mProgressBar.changeVisibility(View.GONE)
                        (activity as BaseActivity).showOkAlertWithListener(
                            error.message,
                            ErrorDialogListener(this@SymptomQuestionnaireFragment))
                    }
                }

                override fun onSuccess(response: SymptomMedicationResponse) {
                    if (isAdded) {
                        // New stacks are created rather than cleared, so the path starts again
                        // from the first question received here.
                        answerStack = Stack()
                        questionStack = Stack()
                        mProgressBar.changeVisibility(View.GONE)
                        referralDoctor = response.referralDoctor
                        symptomQuestion = response.symptomQuestion
                        consultation = response.consultationData
                        // With no first question, the reply only advises booking; the dialog
                        // appears only if a referral doctor came with it.
                        response.symptomQuestion?.let {
                            updateHeader()
                            questionStack?.add(it)
                            showQuestion(it)
                        } ?: run {
                            val description = getString(AppR.string.msg_advice_to_book_appointment)
                            showBookingDialog(description, response.referralDoctor)
                        }
                    }
                }
            })
    }

    private fun bindViews(view: View) {
        mHeaderTextView = view.findViewById(R.id.textview_symptom_header)
        mProgressBar = view.findViewById(R.id.progressbar_symptom)
        mNextButton = view.findViewById(R.id.button_next)
        mPreviousButton = view.findViewById(R.id.button_previous)
        mReviewButton = view.findViewById(R.id.button_submit)
        view.findViewById<LinearLayout>(R.id.linear_layout_container_button)
        mQuestionRecycler = view.findViewById(R.id.recycler_questions)
        mSeparatorView = view.findViewById(R.id.view_divider)
    }

    private fun showQuestion(item: SymptomQuestionnaireItemResponse) {
        mQuestionRecycler.changeVisibility(View.VISIBLE)
        // The flag is an int, and only the value 1 turns on multiple choice.
        mAdapter.setQuestionnaire(item, item.isMultipleChoice == 1)
    }

    private fun bindAdapterListener() {
        mAdapter.setListener(object : SymptomQuestionnaireAdapter.QuestionSelectedListener {
            override fun onQuestionSelected(id: String) {
                mNextButton.changeVisibility(View.GONE)
                mReviewButton.changeVisibility(View.GONE)
                var question = SymptomQuestionnaireItemResponse()
                questionStack?.let { stack ->
                    question = stack.get(stack.size - 1)
                    // Previous appears only from the second question on, when the stack holds more
                    // than one item.
                    if (stack.size > 1) {
                        mPreviousButton.changeVisibility(View.VISIBLE)
                    }
                }
                // Answer key: each question id followed by 1 if checked, 0 otherwise
                val answer = StringBuilder()
                var hasAnswer = 0
                for (aQuestion in question.questionList) {
                    answer.append(aQuestion.id)
                    answer.append(if (aQuestion.isChecked) 1 else 0)
                    hasAnswer += if (aQuestion.isChecked) 1 else 0
                }
                // If nothing is checked, both Next and Review stay hidden.
                if (hasAnswer > 0) {
                    // Next is shown when some follow-up in answerList accepts this key; otherwise
                    // Review is shown, which ends the path.
                    val isReviewShow = question.answerList?.let { answerList ->
                        answerList.size > 0 && answerList.any { matchesAnswer(it, answer.toString()) }
                    } ?: false
                    val button = if (isReviewShow) mNextButton else mReviewButton
                    button.changeVisibility(View.VISIBLE)
                }
                updateSeparator()
            }
        })
    }

    private fun bindNextButton() {
        mNextButton.setOnClickListener({ onNextClicked(it) })
    }

    /**
     * Rebuilds the selection key from the adapter's current questions and looks for follow-ups
     * whose keys match it.
     */
    private fun onNextClicked(view: View) {
        mNextButton.changeVisibility(View.GONE)
        val questions: List<SymptomQuestionnaireItemResponse.Question> = mAdapter.getQuestions()
        val answer = StringBuilder()
        val question = StringBuilder()
        for (aQuestion in questions) {
            answer.append(aQuestion.id)
            answer.append(if (aQuestion.isChecked) 1 else 0)
            if (aQuestion.isChecked) {
                question.append(aQuestion.id)
            }
        }
        // The checked ids are recorded even when no follow-up matches; in the example above, "7"
        // is pushed.
        answerStack?.add(question.toString())
        questionStack?.let { stack ->
            val item = stack.get(stack.size - 1)
            item.answerList?.let { answerList ->
                for (option in answerList) {
                    option.answerKey?.let { answerKey ->
                        for (key in answerKey) {
                            // Each answerList entry is a possible next question, chosen when one
                            // of its answerKey strings equals this key, ignoring case; it is
                            // pushed and a new screen sharing the same stacks replaces this one.
                            if (key.equals(answer.toString(), ignoreCase = true)) {
                                questionStack?.add(option)
                                replaceScreen(AppR.id.rlayout_container,
                                    create(
                                        symptomId,
                                        mSymptomTitle,
                                        mHealthScore,
                                        questionStack,
                                        answerStack,
                                        referralDoctor,
                                        consultation))
                                // The size is 2 just after the first question's follow-up has been
                                // pushed.
                                if (questionStack != null && questionStack?.size == 2) {
                                    mPreviousButton.changeVisibility(View.VISIBLE)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The divider is hidden first because updateSeparator can only show it, never hide it.
        mSeparatorView.changeVisibility(View.GONE)
        updateSeparator()
        // The header follows the answer count, which grew by one above.
        updateHeader()
    }

    private fun bindPreviousButton() {
        mPreviousButton.setOnClickListener({ onPreviousClicked(it) })
    }

    private fun onPreviousClicked(view: View) {
        goBackOrDismiss()
    }

    private fun setupRecycler() {
        mQuestionRecycler.layoutManager = LinearLayoutManager(context)
        mAdapter = SymptomQuestionnaireAdapter()
        mQuestionRecycler.adapter = mAdapter
    }

    private fun bindReviewButton() {
        mReviewButton.setOnClickListener({ onReviewClicked(it) })
    }

    /**
     * Ends the questionnaire by opening the overview screen for this symptom.
     */
    private fun onReviewClicked(view: View) {
        mSymptomBaseResponse =
            SymptomBaseResponse().apply {
                id = symptomId
                title = mSymptomTitle
                selectedMedicationId = 1
            }
        // The overview gets the adapter's current questions along with the shared stacks, so it
        // sees every answer given on the path.
        replaceScreen(AppR.id.rlayout_container,
            SymptomOverviewFragment.newInstance(mHealthScore,
                mSymptomBaseResponse,
                mAdapter.getQuestions(),
                questionStack,
                answerStack,
                referralDoctor,
                consultation))
    }

    /**
     * Steps back one question: one item is removed from each shared stack (when not empty) before
     * this screen is left, keeping the stacks in step with the screens.
     */
    override fun goBackOrDismiss() {
        questionStack?.let { if (!it.isEmpty()) it.pop() }
        answerStack?.let { if (!it.isEmpty()) it.pop() }
        dismissOrPop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
        View? {
        // The title is uninitialized only when create did not set up this instance, for example
        // after the system recreates it. In that case the values come from the arguments and the
        // stacks stay null, which leads to loadQuestions below.
        if (!this::mSymptomTitle.isInitialized) arguments?.let {
            symptomId = it.getLong("symptomId")
            mSymptomTitle = it.getString("symptomTitle").orEmpty()
            mHealthScore = Gson().fromJson(it.getString("healthScore"), ProfileHealthScoreResponse::class.java)
        }
        (activity as BaseActivity).setupToolbarWithTitle(mSymptomTitle)
        val view: View = inflater.inflate(AppR.layout.fragment_symptom_questions, container, false)
        bindViews(view)
        setupRecycler()
        bindAdapterListener()
        // A non-empty stack means this is a later step and its question is already known; a null
        // or empty stack fetches the first question from the service.
        questionStack?.let {
            if (it.size > 0) {
                updateHeader()
                showQuestion(it.get(it.size - 1))
            } else {
                loadQuestions()
            }
        } ?: run {
            loadQuestions()
        }
        bindNextButton()
        bindPreviousButton()
        bindReviewButton()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Shows the divider only when two buttons are visible side by side
    private fun updateSeparator() {
        // Never sets the divider to GONE; callers that need it hidden must hide it first.
        if (mNextButton.getVisibility() == View.VISIBLE && mPreviousButton.getVisibility() == View.VISIBLE) {
            mSeparatorView.changeVisibility(View.VISIBLE)
        } else {
            if (mReviewButton.getVisibility() == View.VISIBLE && mPreviousButton.getVisibility() == View.VISIBLE) {
                mSeparatorView.changeVisibility(View.VISIBLE)
            }
        }
    }

    private fun updateHeader() {
        mHeaderTextView.changeVisibility(View.VISIBLE)
        // The label depends on how many answers have been recorded; if there is no answer stack,
        // the text is set to null.
        mHeaderTextView.setText(answerStack?.let { SymptomLabel.symptomLabel(it.size, context, "?") })
    }

    /**
     * Returns true when any answerKey entry of the given item equals the key, ignoring case;
     * returns false when answerKey is null or empty.
     */
    private fun matchesAnswer(questionName: SymptomQuestionnaireItemResponse, answerKey: String):
        Boolean {
        questionName.answerKey?.let { answerKey2 ->
            for (options in answerKey2) {
                if (options.equals(answerKey, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Offers two ways to book with the referral doctor, each replacing this screen with a booking
     * flow for the profile.
     */
    private fun showBookingDialog(title: String, doctor: ReferralDoctor?) {
        // Without a doctor, neither booking screen can be opened, so no dialog is shown.
        if (doctor == null) {
            return
        }
        (activity as BaseActivity).showCustomAlert(
            getString(AppR.string.lbl_book_service),
            title,
            getString(AppR.string.lbl_booking_consultation),
            getString(AppR.string.lbl_video_consultation),
            object : BaseActivity.DialogClickListener {
                // The positive button opens the category screen for the profile and doctor.
                override fun onPositiveButtonClick() {
                    val fragment = CategoryFragment.factory.create(mHealthScore.profileId, doctor)
                    replaceScreen(AppR.id.rlayout_container, fragment)
                }

                // The negative button opens the later video consultation screen for the same
                // doctor.
                override fun onNegativeButtonClick() {
                    val fragment =
                        VideoLaterDoctorFragment.FACTORY.create(mHealthScore.profileId, doctor)
                    replaceScreen(AppR.id.rlayout_container, fragment)
                }
            })
    }
}
