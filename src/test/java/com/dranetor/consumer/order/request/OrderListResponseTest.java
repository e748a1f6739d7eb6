/*
 * Feeds order list pages straight into OrdersListRequest.onResponse, with no queue or server. A
 * CartListListener turns the parsed page into calls on an OrderApi.CartListCallback: onLoaded with
 * the orders, onEmpty for an empty array, or onLoadError for a body that does not parse. The first
 * test records these calls in order. The second hands the page to a ProgressOrderFragment hosted
 * in a bare activity and counts the rows it shows.
 */
package com.dranetor.consumer.order.request;

import static org.junit.Assert.assertEquals;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.network.basket.OrdersListRequest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.order.page.ProgressOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of past orders (0 progress, 1 completed, 2 cancelled) as OrderApi.fetchCartList asks for
 * it, answered through the request's onResponse: orders reach the list screen with their service gist,
 * an empty page ends paging, a broken body is a load error.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListResponseTest {
    /**
     * Callback calls in order, shared by all the requests of one test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last list passed to onLoaded, kept so its orders can be inspected.
     */
    private List<BasketRequest> loaded;

    private OrdersListRequest request(int page) {
        // the array OrderApi.fetchCartList builds: user, page, inverted replace flag, start time
        String[] params = {"77", String.valueOf(page), "0", "0"};
        // Each request gets its own listener, but all of them write to the same events list.
        return new OrdersListRequest(params, new CartListListener(new OrderApi.CartListCallback() {
            @Override public void onLoadError(ResponseException e) { events.add("error " + e.getErrorCode()); }
            @Override public void onEmpty() { events.add("empty"); }
            @Override public void onLoaded(List<BasketRequest> list) { loaded = list; events.add("loaded " + list.size()); }
        }));
    }

    @Test
    public void orderPagesParseIntoTheListCallbacks() {
        request(0).onResponse("[{\"orderId\":\"O-1\",\"slotBookingDetailsList\":[{\"baseInvoiceId\":\"B-1\","
                + "\"serviceList\":[{\"serviceId\":11,\"serviceName\":\"CBC\"},{\"serviceId\":12,\"serviceName\":\"TSH\"}]},"
                + "{\"baseInvoiceId\":\"B-1\",\"serviceList\":[{\"serviceId\":13,\"serviceName\":\"HbA1c\"}]}]},"
                + "{\"orderId\":\"O-2\",\"cartItemList\":[{\"baseInvoiceId\":\"B-2\",\"cartItemType\":1}]}]");
        assertEquals("loaded 2", events.get(0));
        // Order O-1 has two bookings with 2 and 1 services, so its first booking's gist list is
        // expected to hold 3.
        assertEquals("O-1", loaded.get(0).orderId);
        // the first booking carries the services of all bookings of the order
        assertEquals(3, loaded.get(0).slotBookingDetailsList.get(0).gistServiceList.size());
        // The second order has no bookings; its invoice comes from cartItemList.
        assertEquals("B-2", loaded.get(1).cartItemList.get(0).baseInvoiceId);

        // An empty array calls onEmpty, and a body that is not JSON calls onLoadError with code
        // 500.
        request(1).onResponse("[]");
        request(2).onResponse("<html>gateway timeout</html>");
        assertEquals(java.util.Arrays.asList("loaded 2", "empty", "error 500"), events);
    }

    /**
     * Minimal BaseActivity subclass used only to host the fragment; it is public and static so
     * Robolectric can create it.
     */
    public static class Host extends BaseActivity {
    }

    @Test
    public void progressTabListsEachInvoiceOnce() {
        // logged out: the tab sends no request of its own; the page arrives through the request path
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ProgressOrderFragment tab = ProgressOrderFragment.Companion.create();
        // commitNow adds the tab at once, so its view exists before the page arrives.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        String[] params = {"77", "0", "0", "0"};
        // The tab itself is the callback passed to CartListListener.
        new OrdersListRequest(params, new CartListListener(tab)).onResponse(
                "[{\"orderId\":\"O-1\",\"slotBookingDetailsList\":[{\"baseInvoiceId\":\"B-1\",\"orderId\":\"O-1\"}]},"
                + "{\"orderId\":\"O-1\",\"slotBookingDetailsList\":[{\"baseInvoiceId\":\"B-1\",\"orderId\":\"O-1\"}]},"
                + "{\"orderId\":\"O-2\",\"cartItemList\":[{\"baseInvoiceId\":\"B-2\",\"orderId\":\"O-2\",\"cartItemType\":1}]}]");
        ShadowLooper.idleMainLooper();

        RecyclerView list = tab.requireView().findViewById(com.vijayadiagnostic.app.R.id.recyclerView_order_history_details);
        // The page holds O-1/B-1 twice and O-2/B-2 once; the repeated invoice shows once, giving 2
        // rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // The swipe-refresh layout holding the list is visible after the load.
        assertEquals(View.VISIBLE, ((View) tab.requireView().findViewById(com.vijayadiagnostic.app.R.id.swipe_refresh_layout_order)).getVisibility());
    }
}
