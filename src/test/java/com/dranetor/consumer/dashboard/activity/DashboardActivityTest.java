/*
 * Checks that an unauthorised reply to a version check ends the session. A held queue keeps
 * start-up requests from reaching a network, the dashboard opens, and a VersionCheckRequest is
 * handed a 401 server error directly. The user must then be logged out with the token cleared, the
 * dashboard must be finishing, and a fresh DashboardActivity must have been started.
 */
package com.dranetor.consumer.dashboard.activity;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.dranetor.consumer.request2.VersionCheckRequest;
import com.dranetor.consumer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** A 401 from the backend logs the user out and restarts the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void unauthorisedReplyLogsOutAndRestarts() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Empties the list of started activities, so the next one read later is the one the 401
        // caused.
        while (Shadows.shadowOf(dashboard).getNextStartedActivity() != null) {
            // drop anything the start itself opened
        }
        // Login state is set only after start-up, so the 401 has a session and a token to clear.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setSessionToken("expired-token");

        // The request is built directly and never queued. Its error callback gets a server error
        // with status 401, an empty body and no headers.
        new VersionCheckRequest("42", null).onErrorResponse(
                new ServerError(new NetworkResponse(401, new byte[0], false, 0, new ArrayList<>())));
        // Lets any work posted by the error handling run before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse("logged out", AppPreferences.getInstance().isLoggedIn());
        assertNull(AppPreferences.getInstance().getSessionToken());
        assertTrue(dashboard.isFinishing());
        Intent restart = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
    }
}
