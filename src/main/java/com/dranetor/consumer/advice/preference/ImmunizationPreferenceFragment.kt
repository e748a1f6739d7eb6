/*
 * Lets a signed-in user pick a family profile, loads that profile's immunization or screening
 * vaccine entry, and submits the chosen preference. Creating the view, and each login success,
 * mounts a family picker. Picking a profile stores it in profile and calls refreshPreferences,
 * whose success callback finds the entry for that profile and hands it to applyVaccineItem, which
 * fills the header and the shared adapter. The generate button then calls submitPreference, which
 * reads the item back from the adapter, stamps it with immunizationType and posts it, closing the
 * screen on success. immunizationType, read from the arguments in onCreateView, picks the titles
 * and messages throughout.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.ImmunizationVaccineItem
import com.dranetor.consumer.advise.network.facade.AdvicePreferenceService
import com.dranetor.consumer.adapter5.VaccineTypeAdapter
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.growthchart.PhrDetailsFragment
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

internal class ImmunizationPreferenceFragment : AuthRequiredFragment() {

  /**
   * Null until a profile is picked in the family selector. refreshPreferences matches entries
   * against its profileId, and the fill-PHR button does nothing while it is null.
   */
  private var profile: ProfileHealthScoreResponse? = null
  /**
   * Set through newInstance, which also keeps it in the arguments for a fragment that the system
   * recreates. A value of 1 selects the immunization title and messages; any
   * other value selects the screening ones.
   */
  private var immunizationType: Int = 0
  /**
   * These three lateinit views are assigned in onCreateView. refreshPreferences and
   * applyVaccineItem read them, so neither can run before the view has been built.
   */
  private lateinit var mProgressBarImmunizationPreference: ProgressBar
  private lateinit var mTEmptyViewRetry: TEmptyView
  private lateinit var mButtonGenerate: Button
  /**
   * Holds the item shown by applyVaccineItem, and submitPreference reads the same item back with
   * getItem. It is the only link between the loaded entry and the one submitted.
   */
  private val adapter: VaccineTypeAdapter = VaccineTypeAdapter()

  /**
   * Called from onCreateView and again from onLoginSuccess. Each call replaces whatever is in
   * framelayout_family with a new picker, and the selection listener is attached after that
   * replace call.
   */
  private fun showProfileSelector() {
    val title = getString(R.string.lbl_immunization_preference_for)
    val fragment = FamilyFragment.FACTORY.createWithResource(title)
    replaceChildFragment(R.id.framelayout_family, fragment)
    // Every selection, including picking the same profile again, overwrites profile and starts a
    // fresh load.
    fragment.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
      override fun onResult(value: ProfileHealthScoreResponse) {
        profile = value
        refreshPreferences()
      }
    })
  }

  /**
   * Hides any earlier retry view and shows the spinner before the request; each of the three
   * callbacks hides the spinner again.
   */
  private fun refreshPreferences() {
    mTEmptyViewRetry.updateVisibility(View.GONE)
    mProgressBarImmunizationPreference.updateVisibility(View.VISIBLE)
    AdvicePreferenceService()
        .getImmunizations(immunizationType,
            object : AdvicePreferenceService.ImmunizationListCallback {
              override fun onFailure(error: ResponseException) {
                // A callback can arrive after the fragment is detached; the isAdded checks keep it
                // from touching views then.
                if (isAdded) {
                  this@ImmunizationPreferenceFragment.mProgressBarImmunizationPreference.updateVisibility(View.GONE)
                  // If the error carries no message, only the spinner is hidden and no retry view
                  // appears.
                  error.message?.let {
                    // Retry reruns this whole method, so the retry view and spinner are reset
                    // exactly as on the first load.
                    this@ImmunizationPreferenceFragment.mTEmptyViewRetry.showRetry(it) {
                      this@ImmunizationPreferenceFragment.refreshPreferences()
                    }
                  }
                }
              }

              override fun onSuccess(response: List<ImmunizationVaccineItem>) {
                if (isAdded) {
                  this@ImmunizationPreferenceFragment.mProgressBarImmunizationPreference.updateVisibility(View.GONE)
                  // The response may hold entries for several profiles. Only the one matching the
                  // selected profile is used, and no match gives null, which applyVaccineItem
                  // treats as the fill-PHR case.
                  val vaccineItem = pickProfileVaccine(response)
                  this@ImmunizationPreferenceFragment.applyVaccineItem(vaccineItem)
                }
              }

              override fun onEmpty() {
                if (isAdded) {
                  this@ImmunizationPreferenceFragment.mProgressBarImmunizationPreference.updateVisibility(View.GONE)
                  this@ImmunizationPreferenceFragment.mTEmptyViewRetry.showEmpty()
                }
              }
            })
  }

  /**
   * Sets the item's type to immunizationType before posting, so the submission carries the same
   * type the list was loaded with. When the adapter has no item, no request is sent.
   */
  private fun submitPreference() {
    showMessageRes(R.string.msg_string_progressdialog_loading)
    val immunizationVaccine = adapter.getItem()
    val immunizationsService = AdvicePreferenceService()
    immunizationVaccine?.let { vaccine ->
      vaccine.type = immunizationType
      immunizationsService.submitImmunizationVaccine(vaccine,
          object : AdvicePreferenceService.ImmunizationCallback {
            // Failure leaves the screen open, so the user can tap generate again.
            override fun onFailure(error: ResponseException) {
              this@ImmunizationPreferenceFragment.hideProgress()
              showToast(error.message, 1)
            }

            override fun onSuccess(response: ResponseStatus) {
              this@ImmunizationPreferenceFragment.hideProgress()
              showToast(
                  if (this@ImmunizationPreferenceFragment.immunizationType == 1) R.string.msg_success_immunization_updated
                  else R.string.msg_success_screening_updated, 1)
              // Only a successful submit closes the screen through dismissOrPop.
              dismissOrPop()
            }
          })
      // The event is logged as soon as the request is sent, not when it succeeds.
      trackEvent("Submit immunization")
    }
  }

  /**
   * Returns the first match, so any later entry with the same profileId is ignored; a null list
   * gives null.
   */
  private fun pickProfileVaccine(list: List<ImmunizationVaccineItem>?): ImmunizationVaccineItem? {
    return list?.firstOrNull { profile?.profileId == it.profileId }
  }

  /**
   * A null item (no entry for the profile) or a null or empty vaccineTypeList shows the fill-PHR
   * prompt and hides the generate button; otherwise the header and list are shown instead.
   */
  private fun applyVaccineItem(vaccineItem: ImmunizationVaccineItem?) {
    run {
      val vaccineTypes = vaccineItem?.vaccineTypeList
      if (vaccineItem != null && (vaccineTypes?.size ?: 0) > 0) {
        this.view?.findViewById<TextView>(R.id.textview_fill_phr)?.setVisibility(View.GONE)
        this.view?.findViewById<CardView>(R.id.cardview_fill_phr)
            ?.setVisibility(View.GONE)
        this.view?.findViewById<LinearLayout>(R.id.ll_immunization_preference_header)
            ?.setVisibility(View.VISIBLE)
        this.view?.findViewById<TextView>(R.id.textview_immunization_preference_header)
            ?.setText(vaccineItem.displayTitle)
        this.view?.findViewById<TextView>(R.id.textview_immunization_preference_description)
            ?.setText(vaccineItem.description)
        // Handing the item to the adapter both fills the vaccine list and stores it for
        // submitPreference.
        adapter.setItem(vaccineItem)
        mButtonGenerate.updateVisibility(View.VISIBLE)
      } else {
        this.view?.findViewById<LinearLayout>(R.id.ll_immunization_preference_header)
            ?.setVisibility(View.GONE)
        this.view?.findViewById<TextView>(R.id.textview_fill_phr)?.setVisibility(View.VISIBLE)
        this.view?.findViewById<CardView>(R.id.cardview_fill_phr)
            ?.setVisibility(View.VISIBLE)
        mButtonGenerate.updateVisibility(View.GONE)
      }
    }
  }

  /**
   * Mounts the picker again after login, along the same path onCreateView uses.
   */
  override fun onLoginSuccess() {
    this.showProfileSelector()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Read from the arguments rather than the field, so a fragment the system recreates still gets
    // its type; requireArguments throws if no arguments were set.
    immunizationType = requireArguments().getInt("immunizationType")
    (activity as BaseActivity).setupToolbarTitle(
        if (this.immunizationType == 1) R.string.header_immunization_preference
        else R.string.header_screening_preference)
    val view = inflater.inflate(R.layout.fragment_immunization_preference, container, false)
    // The picker is mounted before the lateinit views below are assigned. refreshPreferences only
    // runs from the picker's selection callback and needs those views by then.
    this.showProfileSelector()
    view.findViewById<Button>(R.id.button_fill_phr).setOnClickListener {
      val profile = this.profile ?: return@setOnClickListener
      val profileId = profile.profileId
      // For example, profileId "42" with relationShipId 42 gives false; any other relationShipId
      // gives true.
      val isParent = NumberUtils.parseLong(profileId) != profile.relationShipId
      val phrDetailsFragment = PhrDetailsFragment.newInstance(profileId, isParent)
      this.replaceScreen(R.id.rlayout_container, phrDetailsFragment)
    }
    view.findViewById<RecyclerView>(R.id.recyclerview_vaccine).apply {
      this.isNestedScrollingEnabled = false
      adapter = this@ImmunizationPreferenceFragment.adapter
      layoutManager = LinearLayoutManager(this@ImmunizationPreferenceFragment.activity,
          RecyclerView.VERTICAL, false)
    }
    this.mProgressBarImmunizationPreference = view.findViewById<ProgressBar>(R.id.progressbar_immunization_preference)
    this.mTEmptyViewRetry = view.findViewById<TEmptyView>(R.id.temptyview_retry)
    this.mButtonGenerate = view.findViewById<Button>(R.id.button_generate_advise).apply {
      setOnClickListener {
        this@ImmunizationPreferenceFragment.submitPreference()
      }
    }
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Logged on every resume, not only the first time the screen is shown.
    trackEvent("Immunization Page")
  }

  companion object Factory {
    /**
     * The type goes into both the field and the arguments. onCreateView overwrites the field from
     * the arguments, so the "immunizationType" key must match in both places.
     */
    fun newInstance(type: Int): ImmunizationPreferenceFragment {
      return ImmunizationPreferenceFragment().also {
        it.immunizationType = type
        it.arguments = Bundle().apply { putInt("immunizationType", type) }
      }
    }
  }
}
