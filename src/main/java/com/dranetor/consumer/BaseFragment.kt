/*
 * Base DialogFragment shared by the app's screens, used both for screens placed into a container
 * and for ones shown as dialogs. Navigation, progress, toolbar and alert calls are forwarded to
 * the hosting activity by casting it to BaseActivity, so the host has to be one. Every analytics
 * alias funnels into sendAnalyticsEvent, which sends to Firebase and to MoEngage booking, charged
 * and profile updates. Location lookups run through LocationPresenter and end in
 * onAddressSelected. The lifecycle overrides pair receiver registration in onResume with its
 * release in onPause, and stop location work and Rx subscriptions in onDestroy.
 */
package com.dranetor.consumer

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.libraries.places.api.model.Place
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.dranetor.consumer.analytics.logBookingEvent
import com.dranetor.consumer.constants.Gender
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.core.presenter.LocationPresenter
import com.dranetor.consumer.display.ProfileNameUtils
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.isOrderPlacedType
import com.dranetor.consumer.helpers.joinWordsWith
import com.dranetor.consumer.helpers.parseAsCallName
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.model.LatLongInfo
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.util.KeyboardUtils
import com.dranetor.consumer.widget.NewYoutubePlayerFragment
import com.vijayadiagnostic.app.R
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * Whether an instance behaves as a dialog or as an embedded screen is decided at run time by
 * isDialogShown, and back navigation, title requests and dismissal branch on it.
 */
@Suppress("Registered")
abstract class BaseFragment : DialogFragment() {
    /**
     * Registered in onResume for two broadcast actions and unregistered in onPause, which also
     * sets it to null, so a receiver has to be assigned again before a later resume for it to be
     * registered again.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Receives the view's x and y in its window each time onPause runs; it starts as 0, 0.
     */
    private var locationOnScreen = intArrayOf(0, 0)
    /**
     * RxJava subscriptions owned by this fragment; onDestroy uses clear rather than dispose, so
     * the container can still accept new subscriptions afterwards.
     */
    val disposables = CompositeDisposable()
    /**
     * setActionBarTitle writes through this reference only, and while it is null that call changes
     * nothing.
     */
    private var actionBar: ActionBar? = null

    /**
     * Read by applyBackground on every resume; override to give a screen a different background
     * colour.
     */
    protected open fun getBackgroundColorRes(): Int =
        R.color.color_dashboard_background

    open fun onRefreshData() {

    }

    open fun onViewReady() {

    }

    open fun onLoadData() {

    }

    /**
     * Called from startSmsConsent's success listener.
     */
    open fun onSmsConsentReceived() {

    }

    /**
     * Like the other screen helpers, this does nothing when detached (activity is null) and throws
     * ClassCastException if the host is not a BaseActivity.
     */
    fun <T : BaseFragment> addScreen(@IdRes container: Int, fragment: T) {

        activity?.also {
            (it as BaseActivity).addFragment(container, fragment)
        }
    }

    fun <T : BaseFragment> addScreenStacked(@IdRes container: Int, fragment: T, addToBackStack: Boolean) {
        activity?.also {
            (it as BaseActivity).addFragment(container, fragment, addToBackStack)
        }

    }

    /**
     * Passes false and true as the two trailing arguments of BaseActivity.addFragment; what the
     * true flag does is decided there.
     */
    fun <T : BaseFragment> addScreenReset(@IdRes container: Int, fragment: T) {

        activity?.also {
            (it as BaseActivity).addFragment(container, fragment, false, true)
        }
    }

    fun <T : BaseFragment> replaceScreen(@IdRes container: Int, fragment: T) {

        activity?.also {
            (it as BaseActivity).replaceFragment(container, fragment)
        }
    }

    fun <T : BaseFragment> replaceScreenStacked(@IdRes container: Int, fragment: T, addToBackStack: Boolean) {

        activity?.also {
            (it as BaseActivity).replaceFragment(container, fragment, addToBackStack)
        }
    }

    /**
     * Uses the child fragment manager, so the container id has to lie inside this fragment's own
     * view. A null fragment does nothing, and the commit is asynchronous and not added to any back
     * stack.
     */
    fun replaceChildFragment(@IdRes container: Int, fragment: BaseFragment?) {
        fragment?.also {
            val tx = childFragmentManager.beginTransaction()
            tx.replace(container, it)
            tx.commit()
        }
    }

