/*
 * Checks the reminder settings screen opened from My history for a signed-in member. The family
 * picker is filled from the DashboardFetchRequest answer, and the signed-in member is picked on
 * load. Each switch click is stored in AppPreferences under the picked member's profile id and
 * read back with getNotificationSettings.
 */
package com.dranetor.consumer.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dranetor.consumer.NotificationSettingsFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Reminder settings, My history "Reminder Settings": the family picker shows the members,
 * a first toggle is kept for the signed-in member, and a member picked from the picker gets its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationSettingsScreenTest {

    @Test
    public void pickerShowsMembersAndTogglesAreKeptPerMember() throws Exception {
        // Requests are captured so the family answer can be given by hand; user 41 is signed in
        // before the dashboard opens so the screen loads for that member.
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.openMyHistoryItem(activity, R.id.recycler_settings, 0); // "Reminder Settings"
        Fragment settings = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(settings), settings instanceof NotificationSettingsFragment);
        // A toggle before the family answer arrives is ignored, not a crash.
        ((Switch) settings.requireView().findViewById(R.id.switch_diet)).performClick();
        ShadowLooper.idleMainLooper();
        // Both members share relationShipId 41, the signed-in member's id, and both are expected
        // in the picker.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"41\",\"relationShipId\":41,\"fName\":\"Asha\"},"
                + "{\"profileId\":\"42\",\"relationShipId\":41,\"fName\":\"Meena\"}]}");

        View root = settings.requireView();
        RecyclerView picker = root.findViewById(R.id.recyclerview_family);
        // shownRow gives the picker's second row, which belongs to member 42.
        View second = DashboardScreens.shownRow(picker, 1);
        assertNotNull("the second member shows in the picker", second);
        assertEquals("Meena", ((TextView) second.findViewById(R.id.textview_title)).getText().toString().trim());

        // The signed-in member is picked on load, so a first toggle is kept under that member.
        ((Switch) root.findViewById(R.id.switch_diet)).performClick();
        ShadowLooper.idleMainLooper();
        // One click after load stores diet as false under "41".
        assertFalse(AppPreferences.getInstance().getNotificationSettings("41").diet);

        // Tapping the row's image picks member 42, and the switches then show 42's stored
        // settings.
        second.findViewById(R.id.image_cover).performClick();
        ShadowLooper.idleMainLooper();
        // Member 42's diet switch is still checked, so the earlier change stored under "41" did
        // not reach 42.
        assertTrue("the picked member's own settings show", ((Switch) root.findViewById(R.id.switch_diet)).isChecked());
        ((Switch) root.findViewById(R.id.switch_medical)).performClick();
        ShadowLooper.idleMainLooper();
        // The medical click is stored only under "42"; "41" keeps medical true.
        assertFalse(AppPreferences.getInstance().getNotificationSettings("42").medical);
        assertTrue(AppPreferences.getInstance().getNotificationSettings("41").medical);
    }
}
