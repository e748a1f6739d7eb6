// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie.kotlinandroidextensions;

import android.view.View;

import androidx.annotation.NonNull;

/** An item whose holder is the Kotlin-extensions {@link GroupieViewHolder}. */
public abstract class Item extends com.xwray.groupie.Item<GroupieViewHolder> {
    @NonNull
    @Override
    public GroupieViewHolder createViewHolder(@NonNull View itemView) {
        return new GroupieViewHolder(itemView);
    }
}
