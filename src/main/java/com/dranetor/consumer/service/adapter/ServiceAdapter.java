/*
 * Builds on SelectableListAdapter. setData passes the items to addData, and each row shows the
 * type's title styled by its isSelected flag. A click toggles that flag on the item itself,
 * informs the click listener if one is set and then redraws every row.
 */
package com.dranetor.consumer.service.adapter;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.SelectableListAdapter;
import com.dranetor.consumer.advise.model.AdviseType;

import java.util.List;
import java.util.Locale;

/**
 * Chips of advice types for the advice filter; several can be picked. A tap flips the type's
 * isSelected flag before the listener hears of it, so the listener reads the new state.
 */
public final class ServiceAdapter extends SelectableListAdapter<AdviseType> {

    public final void setData(boolean showAddButton, List<? extends AdviseType> items) {
        addData(showAddButton, items);
    }

    /**
     * Zero-padded, so the chips keep the order of their ids.
     */
    @Override
    public String getItemKey(AdviseType item) {
        return String.format(Locale.US, "%08d", item.id);
    }

    @Override
    protected void onItemClicked(AdviseType item) {
        // The flag lives on the AdviseType object, so the new state survives a rebind and is what
        // bindItem styles.
        item.isSelected = !item.isSelected;
        ResultCallback<AdviseType> listener = getItemClickListener();
        // With no listener the toggle still happens; only the notification is skipped.
        if (listener != null) {
            listener.onResult(item);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(AdviseType item, SelectableViewHolder viewHolder, int position) {
        viewHolder.getTitle().setText(item.title);
        updateSelectionStyle(viewHolder, item.isSelected);
    }
}
