/*
 * Walks from the My history tab to the list of in-progress orders and on to one order's details.
 * The dashboard is opened for signed-in user 101, and the My orders entry is found by its id among
 * the history adapter's items. The order pages' OrdersListRequest calls are caught in the queue,
 * and the progress page is answered with one order. Tapping its row opens the details, which load
 * the profile and then the order; the Pay now button is expected to show for a payable order.
 */
package com.dranetor.consumer.order.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.model.NavigationDrawerItem;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** My history → My orders lists the in-progress orders; a row opens that order's details, which offer Pay now while payable. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryScreenTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @SuppressWarnings("unchecked")
    public void myOrdersListsProgressOrdersAndOpensDetails() throws Exception {
        // Requests are captured here; the user is signed in before the dashboard opens so the
        // history and order screens load for user 101.
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment container = DashboardScreens.container(activity);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my_history);
        // Runs posted work so the My history tab sits in framelayout_container before it is read.
        ShadowLooper.idleMainLooper();
        Fragment history = container.getChildFragmentManager().findFragmentById(R.id.framelayout_container);

        RecyclerView entries = history.requireView().findViewById(R.id.recycler_health_event_history);
        // The adapter keeps its entries in a field named "items", read by reflection so the entry
        // is found by id 6 rather than by a fixed row position; position stays -1 if no entry has
        // id 6.
        Field itemsField = entries.getAdapter().getClass().getDeclaredField("items");
        itemsField.setAccessible(true);
        List<NavigationDrawerItem> items = (List<NavigationDrawerItem>) itemsField.get(entries.getAdapter());
        int position = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).id == 6) position = i;
        DashboardScreens.tapItem(entries, position);
        Fragment orders = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(orders), orders instanceof OrderHistoryDetailsFragment);

        ViewPager pager = orders.requireView().findViewById(R.id.viewpager_order_history);
        // The orders screen has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Idling lets the pages send their list requests before they are collected.
        ShadowLooper.idleMainLooper();
        List<Request<?>> pages = new ArrayList<>();
        // Visits the queued requests without cancelling any, keeping the OrdersListRequest ones,
        // matched by the listener's simple class name; waiting(queue) serves as the failure
        // message.
        queue.cancelAll(r -> {
            if (!r.isCanceled() && r.getErrorListener().getClass().getSimpleName().equals("OrdersListRequest")) pages.add(r);
            return false;
        });
        assertTrue(DashboardScreens.waiting(queue), pages.size() > 0);
        Request<?> progress = null;
        // The progress page is the request with status=0 in its URL, and it must also ask for
        // profileId=101.
        for (Request<?> page : pages) if (page.getUrl().contains("status=0")) progress = page;
        assertTrue(DashboardScreens.waiting(queue), progress != null && progress.getUrl().contains("profileId=101"));
        DashboardScreens.answer(progress, "[{\"orderId\":\"O-1\",\"slotBookingDetailsList\":[{\"baseInvoiceId\":\"B-1\",\"orderId\":\"O-1\","
                + "\"serviceList\":[{\"serviceId\":11,\"serviceName\":\"CBC\"}]}]}]");

        // Takes the adapter's fragment for page 0, the progress tab that received the answer.
        ProgressOrderFragment tab = (ProgressOrderFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView_order_history_details);
        assertEquals(1, list.getAdapter().getItemCount());
        // One order gives one row, and the progress bar is hidden once the page has loaded.
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.progressbar_order_history).getVisibility());
        // A 4000-pixel layout binds the first row so it can be found and clicked.
        DashboardScreens.layOut(list, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.textview_order_id)).getText().toString().contains("O-1"));
        row.findViewById(R.id.linearlayout_container).performClick();
        ShadowLooper.idleMainLooper();

        Fragment details = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(details), details instanceof OrderDetailsFragment);
        // The patient's profile loads first, then the order itself.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"),
                "{\"statusCode\":200,\"profileId\":\"101\",\"fName\":\"Asha\"}");
        // The order request comes after the profile answer and names the order id and base invoice
        // id from the tapped row.
        Request<?> order = DashboardScreens.pending(queue, "OrderDetailsRequest");
        assertTrue(order.getUrl(), order.getUrl().contains("O-1") && order.getUrl().contains("B-1"));
        DashboardScreens.answer(order, "{\"statusCode\":200,\"orderId\":\"O-1\",\"payable\":true,\"slotBookingDetailsList\":[{\"baseInvoiceId\":\"B-1\","
                + "\"orderId\":\"O-1\",\"serviceList\":[{\"serviceId\":11,\"serviceName\":\"CBC\"}]}]}");
        // With payable true, the Pay now button carries that text and lies on screen.
        TextView payNow = details.requireView().findViewById(R.id.button_pay_now);
        assertEquals("Pay now", payNow.getText().toString());
        assertTrue("Pay now shows", DashboardScreens.onScreen(payNow));
    }
}
