// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a list of groups: their rows in order, each inflated from its item's
 * layout and bound by the item.
 */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {
    private final Section root = new Section();

    public GroupAdapter() {
        root.registerGroupDataObserver(group -> notifyDataSetChanged());
    }

    public void add(@NonNull Group group) {
        root.add(group);
    }

    public Item getItem(int position) {
        return root.getItem(position);
    }

    @Override
    public int getItemCount() {
        return root.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int layoutResId) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        for (int i = 0; i < getItemCount(); i++) {
            Item item = getItem(i);
            if (item.getLayout() == layoutResId) {
                return (VH) item.createViewHolder(itemView);
            }
        }
        return (VH) new GroupieViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        getItem(position).bind(holder, position);
    }
}
