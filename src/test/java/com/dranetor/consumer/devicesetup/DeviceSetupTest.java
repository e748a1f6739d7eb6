package com.dranetor.consumer.devicesetup;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.bands.smartron.SmartonAuthenticationActivity;
import com.dranetor.consumer.BaseActivity;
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
 * Job 63 (fitness band): with no band chosen the summary asks for one; choosing Smartron opens its
 * sign-in, the returned code is sent as the device token, and then the band's summary is fetched.
 * (No screen opens DeviceSummaryFragment; it is hosted directly here.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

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

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, DeviceSummaryFragment.Companion.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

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
}
