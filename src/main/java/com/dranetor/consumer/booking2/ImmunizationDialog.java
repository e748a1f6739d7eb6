/*
 * Shows a full-screen, bottom-anchored follow-up panel that lists the services in a
 * DueTestResponse, a line built from its day count and the date of the earlier tests, then reports
 * the user's choice. Callers build it through Companion.newInstance, which puts the response into
 * a field, and then call setListener before it is shown. onCreateView styles the dialog window,
 * inflates the layout and runs bindViews, which fills the three texts and wires the two buttons.
 * Continue hands the response's service list to the listener and Back calls onBack; both then
 * close the screen through dismissOrPop.
 */
package com.dranetor.consumer.booking2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.DoctorImmunizationDetailsResponse;
import com.dranetor.consumer.hsservices.model.DueTestResponse;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImmunizationDialog extends BaseFragment {
    /**
     * Factory entry point; newInstance is the only shown way a response gets into the fragment,
     * since the field is private and has no setter.
     */
    public static final TestFollowUpDialogFactory Companion = new TestFollowUpDialogFactory(null);

    /**
     * Cache emptied by clearViewCache, which onDestroyView calls after the base class tears the
     * view down.
     */
    public Map<Integer, View> viewCache218 = new LinkedHashMap();

    /**
     * Set only by the factory. When null, bindViews leaves the three texts as the layout defines
     * them, and Continue passes null to the listener.
     */
    private DueTestResponse testResponse;
    /**
     * Optional; when null, both buttons still close the screen but report nothing.
     */
    private Listener listener;

    /**
     * The buttons are wired before the response check so they work even when there is nothing to
     * display.
     */
    private final void bindViews(final View rootView) {
        final ImmunizationDialog fragment = this;

        Button buttonContinue = rootView.findViewById(com.dranetor.consumer.R.id.button_continue);
        buttonContinue.setOnClickListener(view ->
                onContinueClicked(fragment, view));
        Button buttonBack = rootView.findViewById(com.dranetor.consumer.R.id.button_back);
        buttonBack.setOnClickListener(view ->
                onBackClicked(fragment, view));

        DueTestResponse dueTestResponse = this.testResponse;
        if (dueTestResponse != null) {
            TextView textViewPastTests = rootView.findViewById(com.dranetor.consumer.R.id.text_view_past_tests);
            List<DoctorImmunizationDetailsResponse> dueTests = dueTestResponse.getData();
            // Services are joined one per line, each formatted by ServiceNameFormatter as an
            // indented bullet. The limit of -1 means no limit, so the "..." truncation text never
            // appears. A null list clears the text.
            textViewPastTests
                    .setText(
                            dueTests == null ? null :
                                    CollectionsKt.joinToString(dueTests, "\n",
                                            "", "", -1, "...", ServiceNameFormatter.INSTANCE)
                    );

            TextView textViewPastTestsDesc = rootView.findViewById(com.dranetor.consumer.R.id.text_view_past_tests_desc);
            String string = getString(R.string.msg_follow_test_days_dsc);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.msg_follow_test_days_dsc)");
            // The day count is the single argument to the string resource template, formatted with
            // the default locale.
            String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(dueTestResponse.getDays())}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textViewPastTestsDesc.setText(format);

            TextView textViewPastTestDate = rootView.findViewById(com.dranetor.consumer.R.id.text_view_past_test_date);
            String pastTestFormat = getString(R.string.msg_undewent_tests);
            Intrinsics.checkNotNullExpressionValue(pastTestFormat, "getString(R.string.msg_undewent_tests)");
            // The earlier test date is rendered with the day-month-year pattern dd-MM-yyyy before
            // it is placed into its template.
            String pastTestText = String.format(pastTestFormat, Arrays.copyOf(new Object[]{DateUtils2.formatDate(dueTestResponse.getDate(), "dd-MM-yyyy")}, 1));
            Intrinsics.checkNotNullExpressionValue(pastTestText, "format(format, *args)");
            textViewPastTestDate.setText(pastTestText);
        }
    }

    private static final void onContinueClicked(ImmunizationDialog dialog, View clickedView) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Listener listener = dialog.listener;
        if (listener != null) {
            DueTestResponse dueTestResponse = dialog.testResponse;
            // Passes the same list shown in the past-tests text, or null when there is no
            // response.
            listener.onContinue(dueTestResponse == null ? null : dueTestResponse.getData());
        }
        // Runs after the callback, so the listener hears the choice before the screen closes.
        dialog.dismissOrPop();
    }

    private static final void onBackClicked(ImmunizationDialog dialog, View clickedView) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Listener listener = dialog.listener;
        if (listener != null) {
            listener.onBack();
        }
        dialog.dismissOrPop();
    }

    @Override
    public void clearViewCache() {
        this.viewCache218.clear();
    }

    public final void setListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Window window;
        Dialog dialog = getDialog();
        // The window is styled only when the fragment is shown as a dialog; if getDialog returns
        // null, the window is left alone.
        if (dialog != null && (window = dialog.getWindow()) != null) {
            // A transparent background, match-parent width and height (-1), and gravity 81, which
            // is BOTTOM (80) combined with CENTER_HORIZONTAL (1).
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setGravity(81);
        }
        View view = inflater.inflate(R.layout.fragment_test_follow_up, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Implemented by the host to receive the user's choice; onContinue gets the service list or
     * null.
     */
    public interface Listener {
        void onContinue(List<? extends DoctorImmunizationDetailsResponse> dueTests);

        void onBack();
    }

    public static final class TestFollowUpDialogFactory {
        private TestFollowUpDialogFactory() {
        }

        public TestFollowUpDialogFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ImmunizationDialog newInstance(DueTestResponse dueTestResponse) {
            Intrinsics.checkNotNullParameter(dueTestResponse, "dueTestResponse");
            ImmunizationDialog fragment = new ImmunizationDialog();
            // Held only in this instance's field; it is not put into the fragment arguments.
            fragment.testResponse = dueTestResponse;
            return fragment;
        }
    }

}
