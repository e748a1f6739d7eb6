/*
 * Lets the user pick the languages they know for a profile. The fragment fetches all languages
 * from ProfileApi and marks those whose ids match the selection passed to newInstance. The Done
 * menu action collects the checked items from the adapter. If they match the starting selection,
 * it just closes the screen; otherwise it sends an update request for the stored profileId and
 * closes once the server accepts it. Network callbacks check isAdded before touching views,
 * because a response can arrive after the fragment has been detached.
 */
package com.dranetor.consumer.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.adapter3.LanguagePreferenceAdapter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setViewVisibility
import com.dranetor.consumer.model.LanguagePreference
import com.dranetor.consumer.profile.model.UpdateLanguagePreferenceRequest
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

open class LanguagePreferenceFragment : BaseFragment() {

    /**
     * The selection the screen opened with, used for the initial check marks and later to detect
     * whether anything changed; newInstance replaces null with an empty list.
     */
    private var language: List<LanguagePreference>? = null
    private var profileId: String? = null
    /**
     * These lateinit views and the adapter are assigned in onCreateView, so
     * loadLanguagePreferences must not run before then or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emptyView: TEmptyView
    private lateinit var progressBar: ProgressBar
    private lateinit var adapter: LanguagePreferenceAdapter


    /**
     * The inflated menu supplies action_done, which onOptionsItemSelected handles; the menu only
     * appears because onCreateView calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_areas_of_interest, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).setScreenTitle(getString(R.string.lbl_languages_known))

        val rootView = inflater.inflate(R.layout.fragment_language_preference, container, false)

        progressBar = rootView.findViewById(R.id.progressbar_interest)
        emptyView = rootView.findViewById(R.id.temptyview_retry)
        val recyclerView = rootView.findViewById(R.id.recyclerView_interest) as RecyclerView
        adapter = LanguagePreferenceAdapter()
        recyclerView.adapter = adapter

        val coordinatorLayout = rootView.findViewById(R.id.coordinator_layout) as CoordinatorLayout
        // The hint snackbar is shown every time the view is created, including when the user
        // returns from the back stack.
        val snackbar =
            Snackbar.make(coordinatorLayout, R.string.msg_languages_selection_message, Snackbar.LENGTH_LONG)

        //Changing snackbar background and message text color
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_bg))
        val tv = snackbar.view.findViewById(R.id.snackbar_text) as TextView
        tv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_primary_dark))
        snackbar.show()

        // Called after the views and adapter are bound, since the load immediately changes the
        // progress bar and empty view.
        loadLanguagePreferences()

        setHasOptionsMenu(true)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * To load all language preferences and mark the selected ones
     */
    fun loadLanguagePreferences() {
        progressBar.setViewVisibility(View.VISIBLE)
        emptyView.setViewVisibility(View.GONE)
        ProfileApi().fetchLanguagePreferences(object : ProfileApi.LanguagePreferenceListener {
            override fun onSuccess(newInterestList: List<LanguagePreference>) {
                // Skips all view updates when the fragment is no longer attached, so a late
                // response cannot touch a destroyed view.
                if (isAdded) {
                    progressBar.setViewVisibility(View.GONE)
                    // mark previously selected languages
                    language?.forEach { selectedLanguage ->
                        newInterestList.forEach {
                            if (it.id == selectedLanguage.id) {
                                it.isChecked = true
                            }
                        }
                    }
                    adapter.setLanguages(newInterestList)
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    progressBar.setViewVisibility(View.GONE)
                    // The retry action calls this same method, which hides the empty view again
                    // and starts a fresh request.
                    emptyView.showError(exception.message) { loadLanguagePreferences() }
                }
            }
        })
    }

    /**
     * To update languages selection to server
     */
    private fun saveLanguagePreferences() {

        val updateLanguagePreferenceRequest = UpdateLanguagePreferenceRequest()
        updateLanguagePreferenceRequest.profileId = profileId
        val list: MutableList<LanguagePreference> = mutableListOf()
        // If getLanguages returns null, the list stays empty, which counts as deselecting every
        // language.
        adapter.getLanguages()?.filter { it.isChecked }?.forEach {
            list.add(it)
        }
        // Compares id lists in order, using joinToString's ", " separator; for example, a start of
        // [1, 3] and checked items [1, 3] both give "1, 3", so the screen closes with no request
        // sent.
        if (language?.size == list.size &&
            language?.map { it.id }?.joinToString() == list.map { it.id }.joinToString()
        ) {
            dismissOrPop()
            return
        }
        showMessageRes(R.string.msg_progress_updating_language_preference)
        updateLanguagePreferenceRequest.languagePreferenceList = list
        ProfileApi().updateLanguagePreference(
            updateLanguagePreferenceRequest,
            object : ProfileApi.EmptyResultListener {
                override fun onSuccess() {
                    hideProgress()
                    dismissOrPop()
                }

                // On failure, only the progress message is removed and the screen stays open, so
                // the user can tap Done again.
                override fun onError(exception: ResponseException) {
                    hideProgress()
                }
            })
    }

    /**
     * To handle action menu click
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                saveLanguagePreferences()
                return true
            }
        }
        // Any item other than action_done is passed to the base implementation.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun newInstance(
            profileId: String,
            language: MutableList<LanguagePreference>?
        ): LanguagePreferenceFragment {
            val fragment = LanguagePreferenceFragment()
            // Null becomes an empty list, so with nothing checked the sizes match (0 and 0) and
            // Done closes the screen without calling the server.
            fragment.language = language ?: mutableListOf()
            fragment.profileId = profileId
            return fragment
        }
    }
}
