package com.dranetor.consumer.devicesetup;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 63 (fitness band): with no band chosen the summary asks for one; choosing Smartron opens its
 * sign-in, the returned code is sent as the device token, and then the band's summary is fetched;
 * Fitbit's sign-in page hands back the code on its redirect.
 * (Nothing in the tree opens DeviceSummaryFragment; it is hosted directly here.)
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
    private Host activity;

    private Request<?> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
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
        AppPreferences.getInstance().setStepTracker(0);

        activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, DeviceSummaryFragment.Companion.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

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
        assertEquals(2, AppPreferences.getInstance().getStepTracker());
        assertEquals(SmartonAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(SmartonAuthenticationActivity.class, signIn.intent).setup().get()
                .findViewById(R.id.wvAuthorise);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("client_id=example-client-id&"));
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

    /** Fitbit: the sign-in page opens for the app's client id, and the code on its redirect is sent as the device token. */
    @Test
    public void fitbitSignInSendsTheRedirectCode() throws Exception {
        PackageInfo fitbitApp = new PackageInfo();
        fitbitApp.packageName = "com.fitbit.FitbitMobile";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fitbitApp);
        ShadowActivity.IntentForResult signIn = chooseBand(R.id.radio_button_fitBit);
        assertEquals(FitBitAuthenticationActivity.class.getName(), signIn.intent.getComponent().getClassName());
        FitBitAuthenticationActivity page = Robolectric.buildActivity(FitBitAuthenticationActivity.class, signIn.intent).setup().get();
        WebView web = page.findViewById(R.id.wvAuthorise);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=example-client-id&"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "health://oauth2/?code=fb-77#_=_"));
        assertTrue(page.isFinishing());

        shadowOf(activity).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Request<?> token = pending(UpdateDeviceTokenRequest.class);
        assertTrue(token.getUrl(), token.getUrl().contains("updatedevicetoken"));
        String body = new String(token.getBody());
        assertTrue(body, body.contains("\"code\":\"fb-77\"") && body.contains("\"deviceTypeId\":1"));
    }
}
