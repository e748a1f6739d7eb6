/*
 * Builds a screen for the logged-in profile. Once the view exists and the user is logged in, it
 * starts three separate requests: body summary, diagnosis and family profiles. Each result is
 * drawn into its own section when it arrives, and the three loading paths check isAdded before
 * touching views. The body summary feeds the profile header, the self-risk list, the PHR summary,
 * the family history and the diagnostic tests. Each list is filled with SimpleObject rows through
 * a new adapter. Click handlers open other screens in the same container, and the health screening
 * flow chains a confirmation alert, an address picker, a second alert and a submit call.
 */
package com.dranetor.consumer.growthchart

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.adapter4.ContactAdapter
import com.dranetor.consumer.adapter3.FamilyMembersAdapter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.address.ui.AddressListFragment
import com.dranetor.consumer.address.ui.EditRelationFragment
import com.dranetor.consumer.display.ProfileNameUtils
import com.dranetor.consumer.reports.api.presenter.ReportManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.helpers.inflateLayout
import com.dranetor.consumer.helpers.sanitizeName
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.helpers.toTitleCase
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.model.SimpleObject
import com.dranetor.consumer.phr.model.BodySummary
import com.dranetor.consumer.phr.model.UserTest
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.reports.model.DiagnosisResponse
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R

/**
 * Know My Body screen: profile summary, self risk profile, PHR summary,
 * diagnosis, diagnostic tests and family members.
 */
class KnowMyBodyFragment : AuthRequiredFragment() {

