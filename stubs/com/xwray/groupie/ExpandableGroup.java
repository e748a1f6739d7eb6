// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A header row followed by child groups that show only while the group is expanded. A header that
 * is an {@link ExpandableItem} is handed this group.
 */
public class ExpandableGroup extends NestedGroup {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean isExpanded;

    public ExpandableGroup(Group expandableItem, boolean isExpanded) {
        this.parent = expandableItem;
        this.isExpanded = isExpanded;
        parent.registerGroupDataObserver(this);
        if (expandableItem instanceof ExpandableItem) {
            ((ExpandableItem) expandableItem).setExpandableGroup(this);
        }
    }

    public void add(Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        if (isExpanded) {
            notifyChanged();
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /** Opens a closed group and closes an open one. */
    public void onToggleExpanded() {
        isExpanded = !isExpanded;
        notifyChanged();
    }

    @Override
    protected List<Group> getVisibleGroups() {
        List<Group> visible = new ArrayList<>(Collections.singletonList(parent));
        if (isExpanded) {
            visible.addAll(children);
        }
        return visible;
    }
}
