/*
 * A single-selection list of ReportType entries built on SelectableListAdapter. A tap marks
 * entries with the tapped item's id as selected and all others as unselected, reports the tap to
 * the click listener, then redraws every row. Each row's image takes a drawable picked by position
 * from ReportType's selected or unselected arrays.
 */
package com.dranetor.consumer.reports.adapter;

import androidx.annotation.NonNull;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.SelectableListAdapter;
import com.dranetor.consumer.reports.model.ReportType;

public class ReportTypeAdapter extends SelectableListAdapter<ReportType> {

    @Override
    protected void onItemClicked(@NonNull final ReportType item) {
        final Iterable<ReportType> items = getItems();
        if (items != null) {
            for (final ReportType reportType : items) {
                // Selection compares ids, so entries that share the tapped id all end up selected.
                reportType.isSelected = (reportType.id == item.id);
            }
        }
        final ResultCallback<ReportType> listener = getItemClickListener();
        if (listener != null) {
            listener.onResult(item);
        }
        // The full refresh redraws the previously selected row as unselected as well as the new
        // one.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(@NonNull final ReportType item,
                            @NonNull final SelectableListAdapter<ReportType>.SelectableViewHolder viewHolder,
                            final int position) {
        viewHolder.getTitle().setText(item.name);
        viewHolder.getImage().setDefaultImageResId(item.isSelected ?
                getSelectedBackground(position) : getUnselectedBackground(position));
        updateSelectionStyle(viewHolder, item.isSelected);
    }

    /**
     * The position indexes the array directly, so a list longer than the array throws
     * ArrayIndexOutOfBoundsException when that row binds.
     */
    protected int getSelectedBackground(int position) {
        return ReportType.FILE_TYPE_SELECTED_BACKGROUND_DRAWABLES[position];
    }

    protected int getUnselectedBackground(int position) {
        return ReportType.FILE_TYPE_UNSELECTED_BACKGROUND_DRAWABLES[position];
    }
}
