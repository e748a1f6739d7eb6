/*
 * Shows medication doses as advice rows with a title, a time of day, a dose description and
 * taken/not-taken controls. bindItem first resets every control to a baseline: modify and details
 * hidden, follow-up shown, actions disabled. For doses whose time has passed, it then shows a
 * taken or skipped label or enables the actions. Actions reported through onItemAction reach the
 * OnMedicationActionListener together with the dose at that position, and count is passed on to
 * the dose description.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.text.PharmacyText;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.advice2.AdviceViewHolder;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class MedicationAdviceAdapter extends AdviceListAdapter<MedicationAdviceDetailsResponse.Advice> {
    /**
     * Optional; while it is null, onItemAction drops the event.
     */
    private OnMedicationActionListener listener;
    /**
     * Passed unchanged to PharmacyText.buildDoseDescription; it starts at 1 and setCount may set
     * it to any value, including null.
     */
    private Integer count = 1;

    public interface OnMedicationActionListener {
        void onAction(int pos, int action, MedicationAdviceDetailsResponse.Advice advice);
    }

    /**
     * Enables or disables both follow-up buttons with a matching alpha and leaves their visibility
     * as it is.
     */
    private final void setActionsVisible(AdviceViewHolder viewHolder, boolean z) {
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.takenButton, z);
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.notTakenButton, z);
    }

    @Override
    protected void bindItem(MedicationAdviceDetailsResponse.Advice item, AdviceViewHolder viewHolder) {
        List<Pharmacy> list;
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Button buttonModify = viewHolder.buttonModify;
        Intrinsics.checkNotNullExpressionValue(buttonModify, "buttonModify");
        UIExtensionsKt.setVisibility(buttonModify, View.GONE);
        viewHolder.titleView.setText(item.title);
        viewHolder.durationView.setText(DateUtils2.formatDate(item.timestamp, "hh:mm a"));
        Button detailsButton = viewHolder.buttonDetails;
        Intrinsics.checkNotNullExpressionValue(detailsButton, "buttonDetails");
        UIExtensionsKt.setVisibility(detailsButton, View.GONE);
        LinearLayout layoutFollowUp = viewHolder.layoutFollowUp;
        Intrinsics.checkNotNullExpressionValue(layoutFollowUp, "layoutFollowUp");
        UIExtensionsKt.setVisibility(layoutFollowUp, View.VISIBLE);
        // Every bind starts from this baseline so a recycled row does not keep the buttons or
        // labels of the dose it showed before.
        setActionsVisible(viewHolder, false);
        MedicationAdviceDetailsResponse.Category category = item.original;
        String str = "";
        // The description stays "" when the dose has no category or the category has no pharmacy
        // list. Otherwise it is the second element of the array that buildDoseDescription returns.
        if (!(category == null || (list = category.pharmacyList) == null)) {
            str = PharmacyText.buildDoseDescription(list, this.count, item.timestamp)[1];
        }
        viewHolder.contentView.setText(StringsKt.trim(str).toString());
        // Future doses keep their actions disabled, and only past doses get a follow-up state.
        // followUp 2 shows the taken label, 3 shows the skipped label, and any other value, such
        // as 0 or 1, enables the taken and not-taken buttons.
        if (item.timestamp < System.currentTimeMillis()) {
            int followUp = item.followUp;
            if (followUp == 2) {
                viewHolder.buttonDetails.setText(R.string.lbl_advise_taken);
                Button detailsButton2 = viewHolder.buttonDetails;
                Intrinsics.checkNotNullExpressionValue(detailsButton2, "buttonDetails");
                UIExtensionsKt.setVisibility(detailsButton2, View.VISIBLE);
                LinearLayout layoutFollowUp2 = viewHolder.layoutFollowUp;
                Intrinsics.checkNotNullExpressionValue(layoutFollowUp2, "layoutFollowUp");
                UIExtensionsKt.setVisibility(layoutFollowUp2, View.GONE);
            } else if (followUp != 3) {
                setActionsVisible(viewHolder, true);
            } else {
                viewHolder.buttonDetails.setText(R.string.lbl_skipped);
                Button detailsButton3 = viewHolder.buttonDetails;
                Intrinsics.checkNotNullExpressionValue(detailsButton3, "buttonDetails");
                UIExtensionsKt.setVisibility(detailsButton3, View.VISIBLE);
                LinearLayout layoutFollowUp3 = viewHolder.layoutFollowUp;
                Intrinsics.checkNotNullExpressionValue(layoutFollowUp3, "layoutFollowUp");
                UIExtensionsKt.setVisibility(layoutFollowUp3, View.GONE);
            }
        }
    }

    public final void setCount(Integer num) {
        this.count = num;
    }

    public final void setListener(OnMedicationActionListener onMedicationActionListener) {
        this.listener = onMedicationActionListener;
    }

    /**
     * Looks up the item at pos through getItem and forwards pos, the reason code and that item to
     * the listener.
     */
    @Override
    protected void onItemAction(int pos, int reason) {
        OnMedicationActionListener onMedicationActionListener = this.listener;
        if (onMedicationActionListener != null) {
            Object item = getItem(pos);
            Intrinsics.checkNotNullExpressionValue(item, "getItem(pos)");
            onMedicationActionListener.onAction(pos, reason, (MedicationAdviceDetailsResponse.Advice) item);
        }
    }

    /**
     * The swipe callbacks take no action in this adapter.
     */
    @Override
    protected void onSwipeCancel(int pos) {
    }

    @Override
    protected void onSwipeEnd(int pos) {
    }

    @Override
    protected void onSwipeStart(int pos) {
    }
}
