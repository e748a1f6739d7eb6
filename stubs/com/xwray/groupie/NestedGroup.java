// Stand-in for groupie (com.xwray.groupie), which no registry serves: a working RecyclerView
// adapter over groups of rows, with only the members that the app calls.
package com.xwray.groupie;

import java.util.List;

/** A group made of child groups, whose rows follow one another. */
abstract class NestedGroup implements Group, GroupDataObserver {
    private GroupDataObserver observer;

    /** The children whose rows are shown now. */
    protected abstract List<Group> getVisibleGroups();

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : getVisibleGroups()) {
            count += group.getItemCount();
        }
        return count;
    }

    @Override
    public Item getItem(int position) {
        int start = 0;
        for (Group group : getVisibleGroups()) {
            int count = group.getItemCount();
            if (position < start + count) {
                return group.getItem(position - start);
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("no row " + position + " in a group of " + start);
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(Group group) {
        notifyChanged();
    }

    protected void notifyChanged() {
        if (observer != null) {
            observer.onChanged(this);
        }
    }
}
