/*
 * Keeps its own copy of the rows, inflates item_advice_list for each one, and wraps it in an
 * anonymous AdviceViewHolder. Its click callbacks drop NO_POSITION and pass every other position
 * to this adapter's hooks. Filling each row is left to bindItem, and the swipe hooks are declared
 * for subclasses. status is a single value for the whole list, and changing it rebinds every row.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advice2.AdviceViewHolder;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list of one day's advices (medication, diet or exercise). Each row is an AdviceViewHolder;
 * its taken / not-taken buttons reach the subclass as onItemAction(position, status) and the other
 * row clicks as onCategoryClick, onDetailsClick and onModifyClick.
 */
public abstract class AdviceListAdapter<T> extends RecyclerView.Adapter<AdviceViewHolder> {

    /**
     * getItems returns this same list, not a copy, so a caller who changes it must notify the
     * adapter itself.
     */
    private final List<T> items = new ArrayList<>();

    /**
     * Status of the whole advice (1 waiting, 2 accepted, 3 rejected), set by the details screen.
     */
    private int status;

    protected abstract void bindItem(T item, AdviceViewHolder viewHolder);

    /**
     * reason carries the status value that the row reported through onStatusChanged.
     */
    protected abstract void onItemAction(int pos, int reason);

    protected abstract void onSwipeCancel(int pos);

    protected abstract void onSwipeEnd(int pos);

    protected abstract void onSwipeStart(int pos);

    protected void onCategoryClick(int pos) {
    }

    protected void onDetailsClick(int pos) {
    }

    protected void onModifyClick(int pos) {
    }

    /**
     * Replaces the rows; null clears the list.
     */
    public void setItems(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public T getItem(int pos) {
        return items.get(pos);
    }

    public void updateItem(int pos, T item) {
        // Out-of-range positions are ignored rather than throwing; for example, updateItem(5, x)
        // on a list of 5 rows does nothing.
        if (pos >= 0 && pos < items.size()) {
            items.set(pos, item);
            // Only that one row rebinds.
            notifyItemChanged(pos);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Every row rebinds so that each bindItem can read the new status.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AdviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advice_list, parent, false);
        return new AdviceViewHolder(view) {
            @Override
            public void onCategoryClicked(int position) {
                // A click that arrives after its row has left the adapter has NO_POSITION and is
                // dropped.
                if (position != RecyclerView.NO_POSITION) onCategoryClick(position);
            }

            @Override
            public void onStatusChanged(int position, int status) {
                if (position != RecyclerView.NO_POSITION) onItemAction(position, status);
            }

            @Override
            public void onDetailsClicked(int adapterPosition) {
                if (adapterPosition != RecyclerView.NO_POSITION) onDetailsClick(adapterPosition);
            }

            @Override
            public void onModifyClicked(int adapterPosition) {
                if (adapterPosition != RecyclerView.NO_POSITION) onModifyClick(adapterPosition);
            }
        };
    }

    @Override
    public void onBindViewHolder(AdviceViewHolder holder, int position) {
        bindItem(items.get(position), holder);
    }
}
