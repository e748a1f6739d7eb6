/*
 * Follows the hotel deep link: the nearby list request carries the hotel type from the link, and
 * choosing a hotel stores its id and opens its dashboard with package banners. The pending helper
 * finds one open request by URL substring in the shared queue field. The answer helper cancels the
 * request and then delivers its reply, and body reads a request's payload as text for the checks.
 * A fixed screen size is configured so that the banners' on-screen heights can be measured.
 */
package com.dranetor.consumer.hotel;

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
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Hotels, deep link service/hotel/<type>: the nearby hotel list, and a chosen hotel's dashboard with its package banners. */
@RunWith(RobolectricTestRunner.class)
public class HotelFragmentTest {

    /**
     * Assigned from DashboardScreens.holdRequests() before the activity is built.
     */
    private RequestQueue queue;

    /**
     * Returns the single open request whose URL contains the path, and fails if there are none or
     * several. The cancelAll filter returns false, so it only visits the requests.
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

    private static String body(Request<?> request) throws Exception {
        return new String(request.getBody());
    }

    /**
     * Cancels the request before delivering, so that later lookups see only requests made after
     * this reply.
     */
    private static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void choosingAHotelOpensItsDashboardWithPackages() throws Exception {
        queue = DashboardScreens.holdRequests();

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/hotel/6"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof HotelFragment);

        Request<?> nearby = pending("dashboard/getnearbylist");
        assertTrue(body(nearby), body(nearby).contains("\"service_Type\":6"));
        answer(nearby, "[{\"pocId\":41,\"pocName\":\"Sea View\",\"brandId\":3}]");
        RecyclerView list = activity.findViewById(R.id.recyclerView_nearby_poc_list);
        // The list is laid out at 1000×2000 px so that row 0 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container)
                instanceof HotelDashboardFragment);
        // Choosing the hotel should store its pocId, 41, in preferences as a long before the
        // dashboard request goes out.
        assertEquals(41L, AppPreferences.getInstance().getPocId());
        Request<?> home = pending("dashboard/poc/home");
        assertTrue(body(home), body(home).contains("\"pocId\":41") && body(home).contains("\"service_Type\":6"));
        // Two package categories give 2 banner rows.
        answer(home, "{\"healthPackageList\":[{\"categoryId\":9,\"categoryName\":\"Stay\"},"
                + "{\"categoryId\":10,\"categoryName\":\"Spa\"}]}");
        RecyclerView banners = activity.findViewById(R.id.recyclerview_hotel_package);
        assertEquals(2, banners.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Each banner is scrolled into view before its height is read, so an unbound row
            // doesn't give a false result.
            View banner = DashboardScreens.scrolledToRow(banners, i);
            assertTrue("banner " + i + " shows", banner != null);
            // 200dp is converted to pixels by the display density: at density 2, for example, the
            // image must be at least 400 px tall.
            assertTrue("banner " + i + " at least 200dp high", banner.findViewById(R.id.network_imageview_advertisement).getHeight()
                    >= 200 * activity.getResources().getDisplayMetrics().density);
        }
    }
}
