/*
 * Confirm handler that stacks PhrMandatoryFragment over the container for the selected member's
 * profile id, which is null when none is selected; the cancel handler is empty.
 */
package com.dranetor.consumer.advice.preference

import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.growthchart.PhrMandatoryFragment
import com.vijayadiagnostic.app.R

class UpdateDialogListener(private val fragment: MealAdvisePreferenceFragment) :
    BaseActivity.DialogClickListener {

    override fun onPositiveButtonClick() {
        fragment.addScreen(
            R.id.rlayout_container,
            PhrMandatoryFragment.newInstance(fragment.mSelectedDietPreferenceItem?.profileId)
        )
    }

    override fun onNegativeButtonClick() {

    }

}
