/*
 * Drawer item 0 is opened before each test with requests held, and the test-list request for
 * category 1 is answered by hand. One test checks the bound rows, adding to the cart, opening
 * details and that details keep the cart state through a recreation. The other fails the load,
 * retries, and answers with an empty list.
 */
package com.dranetor.consumer.diagnostic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Drawer 0 lists the tests of category 1; a row adds to the cart and opens the test details. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticTestListScreenTest {
    /**
     * Both fields are set in openBookATest before each test: the held queue and the test-list
     * screen opened from the drawer.
     */
    private RequestQueue queue;
    private Fragment screen;

    @Before
    public void openBookATest() throws Exception {
        queue = DashboardScreens.holdRequests();
        CartManager2.getInstance().clear();
        DashboardActivity activity = DashboardScreens.openDashboard();
        screen = DashboardScreens.openDrawerItem(activity, 0);
        assertTrue(String.valueOf(screen), screen instanceof DiagnosticTestListFragment);
    }

    @Test
    public void listsTestsAddsToCartAndOpensDetails() {
        // The screen sends exactly one test-list request on opening, and its URL names category 1.
        Request<?> tests = DashboardScreens.pending(queue, "PackageTestsRequest");
        assertTrue(tests.getUrl(), tests.getUrl().contains("category=1"));
        // The first name is padded with spaces, which the title check below expects trimmed. Its
        // gross 500 is above its net 400, so the row shows a discount percentage.
        DashboardScreens.answer(tests, "[{\"serviceId\":1201,\"serviceName\":\" Lipid profile \",\"grossPrice\":500,\"netPrice\":400},"
                + "{\"serviceId\":1202,\"serviceName\":\"Thyroid profile\",\"grossPrice\":300,\"netPrice\":300}]");
        View root = screen.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.progressBar_diagnostic_test).getVisibility());
        RecyclerView list = root.findViewById(R.id.recyclerview_diagnostics_tests_list);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lipid profile", ((TextView) row.findViewById(R.id.textView_diagnostic_test_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textview_diagnostic_actual_price)).getText().toString().contains("400"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_diagnostic_discount_percentage).getVisibility());

        // After adding, the list is laid out again and its first row fetched again, because the
        // earlier holder view may no longer show the rebound state.
        row.findViewById(R.id.image_view_add).performClick();
        ShadowLooper.idleMainLooper();
        layout(list);
        assertTrue(CartManager2.getInstance().contains(1201L));
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_view_remove).getVisibility());

        row.performClick();
        Fragment details = DashboardScreens.screen((DashboardActivity) screen.requireActivity());
        assertTrue(String.valueOf(details), details instanceof ServiceDetailsFragment2);

        // Recreated by the system (a rotation): the details are still of the test in the cart.
        queue.cancelAll(r -> true);
        details = DashboardScreens.screen(DashboardScreens.recreateDashboard());
        assertTrue(String.valueOf(details), details instanceof ServiceDetailsFragment2);
        // The book button reads the remove-from-cart label because 1201 stayed in the cart through
        // the recreation.
        assertEquals(details.getString(R.string.lbl_remove_cart),
                ((TextView) details.requireView().findViewById(R.id.button_book)).getText().toString());
    }

    /** A failed load offers retry, which asks again; an empty category shows the empty message. */
    @Test
    public void errorRetriesAndEmptyCategoryShowsMessage() {
        DashboardScreens.fail(DashboardScreens.pending(queue, "PackageTestsRequest"), new VolleyError("offline"));
        View root = screen.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.progressBar_diagnostic_test).getVisibility());
        View retry = root.findViewById(R.id.tempty_view_diagnostic_test);
        assertEquals(View.VISIBLE, retry.getVisibility());
        ((android.view.ViewGroup) retry).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(DashboardScreens.pending(queue, "PackageTestsRequest"), "[]");
        TextView message = (TextView) ((android.view.ViewGroup) retry).getChildAt(1);
        // With an empty answer the empty view's second child shows the no-tests message, and the
        // list has no rows.
        assertEquals(screen.getString(R.string.err_msg_for_empty_tests_in_poc), message.getText().toString());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recyclerview_diagnostics_tests_list)).getAdapter().getItemCount());
    }

    /**
     * The height of 4000 lays out every row of these short lists, and idling the main looper runs
     * work posted during layout.
     */
    private static void layout(RecyclerView list) {
        DashboardScreens.layOut(list, 4000);
        ShadowLooper.idleMainLooper();
    }
}
