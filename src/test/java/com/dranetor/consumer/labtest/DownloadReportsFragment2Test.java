package com.dranetor.consumer.labtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 21: the reports tab lists a family member's reports, opens a web report, and switches to the blood sugar history. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReportsFragment2Test {

    @Test
    public void reportsTabListsProfileReportsAndBloodSugarHistory() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment container = DashboardScreens.container(activity);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_reports);
        ShadowLooper.idleMainLooper();
        DownloadReportsFragment2 reports = (DownloadReportsFragment2) container.getChildFragmentManager()
                .findFragmentById(R.id.framelayout_container);

        DashboardScreens.answer(DashboardScreens.pending(queue, "ProfilesRequest"),
                "[{\"profileId\":\"101\",\"firstName\":\"Asha\"},{\"profileId\":\"102\",\"firstName\":\"Ravi\"}]");
        SmartMaterialSpinner<?> profiles = reports.requireView().findViewById(R.id.spinner_profiles);
        assertEquals(2, profiles.getItem().size());
        ShadowLooper.idleMainLooper();
        assertTrue("the first profile's reports load at once", DashboardScreens.count(queue, "UserReportsRequest") > 0);
        queue.cancelAll(r -> r.getErrorListener() != null && r.getErrorListener().getClass().getSimpleName().equals("UserReportsRequest"));
        // The user picks the second family member.
        profiles.setSelection(1);
        ShadowLooper.idleMainLooper();

        DownloadReportsFragment list = (DownloadReportsFragment) reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        answerReports(queue);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview_reports);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.requireView().findViewById(R.id.progress_bar).getVisibility());

        TabLayout tabs = reports.requireView().findViewById(R.id.tab_layout_reports);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof BloodSugarHistoryFragment);
        // Loaded for six months on opening, and again for the duration the spinner starts on.
        assertTrue(DashboardScreens.count(queue, "GroupedGrowthChartRequest") > 0);
        queue.cancelAll(r -> {
            if (r.getErrorListener() != null && r.getErrorListener().getClass().getSimpleName().equals("GroupedGrowthChartRequest")) {
                assertTrue(r.getUrl(), r.getUrl().contains("102"));
            }
            return false;
        });

        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        answerReports(queue);
        rows = ((DownloadReportsFragment) reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container))
                .requireView().findViewById(R.id.recyclerview_reports);
        DashboardScreens.tapItem(rows, 1);
        Fragment opened = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(opened), opened instanceof WebViewFragment);
        assertEquals("https://web.example/r2",
                Shadows.shadowOf((WebView) opened.requireView().findViewById(R.id.webview)).getLastLoadedUrl());

    }

    /** Answers every waiting reports request (the list asks once per selection) for profile 102. */
    private static void answerReports(RequestQueue queue) {
        List<Request<?>> loads = new ArrayList<>();
        queue.cancelAll(r -> {
            if (!r.isCanceled() && r.getErrorListener() != null
                    && r.getErrorListener().getClass().getSimpleName().equals("UserReportsRequest")) loads.add(r);
            return false;
        });
        assertTrue("reports requested", loads.size() > 0);
        for (Request<?> request : loads) {
            assertTrue(request.getUrl(), request.getUrl().contains("profileId=102"));
            DashboardScreens.answer(request, "[{\"reportId\":1,\"fileUrlList\":[{\"fileUrl\":\"reports/r1.pdf\",\"contentType\":2}]},"
                    + "{\"reportId\":2,\"fileUrlList\":[{\"fileUrl\":\"https://web.example/r2\",\"contentType\":6}]}]");
        }
    }
}
