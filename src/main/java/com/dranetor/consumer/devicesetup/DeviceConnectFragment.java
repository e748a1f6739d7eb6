/*
 * Abstract base for screens that link a fitness band to the user's profile. connectDevice picks a
 * configuration string array for the current device type, builds a band through BandFactory and
 * asks it to authenticate. A result delivered to onActivityResult instead sends its BAND_CODE to
 * the server through FitnessDeviceController. Both paths set connected and then call the
 * subclass's onConnected, and once connected, a later connectDevice call goes straight to
 * onConnected. Subclasses supply onConnected and onConnectionError and may switch the type with
 * setDeviceType.
 */
package com.dranetor.consumer.devicesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranetor.bands.BandFactory;
import com.dranetor.bands.BaseBand;
import com.dranetor.bands.BandListener;
import com.dranetor.bands.exception.BandException;
import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.device.model.FitnessDeviceToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fitness.controller.FitnessDeviceController;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DeviceConnectFragment extends AuthRequiredFragment {
    /**
     * Emptied by clearViewCache, which onDestroyView calls, so entries do not outlast the
     * fragment's view.
     */
    public Map<Integer, View> viewCache14 = new LinkedHashMap<>();
    /**
     * Keeps the constructor's value, while deviceType can later be changed through setDeviceType.
     */
    private int initialDeviceType;
    private int deviceType;
    /**
     * Set true after band authentication or a successful token update, and nothing in this class
     * sets it back to false.
     */
    private boolean connected;
    private BaseBand bandConnection;

    @Override
    public void clearViewCache() {
        viewCache14.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Starts empty, so an OK result with no BAND_CODE extra still submits, with an empty code.
        String code = "";
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and null intents submit nothing.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String bandCode = intent.getStringExtra("BAND_CODE");
            if (bandCode != null) {
                code = bandCode;
            }
            submitDeviceCode(code);
        }
    }

    /**
     * Repeat calls after a connection only report success again and do not rebuild the band.
     */
    protected void connectDevice() {
        String[] configuration;
        if (this.connected) {
            onConnected();
            return;
        }
        int i = this.deviceType;
        // A type code of zero or less does nothing: no band is built and neither callback runs.
        if (i > 0) {
            if (i == BandFactory.BandType.FITBIT.getCode()) {
                configuration = getResources().getStringArray(R.array.fitbit_config);
            } else if (this.deviceType == BandFactory.BandType.SMARTRON.getCode()) {
                configuration = getResources().getStringArray(R.array.smartron_config);
            } else {
                // Any type other than FITBIT or SMARTRON gets a null configuration, which is
                // handed to BandFactory as is.
                configuration = null;
            }
            try {
                Context context = getContext();
                // With no context the band is not replaced, so whatever bandConnection already
                // holds, possibly null, is used below.
                if (context != null) {
                    setBandConnection(new BandFactory().create(context, getDeviceType(), configuration));
                }
            } catch (BandException e) {
                // A factory failure goes to the subclass and returns, so authentication is never
                // attempted.
                onConnectionError(e);
                return;
            }
            BaseBand bandConnection2 = this.bandConnection;
            if (bandConnection2 != null) {
                // Only success is handled: connected is set before onConnected runs, so
                // onConnected already sees getConnected() return true.
                bandConnection2.authenticate(new BandListener() {

                    @Override
                    public void onAuthenticated() {
                        DeviceConnectFragment.this.setConnected(true);
                        DeviceConnectFragment.this.onConnected();
                    }
                });
            }
        }
    }

    protected abstract void onConnectionError(BandException bandException);

    /**
     * Sends only the profile id, the device type and the code; clientId, secretKey and scope stay
     * null.
     */
    private void submitDeviceCode(String str) {
        FitnessDeviceToken fitnessDeviceToken = new FitnessDeviceToken();
        fitnessDeviceToken.profileId = AppPreferences.getInstance().getUserId();
        fitnessDeviceToken.deviceTypeId = getDeviceType();
        fitnessDeviceToken.code = str;
        // On success this mirrors band authentication by marking the fragment connected and
        // calling onConnected; on error it only shows a message.
        new FitnessDeviceController().updateDeviceToken(fitnessDeviceToken, new FitnessDeviceController.UpdateTokenListener() {

            @Override
            public void onSuccess(ResponseStatus responseStatus) {
                DeviceConnectFragment.this.setConnected(true);
                DeviceConnectFragment.this.onConnected();
            }

            @Override
            public void onError(ResponseException responseException) {
                // Skips the toast if the fragment is no longer added when the reply arrives.
                if (DeviceConnectFragment.this.isAdded()) {
                    UIExtensionsKt.showToast(responseException.getMessage(), 1);
                }
            }
        });

    }

    public final int getInitialDeviceType() {
        return this.initialDeviceType;
    }

    protected final int getDeviceType() {
        return this.deviceType;
    }

    protected final void setDeviceType(int i) {
        this.deviceType = i;
    }

    protected final boolean getConnected() {
        return this.connected;
    }

    protected final void setConnected(boolean z) {
        this.connected = z;
    }

    protected final void setBandConnection(BaseBand baseBand) {
        this.bandConnection = baseBand;
    }

    protected abstract void onConnected();

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Starts on the FITBIT type code unless another code is passed.
     */
    public DeviceConnectFragment() {
        this(BandFactory.BandType.FITBIT.getCode());
    }

    public DeviceConnectFragment(int i) {
        this.initialDeviceType = i;
        this.deviceType = i;
    }
}
