/*
 * Checks the find-a-centre screens under Robolectric, reaching them from the dashboard's drawer or
 * by replacing the container directly, with every network request answered by hand. Requests are
 * located by URL part, and optionally by exact body, through Volley's cancelAll with a filter that
 * returns false, so nothing is cancelled. Each answer is passed as JSON to the request's error
 * listener, which the tests cast to BaseRequest and call onResponse on. The tests check region
 * lookups as they narrow from state to city: id 0 with mode 4, then the picked state with mode 3,
 * then the picked city with mode 5, alongside the centre query with state, city and area.
 */
package com.dranetor.consumer.centre.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.request2.BaseRequest;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Find a centre from the drawer (item 4) → centre details and Google reviews. */
@RunWith(RobolectricTestRunner.class)
public class FindCentreFragmentTest {
    /**
     * Set at the start of each test from DashboardScreens.holdRequests and read by both lookup
     * helpers.
     */
    private RequestQueue queue;

    /**
     * Requests already answered are kept here so pending skips them when a later lookup matches
     * the same URL.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();

    /**
     * Returns every uncancelled, unanswered request whose URL contains urlPart and whose body
     * equals bodyPart exactly, with null meaning any body; it may return an empty list.
     */
    private List<Request<?>> pending(String urlPart, String bodyPart) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            try {
                if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)
                        && (bodyPart == null || new String(request.getBody()).equals(bodyPart))) found.add(request);
            } catch (com.android.volley.AuthFailureError e) {
                // getBody can throw Volley's checked AuthFailureError, which the filter lambda
                // cannot throw, so it is rethrown as an assertion failure.
                throw new AssertionError(e);
            }
            return false;
        });
        return found;
    }

    /**
     * Requires exactly one uncancelled request whose URL contains urlPart; every uncancelled URL
     * is collected so a failure shows what was waiting.
     */
    private Request<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in " + all, 1, found.size());
        return found.get(0);
    }

    /** Opens the dashboard's side drawer and taps the drawer cell of the given item id. */
    static void tapDrawerItem(DashboardActivity dashboard, int itemId) throws Exception {
        Fragment container = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        // The drawer is opened without animation, and pending child transactions are run so the
        // drawer's grid is ready.
        DrawerLayout drawer = container.requireView().findViewById(R.id.drawer_layout_dashboard);
        drawer.openDrawer(GravityCompat.START, false);
        container.getChildFragmentManager().executePendingTransactions();
        RecyclerView grid = container.requireView().findViewById(R.id.recyclerview_navigation_drawer);
        // The adapter's private items field is read by reflection, and each item's public int
        // field id is compared with itemId.
        Field items = grid.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        List<?> list = (List<?>) items.get(grid.getAdapter());
        ShadowLooper.idleMainLooper();
        // The grid is laid out 4000 pixels tall so every position has a view holder to click.
        DashboardScreens.layOut(grid, 4000);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass().getField("id").getInt(list.get(i)) == itemId) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no item has the requested id.
        throw new AssertionError("no drawer item " + itemId);
    }

    @Test
    public void drawerOpensCentresThenDetailsAndReviews() throws Exception {
        // Taken before the activity is built so its startup requests can be cancelled two lines
        // on.
        queue = DashboardScreens.holdRequests();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        ShadowLooper.idleMainLooper();
        queue.cancelAll(r -> true);

        // Drawer item 4 replaces the container with the centre list.
        tapDrawerItem(dashboard, 4);
        FindCentreFragment centres = (FindCentreFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.rlayout_container);
        // The first regions request asks for id 0 with mode 4.
        String states = new String(only("getserviceableregions").getBody());
        assertEquals("{\"id\":0,\"mode\":4}", states);
        // One centre with a contact number and Google ratings of 4.5 from 12 ratings and one
        // review.
        String centre = "[{\"pocId\":9,\"pocName\":\"Lake Road Centre\",\"contactList\":[\"04012345678\"],\"pdfHeaderType\":0,"
                + "\"pocCenterDetails\":{\"googleRatings\":{\"status\":\"OK\",\"result\":{\"name\":\"Lake Road Centre\","
                + "\"rating\":4.5,\"user_ratings_total\":12,\"website\":\"\",\"reviews\":[{\"author_name\":\"A\","
                + "\"rating\":5,\"text\":\"Quick\"}]}}}}]";
        ((BaseRequest<?>) only("poccenterdetails?state=0&city=0&area=0").getErrorListener()).onResponse(centre);
        ShadowLooper.idleMainLooper();
        RecyclerView list = centres.requireView().findViewById(R.id.recycler_view_center_details);
        // Laid out so row 0 has a view holder.
        DashboardScreens.layOut(list, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lake Road Centre", ((TextView) row.findViewById(R.id.textview_center_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_google_rating).getVisibility());

        // Tapping the rating opens the reviews dialog in the list's child manager under the tag
        // dialog.
        row.findViewById(R.id.textview_google_rating).performClick();
        ShadowLooper.idleMainLooper();
        CentreReviewFragment reviews = (CentreReviewFragment) centres.getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("4.5", ((TextView) reviews.requireView().findViewById(R.id.textview_center_google_review)).getText().toString());
        assertEquals(1, ((RecyclerView) reviews.requireView().findViewById(R.id.recyclerview_google_reviews_details))
                .getAdapter().getItemCount());

        // Recreated by the system (a rotation) with the reviews open: they show again.
        queue.cancelAll(r -> true);
        // Recreation rebuilds the activity; the fragment and dialog are looked up again because
        // the earlier references belong to the old instance.
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        centres = (FindCentreFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        reviews = (CentreReviewFragment) centres.getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("4.5", ((TextView) reviews.requireView().findViewById(R.id.textview_center_google_review)).getText().toString());
        // After dismissing, the centres are answered again because the recreated screen sent a new
        // centre query.
        reviews.dismiss();
        ShadowLooper.idleMainLooper();
        ((BaseRequest<?>) only("poccenterdetails?state=0&city=0&area=0").getErrorListener()).onResponse(centre);
        ShadowLooper.idleMainLooper();
        // The list is fetched again since the views were rebuilt.
        list = centres.requireView().findViewById(R.id.recycler_view_center_details);
        DashboardScreens.layOut(list, 4000);
        row = list.findViewHolderForAdapterPosition(0).itemView;

        // Tapping the row opens the details screen in the dashboard's container.
        row.performClick();
        ShadowLooper.idleMainLooper();
        Fragment details = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(details), details instanceof OurCentreDetailsFragment);
        assertEquals("04012345678", ((TextView) details.requireView()
                .findViewById(R.id.textview_details_center_contact_number)).getText().toString());

        // Recreated again on the details: the same centre shows.
        dashboard = controller.recreate().get();
        // After another recreation the details screen must still show the same centre's name.
        details = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(details), details instanceof OurCentreDetailsFragment);
        assertEquals("Lake Road Centre", ((TextView) details.requireView()
                .findViewById(R.id.textview_details_center_name)).getText().toString());
    }

    @Test
    public void pickingStateThenCityNarrowsCentresAndResetsLowerLevels() throws Exception {
        queue = DashboardScreens.holdRequests();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        queue.cancelAll(r -> true);
        // Replacing the container directly skips the drawer; newInstance is given false.
        dashboard.replaceFragment(R.id.rlayout_container, FindCentreFragment.Companion.newInstance(false), false, false);
        ShadowLooper.idleMainLooper();
        View root = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container).requireView();

        // The states request is marked answered before its answer is sent.
        Request<?> states = pending("getserviceableregions", "{\"id\":0,\"mode\":4}").get(0);
        answered.add(states);
        ((BaseRequest<?>) states.getErrorListener()).onResponse("[{\"id\":5,\"name\":\"North\",\"lat\":0,\"lon\":0,\"parentId\":0},"
                + "{\"id\":6,\"name\":\"South\",\"lat\":0,\"lon\":0,\"parentId\":0}]");
        ShadowLooper.idleMainLooper();
        ((android.widget.Spinner) root.findViewById(R.id.spinner_state)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Selecting index 1 picks South (id 6), so a centre query for state 6 with city and area 0
        // must be pending.
        assertFalse(pending("poccenterdetails?state=6&city=0&area=0", null).isEmpty());
        // Picking the state must also request its cities, id 6 with mode 3.
        List<Request<?>> cities = pending("getserviceableregions", "{\"id\":6,\"mode\":3}");
        assertFalse(cities.isEmpty());
        answered.add(cities.get(0));
        ((BaseRequest<?>) cities.get(0).getErrorListener()).onResponse(
                "[{\"id\":60,\"name\":\"Port\",\"lat\":0,\"lon\":0,\"parentId\":6},"
                + "{\"id\":61,\"name\":\"Bay\",\"lat\":0,\"lon\":0,\"parentId\":6}]");
        ShadowLooper.idleMainLooper();
        ((android.widget.Spinner) root.findViewById(R.id.spinner_city)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Selecting index 1 picks Bay (id 61), narrowing the centre query to city 61 with area 0
        // and requesting id 61 with mode 5.
        assertFalse(pending("poccenterdetails?state=6&city=61&area=0", null).isEmpty());
        assertFalse(pending("getserviceableregions", "{\"id\":61,\"mode\":5}").isEmpty());
    }
}
