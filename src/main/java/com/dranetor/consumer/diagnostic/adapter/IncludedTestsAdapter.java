/*
 * Shows included-test groups in a RecyclerView, one row per DisplayDescription: a title plus its
 * content list rendered as newline-separated bullet lines via BulletFormatter. The list comes from
 * setItems and is read at bind time.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.DisplayDescription;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class IncludedTestsAdapter extends RecyclerView.Adapter<IncludedTestsAdapter.IncludedTestViewHolder> {

    private List<DisplayDescription> items;

    public final void setItems(List<DisplayDescription> items) {
        this.items = items;
    }

    @Override
    public IncludedTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncludedTestViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_tests_included));
    }

    @Override
    public void onBindViewHolder(IncludedTestViewHolder holder, int position) {
        List<DisplayDescription> items = this.items;
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        List<DisplayDescription> items = this.items;
        // A null list reports zero rows, so RecyclerView never asks onBindViewHolder for a
        // position before setItems supplies data.
        return items == null ? 0 : items.size();
    }

    public final class IncludedTestViewHolder extends RecyclerView.ViewHolder {

        public IncludedTestViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(DisplayDescription item) {
            ((TextView) itemView.findViewById(R.id.text_view_type_tests)).setText(item.getTitle());
            TextView testsView = itemView.findViewById(R.id.text_view_top_available_tests);
            List<String> contentList = item.getContentList();
            // Stays empty when the description has no content list, so a recycled row does not
            // keep the previous item's bullets.
            String text = "";
            if (contentList != null) {
                // A limit of -1 means every entry is kept; e.g. ["CBC", "ESR"] becomes two lines,
                // "  • CBC" and "  • ESR".
                String joined = CollectionsKt.joinToString(contentList, "\n", "", "", -1, "...",
                        BulletFormatter.INSTANCE);
                if (joined != null) {
                    text = joined;
                }
            }
            testsView.setText(text);
        }
    }
}
