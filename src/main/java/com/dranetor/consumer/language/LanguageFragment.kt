/*
 * Lists the available app languages, loaded through ProfileApi with this fragment as the listener,
 * and checks the one matching the stored app language. The adapter's callback writes the chosen
 * locale to AppPreferences straight away. Submitting only shows a toast and relaunches the app
 * from the splash screen. When loading fails, the progress bar gives way to a retry view that
 * loads the list again.
 */
package com.dranetor.consumer.language

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R as ConsumerR
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.SplashScreenActivity
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.model.LanguagePreference
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class LanguageFragment : BaseFragment(), ProfileApi.LanguagePreferenceListener {
    private lateinit var mProgressbar: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Created with the fragment, so each recreated view reattaches the same adapter.
     */
    private val adapter = LanguageAdapter()

    companion object {
        fun newInstance() = LanguageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.app_language))
        val view = inflater.inflate(R.layout.fragment_app_language, container, false)
        mProgressbar = view.findViewById(ConsumerR.id.progressbar)
        mTEmptyViewRetry = view.findViewById(ConsumerR.id.tempty_view_retry)
        view.findViewById<RecyclerView>(ConsumerR.id.recyclerview_app_language).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            // A new listener is attached each time the view is created.
            adapter.setListener(LanguageSelectListener())
        }
        view.findViewById<Button>(ConsumerR.id.submit_app_language).also {
            it.setOnClickListener { onSubmitClick(it) }
        }

        loadLanguages()
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadLanguages() {
        mProgressbar.visibility = View.VISIBLE
        mTEmptyViewRetry.visibility = View.GONE

        // Replies arrive through this fragment's onSuccess and onError.
        ProfileApi().requestLanguagePreferences(this, true, false)
    }

    private fun onSubmitClick(view: View) {
        showToast(getString(R.string.lbl_relaunch), Toast.LENGTH_SHORT)
        relaunchApp()
    }

    private fun onRetryClick(view: View) = loadLanguages()

    private fun relaunchApp() {
        startActivity(Intent(context, SplashScreenActivity::class.java))
        // Finishing the host activity keeps it off the back stack behind the relaunched splash
        // screen.
        activity?.finish()
    }

    /**
     * A nested class rather than an inner one, so it holds no fragment reference and writes the
     * preference the moment a language is chosen.
     */
    class LanguageSelectListener : ResultCallback<LanguagePreference> {
        override fun onResult(result: LanguagePreference) {
            AppPreferences.instance.appLanguage = result.locale
        }
    }

    override fun onError(exception: ResponseException) {
        mProgressbar.visibility = View.GONE
        // The retry action calls loadLanguages again, which shows the progress bar and hides this
        // view.
        mTEmptyViewRetry.showError(exception.message) { onRetryClick(it) }
    }

    override fun onSuccess(response: List<LanguagePreference>) {
        // A reply that arrives after the fragment is detached is ignored, so no views are touched.
        if (isAdded) {
            mProgressbar.visibility = View.GONE

            // Only items whose locale equals the stored app language are checked; every other item
            // is unchecked.
            response.forEach { it.isChecked = it.locale == (AppPreferences.instance.appLanguage ?: "") }
            adapter.setItems(response)
        }
    }
}
