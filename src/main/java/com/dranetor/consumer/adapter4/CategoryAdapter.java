/*
 * Shows one row per family-member category, each with the test's service name and a nested
 * horizontal list of profiles built by ProfileSelectionAdapter. A profile tap in any row is passed
 * to the adapter's CategoryClickListener together with that row's test. The list and the listener
 * can be set in either order, because the listener is read only when a tap happens. setItems
 * redraws every row, while refreshItem and refreshItem$default redraw one row or all of them.
 */
package com.dranetor.consumer.adapter4;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


    private List<CategoryOfFamilyMember> items;

    private CategoryClickListener callback;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter shows nothing until setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // No null check is needed here, because RecyclerView binds only when getItemCount is above
        // zero, and that requires a non-null list.
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_new_multiple_selection));
    }

    /**
     * The caller's list is stored as is, so changes made to it later reach the screen only after
     * another setItems or a refreshItem call.
     */
    public final void setItems(List<CategoryOfFamilyMember> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setCallback(CategoryClickListener callback) {
        this.callback = callback;
    }

    /**
     * Bit 0 of i replaces the position with -1. With i = 1, this calls refreshItem(-1), which
     * redraws every row; with i = 0, the given position is passed through.
     */
    public static void refreshItem$default(CategoryAdapter categoryAdapter, Integer itemPosition, int i, Object obj) {
        Integer itemPosition1;
        if ((i & 1) == 0) {
            itemPosition1 = itemPosition;
        } else {
            itemPosition1 = -1;
        }
        categoryAdapter.refreshItem(itemPosition1);
    }

    public final void refreshItem(Integer itemPosition) {
        // Null and negative positions both lead to a full redraw. For example, refreshItem(3)
        // redraws row 3 only, while refreshItem(null) or refreshItem(-2) redraws every row.
        int position = itemPosition == null ? -1 : itemPosition;
        if (position >= 0) {
            // itemPosition cannot be null on this branch, because a null value became -1 above and
            // failed the check.
            notifyItemChanged(itemPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    public interface CategoryClickListener {

        /**
         * Receives the row's test as data and the tapped profile as profile.
         */
        void onProfileSelected(@NotNull CategoryItemResponse data, @NotNull ProfileHealthScoreResponse profile);
    }
    /**
     * The holder is an inner class so that its click handler can read the adapter's current
     * callback field.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        public final void bind(@NotNull CategoryOfFamilyMember data) {
            ((TextView) itemView.findViewById(R.id.text_view_service_text)).setText(data.getTest().getServiceName());
            SelectableListAdapter<ProfileHealthScoreResponse> adapter = new ProfileSelectionAdapter(true);
            // mask 1: the first argument takes its default value
            SelectableListAdapter.addDataWithDefaults(adapter, null, data.getProfileList(), 1, null);
            int horizontalSpacing = (int) itemView.getContext().getResources().getDimension(R.dimen.content_edge_margin_horizontal);
            RecyclerView familyList = itemView.findViewById(R.id.recyclerview_family);
            familyList.setLayoutManager(new LinearLayoutManager(familyList.getContext(), LinearLayoutManager.HORIZONTAL, false));
            familyList.setAdapter(adapter);
            // A recycled holder keeps the decorations it had before, so clearing them first stops
            // the spacing from stacking up with each rebind.
            UIExtensionsKt.clearItemDecorations(familyList);
            familyList.addItemDecoration(new SpacingItemDecoration(horizontalSpacing, false));
            adapter.setItemClickListener(new ResultCallback<ProfileHealthScoreResponse>() {
                @Override
                public void onResult(@NotNull ProfileHealthScoreResponse obj) {
                    // The callback is read when the tap happens, so a callback set after binding
                    // still takes effect, and a null callback makes taps do nothing.
                    CategoryClickListener callback = CategoryAdapter.this.callback;
                    if (callback != null) {
                        callback.onProfileSelected(data.getTest(), obj);
                    }
                }
            });
        }
    }

}