    /**
     * Named companion whose create() takes no arguments, so callers build the fragment without a
     * Bundle; all data is read later from AppPreferences and the network.
     */
    companion object factory {
        fun create() = KnowMyBodyFragment()
    }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_know_my_body))
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself. The seven edit and navigation listeners are bound here for every view; the
        // two action buttons are bound later in bindActionButtons, which runs only for a logged-in
        // user.
        val view = inflater.inflate(R.layout.fragment_know_my_body, container, false)
        view.findViewById<View>(R.id.textview_health_summary).setOnClickListener { onHealthSummaryClick(it) }
        view.findViewById<View>(R.id.imageview_phr_summary_edit).setOnClickListener { onPhrEditClick(it) }
        view.findViewById<View>(R.id.imageview_surgical_history_edit).setOnClickListener { onSurgicalHistoryClick(it) }
        view.findViewById<View>(R.id.imageview_undergone_treatment_edit).setOnClickListener { onTreatmentClick(it) }
        view.findViewById<View>(R.id.imageview_lifestyle_edit).setOnClickListener { onLifestyleClick(it) }
        view.findViewById<View>(R.id.imageview_family_health_history_edit).setOnClickListener { onEditFamilyHistoryClick(it) }
        view.findViewById<View>(R.id.button_add_family_member).setOnClickListener { onAddFamilyMemberClick(it) }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // trackEvent is called on every resume, which includes each return from the screens this
        // fragment opens with replaceScreen.
        trackEvent("Know MyBody Page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls onLoginSuccess directly so a user who is already logged in gets data as soon as
        // the view exists.
        onLoginSuccess()
    }

    /**
     * As an override it may also be reached from elsewhere; the isLoggedIn check means nothing is
     * requested or bound for a logged-out user.
     */
    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn) loadAllSections()
    }

    override fun getBackgroundColorRes(): Int = R.color.color_white

    // ------------------------------------------------------------------
    // Data loading
    // ------------------------------------------------------------------
    private fun loadAllSections() {
        // Returns without loading anything when there is no view yet or it has been destroyed,
        // since every section needs the root view to find its widgets.
        val view = view ?: return
        // The three fetches run independently and each callback renders only its own section, so
        // the order the responses arrive in does not matter; bindActionButtons runs synchronously
        // between them.
        loadBodySummary(view)
        loadDiagnosis(view)
        bindActionButtons(view)
        loadFamilyMembers(view)
    }

    private fun loadBodySummary(view: View) {
        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar_self_details)
        setVisibility(progressBar, View.VISIBLE)
        // A new PhrRepository is made per call, and the profile ID is read from AppPreferences at
        // request time.
        PhrRepository().fetchBodySummary(AppPreferences.getInstance().profileID, object : PhrRepository.BodySummaryCallback {
            override fun onLoaded(response: BodySummary) {
                // Callbacks can arrive after the fragment has been removed; returning early keeps
                // them from touching its views, resources or context.
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                showBodySummary(view, response)
            }
            // On error the progress bar is hidden and nothing else changes, so the header keeps
            // what the layout shows; unlike the family list there is no retry action.
            override fun onError(exception: ResponseException) {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
            }
        })
    }

    private fun loadDiagnosis(view: View) {
        // Uses the same progressbar_self_details as loadBodySummary, so whichever of the two
        // responses arrives first hides it.
        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar_self_details)
        setVisibility(progressBar, View.VISIBLE)
        ReportManager().fetchDiagnosis(object : ReportManager.DiagnosisListener {
            override fun onSuccess(response: DiagnosisResponse) {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                showDiagnosis(view, response)
            }
            override fun onFailure(error: ResponseException) {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                // Calls showDiagnosis without a response, which renders one placeholder row
                // instead of leaving the list empty.
                showDiagnosis(view)
            }
        })
    }

    private fun loadFamilyMembers(view: View) {
        // The progress bar is shown and the empty view hidden before the request, so a retry from
        // the error state starts from the same clean section as the first load.
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_family_list)
        setVisibility(progressBar, View.VISIBLE)
        val emptyView = view.findViewById<MinorTEmptyView>(R.id.minor_temptyview_family_list)
        setVisibility(emptyView, View.GONE)
        ProfileApi().fetchProfiles(object : ProfileApi.ProfilesListener {
            override fun onSuccess(profilesList: List<Profile>) {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                showFamilyMembers(view, profilesList)
            }
            // onEmpty shows the empty state from showFamilyEmptyState instead of calling
            // showFamilyMembers, so button_add_family_member is not switched to visible on this
            // path.
            override fun onEmpty() {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                val ev = view.findViewById<MinorTEmptyView>(R.id.minor_temptyview_family_list)
                showFamilyEmptyState(ev)
            }
            override fun onError(exception: ResponseException) {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                val ev = view.findViewById<MinorTEmptyView>(R.id.minor_temptyview_family_list)
                // The retry lambda re-runs loadFamilyMembers on the same root view, which shows
                // the progress bar and hides this empty view again before the new request.
                ev.showError(exception.message) { loadFamilyMembers(view) }
            }
        })
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------
    @SuppressLint("SetTextI18n")
    fun showBodySummary(view: View, response: BodySummary) {
        // ---- Section 1: Banner image ----
        val bannerImg = view.findViewById<NetworkImageView>(R.id.network_imageview_know_your_body)
        // The banner URL goes through ImageUrls.withDensitySuffix before loading; both images here
        // share the application's image loader.
        bannerImg.setImageUrl(
            ImageUrls.withDensitySuffix(response.bannerImageUrl),
            HSApplication.getInstance().getImageLoader()
        )

        // ---- Section 2: Health Summary ----
        val profilePic = view.findViewById<CircularNetworkImageView>(R.id.volley_network_imageView_profile)
        // Default and error images are set before setImageUrl, so a missing or failing picture
        // falls back to ic_default_avatar.
        profilePic.setDefaultImageResId(R.drawable.ic_default_avatar)
        profilePic.setErrorImageResId(R.drawable.ic_default_avatar)
        profilePic.setImageUrl(response.profilePic, HSApplication.getInstance().getImageLoader())

        view.findViewById<TextView>(R.id.textview_profile_name)
            .setText(toTitleCase(ProfileNameUtils.getDisplayName(response)))

        // The age text comes from response.age.toString(); "-" is used only when that string is
        // blank.
        view.findViewById<TextView>(R.id.textview_age_details)
            .setText(if (response.age.toString().isBlank()) "-" else response.age.toString())

        // Gender, blood group and height each show "-" when null or blank; otherwise blood group
        // is title-cased and height goes through sanitizeName.
        view.findViewById<TextView>(R.id.textview_gender_details)
            .setText(response.gender?.takeIf { it.isNotBlank() } ?: "-")

        view.findViewById<TextView>(R.id.textview_blood_group_details)
            .setText(response.bloodGroupName?.takeIf { it.isNotBlank() }?.let { toTitleCase(it) } ?: "-")

        view.findViewById<TextView>(R.id.textview_height_details)
            .setText(response.height?.takeIf { it.isNotBlank() }?.let { sanitizeName(it) } ?: "-")

        // A null or blank weight shows "-"; otherwise it is parsed with NumberUtils.parseDouble
        // and " Kgs" is appended, so a value that parses to 70.0 reads "70.0 Kgs".
        view.findViewById<TextView>(R.id.textview_weight_details)
            .setText(
                if (response.weight.isNullOrBlank()) "-"
                else NumberUtils.parseDouble(response.weight).toString() + " Kgs"
            )

        // Self risk: risk profiles, or the service line when there are none
        val riskAdapter = SelfRiskAdapter()
        // Risk profiles take priority: each entry adds one row with its title-cased
        // symptomInlineMsg, and serviceLine is used only when the list is null or empty. Two risk
        // profiles give two rows and serviceLine is ignored; no profiles and a serviceLine of "X"
        // give the single row "X".
        val riskItems: MutableList<SimpleObject> = ArrayList()
        val profileList = response.riskProfileList
        if (!profileList.isNullOrEmpty()) {
            for (p in profileList) {
                riskItems.add(SimpleObject().also { it.text1 = toTitleCase(p.symptomInlineMsg) })
            }
        } else if (!response.serviceLine.isNullOrBlank()) {
            riskItems.add(SimpleObject().also { it.text1 = response.serviceLine })
        }
        // The header and list are only ever switched to VISIBLE here; with no rows they keep the
        // visibility they already had, and setItems is never called, so the adapter reports zero
        // items.
        if (riskItems.isNotEmpty()) {
            setVisibility(view.findViewById<View>(R.id.textview_self_risk_profile), View.VISIBLE)
            setVisibility(view.findViewById<View>(R.id.recycler_view_self_risk_profile), View.VISIBLE)
            riskAdapter.setItems(riskItems)
        }
        // The adapter is attached whether or not it has rows; the horizontal layout manager lays
        // the rows out side by side.
        view.findViewById<RecyclerView>(R.id.recycler_view_self_risk_profile).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = riskAdapter
        }

        // ---- Section 3: PHR Summary ----
        showPhrSummary(view, response.phrSummary)

        // ---- Section 4: Diagnostic Tests ----
        showDiagnosticTests(view, response.reportList)
    }

    /**
     * response defaults to null so the failure path can reuse this renderer. Every row gets the
     * same date, adviseGeneratedTime formatted as "dd MMM yyyy", beside each item's name. A null
     * response or a null or empty list gives one placeholder row from emptyItem.
     */
    fun showDiagnosis(view: View, response: DiagnosisResponse? = null) {
        val items: MutableList<SimpleObject> = ArrayList()
        val list = response?.diagnosisItemList
        if (response != null && !list.isNullOrEmpty()) {
            for (item in list) {
                items.add(SimpleObject().also {
                    it.text1 = item.name
                    it.text2 = DateUtils2.formatDate(response.adviseGeneratedTime, "dd MMM yyyy")
                })
            }
        } else {
            items.add(emptyItem())
        }
        // A new ContactAdapter is built on each call, attached with nested scrolling turned off,
        // and only then given its rows.
        val adapter = ContactAdapter(false)
        view.findViewById<RecyclerView>(R.id.recylerview_diagnosis).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = false
        }
        adapter.setItems(items)
    }

    /**
     * The add-member button is switched to visible only on this path, when profiles load. Of the
     * four listener methods only onCardClick acts; the other three are empty.
     */
    fun showFamilyMembers(view: View, familyList: List<Profile>) {
        setVisibility(view.findViewById<View>(R.id.button_add_family_member), View.VISIBLE)
        val adapter = FamilyMembersAdapter(true)
        adapter.setListener(object : FamilyMembersAdapter.FamilyPhrAdapterListener {
            override fun onEditProfile(profile: Profile) {}
            override fun onViewProfile(profile: Profile) {}
            override fun onEditRelationship(profile: Profile) {}
            override fun onCardClick(item: Profile) {
                // A card counts as self when its profileId, parsed as a long, equals its
                // relationShipId. For example, profileId "42" with relationShipId 42 passes false
                // as the second argument; any other pairing passes true.
                val isSelf = NumberUtils.parseLong(item.profileId) == item.relationShipId
                val fragment = PhrDetailsFragment.newInstance(item.profileId, !isSelf)
                replaceScreen(R.id.rlayout_container, fragment)
            }
        })
        adapter.setItems(familyList)
        view.findViewById<RecyclerView>(R.id.recycler_view_family_members_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
        }
    }

    // ------------------------------------------------------------------
    // Click handlers
    // ------------------------------------------------------------------
    private fun onHealthSummaryClick(view: View) {
        // Opens PhrDetailsFragment for the current profile with false as the second argument.
        // onUpdatePhrClick opens the same target, but this handler tracks no event.
        replaceScreen(R.id.rlayout_container, PhrDetailsFragment.newInstance(AppPreferences.getInstance().profileID, false))
    }

    /**
     * The list is the union of the IDs used by the four per-section handlers below: 110, 116, the
     * lifestyle group 142, 144 and 146, and 117.
     */
    private fun onPhrEditClick(view: View) {
        // The summary edit covers every section this screen shows.
        replaceScreen(R.id.rlayout_container, PhrSummaryFragment.create(sectionIds = listOf(110L, 116L, 142L, 144L, 146L, 117L)))
    }

    /**
     * Opens the summary with only 110, the first entry of the full list in onPhrEditClick.
     */
    private fun onSurgicalHistoryClick(view: View) {
        trackEvent("Surgical History Click", "Button Click")
        // The section IDs limit the summary screen to the listed PHR sections.
        replaceScreen(R.id.rlayout_container, PhrSummaryFragment.create(sectionIds = listOf(110L)))
    }

    private fun onTreatmentClick(view: View) {
        trackEvent("Treatment Click", "Button Click")
        replaceScreen(R.id.rlayout_container, PhrSummaryFragment.create(sectionIds = listOf(116L)))
    }

    private fun onLifestyleClick(view: View) {
        trackEvent("LifeStyle Click", "Button Click")
        // Lifestyle is the only per-section editor that is given more than one ID, and it receives
        // the three together.
        replaceScreen(R.id.rlayout_container, PhrSummaryFragment.create(sectionIds = listOf(142L, 144L, 146L)))
    }

    private fun onEditFamilyHistoryClick(view: View) {
        trackEvent("Edit Family History", "Button Click")
        replaceScreen(R.id.rlayout_container, PhrSummaryFragment.create(sectionIds = listOf(117L)))
    }

    private fun onAddFamilyMemberClick(view: View) {
        trackEvent("Add Family Member", "Button Click")
        // Same destination as the action button of the family empty state in showFamilyEmptyState.
        replaceScreen(R.id.rlayout_container, EditRelationFragment.create())
    }

    /**
     * Reached only through button_update_phr, which bindActionButtons wires after a logged-in
     * load.
     */
    private fun onUpdatePhrClick(view: View) {
        trackEvent("PHR Update Click", "Button Click")
        replaceScreen(R.id.rlayout_container, PhrDetailsFragment.newInstance(AppPreferences.getInstance().profileID, false))
    }

    private fun onHealthScreeningClick(view: View) {
        trackEvent("Health Screening Click", "Button Click")
        // confirmHealthScreening starts a chain: confirmation alert, then address picker, then a
        // second alert, and finally submitSampleCollection.
        confirmHealthScreening()
    }

    // ------------------------------------------------------------------
    // Section 3 — PHR Summary
    // ------------------------------------------------------------------
    private fun showPhrSummary(view: View, phrSummary: BodySummary.PHRSummary?) {
        // A null summary returns before anything is set, so surgery, treatment, lifestyle, family
        // history and self-risk keep their earlier content and get no placeholder rows. Further
        // down, historyList is joined with " | " into textview_self_risk, and a null list sets
        // null text.
        if (phrSummary == null) return
        // A null or blank history shows the text_hypen string; context?.getString yields null when
        // the fragment has no context, and that null becomes the text.
        view.findViewById<TextView>(R.id.textview_undergone_surgery_details).text =
            if (phrSummary.surgicalHistory.isNullOrBlank()) context?.getString(R.string.text_hypen)
            else toTitleCase(phrSummary.surgicalHistory)

        view.findViewById<TextView>(R.id.textview_undergone_treatment_details).text =
            if (phrSummary.hospitalizationHistory.isNullOrBlank()) context?.getString(R.string.text_hypen)
            else toTitleCase(phrSummary.hospitalizationHistory)

        // Lifestyle tags
        val lifestyleItems = mutableListOf<String>()
        // Labels are added in a fixed order: smoker, alcoholic, lazy. Each is skipped if there is
        // no context. Joined with " | ", smoker plus lazy reads "<smoker> | <lazy>", and no flags
        // give an empty string rather than a placeholder.
        if (phrSummary.isSmoker) context?.getString(R.string.lbl_smoker)?.let { lifestyleItems.add(it) }
        if (phrSummary.isAlcholic) context?.getString(R.string.lbl_alcoholic)?.let { lifestyleItems.add(it) }
        if (phrSummary.isLazy) context?.getString(R.string.lbl_lazy)?.let { lifestyleItems.add(it) }
        view.findViewById<TextView>(R.id.textview_lifestyle_details).text =
            lifestyleItems.joinToString(" | ")

        // Family history, grouped by family member
        showFamilyHistory(view, phrSummary.familyHistoryList)

        // Self risk list
        view.findViewById<TextView>(R.id.textview_self_risk).text =
            phrSummary.historyList?.joinToString(" | ")
    }

    private fun showFamilyHistory(view: View, historyList: List<BodySummary.FamilyHistory>?) {
        // groupBy keeps members in order of first appearance, and each member's entries stay in
        // their original order. For example, (Father, Diabetes), (Mother, BP), (Father, Asthma)
        // give the rows "Diabetes | Asthma" for Father and "BP" for Mother. A null history adds an
        // empty string, as in "Diabetes | ".
        val groups = historyList?.groupBy { it.familyMemmber }

        val items: MutableList<SimpleObject> = ArrayList()
        // A null or empty history list gives one placeholder row; a null member name becomes a
        // null text2.
        if (groups.isNullOrEmpty()) {
            items.add(emptyItem())
        } else {
            for ((member, histories) in groups) {
                items.add(SimpleObject().also {
                    it.text1 = histories.joinToString(" | ") { h -> h.history ?: "" }
                    it.text2 = member
                })
            }
        }

        val adapter = ContactAdapter(false)
        view.findViewById<RecyclerView>(R.id.recycleview_history).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = false
        }
        adapter.setItems(items)
    }

    // ------------------------------------------------------------------
    // Section 4 — Diagnostic Tests
    // ------------------------------------------------------------------
    private fun showDiagnosticTests(view: View, reportList: List<UserReport>?) {
        val items: MutableList<SimpleObject> = ArrayList()
        if (reportList.isNullOrEmpty()) {
            items.add(emptyItem())
        } else {
            for (report in reportList) {
                // Each test of each report becomes a row dated with that report's reportedDate.
                // Reports whose testDetailList is null are skipped. If every report is skipped,
                // the list stays empty with no placeholder, because the placeholder is added only
                // for a null or empty reportList.
                val tests = report.testDetailList ?: continue
                for (test in tests) {
                    items.add(SimpleObject().also {
                        it.text1 = test.name
                        it.text2 = DateUtils2.formatDate(report.reportedDate, "dd MMM yyyy")
                    })
                }
            }
        }

        val adapter = ContactAdapter(false)
        view.findViewById<RecyclerView>(R.id.recylerview_diagnostic_test).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = false
        }
        adapter.setItems(items)
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------
    private fun bindActionButtons(view: View) {
        // Bound here rather than in onCreateView, so these two buttons respond only after a
        // logged-in load.
        view.findViewById<View>(R.id.button_update_phr).setOnClickListener { onUpdatePhrClick(it) }
        view.findViewById<View>(R.id.button_request_health_screening).setOnClickListener { onHealthScreeningClick(it) }
    }

    /**
     * Builds a new SimpleObject on each call; text1 is null when the fragment has no context.
     */
    private fun emptyItem(): SimpleObject =
        SimpleObject().also { it.text1 = context?.getString(R.string.text_hypen) }

    private fun showFamilyEmptyState(view: MinorTEmptyView) {
        val title = resources.getString(R.string.msg_my_family_title)
        val body = resources.getString(R.string.msg_my_family_body)
        val text = SpannableString("$title\n\n$body")
        // Title and body are joined by a blank line, and the bold StyleSpan covers 0 to
        // title.length, so only the title is bold. The button uses button_my_family and opens
        // EditRelationFragment.
        text.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        view.showEmptyState(null, text, resources.getString(R.string.button_my_family)) {
            replaceScreen(R.id.rlayout_container, EditRelationFragment.create())
        }
    }

    private fun confirmHealthScreening() {
        // The host activity is cast to BaseActivity to show the two-button alert. Only the
        // positive button continues, to showAddressPicker; the negative one does nothing.
        val dialog = activity as BaseActivity
        dialog.showTwoButtonAlert(
            getString(R.string.msg_for_health_screening),
            getString(R.string.msg_string_proceed),
            getString(R.string.lbl_string_no),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() { showAddressPicker() }
                override fun onNegativeButtonClick() {}
            }
        )
    }

    private fun showAddressPicker() {
        val fragment = AddressListFragment.createWith(
            getString(R.string.msg_select_sample_collection_address)
        )
        // The listener is set before the picker replaces this screen. Picking an address opens a
        // second alert, and cancelling the selection does nothing.
        fragment.setListener(object : AddressListFragment.AddressSelectionListener {
            override fun onAddressSelected(selectedAddress: Address) {
                (activity as BaseActivity).showCustomAlert(
                    String.format("%s %s", getString(R.string.msg_thanks), ProfileNameUtils.getCurrentProfileName()),
                    getString(R.string.msg_get_onboarded),
                    getString(R.string.lbl_back_to_dashboard),
                    getString(R.string.lbl_alert_no),
                    object : BaseActivity.DialogClickListener {
                        // Only this positive button submits, using the chosen address's addressId;
                        // the negative button closes the alert with no request.
                        override fun onPositiveButtonClick() { submitSampleCollection(selectedAddress.addressId) }
                        override fun onNegativeButtonClick() {}
                    }
                )
            }
            override fun onSelectionCancelled() {}
        })
        replaceScreen(R.id.rlayout_container, fragment)
    }

    private fun submitSampleCollection(addressId: Long) {
        // The request carries the current profile ID from AppPreferences, the chosen address ID
        // and status 1.
        val userTest = UserTest()
        userTest.profileId = AppPreferences.getInstance().profileID
        userTest.addressId = addressId
        userTest.status = 1
        PhrRepository().submitOnboardedProfile(userTest, object : PhrRepository.OnboardedProfileCallback {
            // On success, progress is hidden, the response's statusMessage is shown as a long
            // toast, and popBackStackTo is called with 1. On error, progress is hidden and only
            // the exception message is toasted, with no back-stack change.
            override fun onTestStatusUpdated(response: ResponseStatus) {
                hideProgress()
                showToast(response.statusMessage, Toast.LENGTH_LONG)
                popBackStackTo(1)
            }
            override fun onTestStatusError(exception: ResponseException) {
                hideProgress()
                showToast(exception.message, Toast.LENGTH_LONG)
            }
        })
    }

    // ------------------------------------------------------------------
    // Self-risk adapter
    // ------------------------------------------------------------------
    class SelfRiskAdapter : RecyclerView.Adapter<SelfRiskAdapter.SelfRiskViewHolder>() {
        /**
         * Null until setItems is called; getItemCount then reports 0, so an attached adapter with
         * no rows draws nothing.
         */
        private var items: List<SimpleObject>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SelfRiskViewHolder(parent.inflateLayout(R.layout.item_self_risk_profile))

        override fun onBindViewHolder(holder: SelfRiskViewHolder, position: Int) {
            items?.get(position)?.let { holder.bind(it) }
        }

        override fun getItemCount(): Int = items?.size ?: 0

        /**
         * Stores the given list reference as is, and notifyDataSetChanged rebinds every visible
         * row.
         */
        fun setItems(items: List<SimpleObject>?) {
            this.items = items
            notifyDataSetChanged()
        }

        inner class SelfRiskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: SimpleObject) {
                // bind title-cases text1 again at display time; a null text1 sets null text.
                itemView.findViewById<TextView>(R.id.text_view_risk_profile)
                    .setText(item.text1?.let { toTitleCase(it) })
            }
        }
    }
}
