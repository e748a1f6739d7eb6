/*
 * Loads the exercise preference records, shows the questions of the selected record in a list, and
 * submits that record to request advice. A family selector picks the active record by matching
 * profileId, and a load failure shows a retry view that repeats the load. Tapping a question may
 * open ExercisePreferenceOptionDialog, whose onSaved and onCancel callbacks write back into the
 * same selectedPreference, selectedPosition and maxDays state that the tap set. Submission shows a
 * disclaimer first, and then each server outcome (success, failure, conflict, forbidden, gone)
 * leads to its own alert or screen.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter5.ExercisePreferenceAdapter
import com.dranetor.consumer.advise.network.facade.AdvicePreferenceService
import com.dranetor.consumer.advise.ui.PhysicalAdviceFragment
import com.dranetor.consumer.advise.ui.ExerciseAdviseFragment
import com.dranetor.consumer.advise.model.ExercisePreference
import com.dranetor.consumer.advise.model.SubmitAdviceResponse
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.growthchart.PhrMandatoryFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R

class ExercisePreferenceFragment : AuthRequiredFragment(), ExercisePreferenceOptionDialog.Listener {

    companion object FACTORY {
        fun create(): ExercisePreferenceFragment {
            return ExercisePreferenceFragment()
        }
    }

    /**
     * Points at one entry of preferences, and every edit from the list or the dialog mutates that
     * entry directly.
     */
    private var selectedPreference: ExercisePreference? = null
    /**
     * Stays empty until a load succeeds, so a family selection made earlier matches nothing.
     */
    private var preferences: List<ExercisePreference> = ArrayList()
    private lateinit var exercisePreferenceAdapter: ExercisePreferenceAdapter
    private lateinit var generateAdviceButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var retryEmptyView: MinorTEmptyView
    /**
     * Records the row that was last tapped, so onSaved and onCancel know which row to update.
     */
    private var selectedPosition = 0
    private var maxDays = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_exercise_preference, container, false)

        exercisePreferenceAdapter = ExercisePreferenceAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerview_exercise_preference).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context))
            adapter = exercisePreferenceAdapter
        }
        exercisePreferenceAdapter.setOnQuestionSelectedListener(object :
            ExercisePreferenceAdapter.OnQuestionSelectedListener {
            override fun onQuestionSelected(answer: Long, adapterPosition: Int) {
                selectedPosition = adapterPosition
                selectedPreference?.let {
                    it.answer = answer
                    // Keeps the tapped question's day count, which the dialog receives as its
                    // required number of days.
                    maxDays = it.questions!![adapterPosition].noOfDays

                    // Counts as 0 when the question has no child options, which sends it to the
                    // day-based branch.
                    val choiceCount = it.questions!![adapterPosition].childs?.options?.size ?: 0

                    // The dialog opens only for questions with options or with fewer than 7 days
                    val detailFragment = if (choiceCount > 0) {
                        ExercisePreferenceOptionDialog.Factory.create(
                            answer, it.questions!![adapterPosition].childs?.options,
                            maxDays
                        ).apply {
                            setListener(this@ExercisePreferenceFragment)
                        }
                    } else if (it.questions!!.getOrNull(adapterPosition)?.noOfDays ?: 7 < 7) {
                        ExercisePreferenceOptionDialog.Factory.create(answer, requiredDays = maxDays).apply {
                            setListener(this@ExercisePreferenceFragment)
                        }
                    } else {
                        // The answer has already been written to the preference before this
                        // return.
                        return
                    }
                    // With no fragment manager, the dialog is silently not shown.
                    fragmentManager?.let {
                        detailFragment.show(it, null)
                    }
                }
            }
        })

        generateAdviceButton = view.findViewById(R.id.button_generate_advice)
        generateAdviceButton.setOnClickListener {
            checkSelectionThenProceed()
        }

        progressBar = view.findViewById(R.id.progressbar_exercise_preference)
        retryEmptyView = view.findViewById(R.id.temptyview_retry)

        onLoginSuccess()

        return view
    }

    override fun onResume() {
        super.onResume()
        logScreenView("Diet Generation Page")
    }

    private fun showPhysicalInfoMessage() {
        (activity as BaseActivity).showOkAlert(getString(R.string.msg_physical_info))
    }

    private fun checkSelectionThenProceed() {
        selectedPreference?.let {
            // This is false when the questions are null or none is selected. If no preference is
            // selected at all, nothing happens and no toast appears.
            val selected = it.questions?.find { it.isSelected }?.isSelected ?: false
            if (!selected) {
                showToast(R.string.msg_err_select_physical_question, Toast.LENGTH_LONG)
            } else {
                showVideoDisclaimer()
            }
        }
    }

    private fun showVideoDisclaimer() {
        (activity as BaseActivity).showOkAlertWithListener(getString(R.string.msg_physical_video_disclaimer),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    // Only a positive answer submits, and that first submission does not
                    // overwrite.
                    generateAdvice()
                }

                override fun onNegativeButtonClick() {
                }
            })
    }

    private fun setupFamilySelector() {
        val familyFragment = FamilyFragment.FACTORY.createWithResource(getString(R.string.lbl_advice_family))
        replaceChildFragment(R.id.family_list_fragment, familyFragment)
        familyFragment.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(result: ProfileHealthScoreResponse) {
                // This maps the chosen profile to its preference index. With no match, the current
                // selection stays unchanged.
                preferences.indices.find { preferences[it].profileId == result.profileId }
                ?.let {
                    selectPreference(it)
                }
            }
        })
    }

    private fun loadPreferences() {

        // Hides the retry view before the request, so a retry starts from the loading state.
        setVisibility(retryEmptyView, View.GONE)
        setVisibility(progressBar, View.VISIBLE)
        AdvicePreferenceService().getExercisePreferences(object :
            AdvicePreferenceService.ExercisePreferenceCallback {
            override fun onFailure(e: Exception) {
                // Callbacks can arrive after the fragment has left its activity. The isAdded check
                // stops them from touching views or resources then.
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    retryEmptyView.showError(e.message) {
                        loadPreferences()
                    }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    retryEmptyView.showEmpty()
                }
            }

            override fun onSuccess(response: List<ExercisePreference>) {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    // The generate button appears only after a successful load.
                    setVisibility(generateAdviceButton, View.VISIBLE)
                    preferences = response
                    // The first record becomes active by default, until the family selector picks
                    // another.
                    selectPreference(0)
                }
            }
        })
    }

    private fun selectPreference(position: Int) {
        // Loads this record's questions into the adapter. The position must be a valid index into
        // preferences.
        selectedPreference = preferences[position].apply {
            exercisePreferenceAdapter.setQuestions(questions)
        }
    }

    private fun generateAdvice(overwrite: Boolean = false) {
        showMessageRes(R.string.msg_string_progressdialog_loading)
        // isOverwritable is set on the selected record itself. A plain call resets it to false,
        // while the conflict path sets it to true.
        AdvicePreferenceService().submitExercisePreference(selectedPreference?.apply {
            isOverwritable = overwrite
        }, object : AdvicePreferenceService.ExerciseSubmitCallback {
            override fun onSuccess(response: SubmitAdviceResponse) {
                if (isAdded) {
                    hideProgress()
                    showToast(response.statusMessage, Toast.LENGTH_SHORT)
                    // The new advice opens stacked over this screen, identified by the returned
                    // adviceId.
                    addScreenStacked(
                        R.id.rlayout_container,
                        PhysicalAdviceFragment.FACTORY.newInstance(adviceId = response.adviceId),
                        false
                    )
                }
            }

            override fun onFailure(error: ResponseException) {
                if (isAdded) {
                    hideProgress()
                    (activity as BaseActivity).showOkAlert(error.message)
                }
            }

            override fun onConflict(message: String) {
                if (isAdded) {
                    hideProgress()
                    (activity as BaseActivity).showConfirmAlert(message, getString(R.string.lbl_alert_proceed), getString(
                                R.string.lbl_alert_cancel), false, object : BaseActivity.DialogClickListener {
                        override fun onPositiveButtonClick() {
                            // Proceeding resubmits the same record with overwrite enabled.
                            generateAdvice(true)
                        }

                        override fun onNegativeButtonClick() {
                        }
                    })
                }
            }

            override fun onForbidden(message: String) {
                if (isAdded) {
                    hideProgress()
                    (activity as BaseActivity).showTwoButtonAlert(message,
                        getString(R.string.btn_lbl_update),
                        getString(R.string.lbl_alert_cancel),
                        object : BaseActivity.DialogClickListener {
                            override fun onPositiveButtonClick() {
                                // Opens the mandatory health record screen for the active profile.
                                addScreen(R.id.rlayout_container, PhrMandatoryFragment.newInstance(selectedPreference?.profileId))
                            }

                            override fun onNegativeButtonClick() {
                            }
                        })
                }
            }

            override fun onGone(message: String) {
                if (isAdded) {
                    hideProgress()
                    (activity as BaseActivity).showTwoButtonAlert(message,
                        getString(R.string.lbl_go_advice),
                        getString(R.string.lbl_alert_cancel),
                        object : BaseActivity.DialogClickListener {
                            override fun onPositiveButtonClick() {
                                // Replaces this screen with the exercise advice screen for the
                                // active profile.
                                replaceScreen(R.id.rlayout_container,
                                    ExerciseAdviseFragment.FACTORY8.create(selectedPreference?.profileId))
                            }

                            override fun onNegativeButtonClick() {
                            }
                        })
                }
            }
        })
    }

    //ExercisePreferenceOptionDialog callbacks

    override fun onSaved(answer: Long, selectedDays: List<Boolean?>, maxDays: Int) {
        // The parameter maxDays shadows the field, so this.maxDays is what updates the stored
        // value.
        selectedPreference?.let {
            it.answer = answer
            it.days = selectedDays
            this.maxDays = maxDays
            // The day labels go to the row at selectedPosition, which the earlier tap recorded.
            exercisePreferenceAdapter.setSelection(weekdayLabels(selectedDays), selectedPosition)
            exercisePreferenceAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Index i of selectedDays matches item i of the Weekdays array, and false or null entries are
     * skipped. For example, [true, false, true] gives items 0 and 2, each followed by a space.
     * With no context, the result is an empty string.
     */
    private fun weekdayLabels(selectedDays: List<Boolean?>): String {
        var weekdayLabels = ""
       context?.resources?.getStringArray(R.array.Weekdays)?.let {
           for (i in selectedDays.indices) {
               if (selectedDays[i] == true) {
                   weekdayLabels += "${it[i]} "
               }
           }
       }
        return weekdayLabels
    }

    override fun onCancel() {
        // Unmarks the tapped row, so checkSelectionThenProceed no longer counts it. getOrNull
        // skips positions that are out of range.
        selectedPreference?.questions?.getOrNull(selectedPosition)?.isSelected = false
        exercisePreferenceAdapter.notifyDataSetChanged()
    }

    override fun onLoginSuccess() {

        // Runs only for a logged-in user. It shows the info alert, attaches the family selector
        // and then starts loading.
        if (AppPreferences.getInstance().isLoggedIn()) {
            showPhysicalInfoMessage()
            setupFamilySelector()
            loadPreferences()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
