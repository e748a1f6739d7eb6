/*
 * Confirm handler that replaces the container screen with the default diet advice for the
 * fragment's selected member; the profile id is null when no member is selected.
 */
package com.dranetor.consumer.advice.preference

import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.advise.ui.DefaultDietAdviceFragment
import com.vijayadiagnostic.app.R

class GoAdviceDialogListener(private val fragment: MealAdvisePreferenceFragment) :
        BaseActivity.DialogClickListener {
    override fun onPositiveButtonClick() {
        fragment.mSelectedDietPreferenceItem.let {
            fragment.replaceScreen(R.id.rlayout_container,
                    DefaultDietAdviceFragment.FACTORY.create(it?.profileId))
        }
    }

    override fun onNegativeButtonClick() {

    }

}
