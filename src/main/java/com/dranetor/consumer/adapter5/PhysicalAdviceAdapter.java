/*
 * Binds one exercise session per row on top of AdviceListAdapter, which owns the items, the plan
 * status and the row clicks. bindItem shows the edited session when present, otherwise the
 * original; it never shows modify and always shows the details button as the video action. The
 * base calls onCategoryClick, onDetailsClick and onItemAction with a row position. Each looks the
 * item up with getItem and hands it to its optional listener, while the swipe hooks do nothing.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;

import com.dranetor.consumer.advice2.AdviceViewHolder;
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse;
import com.dranetor.consumer.advise.text.ExerciseText;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * One day's exercise sessions: a tap on the session opens it, the details button plays its videos
 * (after the disclaimer), and past sessions take a done / not-done follow-up.
 */
public final class PhysicalAdviceAdapter extends AdviceListAdapter<PhysicalAdviceDetailsResponse.Advice> {

    public interface CalendarClickListener {
        /**
         * position is the row index and status is the reason value the base passes to
         * onItemAction.
         */
        void onCalendarClick(int position, int status, PhysicalAdviceDetailsResponse.Advice advice);
    }

    public interface AdviceClickListener {
        void onAdviceClick(PhysicalAdviceDetailsResponse.Advice advice);
    }

    public interface VideoDisclaimerListener {
        void onVideoDisclaimerClick(PhysicalAdviceDetailsResponse.Advice advice);
    }

    private CalendarClickListener calendarClickListener;
    private AdviceClickListener adviceClickListener;
    private VideoDisclaimerListener videoDisclaimerListener;

    public void setCalendarClickListener(CalendarClickListener listener) {
        this.calendarClickListener = listener;
    }

    public void setAdviceClickListener(AdviceClickListener listener) {
        this.adviceClickListener = listener;
    }

    public void setVideoDisclaimerListener(VideoDisclaimerListener listener) {
        this.videoDisclaimerListener = listener;
    }

    public void setAdvices(List<PhysicalAdviceDetailsResponse.Advice> advices) {
        setItems(advices);
    }

    @Override
    protected void bindItem(PhysicalAdviceDetailsResponse.Advice item, AdviceViewHolder viewHolder) {
        PhysicalAdviceDetailsResponse.Category category = item.modified != null ? item.modified : item.original;
        viewHolder.titleView.setText(category == null ? "" : category.name);
        viewHolder.durationView.setText(category == null ? "" : DateUtils2.formatDate(category.timestamp, "hh:mm a"));
        viewHolder.contentView.setText(category == null ? "" : ExerciseText.joinExerciseNames(category.exercises));
        UIExtensionsKt.setVisibility(viewHolder.buttonModify, View.GONE);
        viewHolder.buttonDetails.setText(R.string.lbl_video);
        UIExtensionsKt.setVisibility(viewHolder.buttonDetails, View.VISIBLE);
        // Only an accepted plan (status 2) takes follow-ups.
        boolean accepted = getStatus() == 2;
        UIExtensionsKt.setVisibility(viewHolder.layoutFollowUp, accepted ? View.VISIBLE : View.GONE);
        // A null category counts as not past, so its follow-up buttons stay disabled.
        boolean past = category != null && category.timestamp < System.currentTimeMillis();
        // followUp 2 (done) and 3 (skipped) are final; any other value enables both actions.
        boolean open = accepted && past && item.followUp != 2 && item.followUp != 3;
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.takenButton, open);
        UIExtensionsKt.setEnabledWithAlpha(viewHolder.notTakenButton, open);
        // The follow-up layout stays visible once the result is final, and the result replaces the
        // video label on the details button; this label check does not depend on the time.
        if (accepted && (item.followUp == 2 || item.followUp == 3)) {
            viewHolder.buttonDetails.setText(item.followUp == 2 ? R.string.lbl_advise_taken : R.string.lbl_skipped);
        }
    }

    @Override
    protected void onCategoryClick(int pos) {
        if (adviceClickListener != null) adviceClickListener.onAdviceClick(getItem(pos));
    }

    @Override
    protected void onDetailsClick(int pos) {
        if (videoDisclaimerListener != null) videoDisclaimerListener.onVideoDisclaimerClick(getItem(pos));
    }

    @Override
    protected void onItemAction(int pos, int reason) {
        if (calendarClickListener != null) calendarClickListener.onCalendarClick(pos, reason, getItem(pos));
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
