/*
 * Shows a page with three sections that load on their own: health packages grouped by service
 * line, past consultations in a horizontal list, and recommended consultations grouped by symptom
 * with a row of symptom labels. It also has three tiles that each open a doctor list for one fixed
 * service. onCreateView wires each section's progress bar, empty view, RecyclerView and click
 * listener. onResume then calls onLoginSuccess, which starts all three loads only if
 * AppPreferences reports a login. Each load shows its spinner and asks a new BookingSubmitter to
 * fetch; callbacks fill the adapter, show an empty state or show an error with retry, and all
 * navigation replaces R.id.rlayout_container.
 */
package com.dranetor.consumer.growthchart

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.ui.DoctorListFragment
import com.dranetor.consumer.consultation.history.DoctorAppointmentFragment
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment
import com.dranetor.consumer.dashboard.adapter.DiagnosticPackageAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.changeVisibility
import com.dranetor.consumer.helpers.toTitleCase
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.model.SimpleObject
import com.dranetor.consumer.orderhistory.adapter.PastConsultationAdapter
import com.dranetor.consumer.packages.adapter.PackagesAdapter
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.phr.adapter.PackageCategoryAdapter
import com.dranetor.consumer.phr.model.RiskProfileConsultations
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R

/**
 * The fragment itself is the callback for fetchConsultations, which is why it implements
 * ConsultationHistoryView and its three onConsultation* methods.
 */
