// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

/** A plain run of child groups. */
public class Section extends NestedGroup {
    private final List<Group> children = new ArrayList<>();

    public Section() {
    }

    public Section(Group... groups) {
        for (Group group : groups) {
            add(group);
        }
    }

    public void add(Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        notifyChanged();
    }

    @Override
    protected List<Group> getVisibleGroups() {
        return children;
    }
}
