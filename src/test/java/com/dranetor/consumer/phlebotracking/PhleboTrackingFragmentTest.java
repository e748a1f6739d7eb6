/*
 * Drives the order tracking screens inside the dashboard activity and checks what they do with the
 * collection status. The tests answer the screens' requests by hand through DashboardScreens and
 * read service starts and stops from the application shadow. Status 11 starts
 * LocationUpdateService for the collector named in the answer. Any other status stops it, and a
 * failed lookup shows the empty view. One test follows the route from the order list to Track and
 * runs the started service against StandInServers, so that two served positions reach a receiver
 * on the screen's broadcast action. Both tracking screens must still carry their order after the
 * dashboard is recreated.
 */
package com.dranetor.consumer.phlebotracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.StandInServers;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.order.page.OrderHistoryDetailsFragment;
import com.dranetor.consumer.service.LocationUpdateService;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The order's "track" screen asks for the home-collection status; while the collector is on
 * the way (status 11) it starts the live-location service for that collector, otherwise it stops it.
 * With the tracking stand-in, the collector's positions reach the screen through that service.
 */
@RunWith(RobolectricTestRunner.class)
public class PhleboTrackingFragmentTest {
    /**
     * Queue whose pending requests the tests look up by request class and answer themselves.
     */
    private RequestQueue queue;
    private DashboardActivity activity;
    /**
     * The tracking screen under test, set by openTracking or read back from the dashboard after a
     * recreation.
     */
    private PhleboTrackingFragment screen;
    /**
     * Shadow of the application, which records every service start and stop intent the screens
     * send.
     */
    private ShadowApplication app;

    @Before
    public void openDashboard() throws Exception {
        // The queue is taken before the dashboard opens, so the requests the dashboard makes on
        // launch land in it too.
        queue = DashboardScreens.holdRequests();
        // Logged in as profile 101 before the dashboard is built, so it opens in the logged-in
        // state.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        activity = DashboardScreens.openDashboard();
        app = Shadows.shadowOf(activity.getApplication());
    }

    private void openTracking() {
        // Order ORD-1 and invoice INV-9 are kept distinct, so trackRequest can show that the
        // status lookup is keyed by the invoice.
        screen = PhleboTrackingFragment.Factory.newInstance("ORD-1", "INV-9", true);
        activity.replaceFragment(R.id.rlayout_container, screen);
        // Idling runs the fragment transaction and the screen's start-up, which issues its status
        // request.
        ShadowLooper.idleMainLooper();
        // Earlier start and stop intents are drained here, so the next getNextStartedService or
        // getNextStoppedService returns only what the status answer caused.
        while (app.getNextStartedService() != null) { /* drop */ }
        while (app.getNextStoppedService() != null) { /* drop */ }
    }

    /**
     * Returns the pending status request of the tracking screen and checks that it asks for
     * invoice INV-9, not for the order id.
     */
    private Request<?> trackRequest() {
        Request<?> track = DashboardScreens.pending(queue, "DiagnosticTrackRequest");
        assertTrue(track.getUrl(), track.getUrl().contains("invoiceId=INV-9"));
        return track;
    }

