/*
 * Shows a flat list of Item entries whose type picks a header or a feature layout. Features carry
 * a NewDashboardItem whose checked flag is the selection state. The check box writes that flag
 * directly, so the caller's items hold the current selection, and selectAll changes the same flags
 * in bulk.
 */
package com.dranetor.consumer.dashboard.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.dashboard.model.ChildItem
import com.dranetor.consumer.dashboard.model.HeaderItem
import com.dranetor.consumer.dashboard.model.Item
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.helpers.ImageLoaderKt
import com.dranetor.consumer.helpers.StringUtilsKt
import com.dranetor.consumer.helpers.inflateLayout
import com.vijayadiagnostic.app.R

/**
 * The home-feature picker: category headers with their features below, each feature with a check
 * box. Ticking flips the feature's checked flag in place and then tells the listener.
 */
class FeatureSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ResultCallback<NewDashboardItem>? = null

    /**
     * Assigning a list redraws everything; the list itself is not copied.
     */
    var items: List<Item>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Ticks every feature.
     */
    fun selectAll() {
        // Headers and children without a NewDashboardItem are skipped. The listener is not called
        // for these changes; only the redraw shows them.
        items?.forEach { (it as? ChildItem)?.newDashboardItem?.checked = true }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * TYPE_ITEM is only the fallback for a null list; otherwise each entry's own type is used.
     */
    override fun getItemViewType(position: Int): Int = items?.get(position)?.type ?: Item.TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == Item.TYPE_HEADER) {
            HeaderViewHolder(parent.inflateLayout(R.layout.item_feature_header))
        } else {
            FeatureViewHolder(parent.inflateLayout(R.layout.item_feature_select))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position) ?: return
        // Header positions must hold a HeaderItem and all other positions a ChildItem, else the
        // cast throws ClassCastException.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as HeaderItem)
            is FeatureViewHolder -> (item as ChildItem).newDashboardItem?.let { holder.bind(it) }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(header: HeaderItem) {
            itemView.findViewById<TextView>(R.id.textview_feature_header).text = header.title
        }
    }

    inner class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(feature: NewDashboardItem) {
            ImageLoaderKt.loadImageWithPlaceholder(itemView.findViewById<ImageView>(R.id.imageview_feature_icon),
                StringUtilsKt.resolveImageUrl(feature.imageURL), R.drawable.ic_dashboard_service_default_40)
            itemView.findViewById<TextView>(R.id.textview_feature_title).text = feature.header
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox_feature)
            // Clearing the old listener before setting isChecked keeps a recycled row from
            // flipping the previously bound feature's flag or calling the listener.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = feature.checked
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                feature.checked = isChecked
                listener?.onResult(feature)
            }
            // A tap anywhere on the row toggles the box, which runs the listener above.
            itemView.setOnClickListener { checkBox.toggle() }
        }
    }
}
