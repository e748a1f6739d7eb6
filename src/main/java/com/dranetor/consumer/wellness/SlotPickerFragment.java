/*
 * A slot selection screen used inside the booking sheet. Each time the slot adapter is set up, it
 * hides its own book-appointment button. Once the view exists, it also hides the doctor/POC
 * details block. Only slot picking is left on this screen.
 */
package com.dranetor.consumer.wellness;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranetor.consumer.R;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.category.adapter.CheckupActionListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public class SlotPickerFragment extends SlotSelectionFragment implements CheckupActionListener {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Delegates to the instance setTitle, which the factory uses for the title.
     */
    public static final void setTitle(SlotPickerFragment fragment, String newItem) {
        fragment.setTitle(newItem);
    }

    /**
     * The position is stored as the section index.
     */
    public static final void setSlotPosition(SlotPickerFragment fragment, int newItem) {
        fragment.setSectionIndex(newItem);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final SlotPickerFragment newInstance(int position, String title, WellBeingServiceResponse wellBeingServiceResponse) {
            // Only the service response is null-checked; the title may be null, as
            // SlotBookingSheet passes when no profile id is selected.
            Intrinsics.checkNotNullParameter(wellBeingServiceResponse, "wellBeingServiceResponse");
            SlotPickerFragment fragment = new SlotPickerFragment();
            setSlotPosition(fragment, position);
            setTitle(fragment, title);
            fragment.setWellBeingServiceResponse(wellBeingServiceResponse);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    protected void setupSlotAdapter() {
        // The button lookup runs after super so it acts on the adapter setup just done; getView is
        // null before the view exists or after it is destroyed, and then nothing is hidden.
        super.setupSlotAdapter();
        View view = getView();
        Button button = view == null ? null : (Button) view.findViewById(R.id.button_book_appointment_with_slot);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The superclass builds the view first; checkNotNullExpressionValue then throws if the
        // layout lacks item_layout_doc_poc_details.
        super.onViewCreated(view, savedInstanceState);
        View docDetails = view.findViewById(R.id.item_layout_doc_poc_details);
        Intrinsics.checkNotNullExpressionValue(docDetails, "view.item_layout_doc_poc_details");
        UIExtensionsKt.setVisibility(docDetails, View.GONE);
    }
}
