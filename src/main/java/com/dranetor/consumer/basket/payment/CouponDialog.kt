/*
 * Shows a coupon-applied message with the coupon id, the discount and a second message that
 * depends on whether the coupon gives cash back. create puts its values into the fields and into
 * the arguments Bundle, and onCreateView reads them back from the arguments before it fills the
 * layout. When the fragment runs as a dialog, the window is made transparent, full size and
 * anchored to the bottom; otherwise the host activity's toolbar gets a title.
 */
package com.dranetor.consumer.basket.payment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.R.id as ConsumerId
import com.vijayadiagnostic.app.R

/**
 * Shows the applied coupon; its fields are filled by create and restored from arguments.
 */
class CouponDialog : BaseFragment() {
    /**
     * Stays null when no discount was given; it is passed to NumberUtils.doubleToCeilInt as it is.
     */
    private var discount: Double? = null
    private var couponId: String? = null
    private var cashBack = false

    /**
     * A transparent background lets the full-size dialog window show through.
     */
    override fun getBackgroundColorRes(): Int {
        return android.R.color.transparent
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Setting the layout to full size lets the bottom gravity below place the content.
            window.setLayout(MATCH_PARENT, MATCH_PARENT)
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        } else {
            // Not shown as a dialog: put the title on the host activity's toolbar
            (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_thank_you))
        }

        // Each argument replaces its field only when it is present, so values set by create
        // survive if a key is missing.
        arguments?.let { args ->
            cashBack = args.getBoolean(ARG_CASH_BACK, cashBack)
            couponId = args.getString(ARG_COUPON_ID) ?: couponId
            // The containsKey check keeps a missing discount as null instead of the 0.0 that
            // getDouble returns by default.
            if (args.containsKey(ARG_DISCOUNT)) discount = args.getDouble(ARG_DISCOUNT)
        }
        val root = inflater.inflate(R.layout.dialog_coupon_apply_success, container, false)
        root.findViewById<TextView>(ConsumerId.textview_couponid).text = couponId
        // With cash back, the rounded discount is shown as a bare number; otherwise it is
        // formatted through the lbl_string_rs pattern.
        root.findViewById<TextView>(ConsumerId.textview_discunt_price).text = if (cashBack)NumberUtils.doubleToCeilInt(discount).toString()
        else String.format(getString(R.string.lbl_string_rs), NumberUtils.doubleToCeilInt(discount))
        root.findViewById<TextView>(ConsumerId.textview_second_message).text = getString(if (cashBack) R.string.lbl_coupon_cash_back_success_second_message
        else R.string.lbl_coupon_success_second_message)
        root.findViewById<ImageView>(ConsumerId.coupon_cancel).setOnClickListener { dismissOrPop() }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_CASH_BACK = "cash_back"
        private const val ARG_COUPON_ID = "coupon_id"
        private const val ARG_DISCOUNT = "discount"

        /**
         * A null cashBack becomes false, and a null discount is left out of the arguments, so
         * onCreateView keeps it null.
         */
        fun create(cashBack: Boolean?, couponId: String?, discount: Double?): CouponDialog {
            val fragment = CouponDialog()
            fragment.cashBack = cashBack?:false
            fragment.couponId = couponId
            fragment.discount = discount
            val args = Bundle()
            args.putBoolean(ARG_CASH_BACK, fragment.cashBack)
            args.putString(ARG_COUPON_ID, couponId)
            if (discount != null) args.putDouble(ARG_DISCOUNT, discount)
            fragment.arguments = args
            return fragment
        }
    }
}
