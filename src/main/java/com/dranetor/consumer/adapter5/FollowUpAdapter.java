/*
 * Shows each follow-up question with a RadioGroup rebuilt on every bind from the question's
 * options. The checked option is stored back on the MedicalFollowupResponse object as selectedId,
 * so a later rebind, and any caller holding the same item, sees the choice. The listener receives
 * the option's index as position and the option's id as followupStatus, together with the whole
 * question.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.MedicalFollowupResponse;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow-up questions, each with its options as radio buttons. Picking an option marks it as the
 * question's selectedId and reports the option's index and id to the listener.
 */
public final class FollowUpAdapter extends RecyclerView.Adapter<FollowUpAdapter.FollowUpViewHolder> {

    public interface FollowUpListener {
        /**
         * position is the option's index within the question, not the row's adapter position.
         */
        void onFollowupSelected(int position, int followupStatus, MedicalFollowupResponse item);
    }

    private final List<MedicalFollowupResponse> items = new ArrayList<>();
    private FollowUpListener listener;

    public void setItems(List<MedicalFollowupResponse> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(FollowUpListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FollowUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowUpViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow_up, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowUpViewHolder holder, int position) {
        final MedicalFollowupResponse item = items.get(position);
        holder.titleView.setText(item.title);
        // The listener is removed before the buttons are rebuilt, so checking the stored option
        // below does not fire it and report a selection the user did not make.
        holder.optionsGroup.setOnCheckedChangeListener(null);
        holder.optionsGroup.removeAllViews();
        if (item.options == null) {
            return;
        }
        for (int index = 0; index < item.options.size(); index++) {
            MedicalFollowupResponse.MedicalFollowup option = item.options.get(index);
            RadioButton button = new RadioButton(holder.optionsGroup.getContext());
            // Each button needs its own id for the RadioGroup to track the checked one; the tag
            // keeps the option's index so the listener can find the option again.
            button.setId(View.generateViewId());
            button.setTag(index);
            button.setText(option.title);
            holder.optionsGroup.addView(button);
            // With options of ids 4, 7 and 9 and selectedId 7, the second button starts checked; a
            // selectedId matching none leaves all unchecked.
            if (option.id == item.selectedId) {
                button.setChecked(true);
            }
        }
        holder.optionsGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View checked = group.findViewById(checkedId);
            // A cleared group reports -1, which finds no view, so nothing is stored or reported.
            if (checked == null) return;
            int optionIndex = (Integer) checked.getTag();
            MedicalFollowupResponse.MedicalFollowup option = item.options.get(optionIndex);
            item.selectedId = (int) option.id;
            if (listener != null) {
                listener.onFollowupSelected(optionIndex, (int) option.id, item);
            }
        });
    }

    static final class FollowUpViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final RadioGroup optionsGroup;

        FollowUpViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview_follow_up_title);
            optionsGroup = itemView.findViewById(R.id.radiogroup_follow_up_options);
        }
    }
}
