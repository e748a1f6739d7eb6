/*
 * Reuses DiagnosticsServiceAdapter's row binding for well-being services, then hides the package
 * count and gross price and shows the call icon only for services with contacts.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dranetor.consumer.category.adapter.DiagnosticsServiceAdapter;
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;

import java.util.Collection;

public final class WellBeingServicesAdapter extends DiagnosticsServiceAdapter {

    @Override
    public void onBindViewHolder(WellBeingServiceAdapter.WellBeingServiceViewHolder holder, int position) {
        // The parent binds first, so the visibility changes below override whatever it set for
        // these views.
        super.onBindViewHolder(holder, position);

        // Package count and gross price stay hidden; the call icon shows only when the service has contacts.
        UIExtensionsKt.setViewVisibility(holder.getPackageCountText(), View.GONE);
        UIExtensionsKt.setViewVisibility(holder.getGrossPriceText(), View.GONE);
        ImageView callIcon = holder.getCallIcon();
        // Each entry of getServices() is cast to WellBeingServiceResponse, so the list must hold
        // only that type.
        Collection<?> contactList = ((WellBeingServiceResponse) getServices().get(position)).contactList;
        UIExtensionsKt.setViewVisibility(callIcon,
                !(contactList == null || contactList.isEmpty()) ? View.VISIBLE : View.GONE);
    }
}
