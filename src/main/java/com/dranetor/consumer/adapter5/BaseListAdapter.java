/*
 * Holds a copy of the items and inflates item_base_list rows as BaseViewHolder instances. Each
 * bind resets the row's text views and then hands the item, the holder and the position to the
 * subclass's bindItem.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of advice items on the shared BaseViewHolder row; subclasses fill the row in
 * bindItem. The title, subtitle and text views start hidden so each subclass shows only its own.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<T> items = new ArrayList<>();

    /**
     * The position is passed as well, for subclasses whose row depends on where it sits.
     */
    public abstract void bindItem(T item, BaseViewHolder viewHolder, int position);

    /**
     * Replaces the rows; null clears the list.
     */
    public void setItems(List<? extends T> list) {
        // Copies the list, so a later change to the caller's list needs a new setItems call.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_base_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The reset runs on every bind; without it, a reused row would keep views shown for a
        // previous item.
        holder.getTitleView().setVisibility(View.GONE);
        holder.getSubtitleView().setVisibility(View.GONE);
        holder.getTextView().setVisibility(View.GONE);
        bindItem(items.get(position), holder, position);
    }
}
