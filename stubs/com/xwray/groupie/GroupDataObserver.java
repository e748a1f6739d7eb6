// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

/** Hears that a group's rows changed. */
public interface GroupDataObserver {
    void onChanged(Group group);
}
