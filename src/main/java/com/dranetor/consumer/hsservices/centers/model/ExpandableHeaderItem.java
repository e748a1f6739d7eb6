/*
 * Groupie header row for an expandable group: it shows a title and, when clicked, toggles its
 * group open or closed and swaps the arrow icon to match. The group is supplied through
 * setExpandableGroup, which Groupie's ExpandableGroup calls when this item becomes its header, so
 * the field stays null until then.
 */
package com.dranetor.consumer.hsservices.centers.model;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.vijayadiagnostic.app.R;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.ExpandableItem;
import com.xwray.groupie.kotlinandroidextensions.Item;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

import org.jetbrains.annotations.NotNull;

public final class ExpandableHeaderItem extends Item implements ExpandableItem {

    private final String title;

    private ExpandableGroup expandableGroup;

    public ExpandableHeaderItem(@NotNull String title) {
        this.title = title;
    }

    private final void changeStuff(GroupieViewHolder holder) {
        View v = ((ImageView) holder.getContainerView().findViewById(com.dranetor.consumer.R.id.imageview_icon));
        // Reads the state after the toggle: expanded shows the down arrow, collapsed shows the
        // right arrow.
        boolean group = expandableGroup.isExpanded();
        ((ImageView) v).setImageResource(group ? R.drawable.ic_down_arrow : R.drawable.ic_right_arrow);
    }

    @Override
    public void bind(@NotNull final GroupieViewHolder viewHolder, int position) {
        ((AppCompatTextView) viewHolder.getContainerView().findViewById(com.dranetor.consumer.R.id.textview_group_name)).setText(this.title);
        // The listener is replaced on every bind and captures the current holder, so a recycled
        // view updates its own icon; the toggle must run before changeStuff, or the arrow would
        // show the old state.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                expandableGroup.onToggleExpanded();
                changeStuff(viewHolder);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.item_group_center;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @Override
    public void setExpandableGroup(@NotNull ExpandableGroup onToggleListener) {
        this.expandableGroup = onToggleListener;
    }
}
