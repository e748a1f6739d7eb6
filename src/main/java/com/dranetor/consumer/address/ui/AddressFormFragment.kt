/*
 * Abstract fragment holding a delivery-address form that a subclass sets up through setupScreen
 * and can extend through the open validate, build and load hooks. onCreateView binds the views and
 * loads any existing address. Typing exactly six pin-code characters starts a lookup that fills
 * state, city, their ids and the locality list. A device-location search or a picked place fills
 * the street fields and the pin code, and that text change starts a new lookup. On submit, the
 * form is validated, turned into an Address and posted, and on success the saved address is
 * stored, passed to the listener and the screen is left.
 */
package com.dranetor.consumer.address.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.textfield.TextInputLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.core.presenter.LocationPresenter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setAllowedCharacters
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.model.LocalityArea
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.profile.model.AddressResponse
import com.dranetor.consumer.profile.model.Location
import com.dranetor.consumer.profile.model.PinCodeBasedStateCity
import com.dranetor.consumer.profile.model.UpdateDeliveryAddress
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.vijayadiagnostic.app.R

abstract class AddressFormFragment : AuthRequiredFragment(), TextWatcher {
    interface AddressSelectionListener {
        fun onAddressSelected(address: Address)
    }

    protected lateinit var addressTypeGroup: RadioGroup
    /**
     * Address type chosen by the subclass; -1 until set, and the value 2 makes the others label
     * required in validateForm and copied into the built address.
     */
    protected var addressType = -1
    protected lateinit var othersLabelLayout: TextInputLayout
    private lateinit var othersLabelField: EditText
    private lateinit var houseNoLayout: TextInputLayout
    private lateinit var houseNoField: EditText
    private lateinit var streetLayout: TextInputLayout
    private lateinit var streetField: EditText
    private lateinit var zipCodeField: AutoCompleteTextView
    private lateinit var stateView: TextView
    private lateinit var cityView: TextView
    /**
     * City and state ids from the last pin-code lookup or the loaded address; 0 means none is
     * resolved, and any pin-code edit resets both to 0.
     */
    private var cityId: Long = 0
    private var stateId: Long = 0
    private lateinit var areaSpinner: Spinner
    /**
     * Area of the loaded address, used only by populateAreaSpinner to preselect the matching
     * locality.
     */
    private var areaName: String? = null

    /**
     * Coordinates copied into the built address; replaced by the loaded address or by a location
     * search result.
     */
    private var location: Location? = Location()

    private var selectionListener: AddressSelectionListener? = null

    private lateinit var zipCodeProgressBar: ProgressBar
    /**
     * Created on each location search and kept so that onDestroy can stop its updates and a 6553
     * result can toggle location.
     */
    private var placesSearchHelper: LocationPresenter? = null
    /**
     * Localities from the last matching pin-code lookup; buildAddress reads the area at the
     * spinner's selected index from this list.
     */
    private var localities: List<LocalityArea>? = null


    private var addressSaved: Boolean = false

    protected var address: Address? = null
    protected lateinit var contactNameLayout: TextInputLayout
    protected lateinit var contactNameField: EditText
    protected lateinit var contactNumberLayout: TextInputLayout
    protected lateinit var contactNumberField: EditText
    protected lateinit var submitButton: Button


    abstract fun setupScreen()

    /**
     * The listener set here is called by notifyAddressSelected after a save succeeds; with none
     * set, only the filter address is stored.
     */
    fun setAddressSelectionListener(listener: AddressSelectionListener) {
        selectionListener = listener
    }


