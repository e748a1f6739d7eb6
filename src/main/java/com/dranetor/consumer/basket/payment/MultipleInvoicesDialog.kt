/*
 * Shows a list of invoices in a bottom sheet and passes the invoice the user taps to a listener.
 * create stores the list, and setupDialog inflates the layout, sets up the sheet behavior, binds
 * the list to an InvoiceAdapter and forwards item clicks. A sheet callback closes the dialog once
 * the sheet collapses.
 */
package com.dranetor.consumer.basket.payment

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.adapter6.InvoiceAdapter
import com.dranetor.consumer.basket.model.InvoiceItem
import com.vijayadiagnostic.app.R

class MultipleInvoicesDialog : BottomSheetDialogFragment() {

    private var listener: ResultCallback<InvoiceItem>? = null
    /**
     * This is in pixels, because setPeekHeight takes pixels.
     */
    private val peekHeight = 1000
    /**
     * Kept so that the sheet callback can dismiss the dialog.
     */
    private var dialog: Dialog? = null
    /**
     * This is set only by create and is not written to arguments; setupDialog hands it to the
     * adapter.
     */
    private var invoices: List<InvoiceItem>? = null

    fun setListener(listener: ResultCallback<InvoiceItem>) {
        this.listener = listener
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(activity, R.layout.fragment_mutiple_invoices, null)
        dialog.setContentView(contentView)
        this.dialog = dialog
        // The parent of the content view is the sheet container, and its CoordinatorLayout params
        // carry the behavior; the cast throws if the parent has other params.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            (behavior).addBottomSheetCallback( bottomSheetCallback)
            (behavior).setPeekHeight( peekHeight)
        }
        val invoiceAdapter = InvoiceAdapter()
        contentView.findViewById<RecyclerView>(ConsumerId.recyclerview_invoices).run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = invoiceAdapter
        }
        // The listener is read at click time, so setListener may be called after setup; while it
        // is null, taps do nothing.
        invoiceAdapter.setOnItemClickListener(object : ResultCallback<InvoiceItem> {
            override fun onResult(t: InvoiceItem) {
                listener?.onResult(t)
            }
        })
        invoiceAdapter.setInvoices(invoices)
    }

    /**
     * Property initializers run at construction, so this is non-null by the time setupDialog
     * registers it.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsing the sheet closes the dialog
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                dialog?.dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    companion object {

        /**
         * This only stores the list; call setListener on the result before showing it so that taps
         * are delivered.
         */
        fun create(invoices: List<InvoiceItem>?): MultipleInvoicesDialog {
            val fragment = MultipleInvoicesDialog()
            fragment.invoices = invoices
            return fragment
        }
    }
}
