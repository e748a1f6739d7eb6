/*
 * Binds consultation history items into rows that show the consultation time, the doctor's picture
 * and name, the first diagnosis name and the prescription PDF state, and passes taps to a
 * ConsultationActionListener. While binding, it resolves the PDF URL through FileUrlUtils and
 * FileUrlParser. When that task reports status 5, it writes isPDFDownloaded and advisePDFPath back
 * onto the item, so binding changes the model. setItems replaces the list and clears the loading
 * footer, and the footer setter triggers the full redraw. Click handlers read items at the
 * holder's current position when the tap happens, not when the row was bound.
 */
package com.dranetor.consumer.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.FileUrlUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse;
import com.dranetor.consumer.reports.model.DiagnosisItem;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

public final class ConsultationHistoryAdapter extends RecyclerView.Adapter<ConsultationHistoryAdapter.ConsultationViewHolder> {
    /**
     * Null until setItems is called; getItemCount treats null as zero rows, while onBindViewHolder
     * and the click handlers read it directly.
     */
    private List<? extends ConsultationHistoryResponse> items;
    /**
     * The application-wide Volley ImageLoader, shared by every row's doctor image.
     */
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();
    /**
     * Optional; while it is null, taps on rows and download buttons do nothing.
     */
    private ConsultationActionListener listener;
    /**
     * When true, the progress bar on the last row acts as a loading footer.
     */
    private boolean showLoadingFooter;

    /**
     * Both callbacks receive the item under the tapped row: onDownloadClick for the download
     * button or the PDF area, and onItemClick for the rest of the row.
     */
    public interface ConsultationActionListener {
        void onDownloadClick(ConsultationHistoryResponse advise);

        void onItemClick(ConsultationHistoryResponse advise);
    }

    /**
     * Looks up the row's child views once; each Intrinsics check throws NullPointerException if
     * the inflated layout lacks that id.
     */
    public final class ConsultationViewHolder extends RecyclerView.ViewHolder {
        private final TextView downloadButton;
        private final CircularNetworkImageView doctorImage;
        private final TextView doctorNameView;
        private final ProgressBar progressBar;
        private final ImageView pdfIcon;
        private final RelativeLayout pdfLayout;
        private final TextView specialityView;
        private final TextView statusView;
        private final TextView timestampView;

