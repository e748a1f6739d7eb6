/*
 * Lists categories with a checkbox each and records ticks in the CategoryItem objects' isChecked
 * flags. setItems stores the list and redraws. A checkbox tap flips the flag of the item at the
 * holder's position and redraws, so the caller reads choices back through getItems.
 */
package com.dranetor.consumer.adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.social.model.CategoryItem;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AreasOfInterestAdapter extends RecyclerView.Adapter<AreasOfInterestAdapter.CategoryViewHolder> {

    /**
     * This is the caller's list, not a copy; getItems returns the same objects whose flags the
     * taps change.
     */
    private List<? extends CategoryItem> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final List<CategoryItem> getItems() {
        return (List<CategoryItem>) items;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // A null list or a null entry leaves the row unbound.
        if (items != null) {
            CategoryItem item = items.get(position);

            if (item != null) {
                holder.bind(item);
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new CategoryViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_areas_of_interest));
    }

    /**
     * A null list is rejected here, even though the field starts out null.
     */
    public final void setItems(List<? extends CategoryItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        items = list;
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemview) {
            super(itemview);
            Intrinsics.checkNotNullParameter(itemview, "itemview");
        }

        public void bind(CategoryItem item){
            Intrinsics.checkNotNullParameter(item, "item");

            ((TextView)itemView.findViewById(com.dranetor.consumer.R.id.textView_name)).setText(item.name);

            ((CheckBox)itemView.findViewById(com.dranetor.consumer.R.id.checkbox_name)).setChecked(item.isChecked);

            ((CheckBox)itemView.findViewById(com.dranetor.consumer.R.id.checkbox_name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 means the holder has no row, so the tap is dropped rather
                    // than indexing the list.
                    if(getAdapterPosition() > -1){
                        Intrinsics.checkNotNull(items);
                        items.get(getAdapterPosition()).isChecked ^= true;
                        // The redraw sets every checkbox from its flag, keeping the view and the
                        // model in step.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
