/*
 * Shows one medication advice: a list of pharmacy items, the note titles of the first item, a
 * details button labelled with the advice date range, and an order button whose visibility and
 * click action depend on the stored advice preference flags. The factory sets the mode, response,
 * id and listener on a new fragment. It also puts the mode and the response, as Gson JSON, into
 * the arguments, so onCreateView can rebuild them when the fields are empty. An order click
 * submits a confirmation through AdviseRepository, opens PharmacyBasketFragment, or shows a dialog
 * that picks one of those two.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.healthadvice.BooleanFlags;
import com.dranetor.consumer.healthadvice.FlagChecks;
import com.dranetor.consumer.adapter5.BaseListAdapter;
import com.dranetor.consumer.adapter5.PharmacyListAdapter;
import com.dranetor.consumer.advise.model.AdviceAcceptRejectRequest;
import com.dranetor.consumer.advise.model.AdviseConfirmationRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.BaseAdviseDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.basket.summary.PharmacyBasketFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.BaseMedicineDetails;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.DateUtils2;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MedicationAdviceFragment extends BaseFragment
{
    /**
     * Shared factory; in the shown code it is the only path that fills in the mode, response, id
     * and listener together.
     */
    public static final MedicationAdviceFactory Companion;
    private static final String ARG_DISPLAY_MODE = "display_mode";
    private static final String ARG_ADVICE = "advice";
    /**
     * Copied from the response's adviceId, either by the factory or when onCreateView reads the
     * arguments back; it is sent with confirmations and handed to the basket screen.
     */
    private long adviceId;
    /**
     * One request object per fragment; each confirmation submit refills and resends the same
     * instance.
     */
    private final AdviceAcceptRejectRequest consumerRequest;
    /**
     * Defaults to 1 and is passed to PharmacyListAdapter as a true/false flag (true only for 1);
     * reading the arguments keeps the current value when the key is absent.
     */
    private int displayMode;
    private MedicationAdviceDetailsResponse adviceResponse;
    /**
     * Kept only in this field and never put in the arguments, so a recreated fragment has no
     * listener and a details click does nothing.
     */
    private OrderConfirmListener orderListener;
    public Map<Integer, View> viewCache;
    
    static {
        Companion = new MedicationAdviceFactory();
    }
    
    public MedicationAdviceFragment() {
        this.viewCache = new LinkedHashMap<>();
        this.displayMode = 1;
        this.consumerRequest = new AdviceAcceptRejectRequest();
    }
    
    /**
     * Static accessors that let the nested factory and the dialog callback read and write private
     * state and start a confirmation.
     */
    public static final long access$getAdviceId(final MedicationAdviceFragment medicationAdviceFragment) {
        return medicationAdviceFragment.adviceId;
    }
    
    public static final int access$getDisplayMode(final MedicationAdviceFragment medicationAdviceFragment) {
        return medicationAdviceFragment.displayMode;
    }
    
    public static final void access$setAdviceId$p(final MedicationAdviceFragment medicationAdviceFragment, final long adviceId) {
        medicationAdviceFragment.adviceId = adviceId;
    }
    
    public static final void access$setDisplayMode$p(final MedicationAdviceFragment medicationAdviceFragment, final int displayMode) {
        medicationAdviceFragment.displayMode = displayMode;
    }
    
    public static final void access$setAdviceResponse$p(final MedicationAdviceFragment medicationAdviceFragment, final MedicationAdviceDetailsResponse adviceResponse) {
        medicationAdviceFragment.adviceResponse = adviceResponse;
    }
    
    public static final void access$setOrderListener$p(final MedicationAdviceFragment medicationAdviceFragment, final OrderConfirmListener orderListener) {
        medicationAdviceFragment.orderListener = orderListener;
    }
    
    public static final void access$submitAdviceConfirmation(final MedicationAdviceFragment medicationAdviceFragment) {
        medicationAdviceFragment.submitAdviceConfirmation();
    }
    
    /**
     * Details click handler: it only forwards to the listener and is a no-op when none was given.
     */
    private static final void onDetailsClicked(final MedicationAdviceFragment medicationAdviceFragment, final View view) {
        final OrderConfirmListener orderListener = medicationAdviceFragment.orderListener;
        if (orderListener != null) {
            orderListener.onConfirm();
        }
    }
    
    /**
     * The preference is read once, when the view is built, and the lambda captures those flags, so
     * a later change to the preference takes effect only when the view is rebuilt.
     */
    private final void setupOrderButton(final View view) {
        final BooleanFlags advisePreference = AppPreferences.getInstance().getAdvisePreference();
        final Button button = view.findViewById(com.dranetor.consumer.R.id.button_pharmacy_order);
        // The button is shown only when the first or third flag is set.
        UIExtensionsKt.setVisibility(button, FlagChecks.hasFirstOrThird(advisePreference) ? View.VISIBLE : View.GONE);
        ((Button)view.findViewById(com.dranetor.consumer.R.id.button_pharmacy_order)).setOnClickListener(clicked -> onOrderButtonClicked(advisePreference, this, clicked));
    }
    
    /**
     * Example: with both flags set a dialog offers both actions; with only the third flag set the
     * basket opens directly; otherwise, which includes the visible case with only the first flag,
     * a confirmation is submitted.
     */
    private static final void onOrderButtonClicked(final BooleanFlags booleanFlags, final MedicationAdviceFragment medicationAdviceFragment, final View view) {
        if (FlagChecks.hasFirstAndThird(booleanFlags)) {
            // Let the user pick between confirming the advice (0) and opening the pharmacy basket (1).
            BookOrderOptionDialog.factory.create(true, new ResultCallback() {
                @Override
                public void onResult(final Object result) {
                    // The dialog result must be a Number; any other type throws ClassCastException
                    // here.
                    this.onChoice(((Number)result).intValue());
                }
                
                public void onChoice(final int n) {
                    // Choice 0 submits, 1 opens the basket, and any other value does nothing.
                    if (n != 0) {
                        if (n == 1) {
                            medicationAdviceFragment.replaceScreen(R.id.rlayout_container, PharmacyBasketFragment.Companion.newInstance(access$getAdviceId(medicationAdviceFragment), access$getDisplayMode(medicationAdviceFragment)));
                        }
                    }
                    else {
                        access$submitAdviceConfirmation(medicationAdviceFragment);
                    }
                }
            }).show(medicationAdviceFragment.getChildFragmentManager(), BookOrderOptionDialog.class.getSimpleName());
        }
        else if (Boolean.TRUE.equals(booleanFlags.getThird())) {
            medicationAdviceFragment.replaceScreen(R.id.rlayout_container, PharmacyBasketFragment.Companion.newInstance(medicationAdviceFragment.adviceId, medicationAdviceFragment.displayMode));
        }
        else {
            medicationAdviceFragment.submitAdviceConfirmation();
        }
    }
    
    /**
     * Fills the shared request with the id and purchase type 1, wraps it together with the same
     * id, and sends it through a new repository. The outcome appears only as a toast from
     * MedicationConfirmationCallback, and no field of this fragment changes.
     */
    private final void submitAdviceConfirmation() {
        final AdviceAcceptRejectRequest consumerRequest = this.consumerRequest;
        consumerRequest.adviceId = this.adviceId;
        consumerRequest.pharmacyPurchase.purchaseType = 1;
        final AdviseRepository adviseRepository = new AdviseRepository();
        final AdviseConfirmationRequest adviseConfirmationRequest = new AdviseConfirmationRequest();
        adviseConfirmationRequest.adviceId = this.adviceId;
        adviseConfirmationRequest.consumerApprovalRequest = this.consumerRequest;
        adviseRepository.confirmAdvise(adviseConfirmationRequest, new MedicationConfirmationCallback());
    }
    
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The fragment reads adviceResponse only while the view is built; a fragment that the
        // system recreates takes the mode and the response back from its arguments.
        final Bundle args = this.getArguments();
        if (this.adviceResponse == null && args != null) {
            this.displayMode = args.getInt(ARG_DISPLAY_MODE, this.displayMode);
            this.adviceResponse = new Gson().fromJson(args.getString(ARG_ADVICE), MedicationAdviceDetailsResponse.class);
            // The id is taken from the restored response so that it matches the advice being
            // shown.
            this.adviceId = this.adviceResponse.adviceId;
        }
        final View inflate = layoutInflater.inflate(R.layout.fragment_medication_advice, viewGroup, false);
        final BaseListAdapter<Pharmacy> pharmacyListAdapter = new PharmacyListAdapter(this.displayMode == 1);
        final RecyclerView recyclerView = inflate.findViewById(com.dranetor.consumer.R.id.recycler_view_advice);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(pharmacyListAdapter);
        // 1 is DividerItemDecoration.VERTICAL, one divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));
        final MedicationAdviceDetailsResponse adviceResponse = this.adviceResponse;
        if (adviceResponse != null) {
            final List<Pharmacy> pharmacyAdviceList = adviceResponse.pharmacyAdviceList;
            if (pharmacyAdviceList != null) {
                pharmacyListAdapter.setItems(pharmacyAdviceList);
                // Notes come only from the first pharmacy item; with an empty list nothing is
                // joined and the note view is left as inflated.
                final BaseMedicineDetails details = CollectionsKt.firstOrNull(pharmacyAdviceList);
                String noteText = null;
                if (details != null) {
                    final List<AdviseDetailsResponse.Note> notes = details.getNotes();
                    if (notes != null) {
                        // Note titles, one per line.
                        noteText = CollectionsKt.joinToString(notes, "\n", "", "", -1, "...", NoteTitleMapper.INSTANCE);
                    }
                }
                // Text that is blank, for example titles that are all empty joined by newlines,
                // leaves the note view untouched.
                if (noteText != null && !StringsKt.isBlank(noteText)) {
                    final TextView textView = inflate.findViewById(com.dranetor.consumer.R.id.textview_note);
                    textView.setText(noteText);
                    UIExtensionsKt.setVisibility(textView, View.VISIBLE);
                }
            }
        }
        final Button button = inflate.findViewById(com.dranetor.consumer.R.id.button_advice_details);
        final BaseAdviseDetailsResponse adviceResponse2 = this.adviceResponse;
        if (adviceResponse2 != null) {
            // The start and end dates are each formatted as day and short month and joined by a
            // hyphen, between the two labels; there is a space after the first label but none
            // before the second.
            button.setText(this.getString(R.string.lbl_advice_progress_so_far) + ' ' + DateUtils2.formatDate(adviceResponse2.startDate, "dd MMM") + '-' + DateUtils2.formatDate(adviceResponse2.endDate, "dd MMM") + this.getString(R.string.lbl_click_to_view_details));
        }
        button.setOnClickListener(clicked -> onDetailsClicked(this, clicked));
        final BaseAdviseDetailsResponse adviceResponse3 = this.adviceResponse;
        // The details button starts hidden; it shows unless the status is 2.
        UIExtensionsKt.setVisibility(button, adviceResponse3 != null && adviceResponse3.status == 2 ? View.GONE : View.VISIBLE);
        this.setupOrderButton(inflate);
        return inflate;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    /**
     * The factory reads adviceResponse.adviceId directly, so the response passed to newInstance
     * must not be null.
     */
    public static final class MedicationAdviceFactory
    {
        private MedicationAdviceFactory() {
        }
        
        public final MedicationAdviceFragment newInstance(final int displayMode, final MedicationAdviceDetailsResponse adviceResponse, final OrderConfirmListener orderListener) {
            final MedicationAdviceFragment medicationAdviceFragment = new MedicationAdviceFragment();
            access$setDisplayMode$p(medicationAdviceFragment, displayMode);
            access$setAdviceResponse$p(medicationAdviceFragment, adviceResponse);
            access$setAdviceId$p(medicationAdviceFragment, adviceResponse.adviceId);
            access$setOrderListener$p(medicationAdviceFragment, orderListener);
            final Bundle args = new Bundle();
            args.putInt(ARG_DISPLAY_MODE, displayMode);
            // This JSON copy is what onCreateView parses back after recreation; the listener has
            // no copy in the arguments.
            args.putString(ARG_ADVICE, new Gson().toJson(adviceResponse));
            medicationAdviceFragment.setArguments(args);
            return medicationAdviceFragment;
        }
    }
    
    /**
     * Invoked from the details button click, not from the order button.
     */
    public interface OrderConfirmListener
    {
        void onConfirm();
    }
}
