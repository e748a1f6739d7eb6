/*
 * Supplies an ExpandableListView with two levels built from one category list. Each category is a
 * group row showing its name, and its subServiceList entries are child rows with a name and a
 * default icon. updateCategories swaps in a new list and notifies the list, and the count and
 * lookup methods all read that same list. A missing list or missing sub-list counts as zero rows.
 * Row views are recycled through holder objects stored in each view's tag.
 */
package com.dranetor.consumer.category.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.vijayadiagnostic.app.R

internal class CategoryExpandableAdapter(private val mContext: Context) : BaseExpandableListAdapter() {

    /**
     * Null until the first updateCategories, so both counts report 0 before then.
     */
    private var categories: List<CategoryItemResponse?>? = null

    fun updateCategories(response: List<CategoryItemResponse?>) {
        categories = response
        notifyDataSetChanged()
    }

    override fun getGroup(groupPosition: Int): CategoryItemResponse? {
        // Uses get, so groupPosition must be below getGroupCount or this throws.
        return categories?.get(groupPosition) ?: null
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): CategoryItemResponse? {
        // Null if the list, the group, its sub-list or the child position is missing.
        return categories?.getOrNull(groupPosition)
            ?.subServiceList
            ?.getOrNull(childPosition)
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, view: View?, viewGroup: ViewGroup?): View {
        var convertView = view
        val data = getGroup(groupPosition)
        val viewHolder: ParentViewHolder
        // First use inflates the row and stores its holder in the tag; a recycled view reuses that
        // holder instead of repeating the lookups.
        if (convertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_group, viewGroup, false)
            viewHolder = ParentViewHolder()
            viewHolder.textViewParentTitle = convertView!!.findViewById(R.id.textview_group_name)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ParentViewHolder
        }

        viewHolder.textViewParentTitle.text = data?.categoryName
        return convertView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, viewGroup: ViewGroup?): View {
        var convertView = convertView
        val data = getChild(groupPosition, childPosition)
        val viewHolder: ChildViewHolder
        if (convertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_categories, viewGroup, false)
            viewHolder = ChildViewHolder()
            viewHolder.textViewChildTitle = convertView!!.findViewById(R.id.textview_name)
            viewHolder.networkImageViewIcon = convertView.findViewById(R.id.imageview_icon)
            viewHolder.textViewNoteText = convertView.findViewById(R.id.textview_note_text)
            // Hidden once at inflation; nothing in this adapter shows it again.
            viewHolder.textViewNoteText.visibility = View.GONE
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ChildViewHolder
        }

        viewHolder.textViewChildTitle.text = data?.categoryName
        // No image URL is given, so the default resource is the icon shown.
        viewHolder.networkImageViewIcon.setDefaultImageResId(R.drawable.ic_dashboard_service_default_40)
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // With 3 categories and groupPosition 5, getOrNull yields null and the count is 0.
        return categories?.getOrNull(groupPosition)?.subServiceList?.size ?: 0
    }

    override fun getGroupCount(): Int {
        return categories?.size ?: 0
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Ids repeat across groups: children (0,1) and (2,1) both get id 1.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    inner class ParentViewHolder {
        lateinit var textViewParentTitle: TextView
    }

    inner class ChildViewHolder {
        lateinit var textViewChildTitle: TextView
        lateinit var networkImageViewIcon: NetworkImageView
        lateinit var textViewNoteText: TextView
    }
}
