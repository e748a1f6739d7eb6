/*
 * A dialog offering three contact actions, each bound to one icon in bindClickListeners. Close
 * dismisses the dialog, the call icon opens the call dialog from ConsumerUtils titled with the
 * call-us label, and the WhatsApp icon calls openWhatsApp with the fixed text "None".
 * Factory.create only builds an instance and sets no arguments.
 */
package com.dranetor.consumer.order.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.helpers.openWhatsApp
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.BaseDialogFragment
import com.vijayadiagnostic.app.R

class ModifyOrderDialogFragment : BaseDialogFragment() {
    companion object Factory {

        fun create() = ModifyOrderDialogFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_modify_order_dialog, container, false)
        bindClickListeners(rootView)
        return rootView
    }

    private fun bindClickListeners(rootView: View) {
        val imageViewClose = rootView.findViewById<ImageView>(R.id.img_close)
        imageViewClose.setOnClickListener {
            dismiss()
        }

        val imageViewCall = rootView.findViewById<ImageView>(R.id.img_call)
        imageViewCall.setOnClickListener {
            // The host activity must be a BaseActivity, or this cast throws on tap.
            ConsumerUtils.showCallDialog(activity as BaseActivity, getString(R.string.lbl_call_us))
        }

        val imageViewWhatsApp = rootView.findViewById<ImageView>(R.id.img_whatsapp)
        imageViewWhatsApp.setOnClickListener {
            openWhatsApp(requireContext(), "None")
        }
    }

}
