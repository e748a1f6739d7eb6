/*
 * Groupie header item that shows a group title and expands or collapses its ExpandableGroup when
 * tapped. Groupie supplies the group through setExpandableGroup, and this has to happen before the
 * first tap, because the click handler uses the group directly.
 */
package com.dranetor.consumer.centers.find.view;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.vijayadiagnostic.app.R;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

public final class ExpandableGroupItem extends Item<GroupieViewHolder> implements ExpandableItem {
    final private String title;
    private ExpandableGroup expandableGroup;

    public ExpandableGroupItem(String title) {
        this.title = title;
    }

    @Override
    public void bind(final GroupieViewHolder viewHolder, int position) {
        AppCompatTextView textView = (AppCompatTextView) viewHolder.getRoot().findViewById(com.dranetor.consumer.R.id.textview_group_name);
        textView.setText(title);
        // The click toggles first and then reads isExpanded, so the icon matches the new state: a
        // down arrow when open and a right arrow when closed.
        viewHolder.itemView.setOnClickListener(view -> {
            this.expandableGroup.onToggleExpanded();
            updateToggleIcon(viewHolder);
        });
    }

    @Override
    public void setExpandableGroup(ExpandableGroup onToggleListener) {
        this.expandableGroup = onToggleListener;
    }

    private void updateToggleIcon(GroupieViewHolder viewHolder) {
        ((ImageView) viewHolder.getRoot().findViewById(com.dranetor.consumer.R.id.imageview_icon)).setImageResource(
                expandableGroup.isExpanded() ? R.drawable.ic_down_arrow : R.drawable.ic_right_arrow
        );
    }

    @Override
    public int getLayout() {
        return R.layout.item_group_center;
    }
}
