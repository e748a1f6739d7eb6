/*
 * Lists UserReport entries; each row shows the profile's display name, a nested list of tests, a
 * summary line, and download and upload indicators worked out from the report's files.
 * onBindViewHolder hides the button, status and progress views before deciding from fileUrlList
 * what to show, because holders are reused. Each holder owns a nested PhrItemsAdapter built with
 * the adapter's showProfile flag. A test tapped there gets the enclosing report's profileId and is
 * passed to the listener. Taps on the download button or the upper layout send the report to
 * selectListener.
 */
package com.dranetor.consumer.reports.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UserReport;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

public final class TestReportAdapter extends RecyclerView.Adapter<TestReportAdapter.TestReportViewHolder> {

    /**
     * Fixed at construction and handed to the nested PhrItemsAdapter of each holder when it is
     * created.
     */
    private final boolean showProfile;

    @Nullable
    private List<? extends UserReport> items;

    @Nullable
    private ResultCallback<UserReport> selectListener;

    @Nullable
    private PhrItemsAdapter.PhrItemListener listener;

    public TestReportAdapter(final boolean showProfile) {
        this.showProfile = showProfile;
    }

    /**
     * Has the same effect as setItems(null): the adapter reports zero rows and every row is
     * dropped.
     */
    public final void clearItems() {
        items = null;
        notifyDataSetChanged();
    }

