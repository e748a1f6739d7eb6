package com.dranetor.consumer.growthchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.github.mikephil.charting.charts.LineChart;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 57 (child growth chart, My history "Growth Chart"): the family picker keeps only children,
 * the first child's charts are asked for, and only the valid charts show, with their captions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChildGrowthChartScreenTest {

    @Test
    public void firstChildChartsLoadAndOnlyValidOnesShow() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        queue.cancelAll(request -> true); // the home tab's own loads
        PhrDetailsScreenTest.openMyHistoryItem(dashboard, R.id.recyclerview_my_family, 1); // "Growth Chart"
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof GrowthChartFragment2);
        View view = screen.requireView();
        LineChart heightChart = view.findViewById(R.id.line_chart_height);

        long year = 365L * 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"41\",\"fName\":\"Asha\",\"dob\":" + (now - 35 * year) + "},"
                + "{\"profileId\":\"43\",\"fName\":\"Mira\",\"dob\":" + (now - 3 * year) + "}]}");
        View child = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 0);
        assertNotNull("the child shows in the picker", child);
        assertEquals("Mira", ((android.widget.TextView) child.findViewById(R.id.textview_title)).getText().toString().trim());
        Request<?> charts = DashboardScreens.pending(queue, "GrowthChartRequest");
        assertTrue("the child's charts: " + charts.getUrl(), charts.getUrl().contains("profileId=43&"));
        assertFalse("no chart while loading", heightChart.isShown());

        String points = "[{\"x\":30,\"y\":90.0},{\"x\":40,\"y\":101.5}]";
        DashboardScreens.answer(charts, "[{\"id\":100,\"ideal\":" + points + ",\"minimum\":" + points + ",\"maximum\":" + points
                + ",\"actual\":[{\"x\":37,\"y\":96.0}]},"
                + "{\"id\":101,\"ideal\":" + points + ",\"minimum\":" + points + ",\"maximum\":" + points + ",\"actual\":[]},"
                + "{\"id\":102,\"ideal\":[],\"minimum\":[],\"maximum\":[]}]");
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(heightChart.isShown());
        assertEquals("the child's actual line", 1, heightChart.getData().getDataSets().size());
        assertTrue(view.findViewById(R.id.textview_xaxis_height).isShown());
        assertTrue(view.findViewById(R.id.textview_xaxis_weight).isShown());
        assertFalse("invalid head chart has no caption", view.findViewById(R.id.textview_xaxis_circum).isShown());
    }
}
