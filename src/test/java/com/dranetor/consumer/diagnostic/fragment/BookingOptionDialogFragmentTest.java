/*
 * Opens the dashboard, finds its DashboardFragment and calls DashboardNavigationKt.openCategory
 * with a test whose homeCollections value picks the path. 1 shows BookingOptionDialogFragment
 * under the home fragment, and 0 goes straight to DiagnosticListingFragment. Either way the centre
 * list asks through a held DiagnosticPocRequest whose body carries the collection choice. The test
 * answers that request to check the rows, the continue bar and the empty state.
 */
package com.dranetor.consumer.diagnostic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.helpers.DashboardNavigationKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Opening a test offers home collection or a centre; each choice lists the centres that serve it. */
@RunWith(RobolectricTestRunner.class)
public class BookingOptionDialogFragmentTest {
    private RequestQueue queue;
    private DashboardActivity activity;
    private DashboardFragment home;

    /**
     * Runs before each test. home ends as the last DashboardFragment among the container's
     * children, or stays null if there is none.
     */
    @Before
    public void openHome() throws Exception {
        queue = DashboardScreens.holdRequests();
        activity = DashboardScreens.openDashboard();
        for (Fragment fragment : DashboardScreens.container(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof DashboardFragment) home = (DashboardFragment) fragment;
        }
    }

    /**
     * Builds the item passed to openCategory; its serviceId 7 is checked later in the centre
     * request body.
     */
    private static CategoryItemResponse test(int homeCollections) {
        CategoryItemResponse item = new CategoryItemResponse();
        item.setServiceId(7L);
        item.setServiceName("Complete blood count");
        item.setHomeCollections(homeCollections);
        return item;
    }

    /**
     * The fixed tall screen size gives the pop-up room, so both options can be asserted as on
     * screen.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void homeCollectionChoiceListsCentresThatCollectAtHome() throws Exception {
        DashboardNavigationKt.openCategory(home, test(1), 0L);
        ShadowLooper.idleMainLooper();
        BookingOptionDialogFragment options = (BookingOptionDialogFragment) home.getChildFragmentManager()
                .findFragmentByTag("BookingOptionDialogFragment");
        assertNotNull("booking option pop-up", options);
        android.widget.TextView collectHome = options.requireView().findViewById(R.id.textview_collect_home);
        android.widget.TextView visitCentre = options.requireView().findViewById(R.id.textview_book_diagnostics);
        assertEquals("Collect samples from my home", collectHome.getText().toString());
        assertEquals("I ll visit diagnostics", visitCentre.getText().toString());
        assertTrue(DashboardScreens.onScreen(collectHome) && DashboardScreens.onScreen(visitCentre));
        // Picking home collection replaces the screen with DiagnosticServiceFragment, which is
        // read back straight after the click.
        options.requireView().findViewById(R.id.textview_collect_home).performClick();
        Fragment screen = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(screen), screen instanceof DiagnosticServiceFragment);

        Request<?> centres = DashboardScreens.pending(queue, "DiagnosticPocRequest");
        String body = new String(centres.getBody());
        // The body must carry the choice as homeCollections true and the opened test's serviceId
        // 7.
        assertTrue(body, body.contains("\"homeCollections\":true") && body.contains("\"serviceId\":7"));
        // Two centres that both list service 7 give two rows, and with rows present the continue
        // bar shows.
        DashboardScreens.answer(centres, "[{\"pocId\":5,\"pocName\":\"Centre A\",\"serviceList\":[{\"serviceId\":7}]},"
                + "{\"pocId\":6,\"pocName\":\"Centre B\",\"serviceList\":[{\"serviceId\":7}]}]");
        View root = screen.requireView();
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recycler_view_services)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lllayout_button).getVisibility());
        root.findViewById(R.id.button_continue).performClick();
        assertTrue("continue opens the centre's cart", DashboardScreens.screen(activity) instanceof DiagnosticsCartFragment);
    }

    /** Collection type 0 opens the centre list at once (no pop-up) and asks for all centres; none found shows the empty message. */
    @Test
    public void centreOnlyTestOpensListingDirectly() throws Exception {
        DashboardNavigationKt.openCategory(home, test(0), 0L);
        ShadowLooper.idleMainLooper();
        // With homeCollections 0, no pop-up is added under the tag.
        assertNull(home.getChildFragmentManager().findFragmentByTag("BookingOptionDialogFragment"));
        Fragment screen = DashboardScreens.screen(activity);
        assertEquals(DiagnosticListingFragment.class, screen.getClass());
        Request<?> centres = DashboardScreens.pending(queue, "DiagnosticPocRequest");
        // This time the choice is sent as homeCollections false.
        assertTrue(new String(centres.getBody()).contains("\"homeCollections\":false"));
        // An empty array leaves no rows: the continue bar is gone and the empty view with retry
        // shows.
        DashboardScreens.answer(centres, "[]");
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.lllayout_button).getVisibility());
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.temptyview_retry).getVisibility());
    }
}
