// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holds one row's view. */
public class GroupieViewHolder extends RecyclerView.ViewHolder {
    public GroupieViewHolder(@NonNull View rootView) {
        super(rootView);
    }

    /** The row's inflated layout. */
    @NonNull
    public View getRoot() {
        return itemView;
    }
}
