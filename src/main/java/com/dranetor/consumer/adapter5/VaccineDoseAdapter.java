/*
 * Lists the doses of one vaccine type; each row shows "dose N" and either the date it was taken or
 * a prompt to select one. Tapping the date opens a date picker capped at today. The chosen date,
 * at local midnight, is written into the matching TakenInfo of the shared vaccineType, and the
 * list is redrawn. The binding flag is true only while onBindViewHolder runs, so a date callback
 * during a bind does not trigger a nested refresh.
 */
package com.dranetor.consumer.adapter5;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.ImmunizationVaccineItem;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.Calendar;

public class VaccineDoseAdapter extends RecyclerView.Adapter<VaccineDoseAdapter.VaccineDoseViewHolder> {
    /**
     * Set to true at the start of onBindViewHolder and back to false at its end.
     */
    private boolean binding;

    /**
     * Holds the most recently created dialog; each tap replaces it.
     */
    private DatePickerDialog datePicker;

    private ImmunizationVaccineItem.VaccineType vaccineType;

    public class VaccineDoseViewHolder extends RecyclerView.ViewHolder {
        TextView doseText;
        TextView periodText;

        public VaccineDoseViewHolder(View itemView) {
            super(itemView);
            this.doseText = (TextView) itemView.findViewById(R.id.textview_vaccine_dose);
            this.periodText = (TextView) itemView.findViewById(R.id.textview_vaccine_dose_period);
            this.periodText.setOnClickListener((view) -> showDatePicker(itemView, view));
        }

        private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // The time fields are zeroed so the stored takenDate is the start of the chosen day in
            // the device's time zone.
            calendar.set(year, month, dayOfMonth, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Writes only when takenInfoList has an entry for this row. Rows beyond its size, or a
            // -1 position, change nothing.
            if (vaccineType.takenInfoList != null
                    && getAdapterPosition() > -1
                    && getAdapterPosition() < vaccineType.takenInfoList.size()) {
                ImmunizationVaccineItem.TakenInfo takenInfo = vaccineType.takenInfoList.get(getAdapterPosition());
                // Mutates the TakenInfo inside the vaccineType object passed to setVaccineType,
                // and sets takenDosage to 1 alongside the date.
                takenInfo.takenDate = calendar.getTimeInMillis();
                takenInfo.takenDosage = 1;
            }

            if (!binding) {
                notifyDataSetChanged();
            }
        }

        private void showDatePicker(View itemView, View view) {
            // The dialog opens on today's date. Month is 0-based in both Calendar and
            // DatePickerDialog, so it passes through unchanged.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            datePicker = new DatePickerDialog(itemView.getContext(),
                    (view1, year1, month1, dayOfMonth) -> onDateSet(view1, year1, month1, dayOfMonth), year, month, day);
            // Caps the picker at the current moment, so no future date can be chosen.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is noOfDosage even when takenInfoList is shorter or null; onBindViewHolder
        // shows the select-date label for those rows.
        return vaccineType == null ? 0 : vaccineType.noOfDosage;
    }

    public void setVaccineType(ImmunizationVaccineItem.VaccineType vaccineType) {
        this.vaccineType = vaccineType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VaccineDoseViewHolder vaccineDoseViewHolder, int position) {
        // vaccineType is not null-checked in this method; it is non-null whenever getItemCount is
        // above 0, which is the only time rows are bound.
        binding = true;
        TextView textView1 = vaccineDoseViewHolder.doseText;
        // position is 0-based, so the first row formats dose number 1.
        textView1.setText(String.format(textView1.getContext().getString(R.string.lbl_string_dose_number), position + 1));
        TextView textView2 = vaccineDoseViewHolder.periodText;
        textView2.setText((vaccineType.takenInfoList != null && position < vaccineType.takenInfoList.size()
                && vaccineType.takenInfoList.get(position).takenDate != 0)
                ? DateUtils2.formatDate(vaccineType.takenInfoList.get(position).takenDate, "dd-MM-yyyy") : textView2.getContext().getString(R.string.lbl_select_date));
        binding = false;
    }

    @Override
    public VaccineDoseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        return new VaccineDoseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vaccine_take_in_details, viewGroup, false));
    }
}
