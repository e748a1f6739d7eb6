/*
 * Backs a short list of picked files in a RecyclerView, with a placeholder "add file" row marked
 * by sequenceNumber -1 at index 0. addFile appends and caps the list at three rows, dropping index
 * 0 when full, and the delete icon removes a row and restores the placeholder. Each row's upload
 * and delete icons route to a Listener: the placeholder asks for a new file, while a real file
 * reports itself as clicked or removed. Every change redraws the whole list through
 * notifyDataSetChanged.
 */
package com.dranetor.consumer.reports.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public final class FileInfoAdapter extends RecyclerView.Adapter<FileInfoAdapter.FileUploadViewHolder> {
    private final ArrayList<FileInfo> files = new ArrayList<>();
    /**
     * The cap counts the placeholder too: adding C to [placeholder, A, B] drops the placeholder
     * and gives [A, B, C], and adding D to that drops A.
     */
    private final int maxFiles = 3;
    private Listener listener;

    public FileInfoAdapter() {
        addPlaceholder();
    }

    /**
     * The label comes from the application's string resources; if HSApplication has no instance,
     * the placeholder's fileName stays null and its row shows no text.
     */
    private final void addPlaceholder() {
        FileInfo item = new FileInfo();
        item.sequenceNumber = -1;
        Application application = HSApplication.getInstance();
        item.fileName = application == null ? null : application.getString(R.string.lbl_add_file);
        this.files.add(0, item);
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public final void addFile(FileInfo item) {
        // Only index 0 is evicted here, so the placeholder goes first and after that the oldest
        // file.
        if (this.files.size() == this.maxFiles) {
            this.files.remove(0);
        }
        this.files.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * This also removes the placeholder, so the list shows no rows, and nothing in this method
     * puts the add row back.
     */
    public final void clearFiles() {
        this.files.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own backing list rather than a copy, and it includes the placeholder
     * row whenever one is present.
     */
    public final List<FileInfo> getFiles() {
        return this.files;
    }

    @Override
    public void onBindViewHolder(FileUploadViewHolder holder, int position) {
        Object obj = this.files.get(position);
        FileInfo info = (FileInfo) obj;
        // Rows after the first are labelled by position, not by name: [placeholder, A, B] reads as
        // the add-file label, "File 1", "File 2". Once the placeholder is evicted, the file at
        // index 0 shows its own fileName.
        holder.getNameView().setText(position > 0 ? "File " + position : info.fileName);
        // Real files show the delete icon in the normal text colour; the placeholder hides the
        // delete icon and uses the primary text colour.
        if (info.sequenceNumber > -1) {
            UIExtensionsKt.setVisibility(holder.getDeleteIcon(),View.VISIBLE);
            holder.getNameView().setTextColor(ContextCompat.getColor(holder.getDeleteIcon().getContext(), R.color.color_opacity_normal));
        } else {
            UIExtensionsKt.setVisibility(holder.getDeleteIcon(),View.GONE);
            holder.getNameView().setTextColor(ContextCompat.getColor(holder.getDeleteIcon().getContext(), R.color.color_primary_for_text));
        }
        holder.getUploadIcon().setImageDrawable(ContextCompat.getDrawable(holder.getDeleteIcon().getContext(), ConsumerUtils.getFileIconRes(info.contentType, info.isUploadingComplected)));

        // The progress text is the bare number, and zero or below hides it.
        if (info.uploadingPercentage > 0) {
            UIExtensionsKt.setVisibility(holder.getProgressView(),View.VISIBLE);
            holder.getProgressView().setText(String.valueOf(info.uploadingPercentage));
        } else {
            UIExtensionsKt.setVisibility(holder.getProgressView(),View.GONE);
        }
    }

    @Override
    public FileUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_upload, parent, false);
        return new FileUploadViewHolder(itemView);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final class FileUploadViewHolder extends RecyclerView.ViewHolder {
        private final ImageView uploadIcon;
        private final ImageView deleteIcon;
        private final TextView nameView;
        private final TextView progressView;

        public FileUploadViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.imageview_file_to_upload);
            this.uploadIcon = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.imageview_delete_file);
            this.deleteIcon = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.textview_file_name);
            this.nameView = (TextView)findViewById3;
            View findViewById4 = itemView.findViewById(R.id.textview_progress_percentage);
            this.progressView = (TextView) findViewById4;

            // Clicks are resolved through the holder's adapter position at click time, because
            // positions shift whenever rows are removed or evicted.
            this.uploadIcon.setOnClickListener(v -> {
                onUploadClick(FileInfoAdapter.this, this, v);
            });

            this.deleteIcon.setOnClickListener(v -> {
                onDeleteClick(this, FileInfoAdapter.this, v);
            });
        }

        private static final void onUploadClick(FileInfoAdapter adapter, FileUploadViewHolder holder, View view) {
            // A negative position means the holder is not bound to a row, for example while the
            // list is changing, so the click is ignored.
            if (holder.getAdapterPosition() < 0) {
                return;
            }
            Object obj = adapter.files.get(holder.getAdapterPosition());
            FileInfo info = (FileInfo) obj;
            // A real file reports onFileClicked and the placeholder reports onAddFileClicked;
            // without a listener, both do nothing.
            if (info.sequenceNumber > -1) {
                Listener listener = adapter.listener;
                if (listener == null) {
                    return;
                }
                listener.onFileClicked(info);
                return;
            }
            Listener listener = adapter.listener;
            if (listener == null) {
                return;
            }
            listener.onAddFileClicked();
        }

        /**
         * The row is removed, and then a placeholder is inserted at index 0 unless the entry
         * returned by CollectionsKt.firstOrNull already has sequenceNumber -1. The listener is called last, so it
         * sees the updated list.
         */
        private static final void onDeleteClick(FileUploadViewHolder holder, FileInfoAdapter adapter, View view) {
            if (holder.getAdapterPosition() > -1) {
                // The item is read before removal so the listener still receives the removed
                // FileInfo.
                Object obj = adapter.files.get(holder.getAdapterPosition());
                FileInfo info = (FileInfo) obj;
                adapter.files.remove(holder.getAdapterPosition());
                FileInfo fInfo = (FileInfo) kotlin.collections.CollectionsKt.firstOrNull(adapter.files);
                boolean hasPlaceholder = false;
                if (fInfo != null && fInfo.sequenceNumber == -1) {
                    hasPlaceholder = true;
                }
                if (!hasPlaceholder) {
                    adapter.addPlaceholder();
                }
                adapter.notifyDataSetChanged();
                Listener listener = adapter.listener;
                if (listener == null) {
                    return;
                }
                listener.onFileRemoved(info);
            }
        }

        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public final ImageView getUploadIcon() {
            return this.uploadIcon;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getProgressView() {
            return this.progressView;
        }
    }

    /**
     * Receives row actions, each called synchronously from the click handler that triggered it.
     */
    public interface Listener {
        void onFileClicked(FileInfo fileInfo);

        void onFileRemoved(FileInfo fileInfo);

        void onAddFileClicked();
    }
}
