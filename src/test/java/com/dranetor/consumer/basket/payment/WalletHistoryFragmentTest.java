/*
 * Opens the wallet from drawer item 13 as user 101 and checks what the wallet history screen does
 * with its held WalletHistoryRequest. A reply with a balance and movements should fill the list; a
 * failure should show the empty view with a retry. The retry should send the request again, and an
 * empty reply should keep the empty view with the no-transactions message.
 */
package com.dranetor.consumer.basket.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Drawer 13 shows the wallet balance and its credits and debits; errors offer a retry. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryFragmentTest {
    private RequestQueue queue;
    private Fragment screen;

    @Before
    public void openWallet() throws Exception {
        // Requests are held before the dashboard opens, so the wallet's load is waiting when the
        // tests start.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        DashboardActivity activity = DashboardScreens.openDashboard();
        screen = DashboardScreens.openDrawerItem(activity, 13);
        assertTrue(String.valueOf(screen), screen instanceof WalletHistoryFragment);
    }

    @Test
    public void showsBalanceAndOneRowPerMovement() {
        Request<?> wallet = DashboardScreens.pending(queue, "WalletHistoryRequest");
        // The request is made for the logged-in user, whose id appears in the URL.
        assertTrue(wallet.getUrl(), wallet.getUrl().contains("profileId=101"));
        // Two history entries give three rows: the first has both a cash-back amount and a wallet
        // use, the second a post-payment use.
        DashboardScreens.answer(wallet, "{\"walletBalance\":250,\"walletHistoryList\":["
                + "{\"date\":1700000000000,\"cashBackAmount\":50,\"usedWalletAmount\":-20,\"bookingType\":0},"
                + "{\"date\":1700000000000,\"usedPostWalletAmount\":30,\"cartItemType\":1}]}");
        View root = screen.requireView();
        String total = ((TextView) root.findViewById(R.id.textview_wallet_total_price)).getText().toString();
        assertTrue(total, total.contains("250"));
        assertEquals("cash back, wallet use, post-payment use", 3,
                ((RecyclerView) root.findViewById(R.id.recycler_view_wallet)).getAdapter().getItemCount());
        // Once the history has loaded, the book-test button shows and the progress bar is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.button_book_test).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progressbar_wallet_history).getVisibility());
    }

    /** A failed load shows the error with retry, which asks again; an empty history shows the book-now prompt. */
    @Test
    public void errorRetriesAndEmptyHistoryPromptsBooking() {
        // A failed load shows the empty view rather than the list.
        DashboardScreens.fail(DashboardScreens.pending(queue, "WalletHistoryRequest"), new VolleyError("offline"));
        View empty = screen.requireView().findViewById(R.id.teemptyview_wallet_history);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ((ViewGroup) empty).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(DashboardScreens.pending(queue, "WalletHistoryRequest"),
                "{\"walletBalance\":0,\"walletHistoryList\":[]}");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The second child of the empty view holds the message text.
        TextView message = (TextView) ((ViewGroup) empty).getChildAt(1);
        assertEquals(screen.getString(R.string.msg_empty_wallet_transaction), message.getText().toString());
        assertEquals(0, ((RecyclerView) screen.requireView().findViewById(R.id.recycler_view_wallet)).getAdapter().getItemCount());
    }
}
