/*
 * Renders a health-record form in which each item's componentId picks a layout, and that layout id
 * also serves as the view type. onCreateViewHolder inflates the layout and wraps it in a matching
 * holder, and onBindViewHolder fills the option, switch and entry holders from their items. Option
 * and entry holders write the user's choices and text straight back into the shared items list.
 * That list, held by reference from the constructor, is therefore both the data shown and the
 * form's answers.
 */
package com.dranetor.consumer.phr.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.phr.model.PHRModule;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhrComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed in by the caller and changed in place by the holders; null means no rows.
     */
    private List<PHRItem> items;

    public PhrComponentAdapter(List<PHRItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Known view types are layout resource ids and are inflated directly; type 0 gets an empty view.
        View view = viewType == 0 ? new View(parent.getContext()) : LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The height layout is inflated but has no holder of its own, so it lands in the default
        // branch.
        switch (viewType) {
            case R.layout.layout_phr_component_option:
                return new OptionViewHolder(view);

            case R.layout.layout_phr_component_switch:
                return new SwitchViewHolder(view);

            case R.layout.layout_phr_component_entry:
                return new EntryViewHolder(view);

            // Component 1 and unknown ids fall through here and get a holder with nothing to bind.
            default:
                return new RecyclerView.ViewHolder(view) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the three holder types that have a bind method are filled; height rows and type 0
        // rows stay as inflated.
        switch (getItemViewType(position)) {
            case R.layout.layout_phr_component_option:
                ((OptionViewHolder) holder).bind(items.get(position));
                break;

            case R.layout.layout_phr_component_switch:
                ((SwitchViewHolder) holder).bind(items.get(position));
                break;

            case R.layout.layout_phr_component_entry:
                ((EntryViewHolder) holder).bind(items.get(position));
                break;
        }
    }

    /**
     * Returns a layout id for known components; for other ids 0 is returned as the type.
     */
    @Override
    public int getItemViewType(int position) {
        // componentId 0 maps to option, 4 to switch, 2 to entry and 1 to height, so an item with
        // componentId 3 gets type 0 and an empty View.
        PHRItem item = items.get(position);

        if (item.componentId == 0) {
            return R.layout.layout_phr_component_option;
        } else if (item.componentId == 4) {
            return R.layout.layout_phr_component_switch;
        } else if (item.componentId == 2) {
            return R.layout.layout_phr_component_entry;
        } else if (item.componentId == 1) {
            return R.layout.layout_phr_component_height;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * bind sets only the question text, taken from the item's name.
     */
    private static class SwitchViewHolder extends RecyclerView.ViewHolder {
        final TextView questionText;
        SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.textview_switcher_question);

            Switch switcher = itemView.findViewById(R.id.switch_switcher);
        }

        private void bind(PHRItem item) {
            questionText.setText(item.name);
        }
    }

    /**
     * Registers itself as its own spinner's listener in the constructor, so a selection writes
     * back into the item at this holder's current position.
     */
    private class OptionViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {
        final TextView header;
        final Spinner spinner;
        final Context context;
        private List<PHRModule.Choice> choices;

        OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.textview_option_header);
            spinner = itemView.findViewById(R.id.spinner_option);
            context = itemView.getContext();

            spinner.setOnItemSelectedListener(this);
        }

        /**
         * Fills the spinner from the item's first choice list only and preselects the option
         * matching item.value, or the first option when none matches; with no choices the spinner
         * is left as it was.
         */
        private void bind(PHRItem item) {
            header.setText(item.name);

            if (item.choices != null && item.choices.size() > 0) {
                List<String> values = new ArrayList<>();
                int selection = 0;

                // choices is kept on the holder so onItemSelected can map a spinner index back to
                // a Choice; the index matches because values is built in the same order.
                choices = item.choices.get(0);

                for (PHRModule.Choice choice : choices) {
                    values.add(choice.option);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);

                if (values.contains(item.value)) {
                    selection = values.indexOf(item.value);
                }

                spinner.setSelection(selection);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stores the chosen id as ans and its option text as value, using the choices from the
            // most recent bind.
            items.get(getAdapterPosition()).ans = choices.get(i).id;
            items.get(getAdapterPosition()).value = choices.get(i).option;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Watches its own EditText and copies every edit into the value of the item at its current
     * position.
     */
    private class EntryViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final EditText editText;
        final TextInputLayout inputLayout;
        final TextView rangeText;

        EntryViewHolder(@NonNull View itemView) {
            super(itemView);
            inputLayout = itemView.findViewById(R.id.textinputlayout_entry);
            editText = itemView.findViewById(R.id.edittext_entry);
            rangeText = itemView.findViewById(R.id.textview_range);
        }

        /**
         * The hint joins name and unit, so name "Weight" and unit "kg" give "Weight (kg)". The
         * item's inputType is OR'd with the cap-words flag, and the range line is blank when
         * normalRangeValues is empty.
         */
        private void bind(PHRItem item) {
            inputLayout.setHint(String.format("%s (%s)", item.name, item.unit));

            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | item.inputType);

            String range = TextUtils.isEmpty(item.normalRangeValues) ? "" : String.format("(Normal Range %s)", item.normalRangeValues);

            rangeText.setText(range);

            // The watcher is removed before setText so that filling in the stored value does not
            // run afterTextChanged, and it is added back afterwards so a rebound holder never
            // registers it twice.
            editText.removeTextChangedListener(this);
            editText.setText(item.value);
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each change replaces value with the whole current text, so value always holds the
            // latest full entry.
            items.get(getAdapterPosition()).value = editable.toString();
        }
    }
}
