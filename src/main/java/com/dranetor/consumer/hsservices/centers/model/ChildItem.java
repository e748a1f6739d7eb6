/*
 * Groupie list row that shows one title string in a text view; the title is fixed at construction.
 */
package com.dranetor.consumer.hsservices.centers.model;

import androidx.appcompat.widget.AppCompatTextView;

import com.vijayadiagnostic.app.R;
import com.xwray.groupie.kotlinandroidextensions.Item;
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;

import org.jetbrains.annotations.NotNull;

public class ChildItem extends Item {

    private final String title;

    public ChildItem(@NotNull String title) {
        this.title = title;
    }

    @Override
    public void bind(@NotNull GroupieViewHolder viewHolder, int position) {
        ((AppCompatTextView) viewHolder.getContainerView().findViewById(com.dranetor.consumer.R.id.textview_name)).setText(title);
    }


    /**
     * Groupie inflates this layout for the row and, by default, also uses it as the item's view
     * type, so rows sharing a layout can recycle each other's views.
     */
    @Override
    public int getLayout() {
        return R.layout.item_category_centers;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }
}