    fun <T : BaseFragment> replaceScreenReset(@IdRes container: Int, fragment: T) {

        activity?.also {
            (it as BaseActivity).replaceFragment(container, fragment, false, true)
        }
    }

    fun sendScreenEvent(label: String?) {
        sendAnalyticsEvent(label)
    }

    fun sendActionEvent(label: String?, action: String) {
        sendAnalyticsEvent(label, action)
    }

    /**
     * A null label sends nothing. Otherwise the label goes two ways: if parseAsCallName yields a
     * name, MoEngage events are sent under it; separately, the label joined with underscores and
     * lower-cased is logged to Firebase. Lowercasing with Locale.ROOT keeps the event name the
     * same whatever the device language.
     */
    fun sendAnalyticsEvent(label: String?, action: String = "View Page",
                           name: String? = "", timeSpent: Long = 0, basketRequest: BasketRequest? = null,
                           flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        if (label != null) {
            label.parseAsCallName()?.also {
                sendBookingEvents(it, action, name, basketRequest, spentMoney);
            }
        }

        label?.joinWordsWith("_")?.also {
            Firebase.analytics.logBookingEvent(it.lowercase(Locale.ROOT), action, name, basketRequest, spentMoney)
        }


    }

    /**
     * With a slot booking list, one MoEngage event named screenName is sent per slot, carrying
     * that slot's details. Without one, a single event carries the action, the label and the
     * current time. The charged event and the profile push follow. Any exception, including
     * requireContext failing after detach, is caught here and not passed to the caller.
     */
    private fun sendBookingEvents(screenName: String, action: String,
                                  name: String?, basketRequest: BasketRequest?,
                                  walletAmount : Int?) {
        try {

            basketRequest?.slotBookingDetailsList?.forEach {
                com.moengage.core.Properties().apply {
                    addAttribute("Service Name",it.serviceName)
                    addAttribute("Poc Id",it.pocDetails?.pocId)
                    addAttribute("Poc Name",it.pocDetails?.pocName)
                    addAttribute("patient id",it.patientProfileDetails?.profileId)
                    addAttribute("patient name",it.patientProfileDetails?.let { patient -> ProfileNameUtils.getDisplayName(patient) })
                    // A bookingSubType of 0 is reported as "WALKIN"; every other value, null
                    // included, as "Home".
                    addAttribute("Collection Type",if(  it.bookingSubType==0)"WALKIN" else "Home")
                    addAttribute(
                        "Slot Date",
                        DateUtils2.formatDate(
                            it.slotDate, "dd MMM yyyy"
                        )
                    )
                    addAttribute("Slot Time", DateUtils2.formatDate(it.slotTime, "h:mm a"))
                    addAttribute("Original Amount",it.payment?.originalAmount)
                    addAttribute("Package Discount",it.payment?.packageDiscountAmount)
                    addAttribute("Other Discount",it.payment?.otherDiscountAmount)
                    addAttribute("Final Amount",it.payment?.finalAmount)
                    // A transactionType of 2 is reported as "Cash"; any other value, null
                    // included, as "Online".
                    addAttribute("Payment Type",if(it.payment?.transactionType ==2 )"Cash" else "Online")


                }.also {
                    com.moengage.core.analytics.MoEAnalyticsHelper.trackEvent(requireContext(), screenName, it)

                }
            } ?: run {

                com.moengage.core.Properties().apply {
                    addAttribute("Event Type",action)
                    addAttribute("Label Name",name)
                    addAttribute("Action Time", DateUtils2.formatDate(System.currentTimeMillis(),"hh:mm a, dd MMM yyyy"))

                }.also {
                    com.moengage.core.analytics.MoEAnalyticsHelper.trackEvent(requireContext(), screenName, it)
                }

            }

            sendChargedEvent(screenName,basketRequest);
            sendProfileToMoEngage(walletAmount)

        } catch (e :Exception){
        }


    }
    /**
     * Sends only when isOrderPlacedType accepts the event name. The price is the sum of the final
     * amounts of all slots and all cart items, with a missing payment or amount counting as 0.
     */
    private fun sendChargedEvent(eventName: String, basketRequest: BasketRequest?){

        if(isOrderPlacedType(eventName)) {
            // Stays null unless the request carries a slot booking list
            var totalAmount: Double? = null
            basketRequest?.slotBookingDetailsList?.also { slots ->
                var slotAmount = 0.0
                slots.forEach {
                    slotAmount += it.payment?.finalAmount ?: 0.0

                }

                var cartAmount = 0.0
                basketRequest.cartItemList ?.forEach {
                    cartAmount += it.payment?.finalAmount ?: 0.0

                }

                // Example: slot amounts 500.0 and null plus a cart item of 200.0 give 500.0 + 0.0
                // + 200.0 = 700.0.
                totalAmount = slotAmount + cartAmount
            }

            com.moengage.core.Properties().apply {
                addAttribute("price", totalAmount)

            }.also {

                com.moengage.core.analytics.MoEAnalyticsHelper.trackEvent(requireContext(), "Charged", it)
            }

        }


    }

