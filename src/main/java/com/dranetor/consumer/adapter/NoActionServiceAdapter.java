/*
 * Keeps the base row's labels, fees and availability checks, and only hides the distance view. The
 * in-person button maps to onInPersonAction and the video button to onVideoAction. With the
 * default action listener, these reach DoctorSelectListener.onDoctorSelected and
 * onServiceDetailRequested. Any other view id is ignored.
 */
package com.dranetor.consumer.adapter;

import android.view.View;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class NoActionServiceAdapter extends BaseServiceAdapter {

    @Override
    public void onActionClick(HealthServiceResponse response, int actionViewId) {
        Intrinsics.checkNotNullParameter(response, "response");
        switch (actionViewId) {
            // With a null action listener, the tap is dropped.
            case R.id.button_in_person:
                ServiceActionListener serviceActionListener = getActionListener();
                if (serviceActionListener != null) {
                    serviceActionListener.onInPersonAction(response);
                    return;
                }
                return;
            case R.id.button_video:
                ServiceActionListener listener = getActionListener();
                if (listener != null) {
                    listener.onVideoAction(response);
                    return;
                }
                return;
            default:
        }

    }

    @Override
    public void bindExtras(HealthServiceViewHolder holder, HealthServiceResponse item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Hidden on every bind, because the base bind never sets the distance view.
        UIExtensionsKt.setVisibility(holder.getDistanceView(), View.GONE);
    }

}
