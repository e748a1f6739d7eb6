/*
 * Offers one choice between collecting samples at home and booking at a test center, and reports
 * that choice to a listener. The Factory builds the fragment and stores the listener. onCreateView
 * styles the dialog window when there is one and inflates the option layout. It also hides the
 * continue button. Tapping either option stores its code in selectedOption and moves the highlight
 * background to the tapped view. It then clicks the hidden continue button in code, so a single
 * tap both selects and finishes. That click dismisses the fragment and passes the stored code to
 * the listener.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BookingOptionDialogFragment extends BaseFragment {

    /**
     * Shared factory instance. The marker-taking constructor only delegates to the private one.
     */
    public static final Factory FACTORY = new Factory(null);

    // -1: nothing chosen yet, 1: collect at home, 0: book at a test center
    private int selectedOption = -1;

    /**
     * Set only through Factory.newInstance. A fragment built any other way has no listener, and
     * continue then only dismisses.
     */
    private OptionSelectedListener optionListener;

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The listener is stored as given and may be null. A null listener is checked for before
         * it is called.
         */
        public final BookingOptionDialogFragment newInstance(OptionSelectedListener listener) {
            BookingOptionDialogFragment fragment = new BookingOptionDialogFragment();
            fragment.optionListener = listener;
            return fragment;
        }
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_white;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is adjusted only when a dialog and its window exist. Otherwise the inflated
        // view is used unchanged.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window features must be requested before content is added to the window, so this
            // call comes before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.layout_advice_to_consultation);
                window.setGravity(Gravity.BOTTOM);
                // Makes the window span the full width, sit at the bottom, and be only as tall as
                // its content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        final View view1 = inflater.inflate(R.layout.fragment_book_diagnostic_option, container, false);
        final TextView collectHome = view1.findViewById(com.dranetor.consumer.R.id.textview_collect_home);
        final TextView bookTestCenter = view1.findViewById(com.dranetor.consumer.R.id.textview_book_diagnostics);
        final Button buttonContinue = view1.findViewById(com.dranetor.consumer.R.id.button_continue);
        // The button stays hidden. It is reached only through the performClick calls in the two
        // option handlers.
        UIExtensionsKt.setVisibility(buttonContinue, View.GONE);
        collectHome.setOnClickListener(view -> {
            this.selectedOption = 1;
            collectHome.setBackgroundResource(R.drawable.background_border_green_body_white);
            bookTestCenter.setBackgroundResource(R.drawable.background_blue);
            // getDimension returns pixels as a float, and the cast truncates it, so 16.5 px
            // becomes 16. The padding is set again on both views because setting a background
            // resource can replace a view's padding with the drawable's own.
            int padding = (int) getResources().getDimension(R.dimen.content_top_margin_vertical);
            bookTestCenter.setPaddingRelative(padding, padding, padding, padding);
            // Collect Home
            collectHome.setPaddingRelative(padding, padding, padding, padding);
            // performClick runs the continue listener at once, so picking an option immediately
            // dismisses and reports.
            buttonContinue.performClick();
        });
        bookTestCenter.setOnClickListener(view -> {
            // Code 0 is stored for a test-center booking, which the caller reads as option == 0.
            this.selectedOption = 0;
            collectHome.setBackgroundResource(R.drawable.background_blue);
            bookTestCenter.setBackgroundResource(R.drawable.background_border_green_body_white);
            int padding = (int) getResources().getDimension(R.dimen.content_top_margin_vertical);
            bookTestCenter.setPaddingRelative(padding, padding, padding, padding);
            collectHome.setPaddingRelative(padding, padding, padding, padding);
            buttonContinue.performClick();
        });
        buttonContinue.setOnClickListener(view -> {
            // The fragment is dismissed before the listener runs. The listener receives whichever
            // code the tapped option stored.
            dismissOrPop();
            if (optionListener != null) {
                optionListener.onOptionSelected(this.selectedOption);
            }
        });
        return view1;
    }

    public interface OptionSelectedListener {

        /**
         * Receives 1 for home collection or 0 for test center, the values written to
         * selectedOption.
         */
        void onOptionSelected(int option);
    }

    /**
     * Cleared by clearViewCache, which runs from onDestroyView after the superclass.
     */
    public Map<Integer, View> viewCache44 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache44.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }
}
