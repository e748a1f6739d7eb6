/*
 * Renders one immunization advice screen from two values, a header string and a
 * DoctorImmunizationDetailsResponse, and lets the user go on to book with the advised doctor. The
 * factory sets both fields and also stores them in the arguments, with the advice written as Gson
 * JSON. onCreateView reloads the fields from there when they are empty, then runs four setup steps
 * that each read the fields and fill part of the inflated view. Booking replaces this screen in
 * the container with DoctorDetailsFragment.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.adapter5.BaseListAdapter;
import com.dranetor.consumer.adapter5.ImmunizationAdapter;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.DoctorImmunizationDetailsResponse;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.advise.model.ImmunizationItem;
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a doctor's immunization advice: a header, the list of advised items, notes taken from the
 * first item, and a book button. Both fields are set through the factory, which also keeps them in
 * the arguments for a recreated fragment.
 */
public final class ImmunizationAdviceFragment extends BaseFragment {
    /**
     * Callers build fragments through this shared factory so that the fields and the arguments are
     * set together.
     */
    public static final ImmunizationAdviceFactory factory = new ImmunizationAdviceFactory((DefaultConstructorMarker) null);
    private static final String ARG_HEADER = "header";
    private static final String ARG_ADVICE = "advice";
    /**
     * This is null until the factory sets it or onCreateView restores it, and each setup step that
     * reads it throws while it is still null.
     */
    private DoctorImmunizationDetailsResponse doctorImmunizationDetails;
    /**
     * The same rule as the details field applies: setupHeaderText throws if this is still null.
     */
    private String headerText;
    /**
     * onDestroyView empties this through clearViewCache, after the super call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recycler_view_advice);
        BaseListAdapter<ImmunizationItem> adapter = new ImmunizationAdapter();
        recyclerView.setAdapter(adapter);
        // getDimension converts content_top_margin_vertical to pixels, and that value sets the
        // spacing between items.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));
        DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse = this.doctorImmunizationDetails;
        if (doctorImmunizationDetailsResponse != null) {
            adapter.setItems(doctorImmunizationDetailsResponse.immunizationAdviceList);
        } else {
            // This always throws, naming the field, when the details were never set or restored,
            // so the throw after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("mDoctorImmunizationDetailsResponse");
            throw null;
        }
    }

    private final void setupBookButton(View view) {
        Button button = view.findViewById(com.dranetor.consumer.R.id.button_buy);
        button.setText(getString(R.string.lbl_book));
        DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse = this.doctorImmunizationDetails;
        if (doctorImmunizationDetailsResponse != null) {
            HealthServiceResponse healthServiceResponse = doctorImmunizationDetailsResponse.doctorDetails;
            // The button is made visible only when doctor details are present. Otherwise it keeps
            // the visibility the layout gives it and gets no click listener.
            if (healthServiceResponse != null) {
                UIExtensionsKt.setVisibility(button, View.VISIBLE);
                // The handler captures the doctor details found now, but it reads serviceId from
                // the fragment's details at click time.
                button.setOnClickListener(clickedView -> onBookButtonClick(healthServiceResponse, this, clickedView));
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mDoctorImmunizationDetailsResponse");
            throw null;
        }
    }

    /**
     * On a click, copies the advice's serviceId onto the doctor details object. That object is the
     * one nested in the advice, so it is changed in place. It then swaps the container's screen
     * for DoctorDetailsFragment with that doctor and false as the last argument.
     */
    private static final void onBookButtonClick(HealthServiceResponse healthServiceResponse, ImmunizationAdviceFragment immunizationAdviceFragment, View view) {
        Intrinsics.checkNotNullParameter(healthServiceResponse, "$this_run");
        Intrinsics.checkNotNullParameter(immunizationAdviceFragment, "this$0");
        DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse = immunizationAdviceFragment.doctorImmunizationDetails;
        if (doctorImmunizationDetailsResponse != null) {
            healthServiceResponse.serviceId = doctorImmunizationDetailsResponse.serviceId;
            immunizationAdviceFragment.replaceScreen(R.id.rlayout_container, DoctorDetailsFragment.newInstance(null, null, healthServiceResponse, false));
            return;
        }
        // This is reached only when the details field is null at click time.
        Intrinsics.throwUninitializedPropertyAccessException("mDoctorImmunizationDetailsResponse");
        throw null;
    }

    private final void setupHeaderText(View view) {
        TextView textView = view.findViewById(com.dranetor.consumer.R.id.textview_advice_header);
        String str = this.headerText;
        if (str != null) {
            textView.setText(str);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mHeaderText");
            throw null;
        }
    }

