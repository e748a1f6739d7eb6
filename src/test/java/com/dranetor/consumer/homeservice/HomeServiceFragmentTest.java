/*
 * Robolectric tests of home care, opened through the service/homeservice deep link. The tests read
 * requests from the held queue with pending and answer them with canned JSON through answer. They
 * tap list rows with tapRow after giving the list a fixed size. The first test drills into a
 * category's sub-list and checks that back restores the top categories before leaving home care.
 * The second test opens a sub-category's provider list and changes the address while the providers
 * request is outstanding. It then answers both requests and checks that the booking buttons stay
 * hidden.
 */
package com.dranetor.consumer.homeservice;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Home care, deep link service/homeservice: pick a home-service category, drill into its sub-category, list its providers. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceFragmentTest {

    /**
     * Set at the start of each test from DashboardScreens.holdRequests; pending reads from it.
     */
    private RequestQueue queue;

    /**
     * Finds the single live request whose URL contains path. cancelAll with a predicate that
     * always returns false is used only to walk the queue, so nothing is canceled. Canceled
     * requests are skipped, so one already answered is not found again. No match or several
     * matches fail the test, with path as the message.
     */
    private Request<?> pending(String path) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(path)) found.add(request);
            return false;
        });
        assertEquals(path, 1, found.size());
        return found.get(0);
    }

    /**
     * Delivers json straight to the request's error listener, which is a BaseRequest that also
     * takes the raw response. The request is canceled first so later pending calls skip it. The
     * main looper is then run so UI work posted by the response completes.
     */
    private static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the list a fixed 1000 × 2000 size and lays it out so view holders exist for the
     * visible rows. A row outside that area has no holder and fails with a NullPointerException.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back from a category's sub-list shows the top categories again; Back once more closes home care. */
    @Test
    public void backFromSubListShowsCategoriesThenCloses() throws Exception {
        queue = DashboardScreens.holdRequests();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/homeservice"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nursing has three sub-categories and Physiotherapy none, so the list shows two rows
        // until Nursing is tapped.
        answer(pending("gethomeconsultationservices?serviceType"), "[{\"categoryId\":5,\"categoryName\":\"Nursing\","
                + "\"sub_categories\":[{\"serviceId\":71,\"serviceName\":\"Elder care\"},{\"serviceId\":72,\"serviceName\":\"Post-surgery care\"},"
                + "{\"serviceId\":73,\"serviceName\":\"Night care\"}]},{\"categoryId\":6,\"categoryName\":\"Physiotherapy\"}]");
        RecyclerView categories = activity.findViewById(R.id.recyclerview_cagtegory);
        tapRow(categories, 0);
        // The sub-categories replace the rows of the same list view instead of opening another
        // screen.
        assertEquals("the sub-list", 3, categories.getAdapter().getItemCount());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof HomeServiceFragment);
        // Back restores the two top categories in the same list while home care stays on top.
        assertEquals("the top categories", 2, categories.getAdapter().getItemCount());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A second back leaves home care and shows the dashboard container again.
        assertTrue(String.valueOf(DashboardScreens.screen(activity)),
                DashboardScreens.screen(activity) instanceof com.dranetor.consumer.dashboard.DashboardContainerFragment);
    }

    @Test
    public void subCategoryOpensHomeCareWithItsProviders() throws Exception {
        queue = DashboardScreens.holdRequests();
        Address address = new Address();
        address.pinCode = "500001";
        address.address1 = "1 Lake Road";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        // The stored filter address gives the provider search its starting location before the
        // activity starts.
        AppPreferences.getInstance().setDoctorFilter(filter);

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/homeservice"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof HomeServiceFragment);

        answer(pending("gethomeconsultationservices?serviceType"), "[{\"categoryId\":5,\"categoryName\":\"Nursing\","
                + "\"sub_categories\":[{\"categoryId\":5,\"categoryName\":\"Nursing\",\"serviceId\":71,\"serviceName\":\"Elder care\"},"
                + "{\"categoryId\":5,\"categoryName\":\"Nursing\",\"serviceId\":72,\"serviceName\":\"Post-surgery care\"}]}]");
        RecyclerView categories = activity.findViewById(R.id.recyclerview_cagtegory);
        assertEquals(1, categories.getAdapter().getItemCount());
        // A category with sub-categories lists them in place instead of opening a screen.
        tapRow(categories, 0);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Row 1 is Post-surgery care, serviceId 72, which the provider request must carry.
        tapRow(categories, 1);

        Object screen = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(screen), screen instanceof HomeCareFragment);
        // The category request was canceled when it was answered, so this shorter path now matches
        // only the new providers request.
        Request<?> providers = pending("gethomeconsultationservices");
        String body = new String(providers.getBody());
        assertTrue(body, body.contains("\"serviceId\":72") && body.contains("\"searchTerm\":\"Post-surgery care\""));
        // The location changes while that page is on its way: its answer is dropped and the list asked for again.
        Address moved = new Address();
        moved.pinCode = "500034";
        moved.address1 = "4 Hill Street";
        ((HomeCareFragment) screen).onAddressSelected(moved);
        // answer cancels the earlier providers request, so the lookup below finds the request sent
        // for the new address.
        answer(providers, "[{\"pocId\":9,\"pocName\":\"Old Area Care\",\"serviceList\":[{\"serviceId\":72}]}]");
        providers = pending("gethomeconsultationservices");
        answer(providers, "[{\"pocId\":8,\"pocName\":\"Care at Home\",\"serviceList\":[{\"serviceId\":72}]}]");
        // One row, the single provider in the second answer.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view_services)).getAdapter().getItemCount());
        assertEquals("nothing to book here", View.GONE, activity.findViewById(R.id.lllayout_button).getVisibility());
        org.junit.Assert.assertFalse("Continue", DashboardScreens.onScreen(activity.findViewById(R.id.button_continue)));
        org.junit.Assert.assertFalse("Add more", DashboardScreens.onScreen(activity.findViewById(R.id.button_add_more)));
    }
}
