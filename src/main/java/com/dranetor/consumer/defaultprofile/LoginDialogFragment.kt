/*
 * Shows the login screen as a dialog and keeps all of LoginFragment's OTP flow, changing only what
 * happens afterwards. newInstance stores two optional callbacks. On success the dialog closes and
 * reports true to loginCallback instead of opening the dashboard.
 */
package com.dranetor.consumer.defaultprofile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.util.AppPreferences

open class LoginDialogFragment : LoginFragment() {
    override fun onLoginSuccess() {
        trackEvent("Login Success")
        dismissOrPop()
        loginCallback?.onResult(true)
    }

    /**
     * Without a submitCallback this pops two back-stack entries. With one, it reports true and
     * then closes.
     */
    override fun goBackOrDismiss() {
        val callback  = submitCallback
        if (callback == null){
            popBackStackBy(2)
        }else {
            callback.onResult(true)
            dismissOrPop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast assumes the host is a BaseActivity.
        if (AppPreferences.getInstance().isLoggedIn) {
            (activity as BaseActivity).setupToolbar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog is null when the fragment is added as a plain screen, so the full-screen sizing
        // applies only when it is shown as a dialog.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object LoginDialogFactory {
        @JvmField
        val FACTORY: LoginDialogFactory = this

        fun newInstance(
            loginCallback: ResultCallback<Boolean>? = null,
            submitCallback: ResultCallback<Boolean>? = null
        ): LoginDialogFragment {
            val fragment = LoginDialogFragment()
            fragment.loginCallback = loginCallback
            fragment.submitCallback = submitCallback
            return fragment
        }
    }
}
