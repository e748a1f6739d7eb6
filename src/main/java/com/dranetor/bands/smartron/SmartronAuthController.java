/*
 * Band that signs in to a remote OAuth service. The constructor requires a client id and secret in
 * args[0] and args[1] and saves them through SmartronPreferences; authenticate then opens
 * SmartonAuthenticationActivity for a result when the held context is an Activity, and disconnect
 * is not supported.
 */
package com.dranetor.bands.smartron;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranetor.bands.BandListener;
import com.dranetor.bands.BaseBand;
import com.dranetor.bands.R;
import com.dranetor.bands.exception.BandException;

import kotlin.jvm.internal.Intrinsics;

public final class SmartronAuthController extends BaseBand {
    
    /**
     * Request code for the sign-in activity; the Activity gets it back in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x44;
    private SmartronPreferences preferences;

    public SmartronAuthController(Context context, String[] args) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(args, "args");
        try {
            this.setContext(context);
            // Fewer than two arguments is rejected with a localized message.
            if (args.length < 2) {
                throw new BandException(context.getResources().getString(R.string.msg_error_smartron_requried));
            } else {
                preferences = SmartronPreferences.Companion.getInstance(getAppContext());
                
                if(preferences!=null){
                    preferences.saveCredentials(args[0], args[1]);
                    
                }else{
                    Intrinsics.throwUninitializedPropertyAccessException("mSmartRonPreference");
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows BandException and any other failure unchanged, though the constructor
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void authenticate(BandListener bandRegister) {
        Intrinsics.checkNotNullParameter(bandRegister, "bandRegister");
        Intent intent = new Intent(this.getContext(), SmartonAuthenticationActivity.class);
        Context context = this.getContext();
        // With a non-Activity context nothing is started and the listener is never called.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

    }

    @Override
    public void disconnect() {
        throw new IllegalArgumentException("Not applicable");
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
