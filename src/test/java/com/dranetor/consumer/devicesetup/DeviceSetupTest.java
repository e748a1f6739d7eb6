package com.dranetor.consumer.devicesetup;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 63 (fitness band, deep link home/devicesummary): with no band chosen the summary asks for one;
 * choosing Smartron opens its sign-in, the returned code is sent as the device token, and then the
 * band's summary is fetched. The pedometer band's sign-in starts the step counter service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    private RequestQueue queue;

    private Request<?> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    @Test
    public void chosenBandSignsInSendsTokenAndLoadsSummary() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setStepTracker(0);

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/home/devicesummary"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof DeviceSummaryFragment);

        Fragment selector = activity.getSupportFragmentManager().findFragmentByTag("Open");
        assertTrue(String.valueOf(selector), selector instanceof DeviceSelectFragment);
        ((RadioButton) selector.requireView().findViewById(R.id.radio_button_smartron)).setChecked(true);
        selector.requireView().findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppPreferences.getInstance().getStepTracker());

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartonAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("BAND_CODE", "code-42"));
        shadowOf(Looper.getMainLooper()).idle();

        Request<?> token = pending(UpdateDeviceTokenRequest.class);
        String body = new String(token.getBody());
        assertTrue(body, body.contains("\"code\":\"code-42\"") && body.contains("\"profileId\":\"11\"")
                && body.contains("\"deviceTypeId\":2"));
        ((BaseRequest<?>) token.getErrorListener()).onResponse("{\"statusCode\":200,\"statusMessage\":\"Linked\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Request<?> summary = pending(FitnessDataRequest.class);
        assertTrue(summary.getUrl(), summary.getUrl().contains("fitnessdata?profileId=11&deviceTypeId=2"));
    }

    /** No screen offers the pedometer band (the picker has Fitbit and Smartron), so it is signed in through its factory. */
    @Test
    public void pedometerSignInStartsStepCounter() throws Throwable {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        boolean[] signedIn = {false};
        new BandFactory().create(app, BandFactory.BandType.PEDOMETER.getCode(), null).authenticate(() -> signedIn[0] = true);
        assertTrue(signedIn[0]);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
    }
}
