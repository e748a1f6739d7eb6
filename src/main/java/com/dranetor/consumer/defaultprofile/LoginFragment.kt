/*
 * Runs a sign-in screen that uses a phone number and an OTP. Once the number field reaches ten
 * characters, an OTP is requested through LoginPresenter. After it is sent, SMS consent starts;
 * the OTPReceiver callbacks register a broadcast receiver, launch the consent intent, and on its
 * result fill the OTP field and submit. submitLogin checks both fields and passes them to
 * LoginPresenter with this fragment as the LoginCallback, which then finishes login, opens profile
 * selection or shows an error. Each asynchronous callback checks isAdded before touching views.
 */
package com.dranetor.consumer.defaultprofile

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R as ConsumerR
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.account.model.AccountInfoResponse
import com.dranetor.consumer.account.model.OTPResponse
import com.dranetor.consumer.calendar.service.CalendarSyncScheduler
import com.dranetor.consumer.dashboard.activity.DashboardActivity
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.gcm.register.callback.GcmRegisterController
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.extractSixDigits
import com.dranetor.consumer.helpers.setTypeCharacterListener
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.login.ui.LoginPresenter
import com.dranetor.consumer.receiver.OTPReceiver
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.app.ui.WebViewFragment
import com.vijayadiagnostic.app.R

open class LoginFragment : BaseFragment(), OTPReceiver.SmsListener, LoginPresenter.LoginCallback {
    /**
     * Both stay null for instances made by create(). LoginDialogFragment.newInstance sets them.
     */
    protected var loginCallback: ResultCallback<Boolean>? = null
    protected var submitCallback: ResultCallback<Boolean>? = null
    private lateinit var mEditTextMobileNumber: EditText
    private lateinit var mEditTextOtp: EditText
    private lateinit var mTextViewOtp: TextView
    private lateinit var mTextViewOtpViaCall: TextView
    private lateinit var mCheckBoxForWhatsApp: AppCompatCheckBox
    private lateinit var mOTPReceiver: OTPReceiver

    /**
     * The resend link is shown only while the number has at least ten characters.
     */
    private fun setResendEnabled(isEnabled: Boolean) {
        setVisibleOrGone(mTextViewOtp, isEnabled)
    }

    private fun setupTermsLinks(view: View) {
        val termsText =
            getString(R.string.lbl_sign_in_terms_conditions)
        val spannable = SpannableString(termsText)
        val termsClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                addScreen(
                    R.id.rlayout_container,
                    WebViewFragment.newInstance(
                        getString(R.string.lbl_terms_and_condition),
                        "https://clinic.example/terms-condition/"
                    )
                )
            }

