/*
 * Tests the call-back request form. The first test shows the dialog over the splash activity. It
 * checks that a short mobile number queues no lead, that a ten-digit one queues a lead with the
 * mobile and comment in its body, and that the server's message then replaces the form. The second
 * test opens the form from drawer item 7 as a logged-in user and checks that the lead takes its
 * mobile from the dashboard profile matching the user id. Requests are held in a queue, and leads
 * reads them back.
 */
package com.dranetor.consumer.app.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.SplashScreenActivity;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.request2.LeadRequest;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Request a call back (drawer 7); the lead goes to consumercontroller/lead. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallbackFragmentTest {

    /**
     * Collects every queued request whose error listener is a LeadRequest; the filter returns
     * false, so nothing is cancelled and a later call still sees the same requests.
     */
    private static List<Request<?>> leads(RequestQueue queue) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (request.getErrorListener() instanceof LeadRequest) found.add(request);
            return false;
        });
        return found;
    }

    @Test
    public void sendsLeadAndShowsServerMessage() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();

        SplashScreenActivity host = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        RequestCallbackFragment fragment = new RequestCallbackFragment();
        fragment.show(host.getSupportFragmentManager(), "Dialog");
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();
        EditText mobile = root.findViewById(R.id.edittext_mobile_number);
        EditText comment = root.findViewById(R.id.layout_request_callback).findViewById(R.id.edittext_comment);
        View send = root.findViewById(R.id.layout_request_callback).findViewById(R.id.button_send);

        mobile.setText("98765");
        comment.setText("Please call about a home collection");
        send.performClick();
        // Five digits must be refused before any request is queued.
        assertEquals("a short mobile number is refused", 0, leads(queue).size());

        mobile.setText("9876543210");
        send.performClick();
        List<Request<?>> sent = leads(queue);
        // Exactly one lead shows that the refused attempt left nothing in the queue.
        assertEquals(1, sent.size());
        String body = new String(sent.get(0).getBody());
        assertTrue(body, body.contains("\"mobileNo\":\"9876543210\"")
                && body.contains("\"enquiryFor\":\"Please call about a home collection\""));

        ((LeadRequest) sent.get(0).getErrorListener()).onResponse(
                "{\"statusCode\":200,\"statusMessage\":\"We will call you back shortly\"}");
        // Idling runs the posted response handling, after which the form is hidden and the success
        // layout shows statusMessage.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_request_callback_success).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_request_callback).getVisibility());
        assertEquals("We will call you back shortly", ((TextView) root.findViewById(R.id.layout_request_callback_success)
                .findViewById(R.id.textview_request_callback_success_message)).getText().toString());
    }

    /** A logged-in user asks from drawer 7: the lead carries the mobile of the user's own dashboard profile. */
    @Test
    public void loggedInLeadCarriesTheUsersMobile() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        // Cancels every request queued during the dashboard start before the drawer is opened.
        queue.cancelAll(r -> true);
        DashboardScreens.openDrawerItem(dashboard, 7);
        // The drawer shows the form as a dialog tagged Dialog in the container fragment's child
        // manager.
        RequestCallbackFragment fragment = (RequestCallbackFragment) DashboardScreens.container(dashboard)
                .getChildFragmentManager().findFragmentByTag("Dialog");
        // Profile 41 matches the user id and has relationShip 0; profile 42 has another id and
        // relationship, so its mobile must not appear.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"42\",\"relationShip\":3,\"contactInfo\":{\"mobile\":\"9000000042\"}},"
                + "{\"profileId\":\"41\",\"relationShip\":0,\"contactInfo\":{\"mobile\":\"9876543210\"}}]}");
        View root = fragment.requireView();
        ((EditText) root.findViewById(R.id.layout_request_callback).findViewById(R.id.edittext_comment)).setText("Call me");
        // No mobile is typed here, so the body is expected to carry profile 41's number from the
        // answered list.
        root.findViewById(R.id.layout_request_callback).findViewById(R.id.button_send).performClick();
        List<Request<?>> sent = leads(queue);
        assertEquals(1, sent.size());
        String body = new String(sent.get(0).getBody());
        assertTrue(body, body.contains("\"mobileNo\":\"9876543210\""));
    }
}
