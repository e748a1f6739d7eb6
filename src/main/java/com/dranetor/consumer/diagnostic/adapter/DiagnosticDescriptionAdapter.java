/*
 * Displays a list of description blocks, each with an optional title and a body made from its
 * lines of content. setItems replaces the whole list and redraws every row. The holder sets the
 * title visibility, the title text and the body on every bind, so nothing from a recycled row
 * carries over.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.DiagnosticDisplayDescription;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class DiagnosticDescriptionAdapter extends RecyclerView.Adapter<DiagnosticDescriptionAdapter.DiagnosticDescriptionViewHolder> {
    /**
     * Null until setItems is called; getItemCount then reports 0, so no row is bound.
     */
    private List<DiagnosticDisplayDescription> items;

    public DiagnosticDescriptionAdapter() {
    }

    @Override
    public int getItemCount() {
        List<DiagnosticDisplayDescription> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final void setItems(List<DiagnosticDisplayDescription> items) {
        this.items = items;
        // Every row is redrawn because no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DiagnosticDescriptionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<DiagnosticDisplayDescription> list = this.items;
        if (list != null) {
            holder.bind(list.get(position));
        }
    }

    @Override
    public DiagnosticDescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new DiagnosticDescriptionViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_diagnostic_description));
    }

    public final class DiagnosticDescriptionViewHolder extends RecyclerView.ViewHolder {
        public DiagnosticDescriptionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(DiagnosticDescriptionAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(DiagnosticDisplayDescription item) {
            Intrinsics.checkNotNullParameter(item, "item");
            TextView textView_diagnostic_title = itemView.findViewById(com.dranetor.consumer.R.id.textView_diagnostic_title);
            Intrinsics.checkNotNullExpressionValue(textView_diagnostic_title, "itemView.textView_diagnostic_title");
            String title = item.getTitle();
            // Hide the title view when there is no title text
            boolean isTitleBlank = title == null || StringsKt.isBlank(title);
            // A title of only whitespace, such as "  ", counts as blank too. Visibility is set on
            // each bind, so a row recycled from a titled item is hidden again when needed.
            UIExtensionsKt.setVisibility(textView_diagnostic_title, isTitleBlank ? View.GONE : View.VISIBLE);

            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_diagnostic_title)).setText(item.getTitle());

            TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textView_diagnostic_description);
            List<String> contentList = item.getContentList();
            // Content lines are joined with newlines and no limit (-1), so each entry sits on its
            // own line; a null list clears the body.
            textView.setText(contentList == null ? null : CollectionsKt.joinToString(contentList, "\n", "", "", -1, "...", null));
        }
    }
}
