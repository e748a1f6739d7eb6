/*
 * Shows categories as toggleable chips and reports selections through a ResultCallback. The
 * adapter keeps the caller's list and flips isChecked on its elements in place, so the caller sees
 * the same flags. A tap toggles one item, redraws that row and sends every checked item.
 * selectCategory checks one item by id and redraws all rows. Each use of the listener reads the
 * field at that moment, so it may be set before or after the items.
 */
package com.dranetor.consumer.diagnostic.adapter2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.inflateLayout
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.vijayadiagnostic.app.R

@SuppressLint("NotifyDataSetChanged")
class DiagnosticPackageAdapter : RecyclerView.Adapter<DiagnosticPackageAdapter.ViewHolder>() {
    private var selectionListener : ResultCallback<List<CategoryItemResponse>>? = null
    private var items : List<CategoryItemResponse>? = null
    inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){

        @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
        fun bind(categoryItemResponse: CategoryItemResponse, position: Int){
            itemView.findViewById<TextView>(R.id.textview_test_title).text = categoryItemResponse.categoryName
            // The title's background must be a GradientDrawable or the cast throws. Checked items
            // get a color_secondary_400 fill with white text, and unchecked items get a
            // color_secondary_50 fill with color_secondary_400 text.
            val context = itemView.context
            (itemView.findViewById<TextView>(R.id.textview_test_title).background as GradientDrawable).setColor(
                AppActions.getColor(
                    context,
            if (categoryItemResponse.isChecked) R.color.color_secondary_400 else R.color.color_secondary_50
                )
            )
            itemView.findViewById<TextView>(R.id.textview_test_title).setTextColor(
                AppActions.getColor(
                    context,
                    if (categoryItemResponse.isChecked) R.color.white else R.color.color_secondary_400)
            )

            itemView.setOnClickListener {
                onItemClicked(it)
            }
        }

        private fun onItemClicked(view: View) {
            // The position is read at click time, so the toggle hits the row's current item.
            items!![absoluteAdapterPosition].isChecked = items!![absoluteAdapterPosition].isChecked.not()
            notifyItemChanged(absoluteAdapterPosition)
            selectionListener?.onResult(items!!.filter { it.isChecked })
        }
    }

    /**
     * A null list gives zero rows, so onBindViewHolder's non-null assertion is only reached after
     * setItems has supplied a list.
     */
    override fun getItemCount() = items?.size ?: 0

    fun setItems(items: List<CategoryItemResponse>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun selectCategory(categoryId : Long) {
        // Only the first matching id is checked, and other items keep their state, yet the
        // callback gets just this item: with A checked and B selected by id, it receives [B]. No
        // match does nothing, not even a redraw.
        val foundKey = items?.find { it.categoryId == categoryId }
        foundKey?.let {
            it.isChecked = true
            selectionListener?.onResult(listOf(it))
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflateLayout(R.layout.item_diagnostic_package_test));
    }

    fun setSelectionListener(selectionListener: ResultCallback<List<CategoryItemResponse>>?) {
        this.selectionListener = selectionListener
    }
}
