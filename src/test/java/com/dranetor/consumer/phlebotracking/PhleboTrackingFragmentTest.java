package com.dranetor.consumer.phlebotracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.service.LocationUpdateService;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 20: the order's "track" screen asks for the home-collection status; while the collector is on
 * the way (status 11) it starts the live-location service for that collector, otherwise it stops it.
 * The socket itself needs the tracking server and is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class PhleboTrackingFragmentTest {
    private RequestQueue queue;
    private DashboardActivity activity;
    private PhleboTrackingFragment screen;
    private ShadowApplication app;

    @Before
    public void openTracking() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        activity = DashboardScreens.openDashboard();
        app = Shadows.shadowOf(activity.getApplication());
        screen = PhleboTrackingFragment.Factory.newInstance("ORD-1", "INV-9", true);
        activity.replaceFragment(R.id.rlayout_container, screen);
        ShadowLooper.idleMainLooper();
        while (app.getNextStartedService() != null) { /* drop */ }
        while (app.getNextStoppedService() != null) { /* drop */ }
    }

    private Request<?> trackRequest() {
        Request<?> track = DashboardScreens.pending(queue, "DiagnosticTrackRequest");
        assertTrue(track.getUrl(), track.getUrl().contains("invoiceId=INV-9"));
        return track;
    }

    @Test
    public void collectorOnTheWayStartsLocationUpdatesForHim() {
        DashboardScreens.answer(trackRequest(), "{\"statusCode\":200,\"sampleCollectionStatus\":11,"
                + "\"employeeDetail\":{\"empId\":77},\"empFirstName\":\"Ravi\"}");
        Intent started = app.getNextStartedService();
        assertNotNull("location service started", started);
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals(77L, started.getLongExtra("INTENT_KEY_PHLEBO_ID", 0));
        View root = screen.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.progressBar_phlebotomistTracking).getVisibility());
        assertTrue(((RecyclerView) root.findViewById(R.id.recyclerView_status)).getAdapter().getItemCount() > 0);
    }

    /** Any other status stops the service; a failed lookup shows the empty view. */
    @Test
    public void otherStatusStopsUpdatesAndErrorShowsEmptyView() {
        DashboardScreens.answer(trackRequest(), "{\"statusCode\":200,\"sampleCollectionStatus\":5}");
        assertNull(app.getNextStartedService());
        Intent stopped = app.getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(LocationUpdateService.class.getName(), stopped.getComponent().getClassName());

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH"));
        ShadowLooper.idleMainLooper();
        DashboardScreens.fail(trackRequest(), new com.android.volley.VolleyError("offline"));
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.emptyView_phlebotomistTracking).getVisibility());
    }
}