class ManageBodyFragment : AuthRequiredFragment(),
    BookingSubmitter.ConsultationHistoryView {

    /**
     * These are set in setupConsultations, so bindViews must run before loadConsultations or any
     * consultation callback touches them.
     */
    private lateinit var mConsultationProgressBar: ProgressBar
    private lateinit var mConsultationEmptyView: MinorTEmptyView
    /**
     * The adapters are created with the fragment instance, not the view, so their items stay while
     * the instance lives, and each load uses the item count to decide whether to fetch.
     */
    private val consultationAdapter = PastConsultationAdapter()

    private lateinit var mPackagesProgressBar: ProgressBar
    private lateinit var mPackagesEmptyView: MinorTEmptyView
    private val packagesAdapter = PackagesAdapter()
    private val mExpertServiceAdapter = DiagnosticPackageAdapter(false)

    private lateinit var mRiskProfileProgressBar: ProgressBar
    private lateinit var mRiskProfileTEmptyView: MinorTEmptyView
    private val riskProfileAdapter = PackageCategoryAdapter()
    /**
     * Holds the last successful risk-profile response, or null before one arrives. loadRiskProfile
     * regroups it instead of fetching again.
     */
    private var riskProfileConsultations: List<RiskProfileConsultations>? = null

    override fun getBackgroundColorRes(): Int = R.color.color_card_background

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_manage_body, container, false)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_manage_my_body))
        bindViews(rootView)
        return rootView
    }

    override fun onLoginSuccess() {
        // The login check is repeated here because onResume calls this method on every resume,
        // logged in or not.
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadAllSections()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView("Manage Body Page")
        onLoginSuccess()
    }

    private fun loadAllSections() {
        // The three loads are independent, and their callbacks may finish in any order.
        loadPackages()
        loadConsultations()
        loadRiskProfile()
    }

    private fun bindViews(view: View) {
        setupPackages(view)
        setupConsultations(view)
        setupRiskProfile(view)

        view.findViewById<RelativeLayout>(R.id.rl_book_dietician).setOnClickListener {
            onDieticianClick(it)
        }
        view.findViewById<RelativeLayout>(R.id.rl_book_yoga_session).setOnClickListener {
            onYogaClick(it)
        }
        view.findViewById<RelativeLayout>(R.id.rl_book_fitness_trainer).setOnClickListener {
            onFitnessTrainerClick(it)
        }
    }

    private fun onDieticianClick(view: View) {
        // The service id and name are fixed values passed together to DoctorListFragment; the yoga
        // and fitness handlers below differ only in that pair.
        val catItem = CategoryItemResponse().apply {
            serviceId = 277
            serviceName = "Dietitian"
        }
        replaceScreen(R.id.rlayout_container, DoctorListFragment.create(response = catItem))
    }

    private fun onYogaClick(view: View) {
        val catItem = CategoryItemResponse().apply {
            serviceId = 288
            serviceName = "Yoga Expert"
        }
        replaceScreen(R.id.rlayout_container, DoctorListFragment.create(response = catItem))
    }

    private fun onFitnessTrainerClick(view: View) {
        val catItem = CategoryItemResponse().apply {
            serviceId = 287
            serviceName = "Fitness Trainer"
        }
        replaceScreen(R.id.rlayout_container, DoctorListFragment.create(response = catItem))
    }

    // ----- Consultations ---------------------------------------------------------------------

    override fun onConsultationsLoaded(responseList: List<ConsultationHistoryResponse>) {
        // The response can arrive after the fragment is detached. Reading resources then throws
        // IllegalStateException, so every callback returns early instead.
        if (!isAdded) return

        mConsultationProgressBar.changeVisibility(View.GONE)
        // The empty view needs no change here, because loadConsultations already hid it before
        // fetching.
        consultationAdapter.setConsultations(responseList)
    }

    override fun onConsultationEmpty() {
        if (!isAdded) return

        mConsultationProgressBar.changeVisibility(View.GONE)
        showConsultationEmptyState()
    }

    override fun onConsultationError(exception: ResponseException) {
        if (!isAdded) return

        mConsultationProgressBar.changeVisibility(View.GONE)
        // Retry works because a failed load leaves the adapter empty, so loadConsultations passes
        // its zero-item check and fetches again.
        mConsultationEmptyView.showError(exception.message) { loadConsultations() }
    }

    private fun setupConsultations(view: View) {
        mConsultationProgressBar =
            view.findViewById(R.id.progressbar_consultations)
        mConsultationEmptyView =
            view.findViewById(R.id.minor_emptyview_consultations)

        // getDimension returns pixels, which SpacingItemDecoration2 uses as the gap between
        // horizontal cards.
        val decorationWidth =
            resources.getDimension(R.dimen.content_top_margin_vertical)

        val recyclerView =
            view.findViewById<RecyclerView>(R.id.recycler_view_past_consultation)
        recyclerView.layoutManager =
            LinearLayoutManager(
                recyclerView.context,
                RecyclerView.HORIZONTAL,
                false
            )
        recyclerView.addItemDecoration(SpacingItemDecoration2(decorationWidth))
        recyclerView.adapter = consultationAdapter

        consultationAdapter.setListener(object : ResultCallback<ConsultationHistoryResponse> {
            override fun onResult(obj: ConsultationHistoryResponse) {
                (obj.doctorDetail)?.let { doctorDetail ->
                    doctorDetail.serviceId = obj.serviceId
                    doctorDetail.serviceName = obj.serviceName
                    replaceScreen(
                        R.id.rlayout_container,
                        DoctorDetailsFragment.newInstance(
                            obj.patientId,
                            healthService = doctorDetail
                        )
                    )
                }
            }
        })
    }

    private fun loadConsultations() {
        // Fetches only while the list is empty. After an empty or failed result the count stays 0,
        // so every resume asks again; a filled list is never refreshed here.
        if (consultationAdapter.getItemCount() == 0) {
            mConsultationProgressBar.changeVisibility(View.VISIBLE)
            mConsultationEmptyView.changeVisibility(View.GONE)

            BookingSubmitter()
                .fetchConsultations(callback = this@ManageBodyFragment)
        }
    }

    private fun showConsultationEmptyState() {
        val firstLine = resources.getString(R.string.msg_my_consultations_title)
        val secondLine = resources.getString(R.string.msg_book_doc_consultation)

        // The blank line splits title from body. The bold span runs from 0 to firstLine.length, so
        // only the title is bold: a 12-character title bolds characters 0 to 11.
        val emptyMessage =
            SpannableString("$firstLine\n\n$secondLine").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, firstLine.length, 0)
            }

        mConsultationEmptyView.showEmpty(
            null,
            emptyMessage,
            resources.getString(R.string.lbl_book_consultation)
        ) {
            // The empty-state button opens DoctorAppointmentFragment through
            // onBookConsultationClick.
            onBookConsultationClick(it)
        }
    }

    private fun onBookConsultationClick(view: View) {
        replaceScreen(
            R.id.rlayout_container,
            DoctorAppointmentFragment.newInstance()
        )
    }

    // ----- Packages Listing ------------------------------------------------------------------

    private fun setupPackages(view: View) {
        mPackagesProgressBar =
            view.findViewById(R.id.progressbar_packages)
        mPackagesEmptyView =
            view.findViewById(R.id.minor_emptyview_packages)

        val recyclerView =
            view.findViewById<RecyclerView>(R.id.recyclerview_packages_category)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context)
        // With nested scrolling off, this list does not take part in nested scrolling with its
        // parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = packagesAdapter

        packagesAdapter.setListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                replaceScreen(
                    R.id.rlayout_container,
                    PackageDetailsFragment.newInstance(obj.packageId)
                )
            }
        })
    }

    private fun loadPackages() {
        if (packagesAdapter.getItemCount() > 0) {
            // Already have content, don't reload
            return
        }

        mPackagesProgressBar.changeVisibility(View.VISIBLE)
        mPackagesEmptyView.changeVisibility(View.GONE)

        BookingSubmitter().fetchPackages(listener = object : BookingSubmitter.PackagesLoadListener {
            override fun onSuccess(response: List<PackageResponse>) {
                if (!isAdded) return
                mPackagesProgressBar.changeVisibility(View.GONE)

                // An empty list shows the empty state instead of an empty adapter, so the item
                // count stays 0 and the next resume fetches again.
                if (response.isNotEmpty()) {
                    applyPackages(response)
                } else {
                    showPackagesEmptyState()
                }
            }

            override fun onError(exception: ResponseException) {
                if (!isAdded) return
                mPackagesProgressBar.changeVisibility(View.GONE)
                mPackagesEmptyView.showError(exception.message) { retryPackages(it) }
            }
        })
    }

    private fun applyPackages(response: List<PackageResponse>?) {
        // groupBy keeps keys in first-seen order and items in list order. For example, A(line x),
        // B(y), C(x) becomes {x: [A, C], y: [B]}.
        val groupedByCategory =
            response?.groupBy { it.serviceLine }

        packagesAdapter.setCategories(groupedByCategory)
    }

    private fun retryPackages(view: View) {
        loadPackages()
    }

    private fun showPackagesEmptyState() {
        val emptyMessage =
            SpannableString(resources.getString(R.string.msg_solution_for_aliments)).apply {
                // Unlike the consultation message, the whole string is bold, with the span running
                // from 0 to its full length.
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }

        mPackagesEmptyView.showEmpty(
            null,
            emptyMessage,
            resources.getString(R.string.lbl_update_phr)
        ) {
            onUpdatePhrClick(it)
        }
    }

    private fun onUpdatePhrClick(view: View) {
        replaceScreen(
            R.id.rlayout_container,
            PhrDetailsFragment.newInstance(AppPreferences.getInstance().profileID, false)
        )
    }

    // ----- Risk Profile ---------------------------------------------------------------------

    private fun setupRiskProfile(view: View) {
        mRiskProfileProgressBar =
            view.findViewById(R.id.progressbar_recommended_consultations)
        mRiskProfileTEmptyView =
            view.findViewById(R.id.minor_emptyView_recommended_consultations)

        val recyclerView =
            view.findViewById<RecyclerView>(R.id.recycler_view_past_recommended_consultation)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = riskProfileAdapter

        riskProfileAdapter.setListener(object : ResultCallback<RiskProfileConsultations> {
            override fun onResult(obj: RiskProfileConsultations) {
                replaceScreen(
                    R.id.rlayout_container,
                    InPersonDoctorFragment.FACTORY.create(null, obj)
                )
            }
        })
    }

    private fun loadRiskProfile() {
        // If the list is already filled, the cached response is regrouped instead of fetched. This
        // still runs showRiskProfileList, which rebuilds the symptom row on each resume.
        if (riskProfileAdapter.itemCount > 0) {
            riskProfileConsultations?.let { groupRiskProfileConsultations(it) }
            return
        }

        mRiskProfileProgressBar.changeVisibility(View.VISIBLE)
        mRiskProfileTEmptyView.changeVisibility(View.GONE)

        BookingSubmitter().fetchRiskProfile(listener = object : BookingSubmitter.RiskProfileLoadListener {
            // The empty case comes through its own onEmpty callback, separate from onSuccess.
            override fun onEmpty() {
                if (!isAdded) return
                mRiskProfileProgressBar.changeVisibility(View.GONE)
                showRiskProfileEmptyState()
            }

            override fun onError(exception: ResponseException) {
                if (!isAdded) return
                mRiskProfileProgressBar.changeVisibility(View.GONE)
                mRiskProfileTEmptyView.showError(exception.message) { retryRiskProfile(it) }
            }

            override fun onSuccess(response: List<RiskProfileConsultations>) {
                if (!isAdded) return
                mRiskProfileProgressBar.changeVisibility(View.GONE)

                // The response is cached before grouping so that the early return in
                // loadRiskProfile can reuse it later.
                riskProfileConsultations = response

                groupRiskProfileConsultations(response)
            }
        })
}

    private fun groupRiskProfileConsultations(
        response: List<RiskProfileConsultations>
    ) {
        // Groups by symptomInline, and a null value becomes its own key. For example, symptoms
        // diabetes, thyroid, diabetes give two groups, with keys in the order diabetes, thyroid.
        val groupedByRiskProfile =
            response
                .groupBy { it.symptomInline }

        riskProfileAdapter.setCategories(groupedByRiskProfile)

        // The group keys become the labels of the horizontal symptom row, in the same order as the
        // groups.
        showRiskProfileList(groupedByRiskProfile.keys.toList())
    }

    private fun showRiskProfileList(riskProfileList: List<String?>?) {
        // view is null after the view is destroyed, so the safe calls make this method do nothing
        // then.
        view?.findViewById<LinearLayout>(R.id.layout_risk_profile)?.setVisibility(View.VISIBLE)

        // This local adapter is a new SelfRiskAdapter for the symptom row. It is a different
        // object from the field of the same name, which holds the grouped consultations.
        val riskProfileAdapter = KnowMyBodyFragment.SelfRiskAdapter()
        val riskProfileItems = riskProfileList.orEmpty().map { riskProfile ->
            SimpleObject().also { item ->
                item.text1 = riskProfile?.toTitleCase()
            }
        }

        view?.findViewById<RecyclerView>(R.id.recycler_view_self_risk_profile)?.let {
            // A new layout manager and adapter are set on each call, replacing whatever the row
            // showed before.
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.adapter = riskProfileAdapter
        }

        // The items are set after the adapter is attached, so the row shows them through that same
        // adapter.
        riskProfileAdapter.setItems(riskProfileItems)
    }

    private fun showRiskProfileEmptyState() {
        val emptyMessage =
            SpannableString(resources.getString(R.string.msg_solution_for_aliments)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }

        mRiskProfileTEmptyView.showEmpty(
            null,
            emptyMessage,
            resources.getString(R.string.lbl_update_phr)
        ) {
            onRiskProfileUpdateClick(it)
        }
    }

    private fun onRiskProfileUpdateClick(view: View) {
        // Goes to the same PHR screen as onUpdatePhrClick in the packages section.
        replaceScreen(
            R.id.rlayout_container,
            PhrDetailsFragment.newInstance(AppPreferences.getInstance().profileID, false)
        )
    }

    private fun retryRiskProfile(view: View) {
        // The clicked view is ignored. After an error the adapter is still empty, so
        // loadRiskProfile fetches instead of taking the cached path.
        loadRiskProfile()
    }

    companion object {
        /**
         * Returns a new instance with no arguments; all data is fetched after the fragment
         * resumes.
         */
        fun create(): ManageBodyFragment = ManageBodyFragment()
    }
}