    public final void setItems(@Nullable final List<? extends UserReport> items) {
        this.items = items;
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
    public TestReportViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new TestReportViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_test_reports));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final TestReportViewHolder holder, final int position) {
        final UserReport report = items.get(position);
        holder.getNameView().setText(ProfileNameUtils.getDisplayName(report));

        // When the nested list is hidden its adapter is not cleared, so it keeps the previous
        // report's tests until a report with tests is bound again.
        if (report.testDetailList != null && !report.testDetailList.isEmpty()) {
            UIExtensionsKt.setVisibility(holder.getTestsList(), View.VISIBLE);
            holder.getTestsAdapter().setItems(report.testDetailList);
        } else {
            UIExtensionsKt.setVisibility(holder.getTestsList(), View.GONE);
        }
        // The summary joins whichever of name, specialization and a positive reportedDate are
        // present, in that order; a name "A" and a specialization "B" with no date give "A, B",
        // and none of them gives empty text.
        final List<String> dataList = new ArrayList<>();
        if (report.name != null && !StringsKt.isBlank(report.name)) {
            dataList.add(report.name);
        }
        if (report.specialization != null && !StringsKt.isBlank(report.specialization)) {
            dataList.add(report.specialization);
        }
        if (report.reportedDate > 0) {
            dataList.add(DateUtils2.formatDate(report.reportedDate, "dd MMM yyyy"));
        }
        // A limit of -1 turns off truncation, so the "..." marker is never used, and the null
        // transform joins each string as it is.
        holder.getTimestampView().setText(CollectionsKt.joinToString(dataList, ", ", "", "", -1, "...", null));

        // hide all indicator views first
        UIExtensionsKt.setVisibility(holder.getDownloadButton(), View.GONE);
        UIExtensionsKt.setVisibility(holder.getStatusView(), View.GONE);
        UIExtensionsKt.setVisibility(holder.getProgressBar(), View.GONE);

        final List<FileInfo> fileUrlList = report.fileUrlList;
        // A report with no files keeps all three indicators hidden, and binding ends here.
        if (fileUrlList == null || fileUrlList.isEmpty()) {
            return;
        }

        // check if all urls of test report have file path
        boolean isDownloaded = true;
        // TextUtils.isEmpty treats only null and "" as empty, so a whitespace-only path still
        // counts as downloaded here.
        for (FileInfo info : fileUrlList) {
            if (TextUtils.isEmpty(info.filePath)) {
                isDownloaded = false;
                break;
            }
        }

        // the download button is visible whenever the report has files
        UIExtensionsKt.setVisibility(holder.getDownloadButton(), View.VISIBLE);
        final FileInfo firstFile = CollectionsKt.firstOrNull(fileUrlList);
        // A first file with contentType 6 always gets the view label. Otherwise ConsumerUtils
        // picks the label from the file count and whether every file has a path.
        holder.getDownloadButton().setText(firstFile != null && firstFile.contentType == 6 ? R.string.lbl_view_file :
                ConsumerUtils.getDownloadLabelRes(fileUrlList.size(), isDownloaded));

        // The status line is only considered for single-file reports; a report with two or more
        // files never shows it.
        if (fileUrlList.size() == 1) {
            // show the download status only for tasks in state 2 or 4
            final FileInfo fileInfo = CollectionsKt.firstOrNull(fileUrlList);
            if (fileInfo != null) {
                final DownloadTask downloadTask = FileUrlParser.findTask(fileInfo.fileUrl);
                if ((downloadTask != null && downloadTask.getStatus() == 2) ||
                        (downloadTask != null && downloadTask.getStatus() == 4)) {
                    UIExtensionsKt.setVisibility(holder.getStatusView(), View.VISIBLE);
                    holder.getStatusView().setText(ConsumerUtils.getDownloadStatusText(FileUrlParser.findTask(fileInfo.fileUrl), false));
                }
            }
        }

        // show the average upload progress of the files being uploaded
        final List<FileInfo> uploadingFiles = new ArrayList<>();
        for (FileInfo info : fileUrlList) {
            if (info.isForUploading) {
                uploadingFiles.add(info);
            }
        }
        // The sum and the divisor both cover only files flagged isForUploading. For
        // example, 40 and 80 on two uploading files give 120 / 2 = 60.
        int totalUploadedProgress = 0;
        for (FileInfo info : uploadingFiles) {
            totalUploadedProgress += info.uploadingPercentage;
        }

        if (totalUploadedProgress > 0) {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.VISIBLE);
            // Integer division truncates; a positive sum means uploadingFiles is not empty,
            // so this never divides by zero.
            holder.getProgressBar().setProgress(totalUploadedProgress / uploadingFiles.size());
        } else {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An inner class, so the click handlers read the adapter's current items and listeners when
     * tapped.
     */
    public final class TestReportViewHolder extends RecyclerView.ViewHolder {

        private final Button downloadButton;
        private final RelativeLayout upperLayout;
        private final TextView nameView;
        private final TextView timestampView;
        private final RecyclerView testsList;
        private final PhrItemsAdapter testsAdapter;
        private final TextView statusView;
        private final ProgressBar progressBar;

        public TestReportViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.dranetor.consumer.R.id.textview_profile_name);
            timestampView = itemView.findViewById(com.dranetor.consumer.R.id.textview_timestamp);
            testsList = itemView.findViewById(com.dranetor.consumer.R.id.recycler_view_tests);
            // One nested adapter per holder is reused across binds; each bind with tests replaces
            // its items.
            testsAdapter = new PhrItemsAdapter(showProfile);
            ImageView fileTypeImageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_file);
            statusView = itemView.findViewById(com.dranetor.consumer.R.id.textview_download_status);
            TextView filesUploadedCountView = itemView.findViewById(com.dranetor.consumer.R.id.textview_files_uploaded);
            progressBar = itemView.findViewById(com.dranetor.consumer.R.id.progress_bar_upload);
            downloadButton = itemView.findViewById(com.dranetor.consumer.R.id.button_file_download_text);
            upperLayout = itemView.findViewById(com.dranetor.consumer.R.id.upper_rl);

            downloadButton.setOnClickListener(v -> {
                // A position of -1 means the holder is detached from a row. getOrNull returns null
                // for an index outside the list, so a stale position ends silently instead of
                // throwing.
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
            // The upper layout forwards to the button so both share the same guards and callback.
            upperLayout.setOnClickListener(v -> downloadButton.performClick());

            testsAdapter.setListener(new PhrItemsAdapter.PhrItemListener() {
                @Override
                public void onTestSelected(@NonNull final PHRItem phrItem) {
                    if (getAdapterPosition() > -1) {
                        // attach the report's profile id to the selected item
                        phrItem.profileId = items.get(getAdapterPosition()).profileId;

                        if (listener != null) {
                            listener.onTestSelected(phrItem);
                        }
                    }
                }
            });
            // The layout manager and adapter are attached once here; binding only swaps the nested
            // adapter's items.
            testsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            testsList.setAdapter(testsAdapter);
        }

        public Button getDownloadButton() {
            return downloadButton;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public RecyclerView getTestsList() {
            return testsList;
        }

        public PhrItemsAdapter getTestsAdapter() {
            return testsAdapter;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTimestampView() {
            return timestampView;
        }

    }
}
