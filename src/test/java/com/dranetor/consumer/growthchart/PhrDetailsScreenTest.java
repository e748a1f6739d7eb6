/*
 * Robolectric tests of the health record questionnaire, reached from the My history screen either
 * for user 41 or for a family member. A shared setup opens the dashboard as user 41 and drops the
 * home tab's requests. Each test then opens the record and answers its profile or family request
 * and its PHR request with canned JSON. It reads the list header and module groups through the
 * adapters and taps a module's add button to reach its questions. The second test recreates the
 * dashboard on the question screen, then goes back and checks that the record reloads for the
 * member, not for user 41.
 */
package com.dranetor.consumer.growthchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Health record questionnaire, My history "Health Records": the record shows the user's
 * header and the PHR modules but the last, and a module's add button opens its questions.
 */
@RunWith(RobolectricTestRunner.class)
public class PhrDetailsScreenTest {
    /**
     * Canned record with three modules. Lifestyle has tasks 10 and 163, Family history has one
     * multiple-choice question (componentId 5) with one choice, and the last module is empty. The
     * tests expect two groups, and Lifestyle reduced to one activity.
     */
    private static final String PHR = "{\"statusCode\":200,\"profileId\":\"41\",\"phrType\":2,\"phr\":["
            + "{\"id\":1,\"title\":\"Lifestyle\",\"activities\":[{\"taskId\":10,\"question\":[{\"id\":5,\"text\":\"Smoke?\"}]},"
            + "{\"taskId\":163,\"question\":[{\"id\":6}]}]},"
            + "{\"id\":2,\"title\":\"Family history\",\"activities\":[{\"taskId\":11,\"question\":[{\"id\":7,\"componentId\":5,"
            + "\"text\":\"Conditions in the family\",\"choices\":[[{\"id\":\"71\",\"option\":\"Diabetes\"}]]}]}]},"
            + "{\"id\":3,\"title\":\"Hidden last\",\"activities\":[]}]}";
    /**
     * Created in the setup method for each test, so no requests carry over between tests.
     */
    private RequestQueue queue;
    private DashboardActivity dashboard;

    /** User 41 is logged in on the dashboard; the home tab's own loads are dropped. */
    @Before
    public void openDashboard() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        dashboard = DashboardScreens.openDashboard();
        // Cancels every request the home tab sent, so each pending lookup in the tests sees only
        // requests from the screen under test.
        queue.cancelAll(request -> true);
    }

    @Test
    public void healthRecordsShowModulesAndOpenQuestions() throws Exception {
        // Position 1 of the general history list opens Health Records for the logged-in user.
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_general_history, 1); // "Health Records"
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof PhrDetailsFragment);

        Request<?> profile = DashboardScreens.pending(queue, "FullProfileRequest");
        // The profile request must carry user 41's id; its answer supplies the header name and
        // gender.
        assertTrue(profile.getUrl(), profile.getUrl().contains("41"));
        DashboardScreens.answer(profile, "{\"statusCode\":200,\"profileId\":\"41\",\"fName\":\"Asha\",\"lName\":\"Rao\","
                + "\"gender\":\"Female\",\"relationShip\":1}");
        Request<?> phr = DashboardScreens.pending(queue, "PhrObjectRequest");
        assertTrue(phr.getUrl(), phr.getUrl().contains("41"));
        DashboardScreens.answer(phr, PHR);

        View view = screen.requireView();
        // A hidden progress bar shows that both answers were applied before the list is inspected.
        assertEquals(View.GONE, view.findViewById(R.id.progressbar).getVisibility());
        assertEquals("answers can be sent", View.VISIBLE, view.findViewById(R.id.button_publish_phr).getVisibility());
        ExpandableListView list = view.findViewById(R.id.listview_phr_details);
        // Position 0 of the list adapter is the header row, built here without layout. The name
        // joins fName and lName with a space: "Asha" and "Rao" give "Asha Rao".
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_phr_header).getVisibility());
        assertEquals("last module left out", 2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("task 163 dropped", 1, ((PHRModule) list.getExpandableListAdapter().getGroup(0)).activities.size());
        // Builds the view for group 1, Family history, straight from the adapter; its
        // textview_image view is the add button that opens the module's questions.
        View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        assertEquals("Family history", ((TextView) group.findViewById(R.id.textview_header)).getText().toString());
        group.findViewById(R.id.textview_image).performClick();
        // Runs the main looper so the navigation triggered by the click finishes before the top
        // screen is read.
        ShadowLooper.idleMainLooper();
        Fragment questions = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(questions), questions instanceof PhrViewFragment);
        // The unanswered multiple-choice question shows with its title.
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        // The question's text must appear in exactly one view of the question screen.
        questions.requireView().findViewsWithText(shown, "Conditions in the family", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** A family member's record (My history, family, the member's edit button), recreated on its questions: the step shows, and back the member's record loads. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void memberRecordRecreatedOnQuestionsKeepsStepAndMember() throws Exception {
        // Position 0 of the family list opens the family record list, which requests the family
        // details first.
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recyclerview_my_family, 0);
        // Two members share relationShipId 41; row 1 is Meena, profile 42, whose record the rest
        // of the test follows.
        String members = "[{\"profileId\":\"41\",\"relationShipId\":41,\"fName\":\"Asha\"},"
                + "{\"profileId\":\"42\",\"relationShipId\":41,\"relationShip\":3,\"fName\":\"Meena\"}]";
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"), members);
        // The edit health score button on the member's row opens the record for profile 42 instead
        // of the user's own.
        DashboardScreens.shownRow(DashboardScreens.screen(dashboard).requireView().findViewById(R.id.recyclerview_myfamily_phr), 1)
                .findViewById(R.id.button_edit_health_score).performClick();
        ShadowLooper.idleMainLooper();
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof PhrDetailsFragment);
        // The record screen asks for the family details again; the same list is answered before
        // the PHR request for profile 42 appears.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"), members);
        Request<?> phr = DashboardScreens.pending(queue, "PhrObjectRequest");
        assertTrue(phr.getUrl(), phr.getUrl().contains("42"));
        DashboardScreens.answer(phr, PHR);
        ExpandableListView list = screen.requireView().findViewById(R.id.listview_phr_details);
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.textview_image).performClick();
        ShadowLooper.idleMainLooper();

        // Pending requests are dropped so that, after recreation and back, the only PHR request
        // found is one sent afterwards.
        queue.cancelAll(request -> true);
        // The question screen must be restored by the recreation, still showing the member's
        // multiple-choice question.
        dashboard = DashboardScreens.recreateDashboard();
        Fragment questions = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(questions), questions instanceof PhrViewFragment);
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        questions.requireView().findViewsWithText(shown, "Conditions in the family", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)), DashboardScreens.screen(dashboard) instanceof PhrDetailsFragment);
        // After back, the record asks again for profile 42, so the chosen member survives the
        // recreation.
        phr = DashboardScreens.pending(queue, "PhrObjectRequest");
        assertTrue(phr.getUrl(), phr.getUrl().contains("42"));
    }
}