    /**
     * Runs only for a logged-in user whose stored profile id matches an entry in the dashboard
     * data; with no match, nothing is sent.
     */
    private fun sendProfileToMoEngage(spentMoney : Int?){
        if(AppPreferences.getInstance().isLoggedIn){
            var profile = AppPreferences.getInstance().getDashboardData()?.find { it.profileId == AppPreferences.getInstance().profileID }

            profile?.let {
                com.moengage.core.analytics.MoEAnalyticsHelper.setUniqueId(requireContext(), AppPreferences.getInstance().profileID);
                com.moengage.core.analytics.MoEAnalyticsHelper.setFirstName(requireContext(), it.firstName ?: "");
                com.moengage.core.analytics.MoEAnalyticsHelper.setLastName(requireContext(), it.lastName ?: "");
                // Any gender that Gender.fromName does not map to Male or Female, an unknown value
                // included, is sent as OTHER.
                com.moengage.core.analytics.MoEAnalyticsHelper.setGender(requireContext(), when (Gender.fromName(it.gender)) {
                    Gender.Male -> com.moengage.core.model.UserGender.MALE
                    Gender.Female -> com.moengage.core.model.UserGender.FEMALE
                    else -> com.moengage.core.model.UserGender.OTHER
                })

                // The fixed "+91" prefix is prepended to the stored phone number.
                com.moengage.core.analytics.MoEAnalyticsHelper.setMobileNumber(requireContext(), "+91"+AppPreferences.getInstance().getUserPhoneNo());
                com.moengage.core.analytics.MoEAnalyticsHelper.setEmailId(requireContext(), it.contactInfo?.email ?: "");

                var map = mutableMapOf<String, Any>()
                // Wallet Amount is added only when the amount is above zero, so null and 0 leave
                // it out; MSG-Whatsapp is sent as true every time.
                if((spentMoney?:0) >0)
                map["Wallet Amount"] =spentMoney?:0
                map["MSG-Whatsapp"] =true
                com.moengage.core.analytics.MoEAnalyticsHelper.setUserAttribute(requireContext(),map);

            }

        }


    }

    /**
     * The player is shown as a dialog on the child fragment manager with the tag "open youtube",
     * so it belongs to this fragment and goes away with it.
     */
    fun <T : BaseFragment> showYoutubePlayer(url: String?) {
                val fragment = NewYoutubePlayerFragment.newInstance(url)
                     println("I m here:="+url)
                fragment.show(childFragmentManager, "open youtube");
    }



    /**
     * Undoes showMessage and showProgress, which open the host's progress display.
     */
    protected fun hideProgress() {
        activity?.also {
            (it as BaseActivity).dismissProgress()
        }
    }

    /**
     * Hides the host's home (up) button; setBackEnabled(false) relies on it.
     */
    protected fun showActivityLoader() {
        (activity as BaseActivity).hideHomeButton()
    }

    /**
     * Both null and true show the home button; only an explicit false hides it.
     */
    protected fun setBackEnabled(enabled: Boolean? = true) {
        if (enabled != false) {
            (activity as BaseActivity).showHomeButton()
        } else {
            showActivityLoader()
        }
    }

    /**
     * Does nothing while detached (context null) or before the view exists.
     */
    protected open fun applyBackground() {
        context?.also {
            view?.setBackgroundColor(ContextCompat.getColor(it, getBackgroundColorRes()))
        }
    }

