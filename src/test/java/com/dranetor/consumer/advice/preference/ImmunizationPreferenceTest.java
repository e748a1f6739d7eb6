/*
 * Drives the immunization preference screen end to end inside a Robolectric dashboard, answering
 * every request itself with canned JSON. The screen is opened from My history while logged out and
 * appears after the login. The family fetch and the vaccine list are answered, the activity is
 * recreated and both are answered again. Then a member with no vaccine entry is picked, then one
 * with an entry, and that member's vaccines are submitted. Each step looks up one pending request
 * of a kind by name, answers it and then checks the views.
 */
package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Immunization preferences: a guest's My history → Immunization asks for a login; then the
 * family's vaccines load, a picked member's vaccines show, and generate submits them as type 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImmunizationPreferenceTest {
    /**
     * Canned vaccine-list reply with entries for profiles 11 and 12 only. 11 gives the "Vaccines
     * due" header. 12 gives "Child vaccines" and its one vaccine, Polio. Profile 13 (Mira) has no
     * entry, which the member-picking steps rely on.
     */
    private static final String VACCINES = "[{\"profileId\":\"11\",\"displayTitle\":\"Vaccines due\",\"vaccines\":"
            + "[{\"displayTitle\":\"Hepatitis B\",\"id\":3,\"noOfDosage\":3}]},{\"profileId\":\"12\",\"displayTitle\":"
            + "\"Child vaccines\",\"description\":\"Pick the ones taken\",\"vaccines\":[{\"displayTitle\":\"Polio\",\"id\":4,\"noOfDosage\":2}]}]";

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void memberVaccinesLoadAndAreSubmittedAsImmunization() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        queue.cancelAll(request -> true); // the home tab's own loads
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_general_history, 2); // "Immunization"
        String family = "[{\"profileId\":\"11\",\"relationShipId\":11,\"fName\":\"Asha\"},"
                + "{\"profileId\":\"12\",\"relationShipId\":11,\"fName\":\"Ravi\"},"
                + "{\"profileId\":\"13\",\"relationShipId\":11,\"fName\":\"Mira\"}]";
        // Signs in as profile 11 with a three-member family: 11 Asha, 12 Ravi, 13 Mira. The
        // instanceof check below confirms the login lands on the immunization screen that was
        // asked for.
        DashboardScreens.logIn(queue, dashboard, "11", family);
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof ImmunizationPreferenceFragment);
        View view = screen.requireView();

        // The family list answers; the signed-in member is picked and the family's vaccines are asked for.
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"statusCode\":200,\"healthScoreList\":" + family + "}");
        Request<?> list = DashboardScreens.pending(queue, "ImmunizationListRequest");
        // Profile 11 is both the picked member and the parent, so both ids are 11; type=1 is the
        // immunization list.
        assertTrue(list.getUrl(), list.getUrl().contains("profileId=11&type=1&parentProfileId=11"));
        DashboardScreens.answer(list, VACCINES);
        assertEquals("Vaccines due", text(view, R.id.textview_immunization_preference_header));

        // Recreated by the system (a rotation): still the immunization list, asked for as type 1.
        queue.cancelAll(request -> true);
        // The queue was emptied just before this, so the lookups below see only the recreated
        // activity's requests.
        dashboard = DashboardScreens.recreateDashboard();
        screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof ImmunizationPreferenceFragment);
        view = screen.requireView();
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"statusCode\":200,\"healthScoreList\":" + family + "}");
        list = DashboardScreens.pending(queue, "ImmunizationListRequest");
        assertTrue(list.getUrl(), list.getUrl().contains("profileId=11&type=1&parentProfileId=11"));
        DashboardScreens.answer(list, VACCINES);

        // Mira has no entry in the reply: no one's vaccines can be submitted for her.
        View mira = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 2);
        assertEquals("Mira", ((TextView) mira.findViewById(R.id.textview_title)).getText().toString().trim());
        // Tapping the cover image picks the member; idling the main looper lets the resulting list
        // request reach the queue before it is answered.
        mira.findViewById(R.id.image_cover).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(DashboardScreens.pending(queue, "ImmunizationListRequest"), VACCINES);
        // VACCINES has no entry for profile 13, so the fill-in card shows and the generate button
        // stays gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cardview_fill_phr).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_generate_advise).getVisibility());

        // Picking Ravi shows his vaccines.
        View member = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        member.findViewById(R.id.image_cover).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(DashboardScreens.pending(queue, "ImmunizationListRequest"), VACCINES);
        // Ravi is profile 12, whose entry supplies this header and brings back the generate
        // button.
        assertEquals("Child vaccines", text(view, R.id.textview_immunization_preference_header));
        assertEquals(View.GONE, view.findViewById(R.id.cardview_fill_phr).getVisibility());
        View generate = view.findViewById(R.id.button_generate_advise);
        assertEquals(View.VISIBLE, generate.getVisibility());

        generate.performClick();
        ShadowLooper.idleMainLooper();
        Request<?> submit = DashboardScreens.pending(queue, "SubmitImmunizationRequest");
        assertTrue(submit.getUrl(), submit.getUrl().endsWith("immunizationadvice/secure/submitimmunizationsorscreenings"));
        String body = new String(submit.getBody());
        // The body must carry Ravi's profile 12, type 1 and the Polio vaccine from his entry.
        assertTrue(body, body.contains("\"profileId\":\"12\"") && body.contains("\"type\":1") && body.contains("Polio"));
        DashboardScreens.answer(submit, "{\"statusCode\":200,\"statusMessage\":\"Saved\"}");
        // A statusCode of 200 in the submit reply leads to the success toast.
        assertEquals(dashboard.getString(R.string.msg_success_immunization_updated), ShadowToast.getTextOfLatestToast());
    }
}
