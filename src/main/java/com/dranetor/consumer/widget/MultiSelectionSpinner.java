/*
 * Keeps the option labels and their checked flags in two parallel arrays of equal length, and
 * shows the spinner as a single adapter row holding the checked labels. A tap opens an AlertDialog
 * of check boxes bound to the same flags array. Every tick updates the flags, the row and the
 * listener at once. setItems and setSelection change the flags without calling the listener.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner whose tap opens a list of check boxes, so several items can be chosen; the chosen
 * items show joined by commas, and the listener hears each change.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface SelectionListener {
        void onIndicesSelected(List<Integer> indices);

        void onItemsSelected(String[] items);
    }

    /**
     * selected[i] is the checked state of items[i]; setItems replaces both arrays together so
     * their lengths stay equal.
     */
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> displayAdapter;
    private SelectionListener listener;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner's adapter only ever holds one row, the joined selection, which showSelection
        // rebuilds after every change.
        displayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(displayAdapter);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        // A new list starts with nothing checked.
        this.selected = new boolean[this.items.length];
        showSelection();
    }

    public void setSelection(String[] selection) {
        // The flags are cleared first, so a null or empty selection leaves nothing checked.
        Arrays.fill(selected, false);
        if (selection != null) {
            List<String> chosen = Arrays.asList(selection);
            for (int i = 0; i < items.length; i++) {
                // Labels are matched by equals. Labels not among the items are ignored, and
                // repeated labels in items are all checked.
                selected[i] = chosen.contains(items[i]);
            }
        }
        showSelection();
    }

    @Override
    public boolean performClick() {
        // Replaces the usual dropdown with a dialog. The OK button has no listener and only closes
        // the dialog, since each tick has already been applied.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> {
                    selected[which] = isChecked;
                    showSelection();
                    notifyListener();
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    private List<Integer> selectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    private String[] selectedItems() {
        List<String> chosen = new ArrayList<>();
        for (int i : selectedIndices()) {
            chosen.add(items[i]);
        }
        return chosen.toArray(new String[0]);
    }

    private void notifyListener() {
        if (listener != null) {
            // The listener gets the indices first and then the labels, both rebuilt from the flags
            // on every call.
            listener.onIndicesSelected(selectedIndices());
            listener.onItemsSelected(selectedItems());
        }
    }

    private void showSelection() {
        displayAdapter.clear();
        // With nothing checked, the row holds an empty string.
        displayAdapter.add(TextUtils.join(", ", selectedItems()));
    }
}
