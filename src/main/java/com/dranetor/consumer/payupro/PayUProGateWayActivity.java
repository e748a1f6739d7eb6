package com.dranetor.consumer.payupro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

/**
 * Pay U Pro payment gate way activity
 * */
public final class PayUProGateWayActivity extends Activity {

    /**
     * The activity only calls through to the base onCreate, so the extras put in by
     * PayUProInitializer are not read here.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
