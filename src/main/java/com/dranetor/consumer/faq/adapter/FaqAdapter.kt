/*
 * Holds one list of either FaqListItem categories or FaqQuestionsList questions, depending on
 * which setter ran last, and onBindViewHolder tells the two apart by type. Question rows keep
 * their open state in expanded, keyed by adapter position. Both setters clear that set, so a new
 * list always starts folded.
 */
package com.dranetor.consumer.faq.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.R
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.faq.model.FaqListItem
import com.dranetor.consumer.faq.model.FaqQuestionsList

/**
 * FAQ categories or questions. A tap on a category hands it to the callback; each question has its
 * answer folded away, and a tap on a question shows or hides the answer.
 */
class FaqAdapter : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    /**
     * Typed as Any because setItems and setCategories fill it with different element types.
     */
    private val items = ArrayList<Any>()
    /**
     * Holds the adapter positions of the questions whose answers are shown.
     */
    private val expanded = HashSet<Int>()
    private var callback: ResultCallback<FaqListItem>? = null

    fun setItems(list: List<FaqQuestionsList>) {
        items.clear()
        items.addAll(list)
        expanded.clear()
        notifyDataSetChanged()
    }

    fun setCategories(list: List<FaqListItem>) {
        items.clear()
        items.addAll(list)
        expanded.clear()
        notifyDataSetChanged()
    }

    fun setCallback(callback: ResultCallback<FaqListItem>?) {
        this.callback = callback
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.vijayadiagnostic.app.R.layout.item_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val item = items[position]
        if (item is FaqListItem) {
            holder.question.text = item.title
            // The answer is hidden explicitly because a recycled holder may last have shown an
            // opened question.
            holder.answer.visibility = View.GONE
            holder.itemView.setOnClickListener { callback?.onResult(item) }
            return
        }
        item as FaqQuestionsList
        holder.question.text = item.question
        holder.answer.text = item.answer
        // The saved state is applied again here, because a holder is rebound whenever its row
        // scrolls back into view.
        holder.answer.visibility = if (expanded.contains(position)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind, so it stays correct
            // after other rows change. NO_POSITION (-1) means the row is being removed.
            val index = holder.adapterPosition
            if (index < 0) return@setOnClickListener
            // Toggles the row: remove returns false when the position was absent, and then it is
            // added. For example, the first tap on row 2 adds 2 and the second tap removes it.
            if (!expanded.remove(index)) {
                expanded.add(index)
            }
            notifyItemChanged(index)
        }
    }

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val question: TextView = itemView.findViewById(R.id.textview_faq_question)
        val answer: TextView = itemView.findViewById(R.id.textview_faq_answer)
    }
}
