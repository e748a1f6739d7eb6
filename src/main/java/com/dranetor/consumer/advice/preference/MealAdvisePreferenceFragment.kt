/*
 * Lets a signed-in user pick a family member, tick cuisine and meal type preferences, and submit
 * them to get diet advice. onCreateView looks up the views and then calls onLoginSuccess, which
 * shows an info alert, embeds the family list and fetches the preference items into dietItems. A
 * family selection finds the item with the same profile id, makes it mSelectedDietPreferenceItem
 * and hands its mealStyle and mealType lists to the two adapters. Submission either stacks the
 * advice screen or opens alerts whose listeners read the selected item.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter5.MealPreferenceAdapter
import com.dranetor.consumer.advise.model.DietPreferenceItem
import com.dranetor.consumer.advise.model.SubmitAdviceResponse
import com.dranetor.consumer.advise.network.facade.AdvicePreferenceService
import com.dranetor.consumer.advise.ui.DietAdviceFragment
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import java.util.Objects

class MealAdvisePreferenceFragment : AuthRequiredFragment() {

    private lateinit var mLinearLayoutDietPreference: LinearLayout
    private lateinit var mButtonSubmit: Button
    private lateinit var mProgressBarCuisine: ProgressBar
    private lateinit var mTEmptyViewCuisine: TEmptyView

    /**
     * Holds the fetched items that family selections are matched against; each successful fetch
     * appends to it and nothing here clears it.
     */
    private val dietItems = ArrayList<DietPreferenceItem>()

    /**
     * Internal so the dialog listeners can read it. It stays null until a family selection matches
     * a fetched item, and submitAdvice relies on it being set.
     */
    internal var mSelectedDietPreferenceItem: DietPreferenceItem? = null
    private val cuisineAdapter = MealPreferenceAdapter()
    private val dietAdapter = MealPreferenceAdapter()

    companion object Factory {
        fun create(): MealAdvisePreferenceFragment {
            return MealAdvisePreferenceFragment()
        }
    }

    /**
     * A selection only takes effect when a fetched item has the same profile id. That item gets
     * the response's relationShipId, and isSelf is true when its parsed profile id equals that
     * relationShipId. Selections that arrive before the fetch finishes match nothing and are
     * dropped.
     */
    private fun loadProfiles() {
        val familyFragment = FamilyFragment.FACTORY.createWithResource(getString(R.string.lbl_advice_family))
        replaceChildFragment(R.id.family_list_fragment, familyFragment)
        familyFragment.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(response: ProfileHealthScoreResponse) {
                val item = dietItems.firstOrNull { item -> item.profileId == response.profileId }
                item?.let { diet ->
                    diet.relationShipId = response.relationShipId
                    setSelectedItem(diet, NumberUtils.parseLong(diet.profileId) == response.relationShipId)
                }
            }
        })
    }

    // Shows the cuisine and meal type options of the chosen member's preferences
    private fun setSelectedItem(diet: DietPreferenceItem? = null, isSelf: Boolean = true) {
        mSelectedDietPreferenceItem = diet
        // Calling this with no arguments after the fetch clears the selection and leaves both
        // lists untouched; any null diet does the same.
        diet?.let { item ->
            item.isSelf = isSelf
            cuisineAdapter.setPreferences(item.mealStyle)
            dietAdapter.setPreferences(item.mealType)
        }
    }

    private fun setupCuisineList(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_cusine_type)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The list doesn't take part in nested scrolling, so it moves with the enclosing layout.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = cuisineAdapter
        cuisineAdapter.setListener(object : MealPreferenceAdapter.OnPreferenceCheckedListener {
            override fun onPreferenceChecked(position: Int, isChecked: Boolean) {
                // The toggle is written onto the adapter's entry at that position; getOrNull
                // ignores positions outside the list and a null list.
                cuisineAdapter.preferences?.getOrNull(position)?.isChecked = isChecked
            }
        })
    }

    /**
     * Set up like the cuisine list, except that nested scrolling is left at its default.
     */
    private fun setupDietList(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_diet_type)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = dietAdapter
        dietAdapter.setListener(object : MealPreferenceAdapter.OnPreferenceCheckedListener {
            override fun onPreferenceChecked(position: Int, isChecked: Boolean) {
                dietAdapter.preferences?.getOrNull(position)?.isChecked = isChecked
            }
        })
    }


    /**
     * Throws if the fragment has no activity or if that activity isn't a BaseActivity.
     */
    private fun showDietInfoTitle() {
        (Objects.requireNonNull(activity) as BaseActivity).showOkAlert(
                getString(R.string.msg_diet_information))
    }

    /**
     * Sends the selected item behind a loading message, and the !! throws if no member is
     * selected. Each callback checks isAdded first, because the answer can arrive after the
     * fragment is detached, and only then hides the progress.
     */
    private fun submitAdvice() {
        showMessageRes(R.string.msg_string_progressdialog_loading)
        val service = AdvicePreferenceService()
        service.submitDietPreference(mSelectedDietPreferenceItem!!, object : AdvicePreferenceService.DietSubmitCallback {
            override fun onSuccess(response: SubmitAdviceResponse) {
                if (isAdded) {
                    hideProgress()
                    showToast(response.statusMessage, Toast.LENGTH_SHORT)
                    // On success the new advice, found by the response's advice id, is stacked
                    // over the container.
                    addScreenStacked(R.id.rlayout_container,
                            DietAdviceFragment.FACTORY.newInstance(null, response.adviceId, 0), false)
                }
            }

            override fun onFailure(exception: ResponseException) {
                if (isAdded) {
                    hideProgress()
                    (Objects.requireNonNull(activity) as BaseActivity).showOkAlert(exception.message)
                }
            }

            override fun onNotFound(message: String) {
                if (isAdded) {
                    hideProgress()
                    (Objects.requireNonNull(activity) as BaseActivity).showOkAlert(message)
                }
            }

            // onGone offers to open the default advice for the selected member through
            // GoAdviceDialogListener.
            override fun onGone(message: String) {
                if (isAdded) {
                    hideProgress()
                    (Objects.requireNonNull(activity) as BaseActivity).showTwoButtonAlert(message, getString(R.string.lbl_go_advice),
                            getString(R.string.lbl_alert_cancel),
                            GoAdviceDialogListener(this@MealAdvisePreferenceFragment))
                }
            }

            // onForbidden offers an update through UpdateDialogListener, which opens
            // PhrMandatoryFragment for the selected member.
            override fun onForbidden(message: String) {
                if (isAdded) {
                    hideProgress()
                    (Objects.requireNonNull(activity) as BaseActivity).showTwoButtonAlert(message, getString(R.string.btn_lbl_update),
                            getString(R.string.lbl_alert_cancel),
                            UpdateDialogListener(this@MealAdvisePreferenceFragment))
                }
            }
        })
    }

    // Requires at least one cuisine and one food type to be checked before submitting
    private fun validateAndSubmit(foodType: Boolean) {
        // message starts as the cuisine prompt and switches to the food type prompt once a checked
        // cuisine is found, so the toast names the first missing choice. For example, one ticked
        // cuisine with no meal type gives the food type prompt. A null list counts as nothing
        // checked.
        var message = getString(R.string.lbl_select_cuisine)
        var valid = false
        cuisineAdapter.preferences?.firstOrNull { it.isChecked }
            ?.let {
                message = getString(R.string.lbl_select_food_type)
                dietAdapter.preferences?.let { it1 ->
                    for (item in it1) {
                        if (item.isChecked) {
                            valid = true
                            break
                        }
                    }
                }
            }
        if (!valid) {
            showToast(message, Toast.LENGTH_LONG)
        } else {
            // A valid form does nothing if no member is selected. An item already marked active
            // asks for confirmation first, and cancelling sends nothing.
            mSelectedDietPreferenceItem?.let {
                it.foodType = foodType
                if (it.active) {
                    (Objects.requireNonNull(activity) as BaseActivity).showConfirmAlert(
                            getString(R.string.msg_err_active_diet_advice_exist), getString(R.string.lbl_alert_proceed), getString(R.string.lbl_alert_cancel),
                            false, object : BaseActivity.DialogClickListener {
                        override fun onNegativeButtonClick() {

                        }

                        override fun onPositiveButtonClick() {
                            submitAdvice()
                        }
                    })
                } else {
                    submitAdvice()
                }
            }
        }

    }

    /**
     * Does nothing unless the preferences report a signed-in user, and in that case no profiles or
     * preferences are loaded.
     */
    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            showDietInfoTitle()
            loadProfiles()
            loadDietPreferences()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_meal_advise_preference, container, false)
        mLinearLayoutDietPreference = view.findViewById(R.id.llayout_meal_preference)
        mProgressBarCuisine = view.findViewById(R.id.progressbar_cusine_preference)
        mTEmptyViewCuisine = view.findViewById(R.id.temptyview_cusine_retry)
        // The advice type card is hidden, but submit still reads its radio group. So whichever
        // button the layout leaves checked decides foodType; with none checked the id is -1 and
        // foodType is false.
        view.findViewById<CardView>(R.id.cardview_advise_type).setVisibleOrGone(false)
        setupCuisineList(view)
        setupDietList(view)
        mButtonSubmit = view.findViewById(R.id.button_preference_submit)
        mButtonSubmit.setOnClickListener {
            validateAndSubmit(view.findViewById<RadioGroup>(R.id.radiogroup_advise_type).checkedRadioButtonId == R.id.radio_button_ready_eat)
        }
        // This must run after every lateinit view is assigned, because loadDietPreferences touches
        // them at once.
        onLoginSuccess()
        return view
    }


    override fun onResume() {
        super.onResume()
        trackScreen("Diet Generation Page")
    }


    /**
     * On success it reveals the form and the submit button, appends the items and clears the
     * selection. Empty and failure results both hide the form, and failure also offers a retry
     * that calls this method again.
     */
    fun loadDietPreferences() {
        setVisibility(mProgressBarCuisine, View.VISIBLE)
        setVisibility(mTEmptyViewCuisine, View.GONE)
        val service = AdvicePreferenceService()
        service.getDietPreferences(object : AdvicePreferenceService.DietPreferenceCallback {
            override fun onSuccess(response: List<DietPreferenceItem>) {
                if (isAdded) {
                    setVisibility(mLinearLayoutDietPreference, View.VISIBLE)
                    setVisibility(mProgressBarCuisine, View.GONE)
                    setVisibility(mButtonSubmit, View.VISIBLE)
                    dietItems.addAll(response)
                    setSelectedItem()
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    setVisibility(mProgressBarCuisine, View.GONE)
                    setVisibility(mLinearLayoutDietPreference, View.GONE)
                    mTEmptyViewCuisine.showEmpty()
                }
            }

            override fun onFailure(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBarCuisine, View.GONE)
                    setVisibility(mLinearLayoutDietPreference, View.GONE)
                    mTEmptyViewCuisine.showError(exception.message) {
                        loadDietPreferences()
                    }
                }
            }
        })
    }

}
