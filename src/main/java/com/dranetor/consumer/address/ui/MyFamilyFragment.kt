/*
 * Shows the signed-in user's family profiles in a list and sends taps on them to other screens.
 * Loading starts in onCreateView, which calls onLoginSuccess and then loadFamily. loadFamily
 * passes the fragment to ProfileApi as its listener. The onSuccess, onError and onEmpty callbacks
 * then hide the spinner, stop the refresh animation, and show the list, a retry message or an
 * empty prompt. The isLoading field is set in loadFamily and cleared by each of those callbacks,
 * which stops loadFamily from starting a second fetch while one is running. Adding a member and
 * opening a member both go through replaceScreen into the same container.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.adapter3.FamilyMembersAdapter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.growthchart.PhrDetailsFragment
import com.dranetor.consumer.growthchart.PhrTestsFragment
import com.dranetor.consumer.growthchart.TestResultsFragment
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class MyFamilyFragment : AuthRequiredFragment(), ProfileApi.ProfilesListener,
    FamilyMembersAdapter.FamilyPhrAdapterListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private val adapter = FamilyMembersAdapter(false)
    /**
     * True from loadFamily until a ProfilesListener callback arrives; while it is set, loadFamily
     * returns early without fetching.
     */
    private var isLoading: Boolean = false
    private lateinit var emptyView: TEmptyView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    companion object {
        fun newInstance(): MyFamilyFragment {
            return MyFamilyFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_my_family_phr, container, false)
        (activity as BaseActivity).setupToolbarTitle(R.string.title_my_family_phr)
        progressBar = rootView.findViewById(R.id.progressbar_family)
        emptyView = rootView.findViewById(R.id.temptyview_retry)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_family)
        // Pull-to-refresh calls the API directly rather than through loadFamily, so it neither
        // checks nor sets isLoading and leaves the progress bar and empty view as they are; the
        // same callbacks end the refresh animation.
        swipeRefreshLayout.setOnRefreshListener {
            ProfileApi().fetchProfiles(this)
        }
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_myfamily_phr).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare adapter is the RecyclerView's own property, so the fragment's
            // field has to be qualified with this@MyFamilyFragment.
            adapter = this@MyFamilyFragment.adapter
        }
        adapter.setListener(this)

        val fab = rootView.findViewById<FloatingActionButton>(R.id.fab_add_member)
        fab.setOnClickListener {
            replaceScreen(R.id.rlayout_container, EditRelationFragment.create())
        }

        // Called only after every view field is bound, because loadFamily and the callbacks it
        // leads to touch the lateinit views; calling it earlier would throw on the first
        // uninitialized access.
        onLoginSuccess()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        logAnalyticsEvent("View Family")
    }

    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadFamily()
        }
    }

    override fun onSuccess(list: List<Profile>) {
        // Cleared before the isAdded check, here and in the other two callbacks, so a result that
        // arrives after the fragment is detached does not leave later loads blocked.
        isLoading = false
        if (!isAdded) {
            return
        }
        setVisibility(progressBar, View.GONE)
        swipeRefreshLayout.isRefreshing = false
        setVisibility(recyclerView, View.VISIBLE)
        adapter.setItems(list)
    }

    override fun onError(exception: ResponseException) {
        isLoading = false
        if (!isAdded) {
            return
        }
        setVisibility(progressBar, View.GONE)
        swipeRefreshLayout.isRefreshing = false
        // The retry action goes back through loadFamily, which hides this error view again and
        // shows the spinner before refetching.
        emptyView.showError(exception.message) {
            loadFamily()
        }
    }

    override fun onEmpty() {
        isLoading = false
        if (!isAdded) {
            return
        }
        setVisibility(progressBar, View.GONE)
        swipeRefreshLayout.isRefreshing = false
        showEmptyState()
    }

    override fun onEditProfile(profile: Profile) {
        val profileId = profile.profileId
        // Opens the tests screen for this member, keyed by the profile id string.
        replaceScreen(R.id.rlayout_container, PhrTestsFragment.newInstance(profileId))
    }

    override fun onViewProfile(profile: Profile) {
        val profileId = profile.profileId
        val f = TestResultsFragment.create(profileId = profileId)
        replaceScreen(R.id.rlayout_container, f)
    }

    private fun loadFamily() {
        if (isLoading) {
            return
        }
        isLoading = true
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyView, View.GONE)
        ProfileApi().fetchProfiles(this)
    }

    override fun onEditRelationship(profile: Profile) {
        val profileId = profile.profileId
        // True whenever the parsed profile id differs from the relationship id; for example
        // profileId "42" with relationShipId 42 gives false, while "42" with 7 gives true.
        val requestPermission = NumberUtils.parseLong(profileId) != profile.relationShipId

        replaceScreen(
            R.id.rlayout_container,
            PhrDetailsFragment.newInstance(profileId, requestPermission)
        )
    }

    private fun showEmptyState() {
        val body1 = resources.getString(R.string.msg_my_family_title)
        val body2 = resources.getString(R.string.msg_my_family_body)
        val spannableString = SpannableString(body1 + "\n\n" + body2)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // Bolds only the title: with a six-character title, characters 0 to 5 are bold, and the
        // blank line and body stay plain.
        spannableString.setSpan(boldSpan, 0, body1.length, 0)
        emptyView.showMessage(
            null,
            spannableString,
            resources.getString(R.string.button_my_family)
        ) {
            // Same destination as the add button, create() with no profile, unlike onCardClick,
            // which passes the tapped member for editing.
            replaceScreen(R.id.rlayout_container, EditRelationFragment.create())
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    override fun onCardClick(profile: Profile) {
        replaceScreen(R.id.rlayout_container, EditRelationFragment.create(profile))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
