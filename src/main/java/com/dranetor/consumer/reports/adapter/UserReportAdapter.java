/*
 * Lists UserReport entries as rows showing the report id after a "#" and the reported date, with a
 * download icon that sends the tapped report to selectListener. ReportViewHolder.bind does all
 * per-row work: it finds the text views again on each call, sets their contents and visibility,
 * and registers the click handlers anew. A tap anywhere on the row is forwarded to the icon.
 */
package com.dranetor.consumer.reports.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.reports.model.UserReport;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UserReportAdapter extends RecyclerView.Adapter<UserReportAdapter.ReportViewHolder> {

    @Nullable
    private List<? extends UserReport> items;

    @Nullable
    private ResultCallback<UserReport> selectListener;

    @Nullable
    private PhrItemsAdapter.PhrItemListener listener;

    public final void clearItems() {
        items = null;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setItems(@NonNull final List<? extends UserReport> list) {
        items = list;
        notifyDataSetChanged();
    }

    public final void setSelectListener(@Nullable final ResultCallback<UserReport> listener) {
        this.selectListener = listener;
    }

    public final void setListener(@NonNull final PhrItemsAdapter.PhrItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ReportViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_new_reports_list));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReportViewHolder holder, final int position) {
        final UserReport report = items.get(position);
        holder.bind(report);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An inner class, so its click handlers read the adapter's current items and selectListener at
     * tap time.
     */
    public final class ReportViewHolder extends RecyclerView.ViewHolder {

         private final ImageView downloadIcon;
         private final TextView statusView;

        public ReportViewHolder(@NonNull final View itemView) {
            super(itemView);
            downloadIcon = itemView.findViewById(com.dranetor.consumer.R.id.button_file_download_text);
            statusView = itemView.findViewById(com.dranetor.consumer.R.id.textview_download_status);
        }


        /**
         * Called on every bind; setting the listeners again replaces the previous ones, and the
         * report is looked up from the position at tap time, not captured here.
         */
        public void bind(final UserReport userReport) {



            TextView  textViewReportIdView = itemView.findViewById(com.dranetor.consumer.R.id.textview_registration_id);
            // The id is written after a "#", so an id of 123 shows as "#123".
            textViewReportIdView.setText(String.format("#%s", String.valueOf(userReport.reportId)));

            TextView datetextView = itemView.findViewById(com.dranetor.consumer.R.id.textview_date);
            // The date text is set even when reportedDate is zero or negative; the check below
            // then hides the view in that case.
            datetextView.setText(DateUtils2.formatDate(userReport.reportedDate, "dd MMM yyyy"));

            if(userReport.reportedDate > 0){
                // This is the same view id as datetextView, so the check only toggles the date's
                // visibility, and a recycled row gets it shown again for a positive date.
                TextView indicatorView = itemView.findViewById(com.dranetor.consumer.R.id.textview_date);
                UIExtensionsKt.setVisibility(indicatorView, View.VISIBLE);
            }else{
                TextView indicatorView = itemView.findViewById(com.dranetor.consumer.R.id.textview_date);
                UIExtensionsKt.setVisibility(indicatorView, View.GONE);
            }

            downloadIcon.setOnClickListener(v -> {
                // A position of -1 means the holder is detached; getOrNull returns null for an
                // out-of-range index, so stale taps do nothing.
                if (getAdapterPosition() > -1) {
                    if (items == null)
                        return;
                    final UserReport report = CollectionsKt.getOrNull(items, getAdapterPosition());
                    if (report == null)
                        return;

                    if (selectListener != null) {
                        selectListener.onResult(report);
                    }
                }
            });
            // The row forwards to the icon so both paths share the same guards.
            itemView.setOnClickListener(v -> downloadIcon.performClick());

            // hide the status view
            UIExtensionsKt.setVisibility(statusView, View.GONE);

            // Every row shows the icon and hides the status line, whatever the report contains.
            UIExtensionsKt.setVisibility(downloadIcon, View.VISIBLE);
        }
    }

}
