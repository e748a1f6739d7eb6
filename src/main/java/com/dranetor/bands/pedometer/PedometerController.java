/*
 * Runs the phone's own step counting as a band: authenticate starts StepCounterService and
 * disconnect stops it, both through the application context held by BaseBand.
 */
package com.dranetor.bands.pedometer;

import android.content.Context;
import android.content.Intent;

import com.dranetor.bands.BandListener;
import com.dranetor.bands.BaseBand;

import kotlin.jvm.internal.Intrinsics;

public final class PedometerController extends BaseBand {
    
    public PedometerController(Context applicationContext) {
        super(applicationContext);
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        
        
    }
    
    @Override
    public void authenticate(BandListener bandRegister) {
        // The step counter service starts, and the listener is told it is authenticated at once.
        Intent intent = new Intent(getAppContext(), StepCounterService.class);
        getAppContext().startService(intent);
        // A null listener is allowed; the service still starts.
        if (bandRegister != null) bandRegister.onAuthenticated();
    }
    
    @Override
    public void disconnect() {
        Intent intent = new Intent(getAppContext(), StepCounterService.class);
        // Stopping a service that is not running has no effect.
        getAppContext().stopService(intent);
    }
    
}