    /**
     * A dialog requests the feature on its own window, an embedded screen on the activity's
     * window; window features have to be requested before content is added, so call this early.
     */
    protected fun requestNoTitle() {
        if (isDialogShown()) dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        else activity?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    protected fun setActionBarTitle(title: CharSequence) {
        actionBar?.setTitle(title)
    }

    /**
     * Unlike setActionBarTitle, this and setActionBarTitleText set the title through the host's
     * toolbar setup.
     */
    protected fun setActionBarTitleRes(@StringRes resId: Int) {
        (activity as BaseActivity).setupToolbarWithTitle(getString(resId))
    }

    protected fun setActionBarTitleText(text: String?) {
        (activity as BaseActivity).setupToolbarWithTitle(text)
    }

    /**
     * Uses requireActivity, so unlike the helpers built on activity?.also it throws
     * IllegalStateException when the fragment is detached.
     */
    fun showAlert(title: String?, msg: String?) {
        (requireActivity() as BaseActivity).showAlertInternal(title, msg)
    }

    protected fun showMessage(msg: String) {
        activity?.also {
            (it as BaseActivity).showProgress(msg)
        }
    }

    /**
     * Resolves the string through the activity's resources and does nothing while detached.
     */
    protected fun showMessageRes(@StringRes msg: Int) {
        activity?.also {
            showMessage(it.resources.getString(msg))
        }
    }

    /**
     * Walks the view tree depth first and detaches each background drawable's callback so the
     * drawable no longer refers back to its view. Children are visited before removeAllViews,
     * because after removal childCount is 0 and they would be skipped. Backgrounds are reset only
     * on ViewGroups.
     */
    protected fun releaseViews(vi: View?) {
        vi?.also {
            val background: Drawable? = it.background
            if (background != null) {
                background.callback = null
            }

            if (it is ViewGroup) {
                (0 until it.childCount).forEach { index ->
                    releaseViews(it.getChildAt(index))
                }

                it.removeAllViews()
                it.setBackgroundResource(0)
            }
        }
    }

    /**
     * Despite the name, this only asks the host to reset its action bar.
     */
    fun hideLoader() {
        activity?.also {
            (it as BaseActivity).resetActionBar()
        }
    }

    /**
     * A null address shows an error toast; otherwise the address goes to onAddressSelected.
     */
    private fun onAddressResult(address: Address?) {
        address?.also {
            onAddressSelected(it)

        }?:run {
            showToast(R.string.msg_err_fetching_address, Toast.LENGTH_LONG)
        }
    }

    open fun onAddressSelected(address: Address) {
        // Let child fragments override this

    }

    /**
     * Location updates are stopped and subscriptions cleared before super.onDestroy, while the
     * fragment's state is still intact.
     */
    override fun onDestroy() {
        setHasOptionsMenu(false)
        addressFetcher?.stopLocationUpdates()
        disposables.clear()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The fragment receives the menu it shares with the activity, so clear removes every item
     * already added, the activity's included; subclasses that call super and then inflate get only
     * their own items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }


    /**
     * Set by fetchCurrentAddress, with each call replacing it. onActivityResult reports the
     * location settings result to it, and onDestroy stops its updates.
     */
    private var addressFetcher: LocationPresenter? = null

    /**
     * The progress bar is shown first and hidden by whichever callback ends the lookup. Every
     * callback checks isAdded so a late result does not touch a detached fragment. Does nothing
     * while context is null.
     */
    fun fetchCurrentAddress(progressBar: ProgressBar?) {
        context?.also { ctx ->
            progressBar?.visibility = View.VISIBLE
            addressFetcher = LocationPresenter(ctx, object : com.dranetor.consumer.core.presenter.LocationPresenter.LocationListener {
                override fun onAddressesFound(locations: List<Address>) {
                    if (isAdded) {
                        progressBar?.visibility = View.GONE
                        onAddressSelected(locations.first())
                    }
                }

                override fun onError(error: ResponseException) {
                    if (isAdded) {
                        progressBar?.visibility = View.GONE
                        showToast(error.message, Toast.LENGTH_SHORT)
                    }
                }

                override fun onNoAddressFound() {
                    if (isAdded) {
                        progressBar?.visibility = View.GONE
                        showToast(R.string.msg_err_retrieve_address, Toast.LENGTH_SHORT)
                    }
                }

                override fun onLocationLost() {
                    if (isAdded) {
                    }
                }

            })
        }
    }

    /**
     * Needs a place with coordinates and an attached context. The coordinates are
     * reverse-geocoded, the place's name is copied into the first address as its door number, and
     * the result goes through onAddressResult, which shows the error toast when the list is empty.
     */
    protected fun handlePlaceSelected(place: Place?) {
        place?.also { p ->
            p.latLng?.also {
                context?.also { ctx ->
                    showMessage(ctx.getString(R.string.msg_fetching_address))
                    LocationPresenter(ctx, null).fetchAddress(LatLongInfo(it.latitude, it.longitude), object : com.dranetor.consumer.core.presenter.LocationPresenter.GeocodeListener {
                        override fun onError(error: ResponseException) {
                            hideProgress()
                            showToast(error.message, Toast.LENGTH_LONG)
                        }

                        override fun onAddress(locations: List<Address>) {
                            // The progress is hidden even when the fragment has been detached, and
                            // only the address handling is skipped in that case.
                            hideProgress()
                            if (isAdded) {
                                locations.firstOrNull()?.also { l ->
                                    l.doorNo = p.name
                                }

                                onAddressResult(locations.firstOrNull())
                            }
                        }
                    })
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style only matters when the fragment is shown as a dialog; an embedded screen draws
        // no dialog window.
        setStyle(STYLE_NORMAL, R.style.CustomDialog)

    }

    /**
     * The mask keeps the low 16 bits, which leaves 6553 unchanged. RESULT_OK tells the presenter
     * that location was enabled, and any other result code that it was not. Other request codes
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            (6553 and 0x0000ffff) -> {
                addressFetcher?.setLocationEnabled(Activity.RESULT_OK == resultCode)
            }

        }


    }

    /**
     * Restores the home button before leaving, so the screen underneath shows it.
     */
    open fun navigateBack() {
        setBackEnabled()
        dismissOrPop()
    }

    /**
     * A dialog dismisses itself; an embedded screen pops the activity's back stack, and that pop
     * runs asynchronously.
     */
    fun dismissOrPop() {
        activity?.also {

            if (isDialogShown()) dismiss()
            else it.supportFragmentManager.popBackStack()
        }
    }

    /**
     * Leaves entry entries on the stack. Example: 5 entries and entry 2 queue 5 - 2 = 3 pops. The
     * count is read once, and when entry is equal to or above it, repeat runs zero times.
     */
    fun popBackStackTo(entry: Int) {
        activity?.also {
            val fm = it.supportFragmentManager
            repeat(fm.backStackEntryCount - entry) {
                fm.popBackStack()
            }
        }
    }

    /**
     * Pops entry times; zero or a negative count pops nothing.
     */
    fun popBackStackBy(entry: Int) {
        activity?.also {
            repeat(entry) {
                activity?.supportFragmentManager?.popBackStack()
            }

        }
    }


    /**
     * Unregistering and dropping the receiver here matches the registration in onResume, so it is
     * never registered twice across pause and resume.
     */
    override fun onPause() {
        broadcastReceiver?.also { b ->
            activity?.also {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(b)
            }
            broadcastReceiver = null
        }

        view?.getLocationInWindow(locationOnScreen)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.also {
            it.isClickable = true
            applyBackground()
        }

        // The same receiver is registered once per action;
        // LocalBroadcastManager.unregisterReceiver in onPause removes both registrations at once.
        broadcastReceiver?.also { b ->
            activity?.also {
                // Register to receive messages.
                LocalBroadcastManager.getInstance(it).registerReceiver(b,
                    IntentFilter("INTENT_KEY_SOCIAL_NOTIFICATION"))

                LocalBroadcastManager.getInstance(it).registerReceiver(b,
                    IntentFilter("INTENT_KEY_SOCIAL_FEED"))
            }
        }

        // Runs on every resume, so a keyboard left open by the previous screen is closed.
        KeyboardUtils.hideKeyboard(context, view)
    }

    /**
     * Forwards the result to every child BaseFragment, which forwards it further down; an override
     * should call super to keep this propagation.
     */
    open fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        childFragmentManager.fragments.forEach { frag ->
            if (frag is BaseFragment) {
                frag.onPermissionsResult(requestCode, permissions)
            }
        }
    }

    open fun onChildPermissionsResult(requestCode: Int, permissions: List<String>) {
        childFragmentManager.fragments.forEach { frag ->
            if (frag is BaseFragment) {
                frag.onChildPermissionsResult(requestCode, permissions)
            }
        }
    }

    /**
     * With the permission already granted, the address is fetched at once. Otherwise only the
     * request is made, with a rationale, and this method fetches nothing in that branch.
     */
    fun requestLocationPermission(progressBar: ProgressBar?) {
        val base = activity as BaseActivity
        if (base.hasPermissions(PermissionConstants.PERMISSION_LOCATION)) {
            fetchCurrentAddress(progressBar)
        } else {
            base.requestPermissions(PermissionConstants.PERMISSION_LOCATION, rationaleMessage = getString(R.string.rationale_location_permissions), requestCode = 30821)
        }
    }

    /**
     * A null sender lets a message from any sender be offered. The task succeeding means consent
     * listening has started, and onSmsConsentReceived is called at that point; failures are
     * ignored.
     */
    protected fun startSmsConsent() {
        context?.also {
            val client = SmsRetriever.getClient(it)
            val task = client.startSmsUserConsent(null)
            task.addOnSuccessListener { onSmsConsentReceived() }
            task.addOnFailureListener {  }
        }
    }

    /**
     * True only while a Dialog object exists. For a fragment added into a container, and before
     * its dialog is created, it is null, and callers then fall back to the activity and its back
     * stack.
     */
    fun isDialogShown(): Boolean {
        return dialog != null
    }

    // The screens report analytics under several names; each one sends through
    // sendAnalyticsEvent with the same eight values (screen, action, label, id, basket, flag,
    // final amount, spent money), a null action counting as "View Page".
    @JvmOverloads
    fun trackEvent(screen: String?, action: String? = "View Page", label: String? = "", value: Long? = 0,
                   basketRequest: BasketRequest? = null, adjust: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        // Example: trackEvent("Home") becomes sendAnalyticsEvent("Home", "View Page", "", 0, null,
        // false, 0.0, 0); the label fills name and the Long fills timeSpent.
        sendAnalyticsEvent(screen, action ?: "View Page", label, value ?: 0, basketRequest, adjust, finalAmt, spentMoney)
    }

    @JvmOverloads
    fun logEvent(screen: String?, action: String? = "View Page", itemName: String? = "", itemId: Long? = 0,
                 basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", itemName, itemId ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    @JvmOverloads
    fun trackScreen(screen: String?, action: String? = "View Page", label: String? = "", adviceId: Long? = 0,
                    basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", label, adviceId ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    @JvmOverloads
    fun logScreenView(screen: String?, action: String? = "View Page", itemName: String? = "", itemId: Long? = 0,
                      basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", itemName, itemId ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    fun logScreenEvent(screen: String?, action: String? = "View Page", itemName: String? = "", itemId: Long? = 0,
                       basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", itemName, itemId ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    fun trackScreenView(screen: String?, action: String? = "View Page", label: String? = "", value: Long? = 0,
                        basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", label, value ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    fun trackPageView(screen: String?, action: String? = "View Page", label: String? = "", value: Long? = 0,
                      basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", label, value ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    fun logAnalyticsEvent(screen: String?, action: String? = "View Page", orderId: String? = "", value: Long? = 0,
                          basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", orderId, value ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    /**
     * Only sends analytics, with title in the label position; no header is changed.
     */
    fun setHeader(screen: String?, action: String? = "View Page", title: String? = "", doctorId: Long? = 0,
                  basketRequest: BasketRequest? = null, flag: Boolean? = false, finalAmt: Double? = 0.0, spentMoney: Int? = 0) {
        sendAnalyticsEvent(screen, action ?: "View Page", title, doctorId ?: 0, basketRequest, flag, finalAmt, spentMoney)
    }

    /**
     * Same as addScreen, with no back stack flag.
     */
    fun <T : BaseFragment> addFragment(@IdRes container: Int, fragment: T) {
        addScreen(container, fragment)
    }

    /**
     * A null message is shown as an empty string.
     */
    fun showProgress(msg: String?) {
        showMessage(msg ?: "")
    }

    fun showProgress(@StringRes msg: Int) {
        showMessageRes(msg)
    }

    /** Subclasses that keep found views clear them here. */
    open fun clearViewCache() {
    }

    open fun clearFindViewByIdCache() {
    }

    /**
     * Looks the id up in the current view on every call and returns null before the view exists or
     * after it is destroyed.
     */
    open fun findCachedViewById(id: Int): View? {
        return view?.findViewById(id)
    }

    /**
     * The default back behaviour; override it to intercept back while onBackPressed keeps calling
     * it.
     */
    open fun goBackOrDismiss() {
        dismissOrPop()
    }

    /** Called by BaseActivity when this fragment is on top of the back stack. */
    open fun onBackPressed() {
        goBackOrDismiss()
    }
}
