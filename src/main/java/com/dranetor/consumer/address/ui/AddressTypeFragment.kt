/*
 * Adds a home, office or others picker on top of the shared address form. The factory stores an
 * optional existing address, and setupScreen uses it to choose between the edit title and the add
 * title. onViewCreated shows the picker and preselects the stored type. Each radio change writes
 * the numeric addressType that validateForm checks before the base form's own validation runs.
 */
package com.dranetor.consumer.address.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.helpers.applyVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.profile.model.Address
import com.vijayadiagnostic.app.R

class AddressTypeFragment : AddressFormFragment() {

    companion object Factory {
        fun create(address: Address? = null): AddressTypeFragment {
            return AddressTypeFragment().apply {
                this.address = address
            }
        }
    }

    override fun setupScreen() {
        (activity as BaseActivity).setupToolbarWithTitle(
            if (address != null) getString(R.string.lbl_edit_address) else getString(
                R.string.lbl_add_new_address
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.llayout_address_type)
            .applyVisibility(View.VISIBLE)
        // The listener is attached before the preselection below, so the check() call goes through
        // onAddressTypeChanged just as a tap would, setting addressType and the others label
        // visibility.
        addressTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            onAddressTypeChanged(checkedId)
        }

        // Address types: 0 = home, 1 = office, anything else = others
        address?.let {
            addressTypeGroup.check(
                when (it.addressType) {
                    0 -> R.id.radio_button_home
                    1 -> R.id.radio_button_office
                    else -> R.id.radio_button_others
                }
            )
        }
    }

    private fun onAddressTypeChanged(checkedId: Int) {
        // Any id that is not home or office becomes 2, including -1 from a cleared group.
        addressType = when (checkedId) {
            R.id.radio_button_home -> 0
            R.id.radio_button_office -> 1
            else -> 2
        }
        // The others label layout is shown only for type 2 and hidden for home and office.
        othersLabelLayout.applyVisibility(if (addressType == 2) View.VISIBLE else View.GONE)
    }

    override fun validateForm(): Boolean {
        // A value of -1 means no type has been picked yet. The base validation is not reached
        // until one is picked.
        if (addressType == -1) {
            showToast(R.string.msg_err_select_address_type, Toast.LENGTH_LONG)
            return false
        }
        return super.validateForm()
    }
}
