/*
 * Shows a horizontal row of equally wide step titles and rebuilds every child view whenever the
 * titles or the current step change. New titles go into State first and reach the drawn list only
 * when commit() copies them over; commit also resets an out-of-range current step to 0. Each
 * title's click handler reports its own position to whichever listener is registered when the
 * click happens.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of step titles, the current one in bold. Steps are set through getState().steps(..)
 * and shown on commit(); a click on a step reports its index.
 */
public class StepView extends LinearLayout {

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    private final State state = new State();
    private final List<String> steps = new ArrayList<>();
    /**
     * Index into steps of the bold title; a value outside the list leaves every title in normal
     * weight.
     */
    private int currentStep;
    private OnStepClickListener listener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public State getState() {
        return state;
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        render();
    }

    /**
     * Discards all titles and builds new ones, so styles and click indexes always match the
     * current list; width 0 with weight 1 gives each of three steps a third of the row.
     */
    private void render() {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            // The loop variable changes on each pass and cannot be captured by the lambda, so each
            // title keeps its own final copy of its index.
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(steps.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTypeface(null, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
            title.setOnClickListener(v -> {
                // The field is read at click time, so a listener set after render still receives
                // clicks, and none set means clicks do nothing.
                if (listener != null) {
                    listener.onStepClick(index);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Pending step titles, applied by commit(). */
    public final class State {
        private List<String> pending;

        public State steps(List<String> titles) {
            // Copies the titles, so later changes to the caller's list do not reach the view; null
            // gives an empty row.
            pending = titles == null ? new ArrayList<>() : new ArrayList<>(titles);
            return this;
        }

        public void commit() {
            // Without an earlier steps(..) call, commit only redraws; pending is kept afterwards,
            // so a later commit applies the same titles again.
            if (pending != null) {
                steps.clear();
                steps.addAll(pending);
                // Example: current step 4 with three new titles becomes 0, the first title.
                if (currentStep >= steps.size()) {
                    currentStep = 0;
                }
            }
            render();
        }
    }
}
