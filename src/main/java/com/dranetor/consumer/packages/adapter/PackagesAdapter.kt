/*
 * Two-level list: the outer rows are the keys of a category map. Each row binds a fresh inner
 * PackageSearchAdapter over that key's packages in a horizontal list. setCategories stores the map
 * and a snapshot of its keys, and the key order decides the row order. The inner adapters forward
 * package clicks to the outer listener.
 */
package com.dranetor.consumer.packages.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.helpers.inflateLayout
import com.dranetor.consumer.helpers.toTitleCase
import com.dranetor.consumer.packages.model.PackageResponse
import com.vijayadiagnostic.app.R

/**
 * Shows one row per package category (service line), each with a horizontal list of its
 * packages. Clicks on a package go to the listener set when the click happens.
 */
@SuppressLint("NotifyDataSetChanged")
class PackagesAdapter : RecyclerView.Adapter<PackagesAdapter.CategoryViewHolder>() {
    private var categories: Map<String, List<PackageResponse>>? = null
    private var categoryNames: List<String>? = null
    private var listener: ResultCallback<PackageResponse>? = null

    fun setCategories(map: Map<String, List<PackageResponse>>?) {
        categories = map
        // Key order follows the map's iteration order. A null map leaves both fields null, which
        // getItemCount reads as zero rows.
        categoryNames = map?.keys?.toList()
        notifyDataSetChanged()
    }

    fun setListener(listener: ResultCallback<PackageResponse>?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = categoryNames?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(parent.inflateLayout(R.layout.item_serviceline_based_packages))

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // getOrNull gives null for a position past the names, and the row is then left as it was.
        val name = categoryNames?.getOrNull(position) ?: return
        holder.titleView.text = name.toTitleCase()
        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // keeps another category's packages.
        val packageAdapter = PackageSearchAdapter()
        packageAdapter.setOnPackageClickListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                listener?.onResult(obj)
            }
        })
        packageAdapter.setPackages(categories?.get(name))
        holder.packagesView.layoutManager =
            LinearLayoutManager(holder.packagesView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.packagesView.adapter = packageAdapter
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(com.dranetor.consumer.R.id.category_title_text_view)
        val packagesView: RecyclerView =
            itemView.findViewById(com.dranetor.consumer.R.id.packages_category_recycler_view)
    }
}
