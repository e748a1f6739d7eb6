/*
 * Follows a package service from a view intent for service/packageservices/ with a URL-encoded
 * title through to the walk-in slot screen. Each screen's request is found in the held queue and
 * answered by hand, then the first row of the shown list is tapped. The chain runs from
 * PackageServicesFragment to WellnessDetailFragment to WellnessCategoryFragment, whose centre list
 * feeds SlotSelectionFragment. The doctor filter, user id, login state and dashboard profile are
 * stored before launch. The final check is that the slot request uses the chosen centre, schedule
 * and service.
 */
package com.dranetor.consumer.wellness;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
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
import java.util.Collections;
import java.util.List;

/**
 * Wellness by service type, walk-in slot; deep link service/packageservices/<title>: a package service leads through its service
 * types and a centre to the walk-in slot screen, which asks for that centre's slots.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageServicesSlotTest {

    private RequestQueue queue;
    private DashboardActivity activity;

    /**
     * Returns the one live request whose URL contains path, failing with the path as message if
     * the count is not 1. cancelAll with a filter that returns false cancels nothing, so it serves
     * as a walk over the queue.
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
     * Cancels the request first so later pending() calls no longer count it. It then feeds the
     * JSON through the BaseRequest that is the request's error listener and idles the main looper
     * so the screen acts on the reply.
     */
    private static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at exactly 1000 by 2000 px, because a RecyclerView has no
     * view holders until laid out. It then clicks the first row and idles so the navigation
     * completes. The same id names the list on both the package screen and the detail screen.
     */
    private void tapFirstCategory() {
        RecyclerView list = activity.findViewById(R.id.recyclerview_cagtegory);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    @Test
    public void serviceTypeAndCentreLeadToItsWalkInSlots() throws Exception {
        queue = DashboardScreens.holdRequests();
        Address address = new Address();
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);
        // A signed-in user with a stored own profile, whom the slot screen picks by default.
        ProfileHealthScoreResponse self = new ProfileHealthScoreResponse();
        self.profileId = "11";
        self.relationShip = 0;
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setDashboardData(Collections.singletonList(self));
        activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/packageservices/Spa%20day"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(screen()), screen() instanceof PackageServicesFragment);
        // Category 2 has no sub-categories, while category 3 holds Physiotherapy, service 401. The
        // first tap leads to a request whose type is that service name, Physiotherapy.
        answer(pending("mCommerce/servicecategory"), "{\"sub_categories\":[{\"categoryId\":2},{\"categoryId\":3,"
                + "\"sub_categories\":[{\"categoryId\":31,\"serviceId\":401,\"serviceName\":\"Physiotherapy\"}]}]}");
        tapFirstCategory();
        assertTrue(String.valueOf(screen()), screen() instanceof WellnessDetailFragment);

        // The detail list has one row, Back therapy with service 402, and the next tap picks it.
        answer(pending("getwellnessserviceslist?type=Physiotherapy"),
                "[{\"categoryId\":31,\"categoryName\":\"Physiotherapy\",\"serviceId\":402,\"serviceName\":\"Back therapy\"}]");
        tapFirstCategory();
        assertTrue(String.valueOf(screen()), screen() instanceof WellnessCategoryFragment);

        Request<?> centres = pending("wellnesscontroller/wellnesspoc");
        String body = new String(centres.getBody());
        // The centre search carries the tapped row's serviceId 402 and its name as searchTerm.
        assertTrue(body, body.contains("\"serviceId\":402") && body.contains("\"searchTerm\":\"Back therapy\""));
        answer(centres, "[{\"pocId\":12,\"pocName\":\"Calm Spa\",\"serviceList\":[{\"serviceId\":402,\"scheduleId\":9}]}]");
        // The first centre is chosen on load; Continue opens its slots.
        activity.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(screen()), screen() instanceof SlotSelectionFragment);
        // Calm Spa's pocId 12, its scheduleId 9 for service 402 and the service id itself form the
        // slot request. pending() asserts that exactly one such request was queued.
        pending("wellnesscontroller/walkinwellnessslots?pocId=12&scheduleId=9&serviceIdList=402");
    }
}
