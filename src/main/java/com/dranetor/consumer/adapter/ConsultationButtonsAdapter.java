/*
 * Turns the base row into a two-way video choice. The in-person button becomes a "connect now"
 * button priced at the video-now fee and is always enabled. The video button becomes a "connect
 * later" button priced at the video-later fee, enabled only when
 * DoctorInfoHelper.isVideoLaterAvailable allows it. The distance view is hidden. Taps on the first
 * button reach onConnectAction, and taps on the second reach onVideoAction. With the default
 * action listener, these go to BookSlotListener and DoctorSelectListener.onServiceDetailRequested.
 */
package com.dranetor.consumer.adapter;

import android.view.View;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.ConsultationFees;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class ConsultationButtonsAdapter extends BaseServiceAdapter {
    @Override
    public void onActionClick(HealthServiceResponse response, int actionViewId) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Any other view id is ignored.
        switch (actionViewId) {
            case R.id.button_in_person:
                ServiceActionListener serviceActionListener = getActionListener();
                if (serviceActionListener != null) {
                    serviceActionListener.onConnectAction(response);
                }
                return;
            case R.id.button_video:
                ServiceActionListener listener = getActionListener();
                if (listener != null) {
                    listener.onVideoAction(response);
                }
                return;
            default:
        }
    }


    @Override
    public void bindExtras(HealthServiceViewHolder holder, HealthServiceResponse item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        UIExtensionsKt.setVisibility(holder.getDistanceView(),View.GONE);
        // The int fee fills the %s placeholder as plain digits. A video-now fee of 250 gives
        // "<connect-now label> - ₹250".
        holder.getInPersonButton().setText(String.format("%s - ₹%s", holder.getVideoButton().getContext().getString(R.string.lbl_connect_now)
                , NumberUtils.doubleToCeilInt(ConsultationFees.getVideoNowFee(item, item.nearestPocInfo))));
        // Forces the button on at full opacity. This overrides the base bind, which had enabled or
        // dimmed it by physical availability.
        holder.getInPersonButton().setEnabled(true);
        holder.getInPersonButton().setAlpha(1.0f);
        UIExtensionsKt.setVisibility(holder.getInPersonButton(), View.VISIBLE);
        holder.getVideoButton().setText(String.format("%s - ₹%s", holder.getVideoButton().getContext().getString(R.string.lbl_connect_later)
                , NumberUtils.doubleToCeilInt(ConsultationFees.getVideoLaterFee(item, item.nearestPocInfo))));
        UIExtensionsKt.setEnabledWithAlpha(holder.getVideoButton(), DoctorInfoHelper.isVideoLaterAvailable(item));
    }
}
