/*
 * Shows an additional discount percentage in a layout whose only action is a close icon. The
 * factory sets the percentage by writing the private field before the fragment is shown.
 * onCreateView then adjusts the dialog window when there is one, fills in the value text and wires
 * the close icon to dismissOrPop.
 */
package com.dranetor.consumer.basket.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdditionalDiscountDialog extends BaseFragment {
    public static final AdditionalDiscountFactory FACTORY = new AdditionalDiscountFactory();
    private double discountPercent;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class AdditionalDiscountFactory {
        private AdditionalDiscountFactory() {
        }

        public final AdditionalDiscountDialog newInstance(Double d) {
            AdditionalDiscountDialog additionalDiscountDialog = new AdditionalDiscountDialog();
            // A null percentage is stored as 0.0, so the view shows "0%".
            additionalDiscountDialog.discountPercent = d == null ? 0.0d : d.doubleValue();
            return additionalDiscountDialog;
        }
    }

    /**
     * Closes through BaseFragment.dismissOrPop, which is the exit wired to the close icon.
     */
    private static final void onCancelClicked(AdditionalDiscountDialog dialog, View view) {
        dialog.dismissOrPop();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    protected int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is added as a plain screen, so the window settings
        // apply only when it is used as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -1);
                window.setGravity(81);
            }
        }
        // After inflating, the value text shows the percentage cast to int, which truncates toward
        // zero, so 12.75 shows as "12%" and -0.5 as "0%".
        View rootView = inflater.inflate(R.layout.dialog_additional_discount, container, false);
        ((TextView) rootView.findViewById(R.id.textView_additional_discount_value)).setText(((int) this.discountPercent) + "%");
        ((ImageView) rootView.findViewById(R.id.discount_cancel)).setOnClickListener(clickedView -> onCancelClicked(this, clickedView));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
