/*
 * Drives the band setup through a DashboardActivity opened on a home/devicesummary link.
 * chooseBand holds outgoing requests in queue, logs in profile 11 with step tracker 0, picks a
 * radio button in the selector and returns the sign-in started for a result. Each test feeds a
 * sign-in result back into that activity. It then uses pending to find the one request of a given
 * type and answers it through its listener to release the next request. The pedometer test calls
 * the band factory directly, without the screens.
 */
package com.dranetor.consumer.devicesetup;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.bands.fitbit.FitBitAuthenticationActivity;
import com.dranetor.bands.smartron.SmartonAuthenticationActivity;
import com.dranetor.bands.BandFactory;
import com.dranetor.bands.pedometer.StepCounterService;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.fitness.request.FitnessDataRequest;
import com.dranetor.consumer.fitness.request.UpdateDeviceTokenRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fitness band, deep link home/devicesummary: with no band chosen the summary asks for one;
 * choosing Smartron opens its sign-in, the returned code is sent as the device token, and then the
 * band's summary is fetched; Fitbit's sign-in page hands back the code on its redirect. The pedometer
 * band's sign-in starts the step counter service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    private RequestQueue queue;
    private DashboardActivity activity;

    /**
     * Returns the one live request in queue whose error listener is an instance of type. It fails
     * with the type's simple name when there are none or several. The requests here carry their
     * BaseRequest as error listener, which is why the listener's class identifies the request.
     */
    private Request<?> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        // cancelAll is used only to visit every queued request: the filter always returns false,
        // so nothing is cancelled, and requests already cancelled are skipped.
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    /** Opens the band summary, picks the band in the selector that it asks with, and returns the started sign-in. */
    private ShadowActivity.IntentForResult chooseBand(int radioButton) throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        // With the tracker at 0 the summary asks for a band. Choosing one then changes it, to 2
        // for radio_button_smartron in the first test.
        AppPreferences.getInstance().setStepTracker(0);

        activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/home/devicesummary"))).setup().get();
        // Idling the main looper runs the posted fragment work, so the summary and its "Open"
        // selector exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof DeviceSummaryFragment);

        Fragment selector = activity.getSupportFragmentManager().findFragmentByTag("Open");
        assertTrue(String.valueOf(selector), selector instanceof DeviceSelectFragment);
        ((RadioButton) selector.requireView().findViewById(radioButton)).setChecked(true);
        selector.requireView().findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void chosenBandSignsInSendsTokenAndLoadsSummary() throws Exception {
        ShadowActivity.IntentForResult signIn = chooseBand(R.id.radio_button_smartron);
        // The choice is stored before sign-in, and the same 2 later appears as deviceTypeId in the
        // token body and in the summary URL.
        assertEquals(2, AppPreferences.getInstance().getStepTracker());
        assertEquals(SmartonAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(SmartonAuthenticationActivity.class, signIn.intent).setup().get()
                .findViewById(R.id.wvAuthorise);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("client_id=example-client-id&"));
        // The sign-in result reaches the dashboard with the code in the BAND_CODE extra, and that
        // code becomes the "code" field of the token request.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("BAND_CODE", "code-42"));
        shadowOf(Looper.getMainLooper()).idle();

        Request<?> token = pending(UpdateDeviceTokenRequest.class);
        String body = new String(token.getBody());
        assertTrue(body, body.contains("\"code\":\"code-42\"") && body.contains("\"profileId\":\"11\"")
                && body.contains("\"deviceTypeId\":2"));
        ((BaseRequest<?>) token.getErrorListener()).onResponse("{\"statusCode\":200,\"statusMessage\":\"Linked\"}");
        // Answering through the request's own listener with status 200 lets the flow go on. Once
        // the looper idles, the summary fetch is queued for the same profile and device type.
        shadowOf(Looper.getMainLooper()).idle();
        Request<?> summary = pending(FitnessDataRequest.class);
        assertTrue(summary.getUrl(), summary.getUrl().contains("fitnessdata?profileId=11&deviceTypeId=2"));
    }

    /** No screen offers the pedometer band (the picker has Fitbit and Smartron), so it is signed in through its factory. */
    @Test
    public void pedometerSignInStartsStepCounter() throws Throwable {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record the callback. The assertion right after
        // authenticate shows the callback has run before authenticate returns.
        boolean[] signedIn = {false};
        new BandFactory().create(app, BandFactory.BandType.PEDOMETER.getCode(), null).authenticate(() -> signedIn[0] = true);
        assertTrue(signedIn[0]);
        // Signing in this band starts StepCounterService on the application, which is read back
        // from the shadow's queue of started services.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
    }

    /** Fitbit: the sign-in page opens for the app's client id, and the code on its redirect is sent as the device token. */
    @Test
    public void fitbitSignInSendsTheRedirectCode() throws Exception {
        PackageInfo fitbitApp = new PackageInfo();
        fitbitApp.packageName = "com.fitbit.FitbitMobile";
        // The package is registered with the shadow package manager before the choice, so it is
        // reported as installed when the band is picked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fitbitApp);
        ShadowActivity.IntentForResult signIn = chooseBand(R.id.radio_button_fitBit);
        assertEquals(FitBitAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        FitBitAuthenticationActivity page = Robolectric.buildActivity(FitBitAuthenticationActivity.class, signIn.intent).setup().get();
        WebView web = page.findViewById(R.id.wvAuthorise);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=example-client-id&"));
        // The redirect carries code=fb-77 plus a trailing fragment. The client takes over that
        // load, and the page finishes itself with the code as its result.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "health://oauth2/?code=fb-77#_=_"));
        assertTrue(page.isFinishing());

        // The page's own result code and intent are forwarded, so this checks what the sign-in
        // page really returns rather than a hand-built extra.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Request<?> token = pending(UpdateDeviceTokenRequest.class);
        assertTrue(token.getUrl(), token.getUrl().contains("updatedevicetoken"));
        String body = new String(token.getBody());
        // deviceTypeId is 1 here and 2 for the other band, so the token body tells the two bands
        // apart.
        assertTrue(body, body.contains("\"code\":\"fb-77\"") && body.contains("\"deviceTypeId\":1"));
    }
}
