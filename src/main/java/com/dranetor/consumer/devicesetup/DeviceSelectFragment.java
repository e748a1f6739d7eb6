/*
 * Lets the user pick one of two band types with radio buttons and passes the choice to a listener.
 * Factory.newInstance stores the preselected type code and the listener. onCreateView inflates the
 * layout, binds the buttons and checks the one matching that code. The checked-change handlers
 * keep the two buttons exclusive. Continue reports FITBIT or SMARTRON, then closes the fragment
 * through dismiss, and does nothing while neither button is checked.
 */
package com.dranetor.consumer.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dranetor.bands.BandFactory;
import com.dranetor.consumer.BaseFragment;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceSelectFragment extends BaseFragment {
    /**
     * Shared Factory instance; Factory's constructor is private, so other classes cannot create
     * one.
     */
    public static final Factory FACTORY = new Factory();
    public Map<Integer, View> viewCache16 = new LinkedHashMap<>();
    private RadioButton fitBitRadioButton;
    private Button continueButton;
    private RadioButton smartRonRadioButton;
    /**
     * Type code to preselect, set by Factory.newInstance and zero for an instance made any other
     * way.
     */
    private int deviceType;
    /**
     * May be null, in which case Continue just dismisses without reporting a choice.
     */
    private OnDeviceSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        requestNoTitle();
        View inflate = layoutInflater.inflate(R.layout.fragment_select_device, viewGroup, false);
        bindViews(inflate);
        // A code matching neither type leaves both buttons unchecked, so Continue does nothing
        // until the user picks one.
        if (this.deviceType == BandFactory.BandType.FITBIT.getCode()) {
            RadioButton radioButton = this.fitBitRadioButton;
            radioButton.setChecked(true);
        } else if (this.deviceType == BandFactory.BandType.SMARTRON.getCode()) {
            RadioButton radioButton2 = smartRonRadioButton;
            radioButton2.setChecked(true);
        }
        return inflate;
    }


    /**
     * Listeners are attached here, before onCreateView checks the preselected button, so that
     * first check also runs the matching handler.
     */
    private void bindViews(View view) {
        RadioButton fitBitButton = view.findViewById(com.dranetor.consumer.R.id.radio_button_fitBit);
        this.fitBitRadioButton = fitBitButton;
        fitBitButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFitBitChecked(DeviceSelectFragment.this, buttonView, isChecked));
        RadioButton smartRonButton = view.findViewById(com.dranetor.consumer.R.id.radio_button_smartron);
        this.smartRonRadioButton = smartRonButton;
        smartRonButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSmartRonChecked(DeviceSelectFragment.this, buttonView, isChecked));
        Button button = (Button) view.findViewById(com.dranetor.consumer.R.id.button_continue);
        this.continueButton = button;
        button.setOnClickListener(v -> onContinueClicked(DeviceSelectFragment.this, v));
    }

    // Only one device can be selected at a time.
    private static void onFitBitChecked(DeviceSelectFragment fragment, CompoundButton buttonView, boolean z) {
        if (z) {
            fragment.smartRonRadioButton.setChecked(false);
        }
    }

    /**
     * Unchecking the other button fires its handler with false, which does nothing, so the two
     * handlers cannot trigger each other in a loop.
     */
    private static void onSmartRonChecked(DeviceSelectFragment fragment, CompoundButton buttonView, boolean z) {
        if (z) {
            fragment.fitBitRadioButton.setChecked(false);
        }
    }

    private static void onContinueClicked(DeviceSelectFragment fragment, View view) {
        // Covers a preselected code that matched neither button and the user pressing Continue
        // before choosing.
        if (!fragment.fitBitRadioButton.isChecked() && !fragment.smartRonRadioButton.isChecked()) {
            return;
        }
        BandFactory.BandType bandType;
        // FITBIT is chosen whenever its button is checked, and SMARTRON otherwise.
        if (fragment.fitBitRadioButton.isChecked()) {
            bandType = BandFactory.BandType.FITBIT;
        } else {
            bandType = BandFactory.BandType.SMARTRON;
        }
        if (fragment.listener != null) {
            fragment.listener.onDeviceSelected(bandType);
        }
        // Runs even with a null listener, in which case the choice is never reported.
        fragment.dismiss();
    }

    @Override
    public void clearViewCache() {
        viewCache16.clear();
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Receives the BandType picked in onContinueClicked.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BandFactory.BandType bandType);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Writes the type code and listener straight into the new fragment's fields, without using
         * fragment arguments.
         */
        public final DeviceSelectFragment newInstance(int i, OnDeviceSelectedListener onDeviceSelectedListener) {
            DeviceSelectFragment deviceSelectFragment = new DeviceSelectFragment();
            deviceSelectFragment.deviceType = i;
            deviceSelectFragment.listener = onDeviceSelectedListener;
            return deviceSelectFragment;
        }

    }
}
