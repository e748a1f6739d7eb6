/*
 * Runs the entry screen of the symptom and medication flow: the user picks a family member, then
 * continues to the questionnaire. onCreateView sets the toolbar title, wires the continue button
 * and, if the user is logged in, places a family selector in a child frame. Each pick from the
 * selector is stored in healthScoreResponse and reveals the continue button. On continue, a
 * profile without gender or date of birth gets a prompt to update it; otherwise the questionnaire
 * screen replaces this one.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.growthchart.PhrMandatoryFragment
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R
import java.util.Stack

class SymptomMedicationTypeFragment : AuthRequiredFragment() {
    /**
     * Set only by newInstance, which turns a null title into an empty string before the fragment
     * is shown.
     */
    private var memberId: Long = 0
    private lateinit var title: String
    /**
     * The member last picked in the selector; while null, continue clicks do nothing.
     */
    private var healthScoreResponse: ProfileHealthScoreResponse? = null


    private lateinit var continueButton: Button

    companion object {

        fun newInstance(memberId: Long, title: String?) = SymptomMedicationTypeFragment().apply {
            this.memberId = memberId
            this.title = title ?: ""

        }
    }


    override fun onLoginSuccess() {
        // The selector appears only when preferences report a logged-in user.
        if (AppPreferences.getInstance().isLoggedIn) {
            showFamilySelector()

        }
    }

    private fun showFamilySelector() {


        val string = getString(R.string.lbl_advice_family)
        // Null until a member has been picked, so the first selector gets no profile id.
        var toString = healthScoreResponse?.profileId


        val frag = FamilyFragment.FACTORY
                .newInstance(string, null, toString, false, true)

        replaceChildFragment(R.id.framelayout_family, frag)

        // Each pick replaces the stored response and makes continue visible.
        frag.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(selected: ProfileHealthScoreResponse) {


                healthScoreResponse = selected
                continueButton.updateVisibility(View.VISIBLE)


            }
        })


    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).setupToolbarWithTitle(title)
        val view = inflater.inflate(R.layout.fragment_symptom_medication_type, container, false)


        // Assigned before setupContinueButton and onLoginSuccess run, because both rely on the
        // lateinit button.
        continueButton = view.findViewById(R.id.button_continue)
        setupContinueButton()
        onLoginSuccess()

        return view
    }





    private fun setupContinueButton() {
        continueButton.setOnClickListener {
            // With no pick yet, the click returns at once.
            val response = healthScoreResponse ?: return@setOnClickListener

            // Gender and date of birth are required before the questionnaire can start
            if (TextUtils.isEmpty(response.gender) || response.dob == 0L) {
                (activity as BaseActivity).showCustomAlert(
                        getString(R.string.lbl_update_phr),
                        getString(R.string.lbl_update_gender_age_book_slot),
                        getString(R.string.btn_lbl_update),
                        getString(R.string.lbl_later),
                        object : BaseActivity.DialogClickListener {
                            override fun onPositiveButtonClick() {
                                // Update opens the mandatory health record form for the picked
                                // profile; Later does nothing.
                                replaceScreen(
                                        R.id.rlayout_container,
                                        PhrMandatoryFragment.newInstance(healthScoreResponse?.profileId, false)
                                )
                            }

                            override fun onNegativeButtonClick() {
                            }
                        }

                )


            } else {

                // Starts the questionnaire with the memberId and title from newInstance, the
                // picked response and two new empty stacks.
                replaceScreen(
                        R.id.rlayout_container,
                        SymptomQuestionnaireFragment.create(
                                memberId,
                                title,
                                response,
                                Stack(),
                                Stack()
                        )
                )

            }
        }
    }


}
