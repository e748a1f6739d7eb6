/*
 * Drives the wellness screens under Robolectric with no network. start() takes the RequestQueue
 * from DashboardScreens.holdRequests() and stores a signed-in user with a filter address. Each
 * test then finds the one open request for a path with pending(), replies to it with answer(), and
 * checks the fragment that screen() finds in rlayout_container. Every reply goes through the
 * request's own BaseRequest listener and then drains the main looper, so views and fragment
 * changes are done before the next assertion. Lists are laid out with laidOut() before their rows
 * are clicked. One test follows the deep link through DashboardActivity, and the other hosts
 * WellnessPurchaseFragment alone in Host.
 */
package com.dranetor.consumer.wellness;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.cache.CartManager3;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Buy wellness services at a centre, deep link service/wellnesscategory: a category opens the purchase screen, which finds the
 * centre for it, lists its packages, puts an added package in the cart and books it through the slot sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class WellnessPurchaseJobsTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            // The theme is set before super.onCreate so that it is in force for whatever
            // BaseActivity inflates there and for activity_account below.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    private RequestQueue queue;
    /**
     * Each test builds this itself, because the two tests use different activities; screen() reads
     * it, so it must be set first.
     */
    private BaseActivity activity;

    @Before
    public void start() throws Exception {
        queue = DashboardScreens.holdRequests();
        Address address = new Address();
        // Pin 500001 is the starting address; the second test moves to 560001 and checks that the
        // new centre request carries it.
        address.pinCode = "500001";
        address.address1 = "1 Lake Road";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
    }

    private Request<?> pending(String path) {
        List<Request<?>> found = new ArrayList<>();
        // cancelAll is used only to visit every request in the queue. The filter always returns
        // false, so nothing is cancelled, and it collects the open requests whose URL contains
        // path.
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(path)) found.add(request);
            return false;
        });
        // Exactly one match is required. An answered request is cancelled and skipped, so asking
        // again for the same path later finds only the newer request.
        assertEquals(path, 1, found.size());
        return found.get(0);
    }

    private static void answer(Request<?> request, String json) {
        // The request's error listener is the BaseRequest itself, which also takes the raw JSON
        // through onResponse(String).
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        // The request is cancelled first so that a later pending() for the same path no longer
        // counts it.
        request.cancel();
        listener.onResponse(json);
        // Drains the main looper so that the work posted while handling the response has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1000 by 2000 pixel specs force a measure and layout pass; without it the
        // RecyclerView has bound no rows and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private Fragment screen() {
        // Assertions wrap this in String.valueOf, so a failure shows which fragment was there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    @Test
    public void categoryOpensCentrePackagesAndAddsOneToCart() throws Exception {
        activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/wellnesscategory"))).setup().get();
        // Lets the deep link's navigation settle before the first screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(screen()), screen() instanceof WellnessCategoryFragment2);
        // Two categories are returned; row 0 is categoryId 14, which the centre request below must
        // carry.
        answer(pending("wellnesscontroller/getwellnesscategories"), "[{\"categoryId\":14,\"categoryName\":\"Spa\"},"
                + "{\"categoryId\":15,\"categoryName\":\"Yoga\"}]");
        laidOut(activity.findViewById(R.id.recyclerView_new_wellness_category)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(screen()), screen() instanceof WellnessPurchaseFragment);

        Request<?> centres = pending("wellnesscontroller/wellnesspoc");
        // Clicking row 0 (Spa) must put categoryId 14 into the centre request body.
        assertTrue(new String(centres.getBody()), new String(centres.getBody()).contains("\"categoryId\":14"));
        answer(centres, "[{\"pocId\":12,\"pocName\":\"Calm Spa\",\"serviceList\":[{\"serviceId\":1}]}]");
        assertEquals("Calm Spa", ((TextView) activity.findViewById(R.id.textview_lab_name)).getText().toString());
        // Checked right after the centre arrives, before any package is added.
        assertEquals("a new centre starts with an empty cart", 0, CartManager3.getInstance().getSize());

        Request<?> packages = pending("wellnesscontroller/wellnessservices");
        String body = new String(packages.getBody());
        // Packages are requested for the chosen pair: pocId 12 from the centre reply and
        // categoryId 14 from the clicked row.
        assertTrue(body, body.contains("\"pocId\":12") && body.contains("\"categoryId\":14"));
        answer(packages, "[{\"serviceId\":301,\"serviceName\":\"Massage\",\"netPrice\":900.0}]");
        RecyclerView list = laidOut(activity.findViewById(R.id.recyclerView_wellness_packages));
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_add_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Service 301 from the reply is now in CartManager3, and framelayout_container is shown.
        assertTrue(CartManager3.getInstance().contains(301L));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.framelayout_container).getVisibility());

        // The cart, then Continue: a signed-in walk-in user goes straight to the slot sheet.
        activity.findViewById(R.id.imageview_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_select_slots).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(screen()), screen() instanceof SlotBookingSheet);
    }

    @Test
    public void anotherPinCodeDropsTheCentreAndLooksAgain() throws Exception {
        activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, WellnessPurchaseFragment.Companion.newInstance(14L, null)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        answer(pending("wellnesscontroller/wellnesspoc"), "[{\"pocId\":12,\"pocName\":\"Calm Spa\"}]");
        // A centre was found, so the lab details block shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_diagnostic_lab_details).getVisibility());

        Address moved = new Address();
        moved.pinCode = "560001";
        ((WellnessPurchaseFragment) screen()).onAddressSelected(moved);
        shadowOf(Looper.getMainLooper()).idle();
        // The old centre is hidden before any new reply arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_diagnostic_lab_details).getVisibility());
        // answer() cancelled the first request, so this finds only the new search, and its body
        // must carry the new pin.
        assertTrue(new String(pending("wellnesscontroller/wellnesspoc").getBody()).contains("\"pinCode\":\"560001\""));
    }
}
