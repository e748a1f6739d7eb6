/*
 * Reuses HealthServiceAdapter rows but overrides bindActions to hide each row's button layout, so
 * items show without any action buttons.
 */
package com.dranetor.consumer.adapter;

import android.view.View;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class NoActionAdviseAdapter extends HealthServiceAdapter {
    @Override
    public void bindActions(HealthServiceAdapter.HealthServiceViewHolder holder, HealthServiceResponse item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        UIExtensionsKt.setVisibility(holder.getButtonLayout(), View.GONE);
    }
}