            // Tints the link with the tertiary colour, falls back to red when the fragment has no
            // context, and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context?.let { AppActions.getColor(it, R.color.color_tertiary_500) }
                        ?: Color.RED
                ds.isUnderlineText = false
            }
        }
        val privacyClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                addScreen(
                    R.id.rlayout_container,
                    WebViewFragment.newInstance(
                        getString(R.string.lbl_privacy_policy),
                        "https://clinic.example/privacy-policy/"
                    )
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = context?.let { AppActions.getColor(it, R.color.color_tertiary_500) }
                    ?: Color.RED
            }
        }
        // Both spans use fixed character offsets into the string resource, so they fall on the
        // intended words only while that text keeps its current layout. The privacy span runs to
        // the end of the text.
        spannable.setSpan(
            termsClickable,
            50,
            69,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            privacyClickable,
            71,
            termsText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val termsTextView = view.findViewById<TextView>(ConsumerR.id.textview_terms_conditions)
        termsTextView.text = spannable
        // LinkMovementMethod is what routes taps on the text to the onClick handlers of the
        // ClickableSpans.
        termsTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun submitLogin() {
        // The click is tracked with the typed number even when validation then fails.
        trackEvent(
            "Login Click", "Button Click",
            mEditTextMobileNumber.text.toString()
        )
        if (validateInputs()) {
            showMessageRes(R.string.msg_string_progressdialog_loading)
            val loginPresenter = LoginPresenter()
            // Passing this routes the outcome to onAccountInfo, onPrimaryUserMobile or
            // onLoginError.
            loginPresenter.login(
                mEditTextMobileNumber.text.toString(),
                mEditTextOtp.text.toString(),
                this
            )
        }
    }

    private fun bindViews(view: View) {
        mEditTextMobileNumber = view.findViewById(ConsumerR.id.editText_mobileNumber_login)
        mEditTextOtp = view.findViewById(ConsumerR.id.editText_enter_otp_login)
        mCheckBoxForWhatsApp = view.findViewById(ConsumerR.id.check_box_otp_whats_app)
        mTextViewOtp = view.findViewById(ConsumerR.id.textview_resend_otp)
        val layoutResendOtp = view.findViewById<LinearLayout>(ConsumerR.id.layout_resend_otp)
        mTextViewOtpViaCall = layoutResendOtp.findViewById(ConsumerR.id.textview_otp_via_call)

        // The call link requests type 1. Every other trigger uses the default 0.
        mTextViewOtpViaCall.setOnClickListener { requestOtp(1) }
        mTextViewOtp.setOnClickListener { requestOtp() }
        // Ticking the box with a number of ten or more characters sends a new request that carries
        // the checked flag. Unticking sends nothing.
        mCheckBoxForWhatsApp.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && mEditTextMobileNumber.text.length >= 10) {
                requestOtp()
            }
        }
    }

    private fun setupInputListeners() {
        // Runs on each change the listener reports, so every edit while the number has ten or more
        // characters sends another type 0 request.
        setTypeCharacterListener(mEditTextMobileNumber) { phone ->
            if (phone.length >= 10) {
                requestOtp(0)
            }
            setResendEnabled(phone.length >= 10)
        }

        mEditTextOtp.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                submitLogin()
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            false
        }
    }

    private fun validateInputs(): Boolean {
        // Example: "9876543210" passes this check. An OTP of "12345" then fails the next check,
        // shows the OTP toast and stops submission.
        if (TextUtils.isEmpty(mEditTextMobileNumber.text.toString()) || mEditTextMobileNumber.text.toString().length != 10) {
            showToast(
                context?.getString(R.string.msg_err_mobile_number), Toast.LENGTH_SHORT
            )
            return false
        }
        if (TextUtils.isEmpty(mEditTextOtp.text.toString()) || mEditTextOtp.text.toString().length != 6) {
            showToast(context?.getString(R.string.msg_enter_otp), Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    private fun requestOtp(type: Int = 0) {
        // Clears any earlier code so it cannot be submitted alongside a new request.
        mEditTextOtp.setText("")
        val loginPresenter = LoginPresenter()
        val phone = mEditTextMobileNumber.text.toString()
        val whatsApp = mCheckBoxForWhatsApp.isChecked
        loginPresenter.requestOtp(phone, type, object : LoginPresenter.OtpCallback {
            override fun onOtpSent(otpResponse: OTPResponse) {
                // Skips the update when the response arrives after the fragment has been detached.
                if (isAdded) {
                    mEditTextOtp.requestFocus()
                    // Both resend options become enabled once a send succeeds.
                    mTextViewOtp.isEnabled = true
                    mTextViewOtpViaCall.isEnabled = true
                    showToast(otpResponse.statusMessage, Toast.LENGTH_LONG)
                    // SMS consent starts only after a successful send. That leads on to
                    // onSmsConsentReceived and onConsentIntent.
                    startSmsConsent()
                }
            }

            override fun onOtpError(e: ResponseException) {
                if (isAdded) {
                    showToast(e.message, Toast.LENGTH_LONG)
                }
            }
        }, whatsApp)
    }

    override fun onAccountInfo(response: AccountInfoResponse) {
        if (isAdded) {
            hideProgress()
            // Push registration and calendar sync are set up before the screen is left.
            GcmRegisterController().register(null)
            CalendarSyncScheduler().scheduleSync()
            onLoginSuccess()
        }
    }

    override fun onLoginError(e: ResponseException) {
        if (isAdded) {
            hideProgress()
            // Clears the logged-in flag so a failed attempt does not leave the user marked as
            // logged in.
            AppPreferences.getInstance().setLoggedIn(false)
            showToast(e.message, Toast.LENGTH_LONG)
        }
    }

    override fun onConsentIntent(intent: Intent?) {
        if (isAdded) {
            if (intent != null) {
                // 10001 ties this launch to the check in onActivityResult.
                startActivityForResult(intent, 10001)
            }
        }
    }

    /**
     * Default completion: records the agreement, opens the dashboard and finishes the current
     * activity. LoginDialogFragment replaces this behaviour.
     */
    protected open fun onLoginSuccess() {
        AppPreferences.getInstance().setAgreementAccepted()
        AppActions.openActivity(requireActivity(), DashboardActivity::class.java)
        requireActivity().finish()
    }

    override fun onPrimaryUserMobile(primaryMobile: String?) {
        if (!isAdded) return
        hideProgress()
        // Profile selection gets the server's primary mobile, or the typed number when that is
        // null. Its callback completes login whatever Boolean it receives.
        addScreen(
            R.id.rlayout_container,
            DefaultProfileSelectionFragment.newInstance(
                if (primaryMobile != null) primaryMobile
                else mEditTextMobileNumber.text.toString(),
                object : ResultCallback<Boolean> {
                    override fun onResult(result: Boolean) {
                        onLoginSuccess()
                    }
                })
        )
    }

    override fun onSmsConsentReceived() {
        val intentFilter = IntentFilter()
        // Listens for SMS retriever broadcasts on the host activity. The cast assumes a
        // BaseActivity host.
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        try {
            (activity as BaseActivity).registerReceiver(mOTPReceiver, intentFilter)
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful consent result with data fills the field. extractSixDigits takes the
        // code from the SMS text, and login is submitted without a tap.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            mEditTextOtp.setText(message.extractSixDigits())
            submitLogin()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_login_new,
            container, false
        )
        if (!isDialogShown()) {
            hideLoader()
        }
        showActivityLoader()
        bindViews(view)
        setupInputListeners()
        view.findViewById<ImageView>(ConsumerR.id.image_close).setOnClickListener { goBackOrDismiss() }
        view.findViewById<Button>(ConsumerR.id.button_login).setOnClickListener { submitLogin() }
        setupTermsLinks(view)
        // Created last in onCreateView. onSmsConsentReceived and onDestroyView both depend on this
        // lateinit being set.
        mOTPReceiver = OTPReceiver(this)
        return view
    }


    override fun onDestroyView() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example when
            // no OTP was sent. The catch absorbs that before super runs.
            activity?.unregisterReceiver(mOTPReceiver)
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackEvent("Login Page")
    }

    override fun onRefreshData() {
        // A data refresh only hides the loader. The form is not reloaded.
        hideLoader()
    }

    companion object {
        fun create(): LoginFragment {
            return LoginFragment()
        }
    }
}
