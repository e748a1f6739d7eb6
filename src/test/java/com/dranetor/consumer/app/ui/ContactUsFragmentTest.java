/*
 * Opens Contact us from drawer item 8 on the dashboard and checks its two actions. Tapping the
 * Customer Care row, second in the list, starts a dial intent, and tapping the e-mail text starts
 * a send-to intent. Robolectric records the activities started, which the test reads back with
 * getNextStartedActivity.
 */
package com.dranetor.consumer.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Drawer 8 opens Contact us; Customer Care (assets/contactdetails.json) dials its number, the e-mail row shows and mails the support address. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {

    @Test
    public void drawerOpensContactListDialAndMailLink() throws Exception {
        DashboardScreens.holdRequests();
        DashboardActivity activity = DashboardScreens.openDashboard();
        // Each call pops one recorded intent, so the empty loop drains those from startup and the
        // later reads see only the taps.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // drop anything the start itself opened
        }
        Fragment screen = DashboardScreens.openDrawerItem(activity, 8);
        assertTrue(String.valueOf(screen), screen instanceof ContactUsFragment);
        View root = screen.requireView();

        RecyclerView list = root.findViewById(R.id.recyclerView_call_us);
        assertEquals(2, list.getAdapter().getItemCount());
        // A holder is created and bound to position 1 by hand, which gives the row's title without
        // a layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Customer Care", ((TextView) row.itemView.findViewById(R.id.textview_title1)).getText().toString());
        DashboardScreens.tapItem(list, 1);
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("Customer Care opens the dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must carry the row's number as a tel: URI.
        assertEquals("tel:555-0100", dial.getDataString());

        TextView email = root.findViewById(R.id.textView_email_us);
        assertEquals("support@example.com", email.getText().toString());
        email.performClick();
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        // ACTION_SENDTO with a mailto: URI holding the shown address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }
}
