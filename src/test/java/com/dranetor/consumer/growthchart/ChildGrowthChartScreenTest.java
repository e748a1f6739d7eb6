/*
 * Opens the growth chart from the My history menu and feeds it a family of one adult and one
 * child. The family picker must keep only the child, and its charts are asked for by the child's
 * profile id. A failed load offers a retry that asks for the same child again. Of three charts
 * returned, only those with reference lines show, with their captions. The helpers measure a chart
 * at a fixed size and count pixels of its first line colour, or find the first chart in a view
 * tree.
 */
package com.dranetor.consumer.growthchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Child growth chart, My history "Growth Chart": the family picker keeps only children,
 * the first child's charts are asked for, and only the valid charts show, with their captions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChildGrowthChartScreenTest {

    /**
     * Native graphics mode makes chart drawing produce real pixels, which linePixels counts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstChildChartsLoadAndOnlyValidOnesShow() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        // The home tab's own loads are cancelled, so the pending lookups below find only the chart
        // screen's requests.
        queue.cancelAll(request -> true); // the home tab's own loads
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recyclerview_my_family, 1); // "Growth Chart"
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof GrowthChartFragment2);
        View view = screen.requireView();
        LineChart heightChart = view.findViewById(R.id.line_chart_height);

        // A year in milliseconds, 365 * 86,400,000 = 31,536,000,000.
        long year = 365L * 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // Profile 41 was born 35 years ago and profile 43 three years ago; only the three-year-old
        // must appear, at row 0.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"41\",\"fName\":\"Asha\",\"dob\":" + (now - 35 * year) + "},"
                + "{\"profileId\":\"43\",\"fName\":\"Mira\",\"dob\":" + (now - 3 * year) + "}]}");
        View child = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 0);
        assertNotNull("the child shows in the picker", child);
        assertEquals("Mira", ((android.widget.TextView) child.findViewById(R.id.textview_title)).getText().toString().trim());
        Request<?> charts = DashboardScreens.pending(queue, "GrowthChartRequest");
        // The profile id is followed by '&', so a longer id starting with 43 would not match.
        assertTrue("the child's charts: " + charts.getUrl(), charts.getUrl().contains("profileId=43&"));
        assertFalse("no chart while loading", heightChart.isShown());
        // A failed load offers a retry, which asks again for the same child.
        DashboardScreens.fail(charts, new com.android.volley.VolleyError("offline"));
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        // Every view with the retry label is collected, but only the shown ones are clicked.
        view.findViewsWithText(retry, dashboard.getString(R.string.lbl_alert_retry), View.FIND_VIEWS_WITH_TEXT);
        for (View button : retry) {
            if (button.isShown()) button.performClick();
        }
        ShadowLooper.idleMainLooper();
        charts = DashboardScreens.pending(queue, "GrowthChartRequest");
        assertTrue(charts.getUrl(), charts.getUrl().contains("profileId=43&"));

        // Two reference points at x 30 and 40; the child's one actual point at x 37 lies between
        // them.
        String points = "[{\"x\":30,\"y\":90.0},{\"x\":40,\"y\":101.5}]";
        // Charts 100 and 101 have all reference lines and 102 has empty ones; the screen must keep
        // two captions and hide the circumference caption.
        DashboardScreens.answer(charts, "[{\"id\":100,\"ideal\":" + points + ",\"minimum\":" + points + ",\"maximum\":" + points
                + ",\"actual\":[{\"x\":37,\"y\":96.0}]},"
                + "{\"id\":101,\"ideal\":" + points + ",\"minimum\":" + points + ",\"maximum\":" + points + ",\"actual\":[]},"
                + "{\"id\":102,\"ideal\":[],\"minimum\":[],\"maximum\":[]}]");
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        assertTrue("the chart shows on the phone's screen", DashboardScreens.onScreen(heightChart));
        // The height chart holds just the child's actual line, a single data set.
        assertEquals("the child's actual line", 1, heightChart.getData().getDataSets().size());
        assertTrue("the child's age (37 months) lies in the chart's window",
                heightChart.getXAxis().getAxisMinimum() < 37 && heightChart.getXAxis().getAxisMaximum() > 37);
        assertTrue("the actual line is drawn", linePixels(heightChart) > 0);
        assertTrue(view.findViewById(R.id.textview_xaxis_height).isShown());
        assertTrue(view.findViewById(R.id.textview_xaxis_weight).isShown());
        assertFalse("invalid head chart has no caption", view.findViewById(R.id.textview_xaxis_circum).isShown());
    }

    /** The pixels of the first data set's colour in the chart's picture, drawn at a phone's width. */
    public static int linePixels(LineChart chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 600);
        Bitmap picture = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(picture));
        int color = ((LineDataSet) chart.getData().getDataSets().get(0)).getColor();
        // 1000 * 600 = 600,000 pixels, read row by row with a stride of 1000.
        int[] pixels = new int[1000 * 600];
        picture.getPixels(pixels, 0, 1000, 0, 0, 1000, 600);
        int count = 0;
        for (int pixel : pixels) {
            if (pixel == color) count++;
        }
        return count;
    }

    /** The first chart in a screen's views. */
    public static LineChart firstChart(View view) {
        if (view instanceof LineChart) return (LineChart) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LineChart chart = firstChart(((ViewGroup) view).getChildAt(i));
                if (chart != null) return chart;
            }
        }
        return null;
    }
}
