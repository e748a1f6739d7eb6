/*
 * Follows a nearbywellness deep link from the list of nearby centres to a centre's wellness home,
 * and checks that the cart container appears only while it holds a service. Requests are picked by
 * URL through only, which requires exactly one new match and remembers it. Each request is
 * answered by calling onResponse on its error listener, cast to BaseRequest. The link's type 4
 * must reach both the nearby list body and the home body. Tapping a centre stores its pocId and
 * brandId in AppPreferences. After the activity is recreated, the home requests its data again and
 * still shows the cart when a service is added.
 */
package com.dranetor.consumer.wellness;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Deep link service/nearbywellness/<type>: nearby wellness centres → the centre's wellness home (categories, most booked, cart). */
@RunWith(RobolectricTestRunner.class)
public class NearbyWellnessFragmentTest {
    private RequestQueue queue;
    /**
     * Requests already handed out by only, so the same request is never matched twice.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();

    private Request<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        // The filter always returns false, so cancelAll only walks the queue. All live URLs are
        // kept for the failure message.
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        // Fails unless exactly one unanswered request matches, and lists every live URL in the
        // message.
        assertEquals(urlPart + " in " + all, 1, found.size());
        answered.add(found.get(0));
        return found.get(0);
    }

    @Test
    public void centreOpensItsWellnessHomeAndAddedServiceShowsTheCart() throws Exception {
        queue = DashboardScreens.holdRequests();
        org.robolectric.android.controller.ActivityController<DashboardActivity> controller = Robolectric.buildActivity(
                DashboardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/nearbywellness/4"))).setup();
        DashboardActivity dashboard = controller.get();
        ShadowLooper.idleMainLooper();
        Fragment opened = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(opened), opened instanceof NearbyWellnessFragment);
        Request<?> nearby = only("dashboard/getnearbylist");
        // The type 4 from the link's last path segment is sent as service_Type.
        assertTrue(new String(nearby.getBody()).contains("\"service_Type\":4"));
        ((BaseRequest<?>) nearby.getErrorListener()).onResponse("[{\"pocId\":61,\"brandId\":5,\"pocName\":\"Calm Spa\",\"serviceList\":[]}]");
        ShadowLooper.idleMainLooper();
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        RecyclerView centres = list.requireView().findViewById(R.id.recyclerView_nearby_poc_list);
        // The list is given a height so the first centre's view holder exists to be tapped.
        DashboardScreens.layOut(centres, 3000);
        centres.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(home), home instanceof NearbyWellnessDashboardFragment);
        // The tapped centre's pocId 61 and brandId 5 are stored in preferences.
        assertEquals(61L, AppPreferences.getInstance().getPocId());
        assertEquals(5L, AppPreferences.getInstance().getPocBrandId());
        Request<?> request = only("dashboard/poc/home");
        // The home request carries the same service type as the nearby list.
        assertTrue(new String(request.getBody()).contains("\"service_Type\":4"));
        ((BaseRequest<?>) request.getErrorListener()).onResponse("{\"statusCode\":200,"
                + "\"categoryList\":[{\"categoryId\":3,\"categoryName\":\"Massage\"}],"
                + "\"mostBookedDiagnosticList\":[{\"serviceId\":71,\"serviceName\":\"Foot massage\"},{\"serviceId\":72,\"serviceName\":\"Steam\"}]}");
        ShadowLooper.idleMainLooper();
        View root = home.requireView();
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerView_wellness_categories)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerview_most_booked_wellness)).getAdapter().getItemCount());
        // Two most-booked entries are fewer than 12, so View all stays hidden.
        assertEquals("fewer than 12: no view all", View.GONE, root.findViewById(R.id.textview_most_booked_wellness_view_all).getVisibility());
        // With nothing in the cart, its container stays hidden.
        assertEquals("empty cart hidden", View.GONE, root.findViewById(R.id.framelayout_container).getVisibility());

        // Only the service id is set, since adding and removing are checked by their effect on the
        // cart container.
        CategoryItemResponse steam = new CategoryItemResponse();
        steam.setServiceId(72);
        ((NearbyWellnessDashboardFragment) home).onItemAdded(steam);
        // Adding a service shows the cart, and removing it hides the cart again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.framelayout_container).getVisibility());
        ((NearbyWellnessDashboardFragment) home).onItemRemoved(steam);
        assertEquals(View.GONE, root.findViewById(R.id.framelayout_container).getVisibility());

        // Recreated by the system (a rotation): the centre's home still takes services into the cart.
        queue.cancelAll(r -> true);
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // The fragment is read again because recreation replaces the instance.
        home = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        ((BaseRequest<?>) only("dashboard/poc/home").getErrorListener()).onResponse("{\"statusCode\":200,"
                + "\"categoryList\":[{\"categoryId\":3,\"categoryName\":\"Massage\"}]}");
        ShadowLooper.idleMainLooper();
        ((NearbyWellnessDashboardFragment) home).onItemAdded(steam);
        // The recreated home shows the cart as soon as a service is added.
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.framelayout_container).getVisibility());
    }
}