        public ConsultationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            CircularNetworkImageView circularNetworkImageView = itemView.findViewById(com.dranetor.consumer.R.id.network_imageview_profile);
            Intrinsics.checkNotNullExpressionValue(circularNetworkImageView, "itemView.network_imageview_profile");
            this.doctorImage = circularNetworkImageView;
            TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textview_consultation_timestamp);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.textview_consultation_timestamp");
            this.timestampView = textView;
            TextView textView2 = itemView.findViewById(com.dranetor.consumer.R.id.textview_doctor_name);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.textview_doctor_name");
            this.doctorNameView = textView2;
            // The view is a Button but is stored and exposed as a TextView, so callers only get
            // the TextView API.
            Button button = itemView.findViewById(com.dranetor.consumer.R.id.button_file_download_text);
            Intrinsics.checkNotNullExpressionValue(button, "itemView.button_file_download_text");
            this.downloadButton = button;
            ImageView imageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_pdf);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.imageview_pdf");
            this.pdfIcon = imageView;
            ProgressBar progressBar = itemView.findViewById(com.dranetor.consumer.R.id.progressbar_consultation);
            Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.progressbar_consultation");
            this.progressBar = progressBar;
            TextView textView3 = itemView.findViewById(com.dranetor.consumer.R.id.textview_download_status);
            Intrinsics.checkNotNullExpressionValue(textView3, "itemView.textview_download_status");
            this.statusView = textView3;
            RelativeLayout relativeLayout = itemView.findViewById(com.dranetor.consumer.R.id.rlayout_pdf);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "itemView.rlayout_pdf");
            this.pdfLayout = relativeLayout;
            TextView textView4 = itemView.findViewById(com.dranetor.consumer.R.id.textview_speciality);
            Intrinsics.checkNotNullExpressionValue(textView4, "itemView.textview_speciality");
            this.specialityView = textView4;
            // With recycling off, RecyclerView does not put this holder back in the pool for reuse
            // at another position, so new holders are inflated as rows come into view.
            setIsRecyclable(false);
            // The placeholder stays while the URL loads or when the URL is null, and the error
            // image replaces it on a failed load.
            this.doctorImage.setDefaultImageResId(R.drawable.ic_doctor_32);
            this.doctorImage.setErrorImageResId(R.drawable.ic_doctor_32);
            // Listeners are attached once here; because the handlers resolve the position at tap
            // time, they stay correct after rows move.
            this.downloadButton.setOnClickListener(view -> onDownloadButtonClick(this, ConsultationHistoryAdapter.this, view));
            this.pdfLayout.setOnClickListener(view -> onPdfLayoutClick(this, view));
            itemView.setOnClickListener(view -> onItemViewClick(this, ConsultationHistoryAdapter.this, view));
        }

        /**
         * getAdapterPosition returns -1 (NO_POSITION) when the row has no current position, such
         * as while a layout is pending, and such taps are ignored; otherwise the item at that
         * position goes to onDownloadClick.
         */
        private static final void onDownloadButtonClick(ConsultationViewHolder holder, ConsultationHistoryAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            if (holder.getAdapterPosition() > -1) {
                ConsultationActionListener listener = adapter.listener;
                if (listener != null) {
                    listener.onDownloadClick((ConsultationHistoryResponse) adapter.items.get(holder.getAdapterPosition()));
                }
            }
        }

        // Tapping the PDF area acts like the download button
        private static final void onPdfLayoutClick(ConsultationViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // performClick runs the download button's listener, so both paths share the same
            // position check and listener call.
            holder.downloadButton.performClick();
        }

        /**
         * Uses the same position guard as the download handler, but reports onItemClick.
         */
        private static final void onItemViewClick(ConsultationViewHolder holder, ConsultationHistoryAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            if (holder.getAdapterPosition() > -1) {
                ConsultationActionListener listener = adapter.listener;
                if (listener != null) {
                    listener.onItemClick((ConsultationHistoryResponse) adapter.items.get(holder.getAdapterPosition()));
                }
            }
        }

        public final CircularNetworkImageView getDoctorImage() {
            return this.doctorImage;
        }

        public final TextView getTimestampView() {
            return this.timestampView;
        }

        public final TextView getDoctorNameView() {
            return this.doctorNameView;
        }

        public final TextView getStatusView() {
            return this.statusView;
        }

        public final TextView getSpecialityView() {
            return this.specialityView;
        }

        public final TextView getDownloadButton() {
            return this.downloadButton;
        }

        public final ImageView getPdfIcon() {
            return this.pdfIcon;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }
    }

    /**
     * The full notifyDataSetChanged redraw lets the footer move onto or off the last row.
     */
    public final void setShowLoadingFooter(boolean showLoadingFooter) {
        this.showLoadingFooter = showLoadingFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<? extends ConsultationHistoryResponse> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(ConsultationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends ConsultationHistoryResponse> list = this.items;
        Intrinsics.checkNotNull(list);
        ConsultationHistoryResponse advise = (ConsultationHistoryResponse) list.get(position);
        // The pattern gives 12-hour time with an AM/PM marker, then the day, the short month name
        // and the four-digit year.
        holder.getTimestampView().setText(DateUtils2.formatDate(advise.adviseGeneratedTime, "hh:mm a, dd MMM yyyy"));
        // A null doctorDetail passes a null URL, so the default image set in the holder is shown.
        holder.getDoctorImage().setImageUrl(advise.doctorDetail == null ? null : advise.doctorDetail.imageUrl, this.imageLoader);
        TextView doctorNameView = holder.getDoctorNameView();
        HealthServiceResponse doctorDetail = advise.doctorDetail;
        doctorNameView.setText(doctorDetail == null ? null : DoctorInfoHelper.getDoctorDisplayName(doctorDetail));
        // Hidden first so that a rebind of this holder does not keep status text from an earlier
        // bind; only the branch below shows it again.
        UIExtensionsKt.setVisibility(holder.getStatusView(), View.INVISIBLE);
        String str = advise.advisePdfUrl;
        DownloadTask parsedUrl;
        if (str != null) {
            // Each step can yield null, and a null at any step skips the status and path updates.
            str = FileUrlUtils.buildFileUrl(str);
            if (str != null) {
                parsedUrl = FileUrlParser.parse(str);
                if (parsedUrl != null) {
                    // Status 5 means the PDF is already on the device
                    if (parsedUrl.getStatus() != 5) {
                        UIExtensionsKt.setVisibility(holder.getStatusView(), View.VISIBLE);
                        holder.getStatusView().setText(ConsumerUtils.getDownloadStatusText(parsedUrl, false));
                    } else {
                        // Stored on the model so that later binds and the listener see the local
                        // path; nothing in this method sets it back to false.
                        advise.isPDFDownloaded = true;
                        advise.advisePDFPath = parsedUrl.getFilePath();
                    }
                }
            }
        }
        // Button visibility depends only on whether a URL exists, not on whether parsing
        // succeeded.
        if (advise.advisePdfUrl != null) {
            UIExtensionsKt.setVisibility(holder.getDownloadButton(), View.VISIBLE);
        } else {
            UIExtensionsKt.setVisibility(holder.getDownloadButton(), View.GONE);
        }
        // Icon and label follow isPDFDownloaded, which may have been set by the model or earlier
        // in this same bind.
        holder.getPdfIcon().setBackgroundResource(advise.isPDFDownloaded ? R.drawable.ic_single_pdf_downloaded_24 : R.drawable.ic_single_pdf_24);
        holder.getDownloadButton().setText(advise.isPDFDownloaded ? R.string.lbl_view_prescription : R.string.lbl_download_prescription);
        TextView specialityView = holder.getSpecialityView();
        // A null or empty diagnosis list yields null, which clears the speciality text.
        List<DiagnosisItem> list2 = advise.diagnosisItemList;
        DiagnosisItem firstDiagnosis;
        if (list2 == null) {
            firstDiagnosis = null;
        } else {
            firstDiagnosis = (DiagnosisItem) CollectionsKt.firstOrNull(list2);
        }
        specialityView.setText(firstDiagnosis != null ? firstDiagnosis.getName() : null);
        // For example, with 10 items and the footer on, only position 9 shows the progress bar;
        // every other row, and every row when the footer is off, hides it.
        if (!this.showLoadingFooter || position != getItemCount() - 1) {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.GONE);
        } else {
            UIExtensionsKt.setVisibility(holder.getProgressBar(), View.VISIBLE);
        }
    }

    @Override
    public ConsultationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // There is a single view type, so viewType is ignored.
        return new ConsultationViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_my_consultation_history));
    }

    /**
     * A null list is accepted and gives zero rows; clearing the footer here also redraws the new
     * list through setShowLoadingFooter.
     */
    public final void setItems(List<? extends ConsultationHistoryResponse> items) {
        this.items = items;
        setShowLoadingFooter(false);
    }

    public final void setListener(ConsultationActionListener listener) {
        // Throws on null, so the listener can be replaced but not cleared through this setter.
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