    private final void setupNoteText(View view) {
        DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse = this.doctorImmunizationDetails;
        // The list stays null when the advice has no items, and then no notes are shown. Only the
        // first item's notes are used; notes on later items are ignored.
        List<AdviseDetailsResponse.Note> list = null;
        if (doctorImmunizationDetailsResponse != null) {
            List<ImmunizationItem> immunizationAdviceList = doctorImmunizationDetailsResponse.immunizationAdviceList;
            if (immunizationAdviceList != null && (!immunizationAdviceList.isEmpty())) {
                list = immunizationAdviceList.get(0).getNotes();
            }
            if (list != null) {
                // The separator is "* \n", the prefix and postfix are empty, and the limit is -1
                // (none), so "..." is never added. For example, titles "Fasting" and "Carry card"
                // give "Fasting* \nCarry card", with no marker after the last title.
                CharSequence notesText = CollectionsKt.joinToString(list, "* \n", "", "", -1, "...", NoteTitleFormatter.instance);
                // An empty notes list joins to "", and the note view is then left as the layout
                // has it. Otherwise the view is made visible and given the text.
                if (notesText.length() > 0) {
                    int noteViewId = com.dranetor.consumer.R.id.textview_note;
                    TextView textView = view.findViewById(noteViewId);
                    Intrinsics.checkNotNullExpressionValue(textView, "view.textview_note");
                    UIExtensionsKt.setVisibility(textView, View.VISIBLE);
                    ((TextView) view.findViewById(noteViewId)).setText(notesText);
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mDoctorImmunizationDetailsResponse");
            throw null;
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // When isDialogShown reports true, requestNoTitle is called before anything is inflated.
        if (isDialogShown()) {
            requestNoTitle();
        }
        // Setup order does not matter for the result, since each step reads only the stored fields
        // and its own views.
        // A fragment that the system recreates takes both fields back from its arguments.
        Bundle args = getArguments();
        // The test looks only at the details field, so headerText is reloaded too whenever the
        // details are missing. Both come back as new objects parsed from the arguments, not the
        // instances first given to the factory.
        if (doctorImmunizationDetails == null && args != null) {
            headerText = args.getString(ARG_HEADER);
            doctorImmunizationDetails = new Gson().fromJson(args.getString(ARG_ADVICE), DoctorImmunizationDetailsResponse.class);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_medication_advice, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        setupHeaderText(inflate);
        setupRecyclerView(inflate);
        setupNoteText(inflate);
        setupBookButton(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class ImmunizationAdviceFactory {
        private ImmunizationAdviceFactory() {
        }

        public ImmunizationAdviceFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final String getDefaultTitle() {
            // The label is read through the application instance rather than a fragment, so a
            // default title is available before any fragment exists.
            String string = HSApplication.getInstance().getString(R.string.lbl_immunization);
            Intrinsics.checkNotNullExpressionValue(string, "getInstance().getString(R.string.lbl_immunization)");
            return string;
        }

        // Bit 0 of the mask means the title was omitted and the default one is used.
        public static ImmunizationAdviceFragment create$default(ImmunizationAdviceFactory immunizationAdviceFactory, String str, DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse, int mask, Object marker) {
            if ((mask & 1) != 0) {
                str = immunizationAdviceFactory.getDefaultTitle();
            }
            // When bit 0 is clear, the passed title is used as is, so a null one fails the check
            // in newInstance. The marker argument is not read.
            return immunizationAdviceFactory.newInstance(str, doctorImmunizationDetailsResponse);
        }

        /**
         * Sets both fields directly and also stores them in the arguments, the header as a string
         * and the advice as Gson JSON, so onCreateView can rebuild them after recreation. A null
         * title or advice throws before any fragment is made.
         */
        public final ImmunizationAdviceFragment newInstance(String str, DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse) {
            Intrinsics.checkNotNullParameter(str, "title");
            Intrinsics.checkNotNullParameter(doctorImmunizationDetailsResponse, "advice");
            ImmunizationAdviceFragment immunizationAdviceFragment = new ImmunizationAdviceFragment();
            ImmunizationAdviceFragment.access$setHeaderText(immunizationAdviceFragment, str);
            ImmunizationAdviceFragment.access$setDoctorImmunizationDetails(immunizationAdviceFragment, doctorImmunizationDetailsResponse);
            Bundle args = new Bundle();
            args.putString(ARG_HEADER, str);
            args.putString(ARG_ADVICE, new Gson().toJson(doctorImmunizationDetailsResponse));
            immunizationAdviceFragment.setArguments(args);
            return immunizationAdviceFragment;
        }
    }

    /**
     * A static setter that lets the factory reach the private details field.
     */
    public static final void access$setDoctorImmunizationDetails(ImmunizationAdviceFragment immunizationAdviceFragment, DoctorImmunizationDetailsResponse doctorImmunizationDetailsResponse) {
        immunizationAdviceFragment.doctorImmunizationDetails = doctorImmunizationDetailsResponse;
    }

    /**
     * A static setter that lets the factory reach the private header field.
     */
    public static final void access$setHeaderText(ImmunizationAdviceFragment immunizationAdviceFragment, String str) {
        immunizationAdviceFragment.headerText = str;
    }
}
