/*
 * Shows PHR test results in a RecyclerView, one row per PHRItem. Each row has a name, a date, a
 * value with its unit, a normal range, an optional edit icon and an upload progress bar. setItems
 * supplies the list, and a row tap passes the item and its position to the OnItemClickListener.
 * Each bind sets every visibility in both branches because holders are reused.
 */
package com.dranetor.consumer.phr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhrTestAdapter extends RecyclerView.Adapter<PhrTestAdapter.TestViewHolder> {
    private final Context context;
    /**
     * Set at construction and applied the same way to every row.
     */
    private final boolean showEditIcons;
    /**
     * Holds the list passed to setItems, not a copy, so changes made later by the caller are shown
     * only after another notify.
     */
    private List<PHRItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PhrTestAdapter(Context context, boolean showEditIcons) {
        this.context = context;
        this.showEditIcons = showEditIcons;
    }

    /**
     * Reads the holder's current adapter position at click time instead of the bound position,
     * which can be stale after items move. The value can be RecyclerView.NO_POSITION while a
     * layout is pending.
     */
    private void onItemClicked(PHRItem item, TestViewHolder holder, View v) {
        if (listener != null) {
            listener.onItemClick(item, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        final PHRItem item = items.get(position);
        holder.nameView.setText(item.name);
        // Formatted as day, abbreviated month name and four-digit year.
        holder.dateView.setText(DateUtils2.formatDate(item.date, "dd MMM yyyy"));
        if (showEditIcons) {
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }
        // An empty value shows "--" and hides the unit. Otherwise the unit follows the value after
        // a space.
        if (TextUtils.isEmpty(item.value)) {
            holder.unitView.setVisibility(View.GONE);
            holder.valueView.setText("--");
        } else {
            holder.valueView.setText(item.value);
            holder.unitView.setVisibility(View.VISIBLE);
            holder.unitView.setText(" " + item.unit);
        }
        // The label and the range are joined with no separator. A missing range clears any text
        // left on a recycled row.
        holder.normalRangeView.setText(TextUtils.isEmpty(item.normalRangeValues) ? "" : String.format("%s%s",
            context.getString(R.string.lbl_normal_range), item.normalRangeValues));

        holder.itemView.setOnClickListener(v -> onItemClicked(item, holder, v));
        // The bar shows the upload percentage only while fileUploadDetails is present.
        if(item.fileUploadDetails!=null){
            holder.uploadProgressBar.setVisibility(View.VISIBLE);
            holder.uploadProgressBar.setProgress(item.fileUploadDetails.percentage);
        }else{
            holder.uploadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_tests, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PHRItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(PHRItem item, int adapterPosition);
    }

    static class TestViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView valueView;
        TextView unitView;
        TextView normalRangeView;
        ImageView editIcon;
        ProgressBar uploadProgressBar;

        TestViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.textview_test_name);
            dateView = v.findViewById(R.id.textview_test_date);
            valueView = v.findViewById(R.id.textview_test_value);
            unitView = v.findViewById(R.id.textview_test_unit);
            normalRangeView = v.findViewById(R.id.textview_normal_range_values);
            uploadProgressBar = v.findViewById(R.id.progressbar_upload);
            editIcon = v.findViewById(R.id.imageview_edit_tests);
        }
    }
}
