/*
 * Drives the reminders flow inside a dashboard opened by a deep link and answers every network
 * request by hand from the held queue. The list request gets one reminder, the add button opens
 * the form, and the type tiles switch which fields show. The timings screen returns two times to
 * the form, and saving is refused until a title and a note are set. The body of the saved request
 * is then checked and answered, which returns the form to the list.
 */
package com.dranetor.consumer.addreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * My reminders, deep link service/reminder: the list shows the server's reminders, the add
 * button opens the form, the timings screen hands its picks back, and an event reminder is saved
 * with its title, note and timings, then the form closes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RemindersScreenTest {

    /** Taps a reminder type tile's picture, as a user picks the type. */
    private static void pickType(RecyclerView types, int position) {
        // The list is measured at 1080 px wide and up to 600 px high and laid out by hand, so the
        // holder at this position exists before it is looked up.
        types.scrollToPosition(position);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        RecyclerView.ViewHolder holder = types.findViewHolderForAdapterPosition(position);
        // The message reports the list's size and child count, so a tile that was never laid out
        // can be told apart from a wrong position.
        assertTrue("type tile " + position + " laid out in " + types.getMeasuredWidth() + "x" + types.getMeasuredHeight()
                + " children " + types.getChildCount(), holder != null);
        // The click goes to the tile's picture, whose id comes from the com.dranetor.consumer R
        // class rather than the app's R.
        holder.itemView
                .findViewById(com.dranetor.consumer.R.id.image_cover).performClick();
        // Runs whatever the click posted to the main thread before the caller checks the form.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listAddTimingsAndSaveEventReminder() throws Exception {
        // Requests the screens send stay in this queue; the test picks each one by its class name
        // and answers it itself.
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        // The list request's URL is later checked for this id.
        AppPreferences.getInstance().setUserId("11");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/service/reminder"));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        Fragment list = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(list), list instanceof RemindersFragment);

        Request<?> load = DashboardScreens.pending(queue, "ReminderScheduleListRequest");
        assertTrue(load.getUrl(), load.getUrl().contains("11"));
        // The single reminder in the reply gives the one row counted below, and answering the
        // request hides the progress bar.
        DashboardScreens.answer(load, "[{\"reminderId\":301,\"reminderType\":1,\"title\":\"Crocin\","
                + "\"patientProfileId\":\"11\",\"startDate\":1700000000000,\"endDate\":1700600000000}]");
        View root = list.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.progressbar_reminder).getVisibility());
        RecyclerView rows = root.findViewById(R.id.recycyle_view_products);
        assertEquals(1, rows.getAdapter().getItemCount());

        root.findViewById(R.id.floatingActionButton_add_reminder).performClick();
        Fragment form = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(form), form instanceof AddReminderFragment);
        View formView = form.requireView();
        // Every pending family fetch gets the same two-member reply, so the picker's row 1 is the
        // second member.
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"11\",\"relationShipId\":11,\"fName\":\"Asha\"},{\"profileId\":\"12\",\"relationShipId\":11,\"fName\":\"Ravi\"}]}");
        View member = DashboardScreens.shownRow(formView.findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        RecyclerView types = formView.findViewById(R.id.recyclerview_reminder_options);
        assertEquals("medicine, event, others", 3, types.getAdapter().getItemCount());
        pickType(types, 0); // Medicine: only the medicine search until one is picked
        assertTrue(formView.findViewById(R.id.search_view_medicines).isShown());
        assertFalse(formView.findViewById(R.id.edit_text_event_title).isShown());
        assertFalse(formView.findViewById(R.id.text_view_medicine_timings).isShown());
        pickType(types, 1); // Event
        assertTrue(formView.findViewById(R.id.edit_text_event_title).isShown());
        assertFalse(formView.findViewById(R.id.search_view_medicines).isShown());
        // With the event type picked, the option card shows and the medicine card stays hidden.
        assertEquals(View.VISIBLE, formView.findViewById(R.id.cardview_reminder_option).getVisibility());
        assertEquals(View.GONE, formView.findViewById(R.id.cardview_reminder_medicine).getVisibility());

        // Timings: the event starts with one default time; the timings screen adds a second one.
        formView.findViewById(R.id.text_view_medicine_timings).performClick();
        Fragment timings = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(timings), timings instanceof MedicineTimingsFragment);
        View timingsView = timings.requireView();
        // An event begins with one time, and one tap on the increase button makes it two before
        // the times are set.
        assertEquals("1", ((TextView) timingsView.findViewById(R.id.text_view_medicine_count)).getText().toString());
        timingsView.findViewById(R.id.image_view_increase_count).performClick();
        timingsView.findViewById(R.id.button_set_timings).performClick();
        ShadowLooper.idleMainLooper();
        // The expected text is two entries of the app's time list, 6 then 4, joined by a comma, as
        // the form shows them after the timings screen closes.
        String[] labels = dashboard.getResources().getStringArray(R.array.prescribed_time_list);
        assertEquals(labels[6] + ", " + labels[4],
                ((TextView) formView.findViewById(R.id.text_view_medicine_timings)).getText().toString());

        // Save needs a title and a note.
        formView.findViewById(R.id.button_add_reminder).performClick();
        // An empty title stops the save with a toast, and no update request is queued.
        assertEquals(dashboard.getString(R.string.msg_err_enter_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DashboardScreens.count(queue, "UpdateReminderRequest"));
        ((EditText) formView.findViewById(R.id.edit_text_event_title)).setText("Walk");
        ((EditText) formView.findViewById(R.id.edit_text_event_note)).setText("30 minutes");
        formView.findViewById(R.id.button_add_reminder).performClick();
        ShadowLooper.idleMainLooper();
        // The update request is queued only once both fields are filled.
        Request<?> save = DashboardScreens.pending(queue, "UpdateReminderRequest");
        assertTrue(save.getUrl(), save.getUrl().endsWith("calendar/secure/updatereminder"));
        String body = new String(save.getBody());
        // Tile position 1 is sent as reminder type 6. The timings pattern accepts exactly two
        // whole numbers, either of which may be negative, matching the two chosen times.
        assertTrue(body, body.contains("\"reminderType\":6") && body.contains("\"title\":\"Walk\"")
                && body.contains("\"note\":\"30 minutes\"") && body.matches("(?s).*\"timings\":\\[-?\\d+,-?\\d+\\].*"));
        // An empty array as the reply counts as success: the saved toast shows and the dashboard
        // returns to the reminders list.
        DashboardScreens.answer(save, "[]");
        assertEquals(dashboard.getString(R.string.msg_saved_success), ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)), DashboardScreens.screen(dashboard) instanceof RemindersFragment);
    }
}
