/*
 * Binds one meal per row on top of AdviceListAdapter, which owns the items, the plan status and
 * the row clicks, and turns those clicks into calls on three optional listeners. bindItem shows
 * the edited meal when present, otherwise the original. It uses the plan status, the meal time and
 * the follow-up value to decide which of the modify, details and taken / not-taken controls show.
 * The base calls onCategoryClick, onModifyClick and onItemAction with a row position, and each
 * looks the item up with getItem before handing it on; the swipe hooks do nothing.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;

import com.dranetor.consumer.advice2.AdviceViewHolder;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.advise.text.DietAdviceText;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * One day's meals: each row shows the meal (the edited one when present), its time and dishes.
 * A tap on the meal opens its dishes, modify opens the meal editor, and past meals take a
 * taken / not-taken follow-up.
 */
public final class DietAdviceAdapter extends AdviceListAdapter<DietAdviceDetailsResponse.Advice> {

    public interface DishClickListener {
        void onDishClick(DietAdviceDetailsResponse.Advice item);
    }

    public interface FollowUpToggleListener {
        /**
         * position is the row index and followupStatus is the reason value the base passes to
         * onItemAction.
         */
        void onFollowUpChanged(int position, int followupStatus, DietAdviceDetailsResponse.Advice item);
    }

    public interface DetailsClickListener {
        void onDetailsClick(DietAdviceDetailsResponse.Advice item);
    }

    private DishClickListener dishClickListener;
    private FollowUpToggleListener followUpToggleListener;
    private DetailsClickListener detailsClickListener;

    public void setDishClickListener(DishClickListener listener) {
        this.dishClickListener = listener;
    }

    public void setFollowUpToggleListener(FollowUpToggleListener listener) {
        this.followUpToggleListener = listener;
    }

    public void setDetailsClickListener(DetailsClickListener listener) {
        this.detailsClickListener = listener;
    }

    public void setAdvices(List<DietAdviceDetailsResponse.Advice> advices) {
        setItems(advices);
    }

    public void updateAdvice(int position, DietAdviceDetailsResponse.Advice advice) {
        updateItem(position, advice);
    }

    @Override
    protected void bindItem(DietAdviceDetailsResponse.Advice item, AdviceViewHolder viewHolder) {
        // A null category, with neither version present, leaves title, time and dishes blank,
        // hides modify and keeps taken / not-taken disabled.
        DietAdviceDetailsResponse.Category category = item.modified != null ? item.modified : item.original;
        viewHolder.titleView.setText(category == null ? "" : category.name);
        viewHolder.durationView.setText(category == null ? "" : DateUtils2.formatDate(category.timestamp, "hh:mm a"));
        viewHolder.contentView.setText(category == null ? "" : DietAdviceText.joinDishNames(category.dishes));
        // Every control is first reset to hidden or disabled, because a recycled row may still
        // carry the state of another meal; the checks below only turn things back on.
        UIExtensionsKt.setVisibility(viewHolder.buttonDetails, View.GONE);
        // Only an accepted plan (status 2) can be changed or followed up.
        boolean accepted = getStatus() == 2;
        UIExtensionsKt.setVisibility(viewHolder.buttonModify,
                accepted && category != null && category.modifyingFeature ? View.VISIBLE : View.GONE);
        UIExtensionsKt.setVisibility(viewHolder.layoutFollowUp, accepted ? View.VISIBLE : View.GONE);
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.takenButton, false);
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.notTakenButton, false);
        // Only meals whose time has passed take a follow-up. With status 2, a meal at 08:00 seen
        // at 09:00 with followUp 0 gets both buttons enabled. The same meal with followUp 3 shows
        // the skipped label and hides the buttons. A meal at 13:00 seen at 09:00 keeps the buttons
        // shown but disabled.
        if (accepted && category != null && category.timestamp < System.currentTimeMillis()) {
            // followUp 2 shows "taken" and 3 "skipped"; any other value enables both actions.
            if (item.followUp == 2 || item.followUp == 3) {
                viewHolder.buttonDetails.setText(item.followUp == 2 ? R.string.lbl_advise_taken : R.string.lbl_skipped);
                UIExtensionsKt.setVisibility(viewHolder.buttonDetails, View.VISIBLE);
                UIExtensionsKt.setVisibility(viewHolder.layoutFollowUp, View.GONE);
            } else {
                UIExtensionsKt.setEnabledWithAlpha(viewHolder.takenButton, true);
                UIExtensionsKt.setEnabledWithAlpha(viewHolder.notTakenButton, true);
            }
        }
    }

    @Override
    protected void onCategoryClick(int pos) {
        if (dishClickListener != null) dishClickListener.onDishClick(getItem(pos));
    }

    @Override
    protected void onModifyClick(int pos) {
        // The base's modify click goes to detailsClickListener.
        if (detailsClickListener != null) detailsClickListener.onDetailsClick(getItem(pos));
    }

    @Override
    protected void onItemAction(int pos, int reason) {
        if (followUpToggleListener != null) followUpToggleListener.onFollowUpChanged(pos, reason, getItem(pos));
    }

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
