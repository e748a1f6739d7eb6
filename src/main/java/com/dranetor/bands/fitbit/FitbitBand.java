/*
 * Fitbit band that saves three credential strings to the Fitbit preferences on construction and
 * starts the authentication activity for a result.
 */
package com.dranetor.bands.fitbit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranetor.bands.BandListener;
import com.dranetor.bands.BaseBand;
import com.dranetor.bands.R;
import com.dranetor.bands.exception.BandException;

import kotlin.jvm.internal.Intrinsics;

public final class FitbitBand extends BaseBand {

    private FitbitPrefs prefs;

    public FitbitBand(Context context, String[] args) throws BandException {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(args, "args");
        this.setContext(context);
        // args[0], args[1] and args[2] become client id, API key and secret key. Fewer than three
        // throws BandException with a localized message before anything is saved.
        if (args.length < 3) {
            throw new BandException(context.getResources().getString(R.string.msg_error_smartron_requried));
        } else {
            prefs = FitbitPrefs.Companion.getInstance(this.getAppContext());
            prefs.saveCredentials(args[0], args[1], args[2]);
        }
    }

    @Override
    public void authenticate(BandListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intent intent = new Intent(this.getContext(), FitBitAuthenticationActivity.class);
        // Only an Activity context can start an activity for a result; with any other context
        // nothing starts. The result comes back with request code 68.
        if (this.getContext() instanceof Activity) {
            ((Activity) this.getContext()).startActivityForResult(intent, 68);
        }
    }

    @Override
    public void disconnect() {

    }

}
