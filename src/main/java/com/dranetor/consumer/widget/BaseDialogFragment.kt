/*
 * An abstract base that adds clearProgress, which only forwards to hideProgress inherited from
 * BaseFragment.
 */
package com.dranetor.consumer.widget

import com.dranetor.consumer.BaseFragment

/**
 * Base of the screens that are shown as dialogs or sheets; they share BaseFragment's helpers and
 * close through dismiss().
 */
abstract class BaseDialogFragment : BaseFragment() {

    /** Closes the progress shown with showProgress. */
    fun clearProgress() {
        hideProgress()
    }
}