    @Test
    public void collectorOnTheWayStartsLocationUpdatesForHim() throws Exception {
        openTracking();
        // A position that arrives before the status has loaded crashes nothing.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous default handler is saved so the finally block can restore it for later
        // tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on any thread is collected instead of ending the run, so a failure in the
        // broadcast handling shows up in the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("INTENT_KEY_PHLEBO_TRACK")
                    .putExtra("INTENT_KEY_PHLEBO_CURRENT_LOCATION_DETAILS", "{\"latitude\":12.96,\"longitude\":77.63}"));
            ShadowLooper.idleMainLooper();
            // The pause gives work posted to other threads time to fail before the handler is
            // restored.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty list prints as "[]", and on failure the message lists the collected exceptions.
        assertEquals("[]", crashes.toString());
        DashboardScreens.answer(trackRequest(), "{\"statusCode\":200,\"sampleCollectionStatus\":11,"
                + "\"employeeDetail\":{\"empId\":77},\"empFirstName\":\"Ravi\"}");
        // This is the first start recorded since openTracking drained the list, so it comes from
        // the status 11 answer.
        Intent started = app.getNextStartedService();
        assertNotNull("location service started", started);
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail as well; 77 is the empId from
        // employeeDetail.
        assertEquals(77L, started.getLongExtra("INTENT_KEY_PHLEBO_ID", 0));
        View root = screen.requireView();
        // Once the status is answered, the progress bar is gone and the status list has rows.
        assertEquals(View.GONE, root.findViewById(R.id.progressBar_phlebotomistTracking).getVisibility());
        assertTrue(((RecyclerView) root.findViewById(R.id.recyclerView_status)).getAdapter().getItemCount() > 0);
    }

    /**
     * My history → My orders → the order → its Track: the tracking screen starts the service, which connects to the
     * tracking stand-in, subscribes for the order's collector and hands each position the server sends to the screen
     * (the map that shows them needs Play services, which the run lacks, so the test reads the positions beside the
     * screen's own receiver).
     */
    @Test
    public void collectorPositionsFromTheTrackingServerReachTheScreen() throws Exception {
        // Index 4 of the health history list is the My Orders entry.
        DashboardScreens.openMyHistoryItem(activity, R.id.recycler_health_event_history, 4); // "My Orders"
        ShadowLooper.idleMainLooper();
        // slotDate is the current time, so the booking falls on today.
        String booking = "{\"baseInvoiceId\":\"B-1\",\"orderId\":\"O-1\",\"bookingType\":5,\"bookingSubType\":1,"
                + "\"invoiceCompletionStatus\":2,\"slotDate\":" + System.currentTimeMillis() + ",\"serviceList\":[{\"serviceId\":11,\"serviceName\":\"CBC\"}]}";
        Request<?> progress = null;
        // Of the order list pages requested, the one for status=0 gets the booking. If several
        // match, the last one wins, and if none matches, progress stays null.
        for (Request<?> page : pendingAll("OrdersListRequest")) if (page.getUrl().contains("status=0")) progress = page;
        DashboardScreens.answer(progress, "[{\"orderId\":\"O-1\",\"slotBookingDetailsList\":[" + booking + "]}]");
        OrderHistoryDetailsFragment orders = (OrderHistoryDetailsFragment) DashboardScreens.screen(activity);
        ViewPager pager = orders.requireView().findViewById(R.id.viewpager_order_history);
        // Asks the pager's adapter for the fragment of the first tab, whose list then shows the
        // booking.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        DashboardScreens.shownRow(tab.requireView().findViewById(R.id.recyclerView_order_history_details), 0)
                .findViewById(R.id.linearlayout_container).performClick();
        ShadowLooper.idleMainLooper();
        // Profile and order details must both be answered before the snackbar offering Track
        // appears.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), "{\"statusCode\":200,\"profileId\":\"101\"}");
        DashboardScreens.answer(DashboardScreens.pending(queue, "OrderDetailsRequest"),
                "{\"statusCode\":200,\"orderId\":\"O-1\",\"slotBookingDetailsList\":[" + booking + "]}");
        TextView track = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Track", track.getText().toString());
        // Drains earlier starts, so the next start read is the one the tracking screen makes.
        while (app.getNextStartedService() != null) { /* drop */ }
        track.performClick();
        screen = (PhleboTrackingFragment) DashboardScreens.screen(activity);

        // The server starts only after the screen is shown, but before the status answer that
        // makes the screen start the service.
        StandInServers.start();
        try {
            // Two positions are served for collector 77, the same empId the status answer below
            // names.
            StandInServers.serve("phlebotomist/77.json", "[{\"empId\":77,\"latitude\":12.9611,\"longitude\":77.6387},"
                    + "{\"empId\":77,\"latitude\":12.9652,\"longitude\":77.6351}]");
            List<String> received = new ArrayList<>();
            // The test's own receiver listens on the screen's broadcast action and records each
            // position payload the service sends.
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(intent.getStringExtra("INTENT_KEY_PHLEBO_CURRENT_LOCATION_DETAILS"));
                }
            }, new IntentFilter("INTENT_KEY_PHLEBO_TRACK"));
            Request<?> status = DashboardScreens.pending(queue, "DiagnosticTrackRequest");
            // The status lookup uses the booking's baseInvoiceId B-1, not the order id O-1.
            assertTrue(status.getUrl(), status.getUrl().contains("invoiceId=B-1"));
            DashboardScreens.answer(status, "{\"statusCode\":200,\"sampleCollectionStatus\":11,\"employeeDetail\":{\"empId\":77}}");
            // Robolectric records the start intent but does not run the service, so the test
            // builds it from that intent and runs onCreate and onStartCommand itself.
            ServiceController<LocationUpdateService> service =
                    Robolectric.buildService(LocationUpdateService.class, app.getNextStartedService()).create().startCommand(0, 1);
            // Polls for up to 100 × 200 ms = 20 s and stops as soon as two positions have arrived.
            // Idling the main looper delivers the broadcasts posted meanwhile.
            for (int i = 0; i < 100 && received.size() < 2; i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            // The service is destroyed before the checks, so it is shut down even when an
            // assertion below fails.
            service.destroy();
            // The server's log holds a line ending in " 77", which shows the service subscribed
            // for that collector.
            assertTrue(new String(Files.readAllBytes(StandInServers.trackingLog)).contains(" 77\n"));
            // Exactly two payloads arrived, in the order the server listed them.
            assertEquals(2, received.size());
            assertTrue(received.get(0), received.get(0).contains("\"latitude\":12.9611,\"longitude\":77.6387"));
            assertTrue(received.get(1), received.get(1).contains("\"latitude\":12.9652,\"longitude\":77.6351"));
            // Receiving the positions left the tracking screen resumed.
            assertTrue(screen.isResumed());
        } finally {
            StandInServers.stop();
        }
    }

    /**
     * cancelAll is used only to walk the queue: the filter always returns false, so nothing is
     * cancelled. A request is collected when it is still live and its error listener's class has
     * the given simple name.
     */
    private List<Request<?>> pendingAll(String requestClass) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(r -> {
            if (!r.isCanceled() && r.getErrorListener().getClass().getSimpleName().equals(requestClass)) found.add(r);
            return false;
        });
        return found;
    }

    /** Tracking an order without bookings: recreated by the system, the screen still tracks that order. */
    @Test
    public void orderTrackingKeepsItsOrderWhenRecreated() {
        // PhlebotomistTrackingFragment is created from an order id alone, with no invoice.
        activity.replaceFragment(R.id.rlayout_container, PhlebotomistTrackingFragment.Factory.create("ORD-2", true));
        ShadowLooper.idleMainLooper();
        // Cancelling everything first means the status request found after recreation comes from
        // the new screen.
        queue.cancelAll(r -> true);
        activity = DashboardScreens.recreateDashboard();
        Fragment tracking = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(tracking), tracking instanceof PhlebotomistTrackingFragment);
        // This screen sends a different request class, with the order id in the getorderdetails
        // URL.
        Request<?> status = DashboardScreens.pending(queue, "ProductTrackRequest");
        assertTrue(status.getUrl(), status.getUrl().endsWith("getorderdetails?orderId=ORD-2"));
        // The order id label still ends with ORD-2 after recreation.
        assertTrue(((TextView) tracking.requireView().findViewById(R.id.order_id)).getText().toString().endsWith(" ORD-2"));
    }

    /** Any other status stops the service; a failed lookup shows the empty view. */
    @Test
    public void otherStatusStopsUpdatesAndErrorShowsEmptyView() {
        openTracking();
        // Status 5 is not 11, so no start is recorded and one stop of LocationUpdateService is.
        DashboardScreens.answer(trackRequest(), "{\"statusCode\":200,\"sampleCollectionStatus\":5}");
        assertNull(app.getNextStartedService());
        Intent stopped = app.getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(LocationUpdateService.class.getName(), stopped.getComponent().getClassName());

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH"));
        ShadowLooper.idleMainLooper();
        // The lookup fails with a VolleyError, after which the empty view must be visible.
        DashboardScreens.fail(trackRequest(), new com.android.volley.VolleyError("offline"));
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.emptyView_phlebotomistTracking).getVisibility());

        // Recreated by the system (a rotation): the same order is tracked.
        queue.cancelAll(r -> true);
        // The cancelled requests are skipped by the lookup, so trackRequest checks that the
        // recreated screen asked again for INV-9.
        activity = DashboardScreens.recreateDashboard();
        screen = (PhleboTrackingFragment) DashboardScreens.screen(activity);
        trackRequest();
        assertTrue(((TextView) screen.requireView().findViewById(R.id.order_id)).getText().toString().endsWith(" ORD-1"));
    }
}
