/*
 * Lists consent requests for the logged-in user and lets them allow or deny each one. All loading
 * goes through onLoginSuccess, which is called on every onResume, on retry and after each save,
 * and which fetches only when the preferences report a login. The fragment is itself the
 * ProfileApi listener, so onSuccess, onEmpty and onError fill either the adapter or the
 * TEmptyView. Allow and deny both pass the same consent object to saveConsent, and this fragment
 * adds no flag of its own to tell them apart.
 */
package com.dranetor.consumer.address.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.adapter3.ConsentListAdapter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.applyVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.profile.model.PatientConsent
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PatientConsentFragment : AuthRequiredFragment(), ProfileApi.ConsentsListener {

    private lateinit var mProgressbarConsent: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView

    companion object FACTORY {
        fun create(): PatientConsentFragment {
            return PatientConsentFragment()
        }

        /**
         * newInstance is an alias for create.
         */
        fun newInstance(): PatientConsentFragment = create()
    }

    /**
     * The adapter is a field, so the same instance and its items are reattached to the new
     * RecyclerView each time onCreateView runs.
     */
    private val adapter = ConsentListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.consent_request))
        val view = inflater.inflate(R.layout.fragment_patient_consent, container, false).apply {
            mProgressbarConsent = findViewById(R.id.progressbar_consent)
            mTEmptyViewRetry = findViewById(R.id.tempty_view_consent)
            // getDimension returns pixels as a float, and toInt truncates it for the decoration.
            val margin = this@PatientConsentFragment.resources.getDimension(R.dimen.content_top_margin_vertical)
            findViewById<RecyclerView>(R.id.recyclerview_patient_consent).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = this@PatientConsentFragment.adapter
                addItemDecoration(SpacingItemDecoration2(margin.toInt(), false))
            }
            adapter.setListener(object : ConsentListAdapter.OnConsentActionListener {
                override fun onAllow(consent: PatientConsent) {
                    saveConsent(consent)
                }

                // This does the same as onAllow.
                override fun onDeny(consent: PatientConsent) {
                    saveConsent(consent)
                }
            })
        }
        setHasOptionsMenu(true)
        return view
    }

    private fun saveConsent(consent: PatientConsent) {
        val api = ProfileApi()
        showMessageRes(R.string.progress)
        api.saveConsent(consent, object : ProfileApi.ConsentSaveListener{
            override fun onSuccess(response: PatientConsent) {
                hideProgress()
                // After a save the list is fetched again, so what is shown comes from the server
                // rather than from a local edit.
                onLoginSuccess()
                showToast(R.string.msg_success_update, Toast.LENGTH_LONG)
            }

            override fun onError(exception: ResponseException) {
                hideProgress()
                showToast(R.string.failure, Toast.LENGTH_LONG)
            }
        })
    }

    override fun onEmpty() {
        if (isAdded) {
            mProgressbarConsent.applyVisibility(View.GONE)
            val emptyTitle = resources.getString(R.string.title_empty_consent)
            val emptyMsg = resources.getString(R.string.msg_empty_consent)
            val spannable =
                SpannableString("$emptyTitle\n\n$emptyMsg").apply {
                    // Only the title range, from 0 to its length, is bold. For a 10-character
                    // title, characters 0 to 9 are bold, and the blank line and message stay
                    // plain.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, emptyTitle.length,
                        0
                    )
                }
            // The icon is null when there is no context.
            val icon = context?.let { AppActions.getDrawable(it, R.drawable.ic_empty_error) }
            mTEmptyViewRetry.showMessage(
                icon, spannable,
                getString(R.string.msg_empty_cart), null
            )
        }
    }

    override fun onSuccess(items: List<PatientConsent>) {
        if (isAdded) {
            mProgressbarConsent.applyVisibility(View.GONE)
            adapter.setItems(items)
        }
    }

    /**
     * Besides switching the views to the loading state, this also starts the fetch, with this
     * fragment receiving the result.
     */
    private fun showLoading() {
        mProgressbarConsent.applyVisibility(View.VISIBLE)
        mTEmptyViewRetry.applyVisibility(View.GONE)
        ProfileApi().fetchConsents(true, this)
    }

    override fun onError(exception: ResponseException) {
        if (isAdded) {
            mProgressbarConsent.applyVisibility(View.GONE)
            mTEmptyViewRetry.showRetry(exception.message) { retryLoad(it) }
        }
    }

    private fun retryLoad(view: View) {
        // The tapped view is ignored, and retry goes through the same login check as a resume.
        onLoginSuccess()
    }

    override fun onResume() {
        super.onResume()
        // Every resume fetches again, so returning to the screen refreshes the list.
        onLoginSuccess()
    }

    override fun onLoginSuccess() {
        // When logged out nothing is fetched, and the progress bar and list keep their current
        // state.
        if (AppPreferences.getInstance().isLoggedIn()) {
            showLoading()
        }
    }
}
