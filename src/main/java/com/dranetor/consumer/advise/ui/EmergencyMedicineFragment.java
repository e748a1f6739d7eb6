/*
 * Shows the emergency medicines from a medication advice, either as a dialog or as a screen, for
 * the medicine id that Factory.create stores. onCreateView inflates the layout, keeps the progress
 * bar and the retry view in fields, and calls loadAdvice. loadAdvice shows the spinner, hides the
 * retry view and asks AdviseRepository for the details, with this fragment as the callback.
 * onSuccess hides the spinner, reveals the OK button and the header, and fills the name text.
 * onError and onMethodNotAllowed show the retry view instead, and a click on it runs loadAdvice
 * again.
 */
package com.dranetor.consumer.advise.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.Product;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EmergencyMedicineFragment extends BaseFragment implements AdviseRepository.AdviseDetailsCallback {
    /**
     * Shared factory instance and the way to build this fragment with a medicine id.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Stays 0 (the long default) unless setMedicineId runs before the view is created. It is kept
     * only in this field, not in the arguments.
     */
    private long medicineId;
    private ProgressBar progressBar;
    private TEmptyView retryView;

    public static final void setMedicineId(EmergencyMedicineFragment fragment, long medicineId) {
        fragment.medicineId = medicineId;
    }

    /**
     * Runs from onCreateView and from both retry handlers. It needs progressBar and retryView,
     * which onCreateView assigns first.
     */
    private final void loadAdvice() {
        ProgressBar progressBar2 = this.progressBar;
        UIExtensionsKt.setVisibility(progressBar2, View.VISIBLE);
        TEmptyView tEmptyView = this.retryView;
        UIExtensionsKt.setVisibility(tEmptyView, View.GONE);
        // mask 5: default values for the first and third arguments
        new AdviseRepository().fetchAdviseDetails(null, this.medicineId, 0, this);
    }

    private static final void onOkClicked(EmergencyMedicineFragment emergencyMedicineFragment, View view) {
        emergencyMedicineFragment.goBackOrDismiss();
    }

    private static final void onErrorRetryClicked(EmergencyMedicineFragment emergencyMedicineFragment, View view) {
        emergencyMedicineFragment.loadAdvice();
    }

    private static final void onRetryClicked(EmergencyMedicineFragment emergencyMedicineFragment, View view) {
        emergencyMedicineFragment.loadAdvice();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSuccess(AdviseDetailsResponse response) {
        // Every callback does nothing once the fragment is no longer added, so a late response
        // never touches a detached view.
        if (isAdded()) {
            ProgressBar progressBar2 = this.progressBar;
            TextView medicineNameView = null;
            // The OK button and the header stay hidden until the advice has loaded.
            UIExtensionsKt.setVisibility(progressBar2, View.GONE);
            // getView() can be null, so each lookup below is null-checked separately.
            View rootView = getView();
            if (rootView != null) {
                Button okButton = rootView.findViewById(com.dranetor.consumer.R.id.button_ok);
                if (okButton != null) {
                    UIExtensionsKt.setVisibility(okButton, View.VISIBLE);
                }
            }
            View headerRootView = getView();
            if (headerRootView != null) {
                TextView headerView = headerRootView.findViewById(com.dranetor.consumer.R.id.textview_emergency_medicine_header);
                if (headerView != null) {
                    UIExtensionsKt.setVisibility(headerView, View.VISIBLE);
                }
            }
            // one "1-<name>" line per emergency medicine of every advice
            StringBuilder builder = new StringBuilder();
            Iterable adviceList = response.pharmacyAdviceList;
            // A null list at the top level leaves the builder empty. An advice whose own list is
            // null is skipped.
            if (adviceList != null) {
                for (MedicationAdviceDetailsResponse advice : (Iterable<MedicationAdviceDetailsResponse>) adviceList) {
                    Iterable pharmacies = advice.pharmacyAdviceList;
                    if (pharmacies == null) {
                        continue;
                    }
                    ArrayList<Pharmacy> emergencyPharmacies = new ArrayList<>();
                    for (Object item : pharmacies) {
                        // Only pharmacies flagged as emergency are kept. For example, advices [A
                        // emergency, B not] and [C emergency] give "1-A\n1-C\n".
                        if (((Pharmacy) item).isEmergency()) {
                            emergencyPharmacies.add((Pharmacy) item);
                        }
                    }
                    Collection<StringBuilder> lines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(emergencyPharmacies, 10));
                    Iterator<Pharmacy> iterator = emergencyPharmacies.iterator();
                    while (iterator.hasNext()) {
                        // A Pharmacy is read here as a Product, so its product name is what is
                        // shown.
                        Product product = iterator.next();
                        builder.append("1-");
                        builder.append(product.getProductName());
                        builder.append("\n");
                        lines.add(builder);
                    }
                }
            }
            View nameRootView = getView();
            if (nameRootView != null) {
                medicineNameView = (TextView) nameRootView.findViewById(com.dranetor.consumer.R.id.textview_emergency_medicine_name);
            }
            if (medicineNameView != null) {
                // The text is wrapped in single spaces; the example above becomes " 1-A\n1-C\n ".
                medicineNameView.setText(" " + builder + " ");
            }
        }
    }

    @Override
    public void onMethodNotAllowed(String message) {
        if (isAdded()) {
            ProgressBar progressBar2 = this.progressBar;
            UIExtensionsKt.setVisibility(progressBar2, View.GONE);
            EmptyViewController tEmptyView = this.retryView;
            // The retry view shows the message that was passed in, and its click reloads the
            // advice.
            tEmptyView.showRetry(message, view -> onRetryClicked(this, view));
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onError(Exception exc) {
        if (isAdded()) {
            ProgressBar progressBar2 = this.progressBar;
            UIExtensionsKt.setVisibility(progressBar2, View.GONE);
            EmptyViewController tEmptyView = this.retryView;
            // The exception's message is the text shown, and a retry click reloads.
            tEmptyView.showRetry(exc.getMessage(), view -> onErrorRetryClicked(this, view));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Window window;
        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens here and only when the fragment is shown as a dialog.
        if (isDialogShown()) {
            Dialog dialog = getDialog();
            if (!(dialog == null || (window = dialog.getWindow()) == null)) {
                // no title bar
                window.requestFeature(1);
            }
        }
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_emergency_medicine_detail, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.progress_bar);
        this.progressBar = (ProgressBar) findViewById;
        View findViewById2 = inflate.findViewById(R.id.temptyview_retry);
        this.retryView = (TEmptyView) findViewById2;
        ((Button) inflate.findViewById(com.dranetor.consumer.R.id.button_ok)).setOnClickListener(view -> onOkClicked(this, view));
        ((TextView) inflate.findViewById(com.dranetor.consumer.R.id.textview_emergency_medicine_header)).setText(getString(R.string.msg_medicine_take_immediately));
        // The fetch starts each time a view is created, so a recreated view loads the advice
        // again.
        loadAdvice();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Delegates to the private constructor. The static field passes null.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds a fragment whose medicine id is set before it is shown.
         */
        public final EmergencyMedicineFragment create(long medicineId) {
            EmergencyMedicineFragment emergencyMedicineFragment = new EmergencyMedicineFragment();
            EmergencyMedicineFragment.setMedicineId(emergencyMedicineFragment, medicineId);
            return emergencyMedicineFragment;
        }
    }
}
