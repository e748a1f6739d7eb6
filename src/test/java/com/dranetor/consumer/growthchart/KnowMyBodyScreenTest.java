/*
 * Robolectric tests that open the dashboard through the home/onboard deep link as logged-in user
 * 41 and check the Know My Body screen. Each test takes its request queue from DashboardScreens
 * before building the activity and sets the login preferences. It then pulls the screen's pending
 * requests and answers them with canned JSON, so the fragment's callbacks run on the test's data
 * before views are read or tapped. The second test also recreates the activity after opening the
 * record summary. It checks that the summary asks again for profile 41 and that its update carries
 * that profile.
 */
package com.dranetor.consumer.growthchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

/**
 * Know My Body, deep link home/onboard: the body summary of the signed-in profile fills
 * the profile and self-risk section, and the health summary opens the user's health record.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowMyBodyScreenTest {

    /**
     * Canned body summary for profile 41, used by both tests. It has one risk profile entry, so
     * the self-risk list is expected to show one row. The weight "62.5" is expected back with the
     * unit appended, as "62.5 Kgs". It also has a smoker flag and three family history entries,
     * two of them for the same member.
     */
    private static final String BODY = "{\"statusCode\":200,\"profileId\":\"41\",\"fName\":\"asha\",\"gender\":\"Female\",\"weightValue\":\"62.5\","
            + "\"riskProfileList\":[{\"symptomInlineMsg\":\"obesity\"}],"
            + "\"phrSummary\":{\"surgicalHistory\":\"appendix\",\"isSmoker\":true,"
            + "\"familyHistoryList\":[{\"familyMemmber\":\"Father\",\"history\":\"Diabetes\"},"
            + "{\"familyMemmber\":\"Mother\",\"history\":\"Asthma\"},{\"familyMemmber\":\"Father\",\"history\":\"BP\"}]},"
            + "\"reportList\":[{\"reportedDate\":1700000000000,\"testDetailList\":[{\"name\":\"CBC\"},{\"name\":\"TSH\"}]}]}";

    @Test
    public void sectionsFillAndHealthSummaryOpensRecord() throws Exception {
        // Taken before the activity is built, so the requests the screen sends while it is created
        // are in this queue for the pending lookups below.
        RequestQueue queue = DashboardScreens.holdRequests();
        // Login state and user id are set before the activity starts; the assertion on the body
        // URL, which must end in profileId=41, depends on the id stored here.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/home/onboard"));
        // setup() drives the activity through create, start and resume, so the deep-linked
        // fragment exists and has sent its first loads before the next line.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof KnowMyBodyFragment);

        Request<?> body = DashboardScreens.pending(queue, "KnowYourBodyRequest");
        // The URL check confirms that the profile id in the request is the user id from
        // preferences.
        assertTrue(body.getUrl(), body.getUrl().endsWith("knowmybodyphr?profileId=41"));
        DashboardScreens.answer(body, BODY);
        // The diagnosis and family details loads are answered as well, so all three of the
        // screen's requests have completed before any view is read.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DiagnosisRequest"),
                "{\"adviseGeneratedTime\":1700000000000,\"diagnosisList\":[{\"name\":\"Anaemia\"}]}");
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"),
                "[{\"profileId\":\"41\",\"fName\":\"Asha\",\"relationShip\":1},{\"profileId\":\"42\",\"fName\":\"Ravi\",\"relationShip\":3}]");

        View view = screen.requireView();
        // A hidden progress bar shows that the body summary answer has been applied to the self
        // details section.
        assertEquals(View.GONE, view.findViewById(R.id.progressbar_self_details).getVisibility());
        assertEquals("Female", text(view, R.id.textview_gender_details));
        assertEquals("62.5 Kgs", text(view, R.id.textview_weight_details));
        assertEquals(View.VISIBLE, view.findViewById(R.id.recycler_view_self_risk_profile).getVisibility());
        // One row, matching the single riskProfileList entry in BODY.
        assertEquals(1, count(view, R.id.recycler_view_self_risk_profile));

        view.findViewById(R.id.textview_health_summary).performClick();
        Fragment record = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(record), record instanceof PhrDetailsFragment);
    }

    /** The summary's edit opens the record summary, which loads every section that the screen shows. */
    @Test
    public void summaryEditLoadsItsSections() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/home/onboard"));
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, link).setup();
        DashboardActivity dashboard = controller.get();
        Fragment screen = DashboardScreens.screen(dashboard);
        DashboardScreens.answer(DashboardScreens.pending(queue, "KnowYourBodyRequest"), BODY);
        // Every request still queued is dropped, so the later pending lookups can only find
        // requests sent after the edit tap.
        queue.cancelAll(r -> true);

        screen.requireView().findViewById(R.id.imageview_phr_summary_edit).performClick();
        // Runs the main looper so the fragment transaction started by the click completes before
        // the activity is recreated.
        ShadowLooper.idleMainLooper();
        // Recreated by the system (a rotation): the summary asks again for the same profile.
        queue.cancelAll(r -> true);
        // recreate() tears the activity down and builds it again from saved state; the restored
        // top screen must still be the record summary.
        dashboard = controller.recreate().get();
        Fragment summary = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(summary), summary instanceof PhrSummaryFragment);
        Request<?> sections = DashboardScreens.pending(queue, "PhrSummaryRequest");
        assertTrue(sections.getUrl(), sections.getUrl().endsWith("getsummaryphr?profileId=41"));
        // Four sections are sent and three rows are expected, so the list is required to leave one
        // of them out.
        DashboardScreens.answer(sections, "{\"statusCode\":200,\"phrQuestions\":[" + section(110, "Surgeries") + ","
                + section(99, "Other") + "," + section(117, "Family history") + "," + section(142, "Smoking") + "]}");
        View view = summary.requireView();
        assertEquals(View.GONE, view.findViewById(R.id.progressbar_phr_summary).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_update).getVisibility());
        assertEquals(3, count(view, R.id.recyclerview_phr));
        // Update sends the answers of the same profile.
        view.findViewById(R.id.button_update).performClick();
        ShadowLooper.idleMainLooper();
        // The request body is decoded with the platform default charset; the profile id must
        // appear as a quoted string.
        String answers = new String(DashboardScreens.pending(queue, "UpdateMandatoryPhrRequest").getBody());
        assertTrue(answers, answers.contains("\"41\""));
    }

    /**
     * Builds one summary section whose single question id is the task id followed by the digit 1.
     * For example, section(110, "Surgeries") gives question id 1101 with the text "Surgeries?".
     */
    private static String section(int taskId, String title) {
        return "{\"taskId\":" + taskId + ",\"text\":\"" + title + "\",\"question\":[{\"id\":" + taskId + "1,\"text\":\"" + title + "?\"}]}";
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's row count directly, so rows need not be laid out; a list with no adapter
     * set fails with a NullPointerException.
     */
    private static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }
}
