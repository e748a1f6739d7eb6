package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vijayadiagnostic.app.R

/**
 * Dialog listing service categories (or the services of a package) to pick one from. Without a
 * list given, the service categories are loaded.
 */
class ServiceCategoryDialog : BaseFragment() {

    private var categories: List<CategoryItemResponse>? = null
    private var listener: ResultCallback<CategoryItemResponse>? = null
    private val adapter = CategoryNameAdapter()

    fun setCategorySelectionListener(listener: ResultCallback<CategoryItemResponse>?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_service_category, container, false)
        view.findViewById<RecyclerView>(R.id.recyclerview_service_categories).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@ServiceCategoryDialog.adapter
        }
        adapter.onItemClick = { item ->
            listener?.onResult(item)
            dismiss()
        }
        val given = categories
        if (given != null) {
            adapter.setItems(given)
        } else {
            loadCategories(view)
        }
        return view
    }

    private fun loadCategories(view: View) {
        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar_service_categories)
        progressBar.visibility = View.VISIBLE
        HealthServicesRepository().fetchDefaultCategories(object : HealthServicesRepository.CategoryCallback {
            override fun onSuccess(categories: List<CategoryItemResponse>) {
                if (isAdded) {
                    progressBar.visibility = View.GONE
                    adapter.setItems(categories)
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    progressBar.visibility = View.GONE
                    showMessage(exception.message ?: "")
                }
            }
        })
    }

    private class CategoryNameAdapter : RecyclerView.Adapter<CategoryNameAdapter.NameViewHolder>() {
        private var items: List<CategoryItemResponse> = emptyList()
        var onItemClick: ((CategoryItemResponse) -> Unit)? = null

        fun setItems(items: List<CategoryItemResponse>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_category_name, parent, false)
            return NameViewHolder(view)
        }

        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
            val item = items[position]
            // Package services carry their own name and their category's, categories only a
            // category name.
            holder.name.text = item.serviceName ?: item.categoryName
            holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        }

        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name: TextView = itemView.findViewById(R.id.textview_service_category_name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            categories = Gson().fromJson(arguments?.getString("categories"), object : TypeToken<List<CategoryItemResponse>>() {}.type)
        }
    }

    companion object Factory {
        // The given list is also kept in the arguments, which onCreate of a dialog that the
        // system recreates reads back.
        @JvmStatic
        fun newInstance(categories: List<CategoryItemResponse>?): ServiceCategoryDialog {
            return ServiceCategoryDialog().also {
                it.categories = categories
                it.arguments = Bundle().apply { putString("categories", Gson().toJson(categories)) }
            }
        }
    }
}
