/*
 * Dismisses or pops the questionnaire screen when the error dialog's positive button is pressed;
 * the negative button does nothing.
 */
package com.dranetor.consumer.advise.ui

import com.dranetor.consumer.BaseActivity

internal class ErrorDialogListener(private val fragment: SymptomQuestionnaireFragment) :
    BaseActivity.DialogClickListener {

    override fun onPositiveButtonClick() {
        fragment.dismissOrPop()
    }

    override fun onNegativeButtonClick() {}
}
