/*
 * Shows a list of Discounts, one row each with the service type name, a display text and the
 * percentage. setDiscounts replaces the whole list and redraws it.
 */
package com.dranetor.consumer.packages.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.packages.model.Discounts
import com.vijayadiagnostic.app.R

/**
 * The discounts a privilege card gives, one row per service type with its percentage.
 */
class PrivilegeCardBenefitsAdapter : RecyclerView.Adapter<PrivilegeCardBenefitsAdapter.BenefitViewHolder>() {

    private var discounts: List<Discounts> = emptyList()

    fun setDiscounts(discounts: List<Discounts>?) {
        // A null list becomes an empty one, so the adapter then shows no rows.
        this.discounts = discounts ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = discounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_privilege_card_benefit, parent, false)
        return BenefitViewHolder(view)
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        val discount = discounts[position]
        holder.title.text = discount.serviceTypeName
        holder.details.text = discount.displayText
        // Example: a discountPercent of 15 shows as 15%.
        holder.percent.text = "${discount.discountPercent}%"
    }

    class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textview_benefit_title)
        val details: TextView = itemView.findViewById(R.id.textview_benefit_details)
        val percent: TextView = itemView.findViewById(R.id.textview_benefit_percent)
    }
}
