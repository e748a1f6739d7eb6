/*
 * Shows package description steps as a numbered list. Each row gets its text in an expandable text
 * view, a number one above its position, and a dotted connector that is hidden on the last row.
 * setDescriptions stores the list and redraws all rows.
 */
package com.dranetor.consumer.packages.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PackageDescriptionAdapter extends RecyclerView.Adapter<PackageDescriptionAdapter.DescriptionViewHolder> {

    private List<PackageResponse.Description> descriptions;

    public PackageDescriptionAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return null == descriptions ? 0 : descriptions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DescriptionViewHolder holder, int position) {
        if (null != descriptions) {
            // The bind position is passed on so the number badge can be drawn from it.
            holder.bind(descriptions.get(position), position);
        }
    }

    @NonNull
    @Override
    public DescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = UIExtensionsKt.inflateLayout(parent, R.layout.item_package_description_new);
        return new DescriptionViewHolder(itemView);
    }

    public final void setDescriptions(List<PackageResponse.Description> descriptions) {
        this.descriptions = descriptions;
        // Rebinding every row matters here: when the list grows, the row that used to be last must
        // show its dotted line again.
        notifyDataSetChanged();
    }

    public final class DescriptionViewHolder extends RecyclerView.ViewHolder {

        public DescriptionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The badge shows position plus one, so the row at position 0 reads "1" and the row at
         * position 2 reads "3".
         */
        public final void bind(@NonNull PackageResponse.Description description, int position) {
            ((ExpandableTextView) itemView.findViewById(R.id.expand_text_view)).setText(description.getDesc());
            ((TextView) itemView.findViewById(R.id.circular_textView_count)).setText(String.valueOf(position + 1));

            View dottedLine = itemView.findViewById(R.id.view_dotted_line);
            int adapterPosition = getAdapterPosition();
            int listSize = null == descriptions ? 0 : descriptions.size();

            // The line shows on every row but the last: with three descriptions, rows 0 and 1 show
            // it and row 2 hides it.
            if (adapterPosition != listSize - 1) {
                UIExtensionsKt.setVisibility(dottedLine, View.VISIBLE);
                dottedLine.setBackground(ContextCompat.getDrawable(dottedLine.getContext(), R.drawable.img_dashed_line));
            } else {
                UIExtensionsKt.setVisibility(dottedLine, View.GONE);
            }
        }
    }
}
