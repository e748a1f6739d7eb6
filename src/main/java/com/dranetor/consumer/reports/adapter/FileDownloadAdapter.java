/*
 * Shows a list of FileInfo entries as rows, each labelled by its one-based position, with a button
 * whose text depends on whether the entry already has a local file path. setItems replaces the
 * whole list and redraws every row. onBindViewHolder reads that shared list and asks
 * FileUrlParser.findTask for the entry's download task to decide whether a status line appears,
 * and shows a progress bar when the upload percentage is positive. Taps on the button or the file
 * image go to the listener with the FileInfo at the holder's current position.
 */
package com.dranetor.consumer.reports.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;

import java.util.List;

import kotlin.text.StringsKt;
import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

public final class FileDownloadAdapter extends RecyclerView.Adapter<FileDownloadAdapter.FileViewHolder> {

    /**
     * Held as the caller's list reference; null means zero rows.
     */
    @Nullable
    private List<? extends FileInfo> items;

    @Nullable
    private ResultCallback<FileInfo> listener;

    /**
     * Passing null empties the list; notifyDataSetChanged rebinds every visible row, so row labels
     * and states are recomputed from the new list.
     */
    public final void setItems(@Nullable final List<? extends FileInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setListener(@Nullable final ResultCallback<FileInfo> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Because a null list reports zero rows, RecyclerView never binds while items is null,
        // which is why onBindViewHolder reads items without a null check.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file_download, parent, false);
        return new FileViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final FileViewHolder holder, final int position) {
        final FileInfo item = items.get(position);
        // The label comes from the position, not from the file, so index 0 reads "File 1" and
        // reordering the list renames the rows.
        holder.getNameView().setText("File " + (position + 1));

        // Holders are recycled, so the status line is hidden first; otherwise a row that showed a
        // status before would keep it for a file with no matching task.
        UIExtensionsKt.setVisibility(holder.getStatusView(), View.GONE);
        // A null or whitespace-only filePath counts as not yet on the device, so the button offers
        // a download; any other path switches it to viewing.
        if (item.filePath == null || StringsKt.isBlank(item.filePath)) {
            holder.getDownloadButton().setText(R.string.lbl_download_file);
            // show the download status only for tasks in state 2 or 4
            final DownloadTask downloadTask = FileUrlParser.findTask(item.fileUrl);
            if ((downloadTask != null && downloadTask.getStatus() == 2) ||
                    (downloadTask != null && downloadTask.getStatus() == 4)) {
                UIExtensionsKt.setVisibility(holder.getStatusView(), View.VISIBLE);
                holder.getStatusView().setText(ConsumerUtils.getDownloadStatusText(FileUrlParser.findTask(item.fileUrl), false));
            }
        } else {
            holder.getDownloadButton().setText(R.string.lbl_view_file);
        }

        // Only a positive percentage shows the bar, and the value is passed to it unchanged; zero
        // hides the bar again on a recycled row.
        if (item.uploadingPercentage > 0) {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.VISIBLE);
            holder.getProgressBar().setProgress(item.uploadingPercentage);

        } else {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.GONE);
        }

    }

    /**
     * Declared as an inner class so its click handler reads the adapter's current items and
     * listener at tap time rather than values captured at bind time.
     */
    public final class FileViewHolder extends RecyclerView.ViewHolder {
        private final Button downloadButton;
        private final ImageView imageView;
        private final TextView nameView;
        private final TextView statusView;
        private final ProgressBar progressBar;


        public FileViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.dranetor.consumer.R.id.textview_file_name);
            imageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_file);
            statusView = itemView.findViewById(com.dranetor.consumer.R.id.textview_download_status);
            progressBar = itemView.findViewById(com.dranetor.consumer.R.id.progress_bar_upload);
            downloadButton = itemView.findViewById(com.dranetor.consumer.R.id.button_file_download_text);
            downloadButton.setOnClickListener(v -> {
                // RecyclerView reports -1 (NO_POSITION) when the holder is no longer tied to a
                // row, for example while it is being removed, so such taps are ignored.
                if (getAdapterPosition() > -1) {
                    if (listener != null) {
                        listener.onResult(items.get(getAdapterPosition()));
                    }
                }
            });
            // The image forwards to the button, so both views share the same position check and
            // listener call.
            imageView.setOnClickListener(v -> downloadButton.performClick());
        }

        public Button getDownloadButton() { return downloadButton; }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getNameView() {
            return nameView;
        }

    }
}
