/*
 * Shows past consultations in a RecyclerView, one row per ConsultationHistoryResponse.
 * setConsultations stores the list and redraws all rows. onCreateViewHolder inflates the row
 * layout into a ViewHolder that looks its four views up once, and onBindViewHolder fills them for
 * a position. The rebook button passes that row's consultation to the listener set through
 * setListener.
 */
package com.dranetor.consumer.orderhistory.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

/**
 * @description adapter for displaying list of past consultations
 */
public final class PastConsultationAdapter extends RecyclerView.Adapter<PastConsultationAdapter.ViewHolder> {
    /**
     * This stays null until setConsultations is called; getItemCount then reports 0 and binding
     * does nothing.
     */
    private List<? extends ConsultationHistoryResponse> consultations;
    /**
     * This is optional, and the click handler reads it at click time, so a listener set after
     * binding still gets clicks.
     */
    private ResultCallback<ConsultationHistoryResponse> listener;

    /**
     * Each view is found once, when the holder is created, and then reused every time the row is
     * bound again.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView symptomNameView;
        private final TextView doctorNameView;
        private final TextView qualificationView;
        private final Button rebookButton;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            symptomNameView = itemView.findViewById(com.dranetor.consumer.R.id.symptom_name_text_view);
            doctorNameView = itemView.findViewById(com.dranetor.consumer.R.id.doctor_name_text_view);
            qualificationView = itemView.findViewById(com.dranetor.consumer.R.id.qualification_text_view);
            rebookButton = itemView.findViewById(com.dranetor.consumer.R.id.rebook_button);
        }

        /**
         * Returns the [TextView] which shows symptom name.
         */
        public final TextView getSymptomTextView() {
            return symptomNameView;
        }

        /**
         * Returns the [TextView] which shows doctor name.
         */
        public final TextView getDoctorNameTextView() {
            return doctorNameView;
        }

        /**
         * Returns the [TextView] which shows qualification.
         */
        public final TextView getQualificationTextView() {
            return qualificationView;
        }

        /**
         * Returns the rebook [Button].
         */
        public final Button getRebookButton() {
            return rebookButton;
        }
    }

    /**
     * Sets the given [list] to [consultations], and call the [notifyDataSetChanged].
     */
    public final void setConsultations(List<? extends ConsultationHistoryResponse> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The list is kept by reference. Later changes made by the caller show only after another
        // call or notify, because only this method triggers a redraw.
        this.consultations = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the [listener] to [PastConsultationAdapter].
     */
    public final void setListener(ResultCallback<ConsultationHistoryResponse> listener) {
        this.listener = listener;
    }

    @Override
    /**
     * Binds the data into the [viewHolder].
     */
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        List<? extends ConsultationHistoryResponse> list = consultations;
        if (list != null) {
            // The position is within the list because getItemCount reports the list's size.
            final ConsultationHistoryResponse consultationHistoryResponse = list.get(i);
            Collection<?> diagnoses = consultationHistoryResponse.diagnosisItemList;
            // Only a non-null, non-empty diagnosis list counts, and only its first entry's name is
            // shown, in title case. A null name clears the text.
            boolean hasDiagnosis = (diagnoses == null || diagnoses.isEmpty()) ^ true;
            if (hasDiagnosis) {
                String name = consultationHistoryResponse.diagnosisItemList.get(0).getName();
                viewHolder.getSymptomTextView().setText(name == null ? null : StringUtilsKt.toTitleCase(name));
            }
            // Without a diagnosis the text is not reset, so hiding the view stops a recycled row's old
            // symptom from showing while its space stays reserved.
            UIExtensionsKt.setVisibility(viewHolder.getSymptomTextView(), hasDiagnosis ? View.VISIBLE : View.INVISIBLE);
            // The qualification falls back to null text when doctorDetail is null, so a recycled
            // row does not keep the previous doctor's qualification.
            viewHolder.getDoctorNameTextView().setText(DoctorInfoHelper.getDoctorDisplayName(consultationHistoryResponse.doctorDetail));
            viewHolder.getQualificationTextView().setText(consultationHistoryResponse.doctorDetail == null ? null : consultationHistoryResponse.doctorDetail.qualificationName);
            // A new listener is set on every bind, replacing the previous one, so a recycled row's
            // button always carries the consultation now shown.
            viewHolder.getRebookButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultCallback<ConsultationHistoryResponse> resultCallback = PastConsultationAdapter.this.listener;
                    if (resultCallback != null) {
                        resultCallback.onResult(consultationHistoryResponse);
                    }
                }
            });
        }
    }

    @Override
    /**
     * Returns the view holder corresponds for this adapter.
     *
     * @see [PastConsultationAdapter.ViewHolder]
     */
    public PastConsultationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same item layout.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return new ViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_past_consultation));
    }

    /**
     * Return the size of [consultations].
     */
    @Override
    public int getItemCount() {
        // A null list, before setConsultations is first called, reports no rows.
        List<? extends ConsultationHistoryResponse> list = consultations;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