    /**
     * Runs after onTextChanged has already cleared state, city and ids. Only a length of exactly 6
     * triggers a lookup: "50000" just hides the spinner, "500001" calls lookupPinCode.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.length == 6) {
            lookupPinCode(s.toString())
        } else {
            setVisibility(zipCodeProgressBar, View.INVISIBLE)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    protected fun setSearchProgressBar(searchProgressBar: ProgressBar) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            6553 -> {
                // Passes true to the presenter only when the screen returned RESULT_OK.
                val finalizing = Activity.RESULT_OK == resultCode
                placesSearchHelper?.setLocationEnabled(finalizing)
            }
            // Place picked on the autocomplete screen
            2002 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handlePlaceSelected(Autocomplete.getPlaceFromIntent(data))
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_address, container, false)


        othersLabelField = view.findViewById(R.id.editText_others_label)
        setAllowedCharacters(othersLabelField)
        houseNoField = view.findViewById(R.id.editText_address_house_no)
        setAllowedCharacters(houseNoField)
        streetField = view.findViewById(R.id.editText_address_street)
        setAllowedCharacters(streetField)
        zipCodeField = view.findViewById(R.id.editText_address_zipCode)
        zipCodeProgressBar = view.findViewById(R.id.progressbar_zipcode)
        contactNameField = view.findViewById(R.id.editText_address_contact_name)
        contactNumberField = view.findViewById(R.id.editText_address_contact_number)

        othersLabelLayout = view.findViewById(R.id.textinputlayout_others_label)
        houseNoLayout = view.findViewById(R.id.textinputlayout_houseno)
        streetLayout = view.findViewById(R.id.textinputlayout_street)
        contactNameLayout = view.findViewById(R.id.textinputlayout_contact_name)
        contactNumberLayout = view.findViewById(R.id.textinputlayout_contact_number)
        val searchProgressBar = view.findViewById<ProgressBar>(R.id.search_progressbar)
        setSearchProgressBar(searchProgressBar)
        view.findViewById<TextView>(R.id.textview_location_search).setOnClickListener {
            // Opens the place autocomplete screen; its result comes back through onActivityResult.
            ConsumerUtils.startPlaceAutocomplete(activity)
        }
        addressTypeGroup = view.findViewById(R.id.radiogroup_address_type)
        stateView = view.findViewById(R.id.textview_state)
        cityView = view.findViewById(R.id.textview_city)

        // Pressing Go or Done submits only when the pin code has six characters. The listener
        // returns true for every action, so the event is always consumed.
        zipCodeField.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_DONE -> {
                    if (zipCodeField.text.toString().length == 6) {
                        submitAddress()
                    }
                }
            }
            true
        }

        // The watcher is added before loadAddressIntoForm, so filling the pin code of a loaded
        // address already clears the fields and starts a lookup.
        zipCodeField.addTextChangedListener(this)

        bindAreaSpinner(view)


        submitButton = view.findViewById(R.id.button_add_address)
        submitButton.setOnClickListener {
            submitAddress()
        }

        val searchLocation = view.findViewById<TextView>(R.id.textview_map_location)
        searchLocation.setOnClickListener {
            requestLocationAndSearch()
        }

        loadAddressIntoForm()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        placesSearchHelper?.stopLocationUpdates()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoginSuccess() {

    }

    /**
     * Any pin-code change drops the resolved state and city so a stale pair is never kept with a
     * new code, and dims the submit button until a lookup succeeds.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        stateView.text = ""
        cityView.text = ""
        cityId = 0
        stateId = 0
        setButtonTouchable(false)
    }

    /**
     * Lookup pin code details.
     * @param zipString The zip string.
     */
    private fun lookupPinCode(zipString: String) {
        // Shows the spinner and dims the button; every callback hides the spinner again, but only
        // onSuccess restores the button.
        setVisibility(zipCodeProgressBar, View.VISIBLE)
        setButtonTouchable(false)
        ProfileApi().fetchPinCodeDetails(zipString, object : ProfileApi.PinCodeListener {
            override fun onError(ex: ResponseException) {
                // Each callback checks isAdded so that no view or toast is touched after the
                // fragment has been detached.
                if (isAdded) {
                    setVisibility(zipCodeProgressBar, View.INVISIBLE)
                    showToast(ex.message, Toast.LENGTH_SHORT)
                }
            }

            override fun onSuccess(details: List<PinCodeBasedStateCity>) {
                if (isAdded) {
                    setVisibility(zipCodeProgressBar, View.INVISIBLE)
                    // Takes the entry whose pin code equals the current field text. If the user
                    // has since changed the code, no entry matches, state, city and ids stay
                    // cleared, and the previous localities are kept.
                    val cityState = details.find { it.pinCode.length == 6 && it.pinCode == zipCodeField.text.toString() }
                    if (null != cityState) {
                        stateView.text = cityState.stateName
                        cityView.text = cityState.cityName
                        this@AddressFormFragment.cityId = cityState.cityId.toLong()
                        this@AddressFormFragment.stateId = cityState.stateId.toLong()
                        localities = cityState.localityList
                    }
                    // Runs even when no entry matched, so the spinner is rebuilt from whatever
                    // localities are held.
                    populateAreaSpinner()
                    setButtonTouchable(true)
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    setVisibility(zipCodeProgressBar, View.INVISIBLE)
                    showToast(R.string.msg_err_city_not_found, Toast.LENGTH_SHORT)
                }

            }
        })
    }

