/*
 * A single Robolectric test that opens the dashboard through the home/vitalview deep link as user
 * 41 and follows the vitals flow through its screens. It answers the tests request with four
 * non-invasive values and checks the vitals tab. It opens Pulse's history chart and checks that
 * its line is drawn. It then opens the physicals edit form from the menu and checks the order of
 * the values in the update body. Finally it goes back twice to the results and recreates the
 * activity, checking that the report list and the vitals keep their counts.
 */
package com.dranetor.consumer.growthchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test results and vitals, deep link home/vitalview: the vitals tab lists the
 * non-invasive values, a vital opens its history chart, and the edit menu opens the physicals form
 * which sends height, weight and BMI first.
 */
@RunWith(RobolectricTestRunner.class)
public class TestResultsScreenTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vitalsListChartAndEditPhysicals() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/home/vitalview"));
        org.robolectric.android.controller.ActivityController<DashboardActivity> controller =
                Robolectric.buildActivity(DashboardActivity.class, link).setup();
        DashboardActivity dashboard = controller.get();
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof TestResultsFragment);

        // The results screen asks for the user's tests on start; its URL must carry user 41's id.
        Request<?> tests = DashboardScreens.pending(queue, "PhrTestsRequest");
        assertTrue(tests.getUrl(), tests.getUrl().contains("41"));
        // Four non-invasive values in the order height, weight, BMI, pulse; the invasive list is
        // empty.
        DashboardScreens.answer(tests, "{\"statusCode\":200,\"labsinvasive\":[],\"labsnoninvasive\":["
                + "{\"id\":1,\"name\":\"Height\",\"value\":\"5.7\",\"componentId\":2},"
                + "{\"id\":2,\"name\":\"Weight\",\"value\":\"62\",\"componentId\":2},"
                + "{\"id\":3,\"name\":\"BMI\",\"value\":\"21.4\",\"componentId\":2},"
                + "{\"id\":4,\"name\":\"Pulse\",\"value\":\"72\",\"unit\":\"bpm\",\"componentId\":2}]}");
        View view = screen.requireView();
        assertEquals(View.GONE, view.findViewById(R.id.progressbar_tests).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tabs).getVisibility());
        ViewPager pager = view.findViewById(R.id.viewpager);
        // Page 1 of the pager is the vitals tab, which the vitalview link selects.
        assertEquals("vitals tab", 1, pager.getCurrentItem());
        RecyclerView vitals = pager.findViewById(R.id.recyclerview_non_invasive_test);
        assertEquals(4, vitals.getAdapter().getItemCount());
        // Kept in a variable because the same single report is answered again after the back
        // presses.
        String reports = "[{\"reportId\":5,\"name\":\"City Lab\",\"type\":0,\"profileId\":\"41\",\"fileUrlList\":[]}]";
        DashboardScreens.answer(DashboardScreens.pending(queue, "UserReportsRequest"), reports);
        assertEquals(1, ((RecyclerView) pager.findViewById(R.id.recyclerview_reports)).getAdapter().getItemCount());

        // A vital with a value opens its history chart, which loads the item's grouped charts.
        DashboardScreens.tapItem(vitals, 3);
        Fragment chart = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(chart), chart instanceof GrowthChartFragment);
        Request<?> history = DashboardScreens.pending(queue, "GroupedGrowthChartRequest");
        // The URL must carry the user id as a path segment and the item id as the query value id=4
        // followed by another parameter.
        assertTrue(history.getUrl(), history.getUrl().contains("/41/") && history.getUrl().contains("id=4&"));
        // One day in milliseconds is 24 × 60 × 60 × 1000 = 86,400,000; the two plots fall 9 and 3
        // days before the current time.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        DashboardScreens.answer(history, "[{\"id\":4,\"label\":\"Pulse\",\"dataType\":1,\"graphs\":[{\"unit\":\"bpm\","
                + "\"plots\":[{\"x\":" + (now - 9 * day) + ",\"y\":\"72\"},{\"x\":" + (now - 3 * day) + ",\"y\":\"75\"}]}]}]");
        View chartView = chart.requireView();
        assertEquals(View.GONE, chartView.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("header and two values", 3,
                ((RecyclerView) chartView.findViewById(R.id.recycler_view_element)).getAdapter().getItemCount());
        RecyclerView graphs = chartView.findViewById(R.id.recycler_view_graphs);
        // Lays the graphs list out at a height of 4000 so its first chart row exists and can be
        // drawn.
        DashboardScreens.layOut(graphs, 4000);
        assertTrue("the pulse history is drawn", ChildGrowthChartScreenTest.linePixels(ChildGrowthChartScreenTest.firstChart(graphs)) > 0);

        // The edit menu opens the physicals form with the values after height, weight and BMI.
        shadowOf(dashboard).clickMenuItem(R.id.menu_edit_reports);
        ShadowLooper.idleMainLooper();
        Fragment edit = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(edit), edit instanceof EditPhysicalsFragment);
        View editView = edit.requireView();
        // Only one row is editable: of the four vitals, only Pulse is listed, after height, weight
        // and BMI.
        assertEquals(1, ((RecyclerView) editView.findViewById(R.id.recycler_view_tests)).getAdapter().getItemCount());
        editView.findViewById(R.id.button_update).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> update = DashboardScreens.pending(queue, "UpdateTestRequest");
        String body = new String(update.getBody());
        // (?s) lets . match line breaks. The pattern needs ids 1 to 4 in that order, with height's
        // value 5.7 after id 1 and pulse's value 72 after id 4, so height, weight and BMI are sent
        // first.
        assertTrue(body, body.contains("\"profileId\":\"41\"")
                && body.matches("(?s).*\"id\":1,.*\"value\":\"5\\.7\".*\"id\":2,.*\"id\":3,.*\"id\":4,.*\"value\":\"72\".*"));

        // Back to the results: the reports load again and each shows once.
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The first back leaves the edit form for the chart; the second returns to the results.
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        Fragment results = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(results), results instanceof TestResultsFragment);
        // The results screen requests the reports again; with the same single report answered, the
        // list must still hold one row, not two.
        DashboardScreens.answer(DashboardScreens.pending(queue, "UserReportsRequest"), reports);
        assertEquals(1, ((RecyclerView) results.requireView().findViewById(R.id.recyclerview_reports)).getAdapter().getItemCount());

        // Recreated by the system (a rotation): the vitals tab shows the same values.
        queue.cancelAll(r -> true);
        dashboard = controller.recreate().get();
        results = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(results), results instanceof TestResultsFragment);
        assertEquals(4, ((RecyclerView) results.requireView().findViewById(R.id.recyclerview_non_invasive_test)).getAdapter().getItemCount());
    }
}
