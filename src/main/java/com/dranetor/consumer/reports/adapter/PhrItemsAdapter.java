/*
 * Lists PHR test items in a RecyclerView, one row each, with the name, an optional value line that
 * adds the unit and normal range, an icon and a divider. The hideIcons flag, fixed at
 * construction, both hides every row's icon and turns row taps off; otherwise a tap passes the
 * tapped item to the PhrItemListener. setItems swaps the list and redraws all rows.
 */
package com.dranetor.consumer.reports.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.model.PHRItem;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PhrItemsAdapter extends RecyclerView.Adapter<PhrItemsAdapter.TestDetailsViewHolder> {

    private List<? extends PHRItem> items;
    private PhrItemListener listener;
    private final boolean hideIcons;

    public PhrItemsAdapter(boolean hideIcons) {
        this.hideIcons = hideIcons;
    }

    @Override
    public int getItemCount() {
        List<? extends PHRItem> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(TestDetailsViewHolder viewHolder, int position) {
        List<? extends PHRItem> list = this.items;
        if (list == null) {
            return;
        }
        PHRItem test = list.get(position);
        viewHolder.getNameView().setText(test.name);
        // An empty or null value hides the value line altogether, so the unit and range are shown
        // only alongside a value.
        if (TextUtils.isEmpty(test.value)) {
            UIExtensionsKt.setVisibility(viewHolder.getValueView(), View.GONE);
        } else {
            UIExtensionsKt.setVisibility(viewHolder.getValueView(), View.VISIBLE);
            // For example, value "5.4", unit "mg/dL" and range "4-6" give "5.4 mg/dL (4-6 mg/dL)";
            // with no range, the text ends in a space after the unit.
            String rangeString = !TextUtils.isEmpty(test.normalRangeValues) ? "(" + test.normalRangeValues + ' ' + test.unit + ')' : "";
            viewHolder.getValueView().setText(test.value + ' ' + test.unit + ' ' + rangeString);
        }
        // Set on every bind because holders are recycled between rows.
        viewHolder.getImageView().setVisibility(hideIcons ? View.GONE : View.VISIBLE);

        // The last row has no divider, so the list does not end on a separator line.
        if (position == list.size()-1) {
            UIExtensionsKt.setVisibility(viewHolder.getDivider(), View.GONE);
        } else {
            UIExtensionsKt.setVisibility(viewHolder.getDivider(), View.VISIBLE);
        }
    }

    /**
     * The list is kept by reference, and all rows are rebound.
     */
    public final void setItems(List<? extends PHRItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setListener(final PhrItemListener listener) {
        this.listener = listener;
    }

    /**
     * Taps are ignored when icons are hidden, when the holder has no adapter position, or when no
     * listener is set. The item is read at the holder's position at tap time.
     */
    private static final void onItemClick(PhrItemsAdapter adapter, TestDetailsViewHolder holder, View view) {
        if (!adapter.hideIcons) {
            if (holder.getAdapterPosition() > -1 && adapter.listener != null) {
                PhrItemListener listener = adapter.listener;
                List<? extends PHRItem> list = adapter.items;
                listener.onTestSelected(list.get(holder.getAdapterPosition()));
            }
        }
    }

    @Override
    public TestDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_details, viewGroup, false);
        return new TestDetailsViewHolder(itemView);
    }

    /**
     * Receives the item under a tapped row.
     */
    public interface PhrItemListener {
        void onTestSelected(PHRItem phrItem);
    }

    public final class TestDetailsViewHolder extends RecyclerView.ViewHolder {
        private  TextView nameView;
        private  TextView valueView;
        private  ImageView imageView;
        private  View divider;

        public TestDetailsViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView)itemView.findViewById(R.id.text_view_test_name);
            this.valueView = (TextView)itemView.findViewById(R.id.text_view_value);
            this.imageView = (ImageView)itemView.findViewById(R.id.image_view_test);
            this.divider = itemView.findViewById(R.id.view_divider);
            // The whole row is the tap target.
            itemView.setOnClickListener(v -> {
                onItemClick(PhrItemsAdapter.this, this, v);
            });
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getValueView() {
            return this.valueView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final View getDivider() {
            return this.divider;
        }
    }
}