    /**
     * true sets full opacity and false sets half opacity; both branches leave the button
     * clickable.
     */
    private fun setButtonTouchable(enabled: Boolean) {
        if (enabled) {
            submitButton.isClickable = true
            submitButton.alpha = 1f
        } else {
            submitButton.isClickable = true
            submitButton.alpha = 0.5f
        }
    }

    /**
     * setupScreen runs first so the subclass can set address before it is read. Setting the pin
     * code clears the views through the watcher, so the state, city and ids are written after it
     * to restore the saved values.
     */
    protected open fun loadAddressIntoForm() {
        setupScreen()

        this.address?.let { address ->
            othersLabelField.setText(address.label)
            houseNoField.setText(address.address1)
            streetField.setText(address.address2)
            zipCodeField.setText(address.pinCode)
            stateView.text = address.stateName
            cityView.text = address.cityName
            this.cityId = address.cityId
            this.stateId = address.stateId
            this.areaName = address.areaName
            this.location = address.location
        }

    }


    /**
     * Stores the address through AddressUtils before notifying the listener; subclasses may
     * override to change what happens after a save.
     */
    protected open fun notifyAddressSelected(address: Address) {
        AddressUtils.saveFilterAddress(address)
        selectionListener?.onAddressSelected(address)
    }

    private fun bindAreaSpinner(view: View) {
        areaSpinner = view.findViewById<AppCompatSpinner>(R.id.spinner_custom)
        areaSpinner.onItemSelectedListener = AreaSpinnerListener()
    }

    class AreaSpinnerListener : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(arg0: AdapterView<*>?) {

        }

