/*
 * Builds the message once, in onCreateDialog, as one bulleted line per test name; tests with no
 * name are skipped, and a null list gives an empty message. Only the OK button reports back,
 * always with true, and closing the dialog any other way calls nothing. The fields are set only
 * through Factory.create, which Java reaches through DiagnosticNamesDialog.factory.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.vijayadiagnostic.app.R

/**
 * Tells the user which of the chosen tests cannot be booked this way, listing their names.
 */
class DiagnosticNamesDialog : DialogFragment() {

    private var services: List<CategoryItemResponse>? = null
    private var listener: ResultCallback<Boolean>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // E.g. names A and B give two lines, "• A" and "• B".
        val names = services.orEmpty().mapNotNull { it.serviceName }.joinToString("\n") { "\u2022 $it" }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.msg_diagnostics_unavailable_for_header)
            .setMessage(names)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onResult(true) }
            .create()
    }

    companion object Factory {
        @JvmField
        val factory: Factory = this

        fun create(services: List<CategoryItemResponse>?, listener: ResultCallback<Boolean>? = null): DiagnosticNamesDialog {
            return DiagnosticNamesDialog().also {
                it.services = services
                it.listener = listener
            }
        }
    }
}
