/*
 * Binds a list of PackageResponse objects to rows. Each row loads the package thumbnail through
 * Volley's NetworkImageView with the application's image loader and shows the name and rupee
 * prices. setPackages replaces the list whole. A row click hands the bound package to the
 * listener, which is read at click time, so a listener set later also reaches rows already bound.
 */
package com.dranetor.consumer.packages.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.packages.model.PackageResponse
import com.vijayadiagnostic.app.R

/**
 * Rows of health packages (picture, name, price) for the package lists and the package search.
 */
class PackageSearchAdapter : RecyclerView.Adapter<PackageSearchAdapter.PackageViewHolder>() {

    private var packages: List<PackageResponse> = emptyList()
    private var listener: ResultCallback<PackageResponse>? = null

    fun setPackages(packages: List<PackageResponse>?) {
        // A null list is stored as empty, so getItemCount and onBindViewHolder never see null;
        // every row redraws after each set.
        this.packages = packages ?: emptyList()
        notifyDataSetChanged()
    }

    fun setOnPackageClickListener(listener: ResultCallback<PackageResponse>?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = packages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_package_search, parent, false)
        return PackageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        holder.bind(packages[position])
    }

    inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: NetworkImageView = itemView.findViewById(R.id.networkimageview_package)
        private val name: TextView = itemView.findViewById(R.id.textview_package_name)
        private val price: TextView = itemView.findViewById(R.id.textview_package_price)
        private val actualPrice: TextView = itemView.findViewById(R.id.textview_package_actual_price)

        fun bind(item: PackageResponse) {
            // The default and error images are set on every bind because rows are recycled; the
            // placeholder shows while the picture loads and when the load fails.
            image.setDefaultImageResId(R.drawable.img_placeholder)
            image.setErrorImageResId(R.drawable.img_placeholder)
            image.setImageUrl(ImageUrls.withDensitySuffix(item.thumbnailImageUrl), HSApplication.getInstance().imageLoader)
            name.text = item.name
            price.text = NumberUtils.formatRupees(item.finalPrice)
            // The struck price shows only when there is a discount.
            actualPrice.visibility = if (item.actualPrice > item.finalPrice) View.VISIBLE else View.GONE
            // The text is set even while the view is hidden. Example: actual 1000 and final 800
            // show both prices; actual 800 and final 800 hide the struck one.
            actualPrice.text = NumberUtils.formatRupees(item.actualPrice)
            itemView.setOnClickListener { listener?.onResult(item) }
        }
    }
}