        override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {

        }
    }


    private fun populateAreaSpinner() {
        // Without localities the adapter gets an empty list. The entry equal to areaName is
        // selected, for example "Ameerpet" at position 3 selects index 3.
        val list = localities?.map { it.areaName } ?: ArrayList()
        val dataAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, list)
        areaSpinner.adapter = dataAdapter

        val index = list.indexOfFirst { it == areaName }
        areaSpinner.setSelection(index, true)

        // The spinner container is looked up on the fragment view each time and shown once any
        // lookup has succeeded.
        view?.findViewById<View>(R.id.layout_custom_spinner)?.visibility = View.VISIBLE
    }

    private fun searchAddressesByLocation() {

        context?.let {
            // Every callback hides the search spinner, guarded by isAdded because results may
            // arrive after the view is gone.
            placesSearchHelper = LocationPresenter(it, object : LocationPresenter.LocationListener {
                override fun onLocationLost() {
                    if (isAdded) view?.findViewById<ProgressBar>(R.id.search_progressbar)?.visibility = View.GONE
                }

                override fun onError(error: ResponseException) {
                    if (isAdded) {
                        view?.findViewById<ProgressBar>(R.id.search_progressbar)?.visibility = View.GONE

                        showToast(error.message, Toast.LENGTH_SHORT)
                    }
                }

                override fun onAddressesFound(addresses: List<Address>) {
                    if (isAdded) {
                        view?.findViewById<ProgressBar>(R.id.search_progressbar)?.visibility = View.GONE

                        // Only the first address found is applied to the form.
                        onAddressSelected(addresses.first())

                    }
                }

                override fun onNoAddressFound() {
                    if (isAdded) {
                        view?.findViewById<ProgressBar>(R.id.search_progressbar)?.visibility = View.GONE

                        showToast(R.string.msg_err_retrieve_address, Toast.LENGTH_SHORT)

                    }
                }

            })
            // The spinner is shown before updates start, so it stays visible until one of the
            // callbacks above fires.
            view?.findViewById<ProgressBar>(R.id.search_progressbar)?.visibility = View.VISIBLE

            placesSearchHelper?.startLocationUpdates()
        }

    }

    /**
     * Fills the street lines and location from a found address. The ids and names are cleared so
     * that only a fresh lookup, started when the pin code below reaches six characters, can set
     * them.
     */
    override fun onAddressSelected(address: Address) {
        houseNoField.setText(address.address1)
        streetField.setText(address.address2)
        location = address.location
        stateView.text = ""
        cityView.text = ""
        this.cityId = 0
        this.stateId = 0
        zipCodeField.setText(address.pinCode)
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time: label
     * (type 2 only), house number, street, then pin code.
     */
    protected open fun validateForm(): Boolean {
        houseNoLayout.isErrorEnabled = false
        streetLayout.isErrorEnabled = false
        contactNameLayout.isErrorEnabled = false


        // Address type 2 needs a label.
        if (addressType == 2) {
            if (TextUtils.isEmpty(othersLabelField.text.toString())) {
                othersLabelLayout.error = getString(R.string.msg_error_required)
                return false
            }
        }

        // Check for a valid house no.
        if (TextUtils.isEmpty(houseNoField.text.toString())) {
            houseNoLayout.error = getString(R.string.msg_error_required)
            return false
        }

        // Check for a valid street.
        if (TextUtils.isEmpty(streetField.text.toString())) {
            streetLayout.error = getString(R.string.msg_error_required)
            return false
        }

        // A pin code passes on length alone, so "500001" is accepted even when the lookup did not
        // resolve a city; any other length shows the map-location toast.
        if (!TextUtils.isEmpty(zipCodeField.text.toString()) && zipCodeField.text.toString().length == 6) {
            return true
        } else {
            showToast(R.string.msg_err_location_map, Toast.LENGTH_SHORT)
            return false
        }
    }

    /**
     * Wraps the address with the stored user id in an update request and shows the loading message
     * until a callback hides it.
     */
    private fun saveAddress(address: Address) {
        val request = UpdateDeliveryAddress()
        request.profileId = AppPreferences.getInstance().getUserId()
        request.address = address
        // Show a progress dialog while the address is saved.
        showMessageRes(R.string.msg_string_progressdialog_loading)
        ProfileApi().updateDeliveryAddress(request, object : ProfileApi.AddressResponseListener {
            override fun onError(ex: ResponseException) {
                if (isAdded) {
                    hideProgress()
                    showToast(ex.message, Toast.LENGTH_LONG)
                }
            }

            // Marks the address as saved, and the address returned by the server, not the one
            // sent, is the one passed on before leaving the screen.
            override fun onSuccess(response: AddressResponse) {
                if (isAdded) {
                    this@AddressFormFragment.addressSaved = true
                    hideProgress()
                    showToast(response.statusMessage, Toast.LENGTH_LONG)
                    val address = response.address
                    notifyAddressSelected(address)
                    goBackOrDismiss()
                }
            }
        })
    }

    /**
     * A failed validation leaves the form as it is, with the error already shown.
     */
    private fun submitAddress() {
        if (validateForm()) {
            saveAddress(buildAddress())
        }
    }

    protected open fun buildAddress(): Address {
        val address = Address()
        // Keeps the id and reference of an address being edited; a new address gets id 0 and no
        // reference.
        address.addressId = this.address?.addressId ?: 0L
        address.addressType = addressType
        address.referenceId = this.address?.referenceId
        // The label is sent only for type 2; any other type sends an empty label even if the field
        // holds text.
        address.label = if (addressType == 2) othersLabelField.text.toString() else ""
        address.address1 = houseNoField.text.toString()
        address.address2 = streetField.text.toString()
        address.stateId = stateId
        address.cityId = cityId
        address.stateName = stateView.text.toString()
        address.cityName = cityView.text.toString()
        address.pinCode = zipCodeField.text.toString()
        address.location = location

        // getOrNull covers missing localities and a position outside the list, such as -1 when
        // nothing is selected; in those cases areaId and areaName are left unset.
        localities?.getOrNull(areaSpinner.selectedItemPosition)?.let {
            address.areaId = it.id
            address.areaName = it.areaName
        }
        return address
    }


    private fun requestLocationAndSearch() {
        // Requires the host to be a BaseActivity; the cast throws for any other activity.
        val activity: BaseActivity = activity as BaseActivity
        val perms: Array<String> = PermissionConstants.PERMISSION_LOCATION
        if (activity.hasPermissions(*perms)) {
            searchAddressesByLocation()
        } else {
            val callingActivity: BaseActivity = this.activity as BaseActivity
            val rationale = getString(R.string.rationale_location_permissions)
            // Request code 30821 is matched in onPermissionsResult to resume the search after the
            // user answers.
            callingActivity.requestPermissions(perms, rationale, 30821)
        }
    }

    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        // Starts the search only when the returned list has as many entries as
        // PERMISSION_LOCATION, so every location permission must be present.
        if (requestCode == 30821 && PermissionConstants.PERMISSION_LOCATION.size == permissions.size) {
            searchAddressesByLocation()
        }
    }

}
