/*
 * Groupie list item that shows one fixed text in the item_categories_center layout and writes it
 * into the note text view on every bind.
 */
package com.dranetor.consumer.centers.find.view;

import android.widget.TextView;

import com.vijayadiagnostic.app.R;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

public final class CategoryHeaderItem extends Item<GroupieViewHolder> {
    private final String text;

    public CategoryHeaderItem(String text) {
        this.text = text;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // The lookup runs on every bind because Groupie can rebind a recycled view holder to
        // another header.
        TextView textView = (TextView) viewHolder.getRoot().findViewById(com.dranetor.consumer.R.id.textview_note_text);
        textView.setText(text);
    }

    @Override
    public int getLayout() {
        return R.layout.item_categories_center;
    }
}
