package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.advice.ImmunizationListRequest;
import com.dranetor.consumer.advice.SubmitImmunizationRequest;
import com.dranetor.consumer.dashboard.request.DashboardFetchRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 48 (immunization preferences, "My history" item 2): the chosen family member's vaccines load,
 * and the generate button submits them as an immunization (type 1) preference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImmunizationPreferenceTest {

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

    private BaseRequest<?> latest(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertTrue("no pending " + type.getSimpleName(), !found.isEmpty());
        return (BaseRequest<?>) found.get(found.size() - 1).getErrorListener();
    }

    private Request<?> request(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberVaccinesLoadAndAreSubmittedAsImmunization() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, ImmunizationPreferenceFragment.Factory.newInstance(1)).commitNow();
        idle();
        View view = activity.findViewById(R.id.rlayout_container);

        // The family list answers; the signed-in member is picked and that member's vaccines are asked for.
        latest(DashboardFetchRequest.class).onResponse("{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"11\",\"relationShipId\":11,\"fName\":\"Asha\"},{\"profileId\":\"12\",\"relationShipId\":3}]}");
        idle();
        View member = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 0);
        assertNotNull("the family picker shows the member", member);
        assertEquals("Asha", ((TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        Request<?> list = request(ImmunizationListRequest.class);
        assertTrue(list.getUrl(), list.getUrl().contains("profileId=11&type=1&parentProfileId=11"));
        ((BaseRequest<?>) list.getErrorListener()).onResponse("[{\"profileId\":\"12\",\"displayTitle\":\"Other\","
                + "\"vaccines\":[]},{\"profileId\":\"11\",\"displayTitle\":\"Vaccines due\",\"description\":\"Pick the ones taken\","
                + "\"vaccines\":[{\"displayTitle\":\"Hepatitis B\",\"id\":3,\"noOfDosage\":3}]}]");
        idle();
        assertEquals("Vaccines due", ((TextView) view.findViewById(R.id.textview_immunization_preference_header)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.cardview_fill_phr).getVisibility());
        View generate = view.findViewById(R.id.button_generate_advise);
        assertEquals(View.VISIBLE, generate.getVisibility());

        generate.performClick();
        idle();
        Request<?> submit = request(SubmitImmunizationRequest.class);
        assertTrue(submit.getUrl(), submit.getUrl().endsWith("immunizationadvice/secure/submitimmunizationsorscreenings"));
        String body = new String(submit.getBody());
        assertTrue(body, body.contains("\"profileId\":\"11\"") && body.contains("\"type\":1") && body.contains("Hepatitis B"));
        ((BaseRequest<?>) submit.getErrorListener()).onResponse("{\"statusCode\":200,\"statusMessage\":\"Saved\"}");
        idle();
        assertEquals(activity.getString(R.string.msg_success_immunization_updated), ShadowToast.getTextOfLatestToast());
    }
}
