/*
 * Adds prescription upload to the inherited upload screen by hiding the report-type and file-info
 * cards and showing a delivery address picker instead. Saved addresses are fetched through
 * ProfileApi once the user is logged in, either on open or after login, and fed into a spinner
 * whose selection fills the address text. Submitting validates the file and address choice and
 * fetches the logged-in profile. The upload runs only once that profile has basic information;
 * otherwise a relation dialog collects it and passes the updated profile back into the same check.
 * The addresses list is shared state, written by the load callback and the new-address listener
 * and read by the adapter and the spinner.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.address.ui.AddressFormFragment
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.address.ui.RelationFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.labtest.UploadReportFragment
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

open class PrescriptionUploadFragment : UploadReportFragment(), ProfileApi.AddressListListener {

    companion object Factory {

        /**
         * The default profile id is read from preferences at call time, and every instance made
         * here gets selectedTypeId 1.
         */
        fun newInstance(profileId: String? = AppPreferences.instance.userId): PrescriptionUploadFragment {

            val fragment = PrescriptionUploadFragment()

            fragment.selectedTypeId = 1

            fragment.profileId = profileId

            return fragment

        }

    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        //hide report view
        setVisibility(v.findViewById(R.id.cardview_report_type), View.GONE)
        setVisibility(v.findViewById(R.id.cardview_input_file_info), View.GONE)

        //show delivery info view
        setVisibility(deliveryInfoView, View.VISIBLE)

        // A newly entered address is appended to the in-memory list and the spinner is rebuilt; if
        // no list was ever loaded, the add is skipped and setupAddressAdapter falls back to the
        // empty state.
        deliveryInfoView.setOnClickListener {
            val fragment = AddressTypeFragment.create()
            fragment.setAddressSelectionListener(object : AddressFormFragment.AddressSelectionListener {

                override fun onAddressSelected(newAddress: Address) {
                    onFileSelected()

                    addresses?.add(newAddress)

                    setupAddressAdapter()
                }
            })
            addScreen(R.id.rlayout_container, fragment)
        }

        addressTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                setVisibility(addressView, View.VISIBLE)
                // Spinner positions match address indices because the adapter array is built index
                // for index, and an out-of-range position yields null text.
                addressView.text = addresses?.elementAtOrNull(position)?.let { AddressUtils.getFullAddress(it) }

            }
        }

        // Only logged-in users trigger a fetch; otherwise loading waits until onLoginSuccess.
        loadAddressesIfLoggedIn()

    }

    /**
     * Restores the prescription title on the host toolbar, and also runs after an address is
     * picked on the pushed screen; the cast throws if the host is not a BaseActivity.
     */
    override fun onFileSelected() {

        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_upload_prescription_file))

    }

    override fun getUploadLabel(): String {

        return getString(R.string.lbl_uploading_prescription)

    }

    override fun onUploadSuccess() {

        showToast(R.string.msg_uploading_prescription, Toast.LENGTH_LONG)

        dismissOrPop()

    }

    /**
     * The upload itself starts only after validation passes and the profile check in handleProfile
     * succeeds.
     */
    override fun submitUpload() {

        if (validateInput()) {

            fetchProfile()

        }

    }

    private fun loadAddressesIfLoggedIn() {
        if (AppPreferences.instance.isLoggedIn) {
            setVisibility(addressProgressBar, View.VISIBLE)
            setVisibility(emptyAddressView, View.GONE)

            // Results come back to this fragment through the AddressListListener callbacks below.
            ProfileApi().fetchAddresses(this)
        }
    }

    private fun setupAddressAdapter() {

        // A local copy lets the null check smart-cast for the rest of the method.
        val addresses = addresses

        if (addresses == null) {

            onAddressesEmpty()

            return
        }

        val types = resources.getStringArray(R.array.array_address_types)

        // Example: with four labels, addressType 0 shows types[1], while addressType 3 would need
        // index 4 and so keeps a null entry.
        val addressList = Array(addresses.size) { null as String? }

        // Types are offset by one into the label array. Addresses without a label keep a null
        // entry at their own index, so labels match address positions.
        addresses.forEachIndexed { index, address ->
            if (address.addressType + 1 < types.size) addressList[index] = types[address.addressType + 1]
        }

        setVisibility(addressTypeSpinner, View.VISIBLE)

        context?.let {
            addressTypeSpinner.adapter = ArrayAdapter(it, android.R.layout.simple_dropdown_item_1line, addressList)
        }

        // Resets the choice to the first address after each rebuild.
        addressTypeSpinner.setSelection(0)

        setVisibility(emptyAddressView, View.GONE)
    }

    override fun onLoginSuccess() {

        super.onLoginSuccess()

        loadAddressesIfLoggedIn()

    }

    private fun fetchProfile() {

        val loadingTxt = getString(R.string.msg_fetching_profile)

        showMessage(loadingTxt)

        // The profile checked is the logged-in user's, while the upload goes to profileId, which
        // can differ when the factory received another id.
        val userId = AppPreferences.instance.userId

        ProfileApi().fetchProfile(userId, object : ProfileApi.ProfileFetchListener {

            override fun onSuccess(profile: Profile) {

                hideProgress()

                handleProfile(profile)

            }

            // A failed fetch only clears the progress, so no upload starts and no message is shown
            // here.
            override fun onError(exception: ResponseException) {

                hideProgress()

            }

        })

    }

    private fun handleProfile(profile: Profile) {

        if (profile.isBasicInformationAvailable()) {

            submitReport(profileId, buildUserReport())

        } else {

            // The dialog's result re-enters handleProfile, so the upload proceeds only once the
            // updated profile has basic information, and the dialog is shown again otherwise.
            val fragment = RelationFragment.newInstance(object : ResultCallback<Profile> {

                override fun onResult(obj: Profile) {

                    handleProfile(obj)

                }

            })

            fragmentManager?.let { fragment.show(it, "Update Profile") }

        }

    }

    /**
     * Each callback checks isAdded because the network reply can arrive after the fragment has
     * left its activity; the retry action reloads the list.
     */
    override fun onAddressesError(error: ResponseException) {

        if (isAdded) {

            setVisibility(addressProgressBar, View.GONE)

            emptyAddressView.isEnabled = false

            emptyAddressView.showError(error.message) { loadAddressesIfLoggedIn() }

        }

    }

    /**
     * The filtered list replaces any earlier addresses, including ones added through the delivery
     * screen.
     */
    override fun onAddressesLoaded(responseList: MutableList<Address>) {

        if (isAdded) {

            setVisibility(addressProgressBar, View.GONE)

            //filter - remove the Bank address type
            addresses = responseList.filterNot { it.addressType == 3 }.toMutableList()

            setupAddressAdapter()

        }

    }

    override fun isPurchaseMedicine() = false

    override fun onAddressesEmpty() {

        if (isAdded) {

            setVisibility(addressProgressBar, View.GONE)

            setVisibility(emptyAddressView, View.VISIBLE)

            emptyAddressView.setEmptyResponse(getString(R.string.lbl_no_address_added))

        }

    }

    /**
     * Error flags on the inherited input layouts are cleared first. The checks then run in order,
     * and only the first failing check's message is toasted. A negative selectedItemId means the
     * spinner has no selection.
     */
    override fun validateInput(): Boolean {

        var resId: Int? = null

        fileOptionsNameLayout.isErrorEnabled = false

        fileOptionsValueLayout.isErrorEnabled = false

        reportDateLayout.isErrorEnabled = false

        if (getFileQueue().getFiles()?.size == 1) {

            resId = R.string.msg_error_please_select_file

        } else if (addressTypeSpinner.selectedItemId < 0) {

            resId = R.string.msg_no_address_found

        }

        return if (resId == null) {

            true

        } else {

            showToast(resId, Toast.LENGTH_SHORT)

            false
        }

    }

}
