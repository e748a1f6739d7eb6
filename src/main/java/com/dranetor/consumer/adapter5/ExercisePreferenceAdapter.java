/*
 * Lists exercise options as radio-button rows, with each row's checked state taken from its
 * question's isSelected flag. When the user checks a row, the handler clears every flag, sets the
 * tapped question's flag, copies its id into answerId, tells the listener, and redraws all rows,
 * so afterwards only the tapped question is marked. setSelection stores a days text and a row
 * position; that row shows a colored selected-days line. setSelection does not redraw, so the
 * values apply on the next bind.
 */
package com.dranetor.consumer.adapter5;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.ExercisePreference;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public final class ExercisePreferenceAdapter extends RecyclerView.Adapter<ExercisePreferenceAdapter.ExerciseViewHolder> {

    private List<? extends ExercisePreference.Question> questions;

    private OnQuestionSelectedListener listener;

    // Set while bind() updates the checked state so the check listener ignores it
    private boolean isBinding;

    /**
     * Compared with each row's adapter position during bind; it defaults to 0, so row 0 is the
     * target until setSelection is called.
     */
    private int selectedPosition;

    /**
     * Shown only on the row at selectedPosition and only when not empty; a user check sets it to
     * "", which hides the line on every row at the redraw.
     */
    private String selectedDays;

    public ExercisePreferenceAdapter() {
        questions = new ArrayList<>();
    }

    /**
     * Only stores the values, so they appear once rows are next bound, for example by
     * setQuestions.
     */
    public void setSelection(String selectedDays, int selectedPosition) {
        this.selectedDays = selectedDays;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(ExercisePreferenceAdapter.ExerciseViewHolder holder, int position) {
        List<? extends ExercisePreference.Question> list = questions;
        if (list != null) {
            ExercisePreference.Question question = list.get(position);
            if (question != null) {
                holder.bind(question);
            }
        }
    }

    @Override
    public ExercisePreferenceAdapter.ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_exercise_preference));
    }

    public final void setOnQuestionSelectedListener(OnQuestionSelectedListener listener) {
        this.listener = listener;
    }

    public final void setQuestions(List<? extends ExercisePreference.Question> list) {
        this.questions = list;
        notifyDataSetChanged();
    }

    public final class ExerciseViewHolder extends RecyclerView.ViewHolder {

        public void bind(ExercisePreference.Question question) {
            Context context = itemView.getContext();
            ((RadioButton) itemView.findViewById(R.id.radio_button_option)).setText(question.title);
            ((TextView) itemView.findViewById(R.id.textview_exercise_description)).setText(question.description);

            // RadioButtons in different rows share no group, so this model flag is what keeps the
            // choice single. While the flag is set, a listener left on a recycled holder from an
            // earlier bind ignores this setChecked call.
            isBinding = true;
            ((RadioButton) itemView.findViewById(R.id.radio_button_option)).setChecked(question.isSelected);
            isBinding = false;
            if (getAdapterPosition() == selectedPosition && !TextUtils.isEmpty(selectedDays)) {
                SpannableString spanString = new SpannableString(context.getString(R.string.lbl_selected_days, selectedDays));
                // Colors the text from index 18 to its end; the formatted string must be at least
                // 18 characters long, or setSpan throws.
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_secondary)), 18, spanString.length(), 0);
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.textview_selected_days), View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.textview_selected_days)).setText(spanString);
            } else {
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.textview_selected_days), View.GONE);
            }

            ((RadioButton) itemView.findViewById(R.id.radio_button_option)).setOnCheckedChangeListener((button, isChecked) -> onOptionChecked(this,button,isChecked));
        }

        private final void onOptionChecked(ExerciseViewHolder holder, CompoundButton compoundButton, boolean isChecked) {
            if (!isBinding) {
                // An uncheck skips the model update and only reaches the redraw below.
                if (isChecked && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    selectedDays = "";
                    Iterable<? extends ExercisePreference.Question> iterable = questions;
                    if (iterable != null) {
                        for (ExercisePreference.Question item : iterable) {
                            // Clearing every flag before setting the tapped one leaves exactly one
                            // selected question once this handler finishes.
                            item.isSelected = false;
                        }
                    }
                    List<? extends ExercisePreference.Question> list = questions;
                    if (list != null) {
                        // The adapter position was checked for -1 above before indexing.
                        ExercisePreference.Question question = list.get(holder.getAdapterPosition());
                        if (question != null) {
                            question.isSelected = true;
                            // answerId is copied from id, so the listener's first argument is the
                            // question's own id.
                            question.answerId = question.id;
                            OnQuestionSelectedListener onQuestionSelectedListener = listener;
                            if (onQuestionSelectedListener != null) {
                                onQuestionSelectedListener.onQuestionSelected(question.answerId, holder.getAdapterPosition());
                            }
                        }
                    }
                }
                // Rebinds every row from the updated flags, so other rows' radio buttons turn off
                // and the selected-days line is re-evaluated.
                notifyDataSetChanged();
            }
        }

        public ExerciseViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnQuestionSelectedListener {
        void onQuestionSelected(long questionId, int position);
    }
}
