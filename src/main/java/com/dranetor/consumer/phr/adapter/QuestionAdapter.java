/*
 * Renders a list of questionnaire questions, choosing the row layout from each question's
 * componentId: BMI, single option, two linked options, switch, free-text entry or multi-selection.
 * Each bind method copies the question's text and stored answer into the row's widgets. Widget
 * listeners then write the user's change back into that question's ans field, and every listener
 * except the multi-selection one notifies the OnAnswerChangedListener when one is set. Answers are
 * encoded per type: a choice id, a comma list of ids, "first.second" indexes, or a JSON BMI
 * object. setQuestions must run before binding, and it also seeds the answer cache that entry rows
 * read from.
 */
package com.dranetor.consumer.phr.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.BMIView;
import com.dranetor.consumer.widget.MultiSelectionSpinner;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured from the parent in onCreateViewHolder and used by the bind methods to build spinner
     * ArrayAdapters.
     */
    private Context context;
    private List<PHRModule.Question> questions;
    private OnAnswerChangedListener listener;

    /**
     * Holds entry answers keyed by question id. It is seeded in setQuestions and updated by each
     * entry watcher, and bindEntry restores text from here rather than from the question.
     */
    private androidx.collection.LongSparseArray<String> answers = new androidx.collection.LongSparseArray<>();

    /**
     * Maps selected option labels back to choice ids, matching case-insensitively and walking the
     * choices in list order, so ids come out in choice order rather than selection order. The
     * array has one slot per label, and a label with no match leaves a trailing null. For example,
     * choices [(a,"Yes"),(b,"No")] with options ["no"] give ["b"]; null or empty options give an
     * empty array.
     */
    private String[] toChoiceIds(List<PHRModule.Choice> choices, String[] options) {
        String[] ids = {};
        if (options != null && options.length > 0) {
            ids = new String[options.length];
            if (choices != null) {
                int i = 0;
                for (int j = 0; j < choices.size(); j++) {
                    for (String option : options) {
                        if (choices.get(j).option.equalsIgnoreCase(option)) {
                            ids[i] = choices.get(j).id;
                            i++;
                            break;
                        }
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Turns stored ids back into option labels in choice-list order, comparing ids exactly. Null
     * or empty ids give an empty array, and slots for ids with no matching choice stay null.
     */
    private String[] toChoiceOptions(List<PHRModule.Choice> choices, String[] ids) {
        String[] options = {};
        if (ids != null && ids.length > 0) {
            options = new String[ids.length];
            if (choices != null) {
                int i = 0;
                for (int j = 0; j < choices.size(); j++) {
                    for (String id : ids) {
                        if (choices.get(j).id.equals(id)) {
                            options[i] = choices.get(j).option;
                            i++;
                        }
                    }
                }
            }
        }
        return options;
    }

    /**
     * Returns the index of the choice with this id, or 0 when choices is null or nothing matches,
     * so an unanswered question shows the first choice.
     */
    private int indexOfChoice(List<PHRModule.Choice> choices, String id) {
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                if (choices.get(i).id.equals(id))
                    return i;
            }
        }
        return 0;
    }

    private void bindBmi(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        BmiViewHolder bmiViewHolder = (BmiViewHolder) viewHolder;

        // ans holds the JSON written by onBmiChanged. A null or empty ans parses to null, and the
        // view is left as it was.
        BMIView.BMIValues values = new com.google.gson.Gson().fromJson(question.ans, BMIView.BMIValues.class);
        if (values == null)
            return;
        // Height text is read as "feet.inches", so "5.8" gives 5 ft 8 in. Any other token count
        // keeps both values at 0.
        StringTokenizer st = new StringTokenizer(values.heightText, ".");
        int feet = 0, inches = 0;

        if (st.countTokens() == 2) {
            feet = NumberUtils.parseInt(st.nextToken());
            inches = NumberUtils.parseInt(st.nextToken());
        }

        bmiViewHolder.bmiView.setHeightAndWeight(feet, inches, NumberUtils.parseFloat(values.weightText));
    }

    private void bindOption(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) viewHolder;

        optionViewHolder.questionId = question.id;
        optionViewHolder.headerText.setText(question.text);

        // Only the first choice list feeds the spinner; when it is missing, the spinner is left
        // unchanged.
        if (question.choices != null && question.choices.get(0) != null) {
            List<String> options = new ArrayList<>();
            for (PHRModule.Choice choice : question.choices.get(0)) {
                options.add(choice.option);
            }
            ArrayAdapter<String> optionArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
            optionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            optionViewHolder.spinner.setAdapter(optionArrayAdapter);

            int selectedIndex = indexOfChoice(question.choices.get(0), question.ans);
            optionViewHolder.spinner.setSelection(selectedIndex);
        }
    }

    private void bindTwoOptions(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        TwoOptionsViewHolder twoOptionsViewHolder = (TwoOptionsViewHolder) viewHolder;

        twoOptionsViewHolder.questionId = question.id;
        twoOptionsViewHolder.headerText.setText(question.text);

        if (!TextUtils.isEmpty(question.unit)) {
            // A unit string such as "ft-in" is split into the two spinner labels. Fewer than two
            // parts leaves the labels as they were.
            String[] units = question.unit.split("-");
            if (units.length >= 2) {
                twoOptionsViewHolder.unitOneText.setText(units[0]);
                twoOptionsViewHolder.unitTwoText.setText(units[1]);
            }
        }

        List<String> options = new ArrayList<>();
        // The first spinner is built from choices.get(0) and the second from choices.get(1), so
        // both lists must be present.
        for (PHRModule.Choice choice : question.choices.get(0)) {
            options.add(choice.option);
        }
        ArrayAdapter<String> optionArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        optionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        twoOptionsViewHolder.spinnerOne.setAdapter(optionArrayAdapter);

        options = new ArrayList<>();
        for (PHRModule.Choice choice : question.choices.get(1)) {
            options.add(choice.option);
        }
        optionArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        optionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        twoOptionsViewHolder.spinnerTwo.setAdapter(optionArrayAdapter);

        // The answer is stored as "<first>.<second>", where the second spinner position is offset by one
        if (!TextUtils.isEmpty(question.ans)) {
            // For example, "5.3" selects position 5 in the first spinner and position 4 in the
            // second. A negative first part leaves the first spinner as it is.
            String[] ans = question.ans.split("\\.");
            if (ans.length >= 2) {
                if (NumberUtils.parseInt(ans[0]) > -1)
                    twoOptionsViewHolder.spinnerOne.setSelection(NumberUtils.parseInt(ans[0]));
                twoOptionsViewHolder.spinnerTwo.setSelection(NumberUtils.parseInt(ans[1]) + 1);
            }
        }
    }

    private void bindSwitch(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        SwitchViewHolder switchViewHolder = (SwitchViewHolder) viewHolder;

        switchViewHolder.questionId = question.id;
        switchViewHolder.titleText.setText(question.text);

        // The switch is on for any choice other than the first. This matches onSwitchChanged,
        // which stores index 1 when checked and index 0 when unchecked.
        int selectedIndex = 0;
        // A missing choice list or an unmatched answer gives index 0, so the switch shows as off.
        if (question.choices != null && question.choices.size() > 0) {
            selectedIndex = indexOfChoice(question.choices.get(0), question.ans);
        }
        switchViewHolder.switchView.setChecked(selectedIndex != 0);
    }

    private void bindEntry(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        EntryViewHolder entryViewHolder = (EntryViewHolder) viewHolder;

        entryViewHolder.questionId = question.id;

        // Input type 2 gives a numeric keyboard whose key listener also accepts a decimal point.
        // Every other type gets plain text.
        if (question.inputType == 2) {
            entryViewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            entryViewHolder.editText.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        } else {
            entryViewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        InputFilter[] filterArray = new InputFilter[1];
        // A positive maxLength caps the input; zero or a negative value falls back to 50
        // characters.
        if (question.maxLength > 0)
            filterArray[0] = new InputFilter.LengthFilter(question.maxLength);
        else
            filterArray[0] = new InputFilter.LengthFilter(50);
        entryViewHolder.editText.setFilters(filterArray);
        entryViewHolder.unitText.setText(question.text);
        entryViewHolder.editText.setTag(question.id);
        // The previous watcher has to be removed before setText. Otherwise, restoring this
        // question's text would fire the old question's watcher and overwrite its stored answer.
        if (entryViewHolder.watcher != null)
            entryViewHolder.editText.removeTextChangedListener(entryViewHolder.watcher);
        // The text is restored from the answer cache and also copied into question.ans, so the
        // cached value replaces whatever ans held.
        entryViewHolder.editText.setText(question.ans = answers.get(entryViewHolder.questionId));
        // Each bind replaces the watcher on the recycled EditText, so only the current question
        // is updated.
        entryViewHolder.editText.addTextChangedListener(entryViewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is written to both question.ans and the cache, so a later rebind of
                // this question shows what was typed.
                question.ans = s.toString();
                answers.put(entryViewHolder.questionId, s.toString());
                if (listener != null)
                    listener.onAnswerChanged();

            }
        });
    }

    private void bindMultiSelection(RecyclerView.ViewHolder viewHolder, PHRModule.Question question) {
        MultiSelectionViewHolder multiSelectionViewHolder = (MultiSelectionViewHolder) viewHolder;

        multiSelectionViewHolder.questionId = question.id;
        multiSelectionViewHolder.titleText.setText(question.text);

        List<String> options = new ArrayList<>();
        for (PHRModule.Choice choice : question.choices.get(0)) {
            options.add(choice.option);
        }
        multiSelectionViewHolder.spinner.setItems(options);

        // The stored answer is a comma list of choice ids, such as "b,c". A null answer is treated
        // as empty, so nothing is preselected.
        String[] ids = TextUtils.split(question.ans != null ? question.ans : "", ",");
        multiSelectionViewHolder.spinner.setSelection(toChoiceOptions(question.choices.get(0), ids));

        multiSelectionViewHolder.spinner.setListener(new MultiSelectionSpinner.SelectionListener() {
            @Override
            public void onIndicesSelected(List<Integer> list) {

            }

            @Override
            public void onItemsSelected(String[] strings) {
                // Selected labels are converted back to ids so that ans stays id-based.
                // notifyDataSetChanged then rebinds every row, and the answer listener is not
                // called.
                question.ans = TextUtils.join(",", toChoiceIds(question.choices.get(0), strings));
                notifyDataSetChanged();
            }
        });
    }

    private class BmiViewHolder extends RecyclerView.ViewHolder {

        private BMIView bmiView;

        BmiViewHolder(View itemView) {
            super(itemView);

            bmiView = itemView.findViewById(R.id.view_bmi);
            bmiView.setOnBMIChangeListener(this::onBmiChanged);
        }

        private void onBmiChanged(BMIView.BMIValues values) {
            // getAdapterPosition finds the question currently shown by this recycled holder.
            PHRModule.Question q = questions.get(getAdapterPosition());
            q.ans = new com.google.gson.Gson().toJson(values);
            if (listener != null)
                listener.onAnswerChanged();
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        protected long questionId;
        private TextView headerText;
        private Spinner spinner;

        OptionViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.textview_option_header);
            spinner = itemView.findViewById(R.id.spinner_option);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PHRModule.Question q = questions.get(getAdapterPosition());
                    // The spinner position equals the index in choices.get(0), because bindOption
                    // built the spinner from that list in the same order.
                    q.ans = q.choices.get(0).get(position).id;
                    if (listener != null)
                        listener.onAnswerChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private class TwoOptionsViewHolder extends RecyclerView.ViewHolder {

        protected long questionId;
        private TextView headerText;
        private Spinner spinnerOne, spinnerTwo;
        private TextView unitOneText, unitTwoText;

        TwoOptionsViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.textview_options_header);
            spinnerOne = itemView.findViewById(R.id.spinner_options_spinner_one);
            unitOneText = itemView.findViewById(R.id.textview_options_spinner_one_unit);

            spinnerTwo = itemView.findViewById(R.id.spinner_options_spinner_two);
            unitTwoText = itemView.findViewById(R.id.textview_options_spinner_two_unit);

            spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PHRModule.Question q = questions.get(getAdapterPosition());
                    // Position 0 in the first spinner clears the answer. Otherwise the answer
                    // becomes "<first>.<second-1>", with an empty second part while the second
                    // spinner is at 0. For example, 5 and 4 give "5.3", and 5 and 0 give "5.".
                    q.ans = position > 0 ? position + "." + (spinnerTwo.getSelectedItemPosition() > 0 ? spinnerTwo.getSelectedItemPosition() - 1 : "") : "";
                    if (listener != null)
                        listener.onAnswerChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PHRModule.Question q = questions.get(getAdapterPosition());
                    // The second spinner only edits an existing answer and keeps its first part:
                    // "5.3" with position 2 becomes "5.1", and position 0 clears it. An empty
                    // answer stays empty, so the first spinner has to be set first.
                    if (!TextUtils.isEmpty(q.ans)) {
                        q.ans = position > 0 && TextUtils.split(q.ans, "\\.").length > 0 ? TextUtils.split(q.ans, "\\.")[0] + "." + (position - 1 > -1 ? position - 1 : 0) : "";
                    }
                    if (listener != null)
                        listener.onAnswerChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    private class SwitchViewHolder extends RecyclerView.ViewHolder {

        protected long questionId;
        private TextView titleText;
        private Switch switchView;

        SwitchViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.textview_switcher_question);
            switchView = itemView.findViewById(R.id.switch_switcher);

            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));

        }
        private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
            PHRModule.Question q = questions.get(getAdapterPosition());
            // Checked stores the second choice's id and unchecked stores the first's, so the first
            // choice list needs at least two entries.
            q.ans = q.choices.get(0).get(isChecked ? 1 : 0).id;
            if (listener != null)
                listener.onAnswerChanged();
        }
    }

    private class EntryViewHolder extends RecyclerView.ViewHolder {

        protected long questionId;
        private EditText editText;
        private TextView unitText;
        private TextWatcher watcher;

        EntryViewHolder(View itemView) {
            super(itemView);

            editText = itemView.findViewById(R.id.edittext_entry);
            unitText = itemView.findViewById(R.id.textview_entry_unit);

        }
    }

    private class VaccineViewHolder extends RecyclerView.ViewHolder{

        private EditText dateField;

        VaccineViewHolder(View itemView) {
            super(itemView);

            TextView nameTextView = itemView.findViewById(R.id.textview_vaccine_name);
            ImageView yesImageView = itemView.findViewById(R.id.imageview_yes);
            ImageView noImageView = itemView.findViewById(R.id.imageview_no);
            LinearLayout vaccineQuantityLayout = itemView.findViewById(R.id.ll_vaccine_quantity);
            dateField = itemView.findViewById(R.id.edittext_date_vaccine);
            // Not focusable but clickable, so the date field reacts to taps without opening the
            // keyboard.
            dateField.setFocusable(false);
            dateField.setClickable(true);
            EditText dosage = itemView.findViewById(R.id.edittext_vaccine_dosage);
            TextView maxDosage = itemView.findViewById(R.id.textview_vaccine_max_dosage);

        }
    }


    private class MultiSelectionViewHolder extends RecyclerView.ViewHolder {

        protected long questionId;
        private TextView titleText;
        private MultiSelectionSpinner spinner;

        MultiSelectionViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.textview_multiselection);
            spinner = itemView.findViewById(R.id.spinner_multiselection);

        }
    }

    public void setQuestions(List<PHRModule.Question> questions) {
        this.questions = questions;

        // The cache is rebuilt from scratch so that ids from an earlier list do not carry over
        // into entry rows. The list must be non-null because its size is read.
        answers.clear();
        for (int i = 0; i < this.questions.size(); i++) {
            PHRModule.Question question = this.questions.get(i);
            answers.put(question.id, question.ans);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // componentId becomes the view type that both onCreateViewHolder and onBindViewHolder
        // switch on, narrowed to int.
        return (int) questions.get(position).componentId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PHRModule.Question question = questions.get(position);
        // Dispatch uses the holder's own view type, which matches the layout it was created with,
        // so each bind method casts to the right holder class.
        switch (viewHolder.getItemViewType()) {
            case -1: // BMI
                bindBmi(viewHolder, question);
                break;
            case 0: // option
                bindOption(viewHolder, question);
                break;
            case 1: // two options
                bindTwoOptions(viewHolder, question);
                break;
            case 4: // switch
                bindSwitch(viewHolder, question);
                break;
            case 2: // entry
                bindEntry(viewHolder, question);
                break;
            case 5: // multi selection
                bindMultiSelection(viewHolder, question);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because the bind methods need a context for their ArrayAdapters.
        context = parent.getContext();

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case -1: // BMI
                viewHolder = new BmiViewHolder(inflater.inflate(R.layout.item_phr_component_bmi, parent, false));
                break;
            case 0: // option
                viewHolder = new OptionViewHolder(inflater.inflate(R.layout.item_phr_component_option, parent, false));
                break;
            case 1: // two options
                viewHolder = new TwoOptionsViewHolder(inflater.inflate(R.layout.item_phr_component_two_options, parent, false));
                break;
            case 4: // switch
                viewHolder = new SwitchViewHolder(inflater.inflate(R.layout.item_phr_component_switcher, parent, false));
                break;
            case 6: // vaccine
                viewHolder = new VaccineViewHolder(inflater.inflate(R.layout.item_phr_component_switcher_entry, parent, false));
                break;
            case 2: // entry
                viewHolder = new EntryViewHolder(inflater.inflate(R.layout.item_phr_component_entry, parent, false));
                break;
            case 5: // multi selection
                viewHolder = new MultiSelectionViewHolder(inflater.inflate(R.layout.item_phr_component_multiselection, parent, false));
                break;
            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    public interface OnAnswerChangedListener {
        void onAnswerChanged();
    }
}
