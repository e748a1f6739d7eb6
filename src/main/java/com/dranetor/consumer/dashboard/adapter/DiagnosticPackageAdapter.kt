/*
 * Holds the package list, a CheckupActionListener and the isCommaSeparated choice; bind fills a
 * card from one CategoryItemResponse and wires two handlers. The add/remove text reads the shared
 * CartManager2 instance, which is keyed by service id rather than by item, so the label reflects
 * the cart at bind time and each toggle rebinds only its own row.
 */
package com.dranetor.consumer.dashboard.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.cache.CartManager2
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.helpers.ImageLoaderKt
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.ProductPriceUtils
import com.dranetor.consumer.helpers.inflateLayout
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.vijayadiagnostic.app.R

/**
 * Cards of diagnostic packages: name, the tests they include (joined with commas when
 * isCommaSeparated, else one a line), price and an add/remove toggle on the diagnostic cart. The
 * cart changes before the listener is told; a tap on the card asks for the details.
 */
class DiagnosticPackageAdapter(private val isCommaSeparated: Boolean) :
    RecyclerView.Adapter<DiagnosticPackageAdapter.ViewHolder>() {

    private var items: List<CategoryItemResponse>? = null
    private var listener: CheckupActionListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CategoryItemResponse) {
            val context = itemView.context
            ImageLoaderKt.loadImageWithPlaceholder(itemView.findViewById<ImageView>(R.id.imageview_package_icon),
                ImageUrls.withDensitySuffix(item.imageUrl), R.drawable.ic_dashboard_service_default_40)
            itemView.findViewById<TextView>(R.id.textview_package_name).text = item.serviceName
            // Sub-services with no name are dropped. A null sub-service list leaves tests null,
            // and setting null text leaves the view empty.
            val tests = item.subServiceList?.mapNotNull { it.serviceName }
            itemView.findViewById<TextView>(R.id.textview_package_tests).text =
                tests?.joinToString(if (isCommaSeparated) ", " else "\n")
            itemView.findViewById<TextView>(R.id.textview_package_price).text = String.format(
                context.getString(R.string.lbl_string_rs),
                NumberUtils.doubleToCeilInt(ProductPriceUtils.getNetPriceOrZero(item)))
            val addRemove = itemView.findViewById<TextView>(R.id.textview_add_remove)
            val cart = CartManager2.getInstance()
            addRemove.text = context.getText(if (cart.contains(item.serviceId)) R.string.lbl_remove else R.string.lbl_add)
            addRemove.setOnClickListener {
                // Membership is checked again at tap time, not taken from the label, so the toggle
                // follows the cart even if the cart changed since this row was bound.
                if (cart.contains(item.serviceId)) {
                    cart.remove(item.serviceId)
                    listener?.onItemRemoved(item)
                } else {
                    cart.add(item.serviceId)
                    listener?.onItemAdded(item)
                }
                // NO_POSITION means the holder no longer maps to an item, as during a list reset.
                // Otherwise only this row is rebound, so its label flips.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(bindingAdapterPosition)
                }
            }
            itemView.setOnClickListener { listener?.onDetailsClicked(item) }
        }
    }

    override fun getItemCount() = items?.size ?: 0

    fun setItems(items: List<CategoryItemResponse>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: CheckupActionListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With items null the count is zero and no bind is requested; the let only guards that
        // case.
        items?.let { holder.bind(it[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflateLayout(R.layout.item_dashboard_diagnostic_package))
}
