// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

/** A run of adapter rows: one item, or a section or expandable group of them. */
public interface Group {
    int getItemCount();

    Item getItem(int position);

    /** Tells the observer (the parent group or the adapter) when this group's rows change. */
    void registerGroupDataObserver(GroupDataObserver observer);
}
