/*
 * The prescription variant of AdviceDetailsFragment. It supplies its title, advice type, calendar
 * event type, background colour and a MedicationAdviceAdapter. When details arrive in onSuccess it
 * keeps the first pharmacy advice, shows the day count and date range, loads the day timestamps
 * into the day adapter and selects the first day. selectDay then lists that day's categoryList.
 * Marking a dose sends a follow-up request, and PrescriptionFollowUpCallback hides the progress
 * and redraws that row. fetchCalendar and refreshContent do nothing here.
 */
package com.dranetor.consumer.advise.ui;

import android.view.View;
import android.widget.TextView;

import com.dranetor.consumer.adapter5.AdviceListAdapter;
import com.dranetor.consumer.adapter5.MedicationAdviceAdapter;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.BaseAdviseDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.util.DateUtils2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PrescriptionAdviceFragment extends AdviceDetailsFragment
{
    public static final PrescriptionAdviceFactory FACTORY = new PrescriptionAdviceFactory();
    /**
     * First entry of pharmacyAdviceList from the latest onSuccess; selectDay and the follow-up
     * listener read it, and it is null before any data arrives.
     */
    private MedicationAdviceDetailsResponse adviceResponse;
    /**
     * Set in createAdapter; onSuccess and selectDay use it without a null check, so the base class
     * must call createAdapter before either of them.
     */
    private MedicationAdviceAdapter adviceAdapter;
    public Map<Integer, View> viewCache;
    
    public PrescriptionAdviceFragment() {
        this.viewCache = new LinkedHashMap<>();
    }
    
    // Accessors used by the follow-up callback, which lives outside this class.
    public static final void access$hideProgressDialog(final PrescriptionAdviceFragment prescriptionAdviceFragment) {
        prescriptionAdviceFragment.hideProgress();
    }
    
    public static final MedicationAdviceAdapter access$getAdapter(final PrescriptionAdviceFragment prescriptionAdviceFragment) {
        return prescriptionAdviceFragment.adviceAdapter;
    }
    
    public static final MedicationAdviceDetailsResponse access$getAdviceResponse(final PrescriptionAdviceFragment prescriptionAdviceFragment) {
        return prescriptionAdviceFragment.adviceResponse;
    }
    
    public static final void access$showProgressMessage(final PrescriptionAdviceFragment prescriptionAdviceFragment, final int messageRes) {
        prescriptionAdviceFragment.showMessageRes(messageRes);
    }
    
    @Override
    protected String getActionBarTitle() {
        final String string = this.getString(com.vijayadiagnostic.app.R.string.lbl_prescriptions);
        return string;
    }
    
    @Override
    protected int getAdviceType() {
        return 1;
    }
    
    @Override
    protected int getAdviceTypeId() {
        return CalendarEvent.EventType.Medicine.getIntValue();
    }
    
    @Override
    protected int getBackgroundColorRes() {
        return com.vijayadiagnostic.app.R.color.color_prescription_background;
    }
    
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }
    
    @Override
    protected void fetchCalendar(final boolean b, final int n) {
    }
    
    @Override
    protected AdviceListAdapter<?> createAdapter() {
        final MedicationAdviceAdapter adapter = new MedicationAdviceAdapter();
        this.adviceAdapter = adapter;
        adapter.setListener(new MedicationAdviceAdapter.OnMedicationActionListener() {
            @Override
            public void onAction(final int position, final int followUpStatus, final MedicationAdviceDetailsResponse.Advice advice) {
                // Builds the follow-up for one dose. The advice id comes from the response, the
                // day id from the selected day, and the dose id and new status from the tapped
                // row.
                final AdviceFollowUpRequest adviceFollowUpRequest = new AdviceFollowUpRequest();
                final MedicationAdviceDetailsResponse response = access$getAdviceResponse(PrescriptionAdviceFragment.this);
                if (response != null) {
                    adviceFollowUpRequest.id = response.id;
                    final List<MedicationAdviceDetailsResponse.Day> days = response.days;
                    // The day is the one selected in the day strip (position is the dose's row); an
                    // index beyond the loaded days yields null and firstArrayId falls back to 0.
                    final MedicationAdviceDetailsResponse.Day day = CollectionsKt.getOrNull(days, getDayAdapter().getSelectedPosition());
                    adviceFollowUpRequest.firstArrayId = day == null ? 0 : day.id;
                }
                adviceFollowUpRequest.type = 1;
                adviceFollowUpRequest.secondArrayId = advice.id;
                adviceFollowUpRequest.followupStatus = followUpStatus;
                // The row's advice object takes the new status at once; the success callback only
                // redraws that row.
                advice.followUp = followUpStatus;
                access$showProgressMessage(PrescriptionAdviceFragment.this, com.vijayadiagnostic.app.R.string.msg_string_progressdialog_loading);
                // The callback keeps the fragment, row position and advice so it can refresh
                // exactly that row.
                new AdviseRepository().submitFollowUp(adviceFollowUpRequest, new PrescriptionFollowUpCallback(PrescriptionAdviceFragment.this, position, advice));
            }
        });
        final MedicationAdviceAdapter adapter3 = this.adviceAdapter;
        return adapter3;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    @Override
    public void onSuccess(final AdviseDetailsResponse adviseDetailsResponse) {
        // Results that arrive after the fragment is detached are dropped, because its views and
        // resources may no longer be available.
        if (!this.isAdded()) {
            return;
        }
        super.onSuccess(adviseDetailsResponse);
        this.getAdviceImageView().setImageResource(com.vijayadiagnostic.app.R.drawable.ic_medicines_40);
        final MedicationAdviceAdapter adapter = this.adviceAdapter;
        // The adapter count is set from adviceSubType before any day is selected.
        adapter.setCount(adviseDetailsResponse.adviceSubType);
        final BaseAdviseDetailsResponse adviceDetails = this.getAdviceDetails();
        if (adviceDetails == null) {
            return;
        }
        // Example: displayText "Self" and firstName "Name" give "Self (Name)".
        this.getTextViewAdviceRelationship().setText(String.format("%s (%s)", Arrays.copyOf(new Object[] { adviceDetails.displayText, adviceDetails.firstName }, 2)));
        final List<MedicationAdviceDetailsResponse> pharmacyAdviceList = adviseDetailsResponse.pharmacyAdviceList;
        MedicationAdviceDetailsResponse element;
        if (pharmacyAdviceList == null) {
            element = null;
        }
        else {
            element = CollectionsKt.firstOrNull(pharmacyAdviceList);
        }
        // Null when the list is null or empty; the later selectDay call is then skipped and the
        // day adapter is left unchanged.
        this.adviceResponse = element;
        if (element != null) {
            final List<MedicationAdviceDetailsResponse.Day> days = element.days;
            if (days != null && !days.isEmpty()) {
                final TextView textViewDetails = this.getTextViewDetails();
                final Locale defaultLocale = Locale.getDefault();
                final Object[] array = new Object[2];
                final List<MedicationAdviceDetailsResponse.Day> days2 = element.days;
                Integer value;
                if (days2 == null) {
                    value = null;
                }
                else {
                    value = days2.size();
                }
                array[0] = value;
                array[1] = this.getString(com.vijayadiagnostic.app.R.string.lbl_days);
                // Example: 7 days gives "7" followed at once by the days label, with no space,
                // formatted in the default locale.
                textViewDetails.setText(String.format(defaultLocale, "%d%s", Arrays.copyOf(array, 2)));
                this.getTextViewSubDetails().setText(String.format("%s-%s", Arrays.copyOf(new Object[] { DateUtils2.formatDate(element.startDate, "dd MMM"), DateUtils2.formatDate(element.endDate, "dd MMM") }, 2)));
            }
            final List<MedicationAdviceDetailsResponse.Day> days3 = element.days;
            if (days3 != null) {
                if (days3.isEmpty() ^ true) {
                    this.getTextViewDetails().setText(String.format(Locale.getDefault(), "%d%s", Arrays.copyOf(new Object[] { days3.size(), this.getString(com.vijayadiagnostic.app.R.string.lbl_days) }, 2)));
                    // Timestamps are added in day order, so a position in the day adapter is also
                    // an index into days for selectDay and the follow-up listener.
                    final ArrayList<Long> list = new ArrayList<Long>();
                    final Iterator<MedicationAdviceDetailsResponse.Day> iterator = days3.iterator();
                    while (iterator.hasNext()) {
                        list.add(iterator.next().timestamp);
                    }
                    this.getDayAdapter().setItems(list);
                    // Shows the first day's doses as soon as the data is loaded.
                    this.selectDay(0);
                }
            }
        }
        final AdviceListAdapter adapter3 = this.adviceAdapter;
        // The status is passed to both adapters even when there is no pharmacy advice.
        adapter3.setStatus(adviceDetails.status);
        this.getDayAdapter().updateStatus(adviceDetails.status);
    }
    
    @Override
    protected void refreshContent() {
    }
    
    /**
     * An out-of-range position, a missing response or missing days all pass null to the adapter.
     */
    @Override
    protected void selectDay(final int selectedPosition) {
        final AdviceListAdapter adapter = this.adviceAdapter;
        List<MedicationAdviceDetailsResponse.Advice> categoryList = null;
        final MedicationAdviceDetailsResponse adviceResponse = this.adviceResponse;
        if (adviceResponse != null) {
            final List<MedicationAdviceDetailsResponse.Day> days = adviceResponse.days;
            if (days != null) {
                final MedicationAdviceDetailsResponse.Day day = CollectionsKt.getOrNull(days, selectedPosition);
                if (day != null) {
                    categoryList = day.categoryList;
                }
            }
        }
        adapter.setItems(categoryList);
    }
    
    public static final class PrescriptionAdviceFactory
    {
        private PrescriptionAdviceFactory() {
        }
        
        /**
         * A null id becomes 0.
         */
        public final PrescriptionAdviceFragment newInstance(final Long adviceId) {
            final PrescriptionAdviceFragment prescriptionAdviceFragment = new PrescriptionAdviceFragment();
            long longValue;
            if (adviceId == null) {
                longValue = 0L;
            }
            else {
                longValue = adviceId;
            }
            prescriptionAdviceFragment.setAdviceId(longValue);
            return prescriptionAdviceFragment;
        }
    }
}
