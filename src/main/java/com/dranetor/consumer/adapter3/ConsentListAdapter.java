/*
 * Shows patient consent requests in a RecyclerView and lets the user allow or deny each one. The
 * adapter keeps its own copy of the consent list, inflates item_consent rows and hands each row to
 * ConsentViewHolder.bind, which fills the doctor, patient, validity and type fields from the
 * PatientConsent and its nested employee details. Tapping Allow or Deny writes status 1 or 2 into
 * the consent object itself, tells the registered OnConsentActionListener, then redraws every row,
 * so the buttons of an answered consent come back disabled.
 */
package com.dranetor.consumer.adapter3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.profile.model.PatientConsent;
import com.dranetor.consumer.display.ConsentUtils;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class ConsentListAdapter extends RecyclerView.Adapter<ConsentListAdapter.ConsentViewHolder> {

    /**
     * Backing list owned by the adapter; setItems refills it, and getItems returns it directly, so
     * changes made through getItems are not followed by any notify call.
     */
    private final ArrayList<PatientConsent> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private ConsentListAdapter.OnConsentActionListener listener;

    {
        // Instance initializer: the loader comes from the application singleton, so HSApplication
        // must be set up before any adapter is constructed.
        imageLoader = HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public final List<PatientConsent> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ConsentViewHolder holder, int position) {
        PatientConsent item = getItems().get(position);
        holder.bind(item);
    }

    @Override
    public ConsentListAdapter.ConsentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ConsentListAdapter.ConsentViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_consent));
    }

    /**
     * Copies the element references of itemList into the adapter's own list, so later changes to
     * the caller's list do not show until setItems is called again; the whole list is then redrawn
     * because no per-item change is computed.
     */
    public final void setItems(List<PatientConsent> itemList) {
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * May be set or replaced at any time, because the click handlers look up the listener when
     * tapped, not when the row is bound.
     */
    public final void setListener(ConsentListAdapter.OnConsentActionListener listener) {
        this.listener = listener;
    }

    public final class ConsentViewHolder extends RecyclerView.ViewHolder {
        public ConsentViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(final PatientConsent item) {
            ConsentListAdapter adapter = ConsentListAdapter.this;
            Context context = itemView.getContext();

            ((TextView) itemView.findViewById(R.id.textview_doctor_name)).setText(item.getEmployeeDetails() == null ? null : DoctorInfoHelper.getDoctorDisplayName(item.getEmployeeDetails()));
            ((CircularNetworkImageView) itemView.findViewById(R.id.circular_network_imageview_patient)).setErrorImageResId(R.drawable.ic_doctor_32);
            ((CircularNetworkImageView) itemView.findViewById(R.id.circular_network_imageview_patient)).setImageUrl(item.getEmployeeDetails() == null ? null : item.getEmployeeDetails().imageUrl, getImageLoader(adapter));
            HealthServiceResponse employeeDetails = item.getEmployeeDetails();
            List<ServiceResponse> serviceList = employeeDetails == null ? null : employeeDetails.serviceList;
            // Only the first service's category is shown; an empty or missing service list leaves
            // the specialization text empty.
            ServiceResponse firstService = serviceList == null ? null : (ServiceResponse) CollectionsKt.firstOrNull(serviceList);
            ((TextView) itemView.findViewById(R.id.textview_doctor_specialization)).setText(firstService == null ? null : firstService.getCategoryName());
            ((TextView) itemView.findViewById(R.id.textview_patient_name)).setText(ProfileNameUtils.getNameWithRelation(item.getProfileDetails()));
            ((TextView) itemView.findViewById(R.id.textview_validity)).setText(String.format(context.getString(R.string.expires_in), ConsentUtils.getExpiryText(item)));
            ((TextView) itemView.findViewById(R.id.textview_request_type)).setText(context == null ? null : context.getString(ConsentUtils.getConsentTypeLabel(item)));
            ((TextView) itemView.findViewById(R.id.textview_type_date)).setText(DateUtils2.formatDate(item.getCreatedTimestamp(), "dd MMM yyyy"));

            Button mButtonAllow = (Button) itemView.findViewById(R.id.button_allow);
            // The buttons are enabled only while the consent can still be answered.
            UIExtensionsKt.setEnabledWithAlpha(mButtonAllow, !ConsentUtils.isExpired(item));
            mButtonAllow.setOnClickListener(v -> {
                // The status is written into the shared model before the listener runs, so the
                // listener already sees the answered state; 1 marks allowed here, and 2 marks
                // denied below.
                item.setConsentApprovalStatus(1);

                if (getListener(adapter) != null) {
                    getListener(adapter).onAllow(item);
                }
                // Rebinding makes isExpired see the non-zero status, which disables both buttons
                // of this row.
                adapter.notifyDataSetChanged();
            });

            TextView mButtonDeny = (TextView) itemView.findViewById(R.id.button_deny);
            UIExtensionsKt.setEnabledWithAlpha(mButtonDeny, !ConsentUtils.isExpired(item));
            mButtonDeny.setOnClickListener(v -> {
                item.setConsentApprovalStatus(2);
                if (getListener(adapter) != null) {
                    getListener(adapter).onDeny(item);
                }
                adapter.notifyDataSetChanged();
            });
        }
    }

    public interface OnConsentActionListener {
        void onAllow(PatientConsent consent);
        void onDeny(PatientConsent consent);
    }

    /**
     * Static accessor used by bind to pass the adapter's loader to the image view.
     */
    public static final ImageLoader getImageLoader(ConsentListAdapter receiver) {
        return receiver.imageLoader;
    }

    /**
     * Static accessor read by the click lambdas; a null listener is allowed, and a click then only
     * updates the status and redraws.
     */
    public static final ConsentListAdapter.OnConsentActionListener getListener(ConsentListAdapter receiver) {
        return receiver.listener;
    }
}
