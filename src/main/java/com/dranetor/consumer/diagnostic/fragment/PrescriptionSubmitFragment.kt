/*
 * Builds a thank-you alert from two string resources, with the order id on its own line, and
 * reports true to the callback when the alert closes. The order id and the callback are kept only
 * in fields that newInstance fills, not in the arguments bundle.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dranetor.consumer.ResultCallback
import com.vijayadiagnostic.app.R

/**
 * Confirms that a booking by prescription was sent, with its order id; closing it tells the
 * listener.
 */
class PrescriptionSubmitFragment : DialogFragment() {

    private var orderId: String? = null
    private var listener: ResultCallback<Boolean>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.lbl_thank_you)
            .setMessage("${getString(R.string.msg_diagnostic_upload_prescription)}\n${getString(R.string.lbl_order_id)} ${orderId.orEmpty()}")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs whether the dialog closes through OK, Back or a tap outside, so the result is
        // true however it closes.
        listener?.onResult(true)
    }

    companion object Factory {
        /**
         * Exposes the companion as a static field, so Java code can call FACTORY.newInstance.
         */
        @JvmField
        val FACTORY: Factory = this

        fun newInstance(orderId: String?, listener: ResultCallback<Boolean>?): PrescriptionSubmitFragment {
            return PrescriptionSubmitFragment().also {
                it.orderId = orderId
                it.listener = listener
            }
        }
    }
}
