/*
 * Drives the lab reports tab of the dashboard under Robolectric, answering each network request by
 * hand from the queue returned by DashboardScreens.holdRequests. One test follows a second family
 * member's reports through the list, the blood sugar history tab and a tap that opens a web
 * report. The other serves a two-page PDF from StandInServers and checks that the first tap
 * downloads it and the second opens it in the viewer. Requests are found by the simple class name
 * of their error listener or by URL. Cancel filters that return false only list the waiting
 * requests and cancel none of them. The private helper answerReports answers every waiting reports
 * load with the same two reports.
 */
package com.dranetor.consumer.labtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.PermissionConstants;
import com.dranetor.consumer.StandInServers;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.dashboard.DashboardContainerFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.growthchart.ChildGrowthChartScreenTest;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.server.ServerPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.vijayadiagnostic.app.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reports tab lists a family member's reports, opens a web report, and switches to the blood sugar
 * history; a one-file report downloads from the report server (the backend stand-in) and opens in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReportsFragment2Test {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportsTabListsProfileReportsAndBloodSugarHistory() throws Exception {
        // Taken before the dashboard opens, so the requests it sends wait in this queue until the
        // test answers them.
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        // The logged-in flag and user id 101 are set first, so the dashboard is built for that
        // user.
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment container = DashboardScreens.container(activity);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_reports);
        // Runs the posted bottom navigation change, so the reports fragment is in
        // framelayout_container before it is looked up.
        ShadowLooper.idleMainLooper();
        DownloadReportsFragment2 reports = (DownloadReportsFragment2) container.getChildFragmentManager()
                .findFragmentById(R.id.framelayout_container);

        // Two profiles fill the spinner, which is why it holds exactly 2 items.
        DashboardScreens.answer(DashboardScreens.pending(queue, "ProfilesRequest"),
                "[{\"profileId\":\"101\",\"firstName\":\"Asha\"},{\"profileId\":\"102\",\"firstName\":\"Ravi\"}]");
        SmartMaterialSpinner<?> profiles = reports.requireView().findViewById(R.id.spinner_profiles);
        assertEquals(2, profiles.getItem().size());
        ShadowLooper.idleMainLooper();
        // Selecting nothing still loads reports for the first profile as soon as the profiles
        // arrive.
        assertTrue("the first profile's reports load at once", DashboardScreens.count(queue, "UserReportsRequest") > 0);
        // Cancels the first profile's report loads so that answerReports, which skips canceled
        // requests and expects profileId=102 in every URL, sees only the loads made for the second
        // profile.
        queue.cancelAll(r -> r.getErrorListener() != null && r.getErrorListener().getClass().getSimpleName().equals("UserReportsRequest"));
        // The user picks the second family member.
        profiles.setSelection(1);
        ShadowLooper.idleMainLooper();

        // The report list is a child fragment of the reports screen, held in its
        // rl_child_container rather than in the dashboard's container.
        DownloadReportsFragment list = (DownloadReportsFragment) reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        answerReports(queue);
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerview_reports);
        // Two rows, one for each report that answerReports returns.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The progress bar is hidden once the answer has been delivered.
        assertEquals(View.GONE, list.requireView().findViewById(R.id.progress_bar).getVisibility());

        TabLayout tabs = reports.requireView().findViewById(R.id.tab_layout_reports);
        // Tab 1 swaps the child container over to the blood sugar history.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof BloodSugarHistoryFragment);
        // Loaded for six months on opening, and again for the duration the spinner starts on: six months too.
        assertTrue(DashboardScreens.count(queue, "GroupedGrowthChartRequest") > 0);
        // One day in milliseconds is 24 × 60 × 60 × 1000 = 86,400,000; the start-date check below
        // uses it.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // Inspects each waiting chart request without cancelling any of them. Its URL must name
        // profile 102. Its first 13-digit number, a millisecond time, must lie more than 170 days
        // before now, which a six-month range of about 180 days meets with some margin.
        queue.cancelAll(r -> {
            if (r.getErrorListener() != null && r.getErrorListener().getClass().getSimpleName().equals("GroupedGrowthChartRequest")) {
                assertTrue(r.getUrl(), r.getUrl().contains("102"));
                java.util.regex.Matcher from = java.util.regex.Pattern.compile("(\\d{13})").matcher(r.getUrl());
                assertTrue(r.getUrl(), from.find() && now - Long.parseLong(from.group(1)) > 170 * day);
            }
            return false;
        });
        View history = reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container).requireView();
        assertEquals("6 Months", ((android.widget.Spinner) history.findViewById(R.id.spinner_duration)).getSelectedItem());
        // Answers every waiting chart request with one fasting sugar series of two readings, 9 and
        // 3 days old, so both fall inside the six-month range.
        DashboardScreens.answerAll(queue, "GroupedGrowthChartRequest", "[{\"id\":9,\"label\":\"Fasting sugar\",\"dataType\":1,"
                + "\"graphs\":[{\"unit\":\"mg/dL\",\"plots\":[{\"x\":" + (now - 9 * day) + ",\"y\":\"96\"},{\"x\":" + (now - 3 * day) + ",\"y\":\"132\"}]}]}]");
        RecyclerView graphs = reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container).requireView()
                .findViewById(R.id.recycler_view_graphs);
        DashboardScreens.layOut(graphs, 4000);
        // A chart with more than zero line pixels shows that the two readings were actually
        // plotted.
        assertTrue("the sugar history is drawn", ChildGrowthChartScreenTest.linePixels(ChildGrowthChartScreenTest.firstChart(graphs)) > 0);
        // Below the charts, the date and value table: a header and a row per reading.
        RecyclerView summary = history.findViewById(R.id.recycler_view_element);
        // 3 items: one header plus one row for each of the two readings.
        assertEquals(3, summary.getAdapter().getItemCount());
        // Position 2 is the second reading; a non-null row means it is laid out and visible.
        assertNotNull("the readings show", DashboardScreens.shownRow(summary, 2));

        // Going back to tab 0 builds a fresh report list, which sends its loads again;
        // answerReports answers them.
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        answerReports(queue);
        rows = ((DownloadReportsFragment) reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container))
                .requireView().findViewById(R.id.recyclerview_reports);
        // Row 1 is report 2, whose file is an https URL with contentType 6, and tapping it opens
        // that URL in a WebViewFragment.
        DashboardScreens.tapItem(rows, 1);
        Fragment opened = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(opened), opened instanceof WebViewFragment);
        assertEquals("https://web.example/r2",
                Shadows.shadowOf((WebView) opened.requireView().findViewById(R.id.webview)).getLastLoadedUrl());

    }

    /** The first tap on a one-file report downloads it; the next opens the downloaded file in the PDF viewer. */
    @Test
    public void oneFileReportDownloadsThenOpensOnTheNextTap() throws Exception {
        // The try/finally stops the servers even when an assertion fails, so the next test starts
        // without them.
        StandInServers.start();
        try {
            // The body is a two-page PDF (the Pages object has Count 2). ISO-8859-1 turns each
            // character into exactly one byte. The served path joins user 101 with the report's
            // fileUrl r7/pdf plus a .pdf ending, and the request log check below expects that same
            // path.
            StandInServers.serve("POZAppServices/consumercontroller/secure/101/file/r7/pdf.pdf", ("%PDF-1.4\n"
                    + "1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                    + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n"
                    + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            RequestQueue queue = DashboardScreens.holdRequests();
            // The live servers, as the splash sets them on the first start.
            ServerPreferences.Companion.getInstance().setServerType(6);
            AppPreferences.getInstance().setLoggedIn(true);
            AppPreferences.getInstance().setUserId("101");
            // A session token goes with the user because the file is fetched from a secure path.
            AppPreferences.getInstance().setSessionToken("token");
            DashboardActivity activity = DashboardScreens.openDashboard();
            Shadows.shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE);
            Fragment container = DashboardScreens.container(activity);
            ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_reports);
            ShadowLooper.idleMainLooper();
            DownloadReportsFragment2 reports = (DownloadReportsFragment2) container.getChildFragmentManager()
                    .findFragmentById(R.id.framelayout_container);
            // With a single profile, its reports load at once without any spinner selection.
            DashboardScreens.answer(DashboardScreens.pending(queue, "ProfilesRequest"), "[{\"profileId\":\"101\",\"firstName\":\"Asha\"}]");
            ShadowLooper.idleMainLooper();
            // One report holding one file, so a tap acts on that file directly and opens no file
            // list.
            DashboardScreens.answerAll(queue, "UserReportsRequest",
                    "[{\"reportId\":7,\"fileUrlList\":[{\"fileUrl\":\"r7/pdf\",\"contentType\":2}]}]");
            DownloadReportsFragment list = (DownloadReportsFragment) reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
            RecyclerView rows = list.requireView().findViewById(R.id.recyclerview_reports);

            DashboardScreens.tapItem(rows, 0);
            // mkdirs guarantees the folder exists; File.list returns null for a missing directory,
            // and the loop's length check would then throw before the download had made the
            // folder.
            File downloads = new File(HSApplication.getDownloadPath());
            downloads.mkdirs();
            // Polls at most 100 times at 100 ms, about ten seconds in all, until a name ending in
            // pdf.pdf appears. Each pass idles the main looper so work posted by the download can
            // run.
            for (int i = 0; i < 100 && downloads.list((folder, name) -> name.endsWith("pdf.pdf")).length == 0; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(300); // the download's completion, posted to the main thread
            ShadowLooper.idleMainLooper();
            // StandInServers writes one line per request it receives; the check below looks for
            // the GET of the served path followed by the arrow.
            String log = new String(Files.readAllBytes(StandInServers.requestLog));
            assertTrue(log, log.contains("GET api-app.labnetwork.example/POZAppServices/consumercontroller/secure/101/file/r7/pdf.pdf -> "));
            // The first tap only downloads the file, so the dashboard container is still the top
            // screen.
            assertTrue("still on the list", DashboardScreens.screen(activity) instanceof DashboardContainerFragment);

            // The file now exists in the download folder, so the same tap opens it instead of
            // downloading it.
            DashboardScreens.tapItem(rows, 0);
            Fragment viewer = DashboardScreens.screen(activity);
            assertTrue(String.valueOf(viewer), viewer instanceof PdfViewerFragment);
            assertTrue(viewer.requireView().findViewById(R.id.pdfView).isShown());
            assertEquals(View.GONE, viewer.requireView().findViewById(R.id.progress_bar).getVisibility());
            // The title counts the pages of the served PDF: page 1 of its 2.
            assertEquals("Page 1 / 2", activity.getSupportActionBar().getTitle().toString());
        } finally {
            StandInServers.stop();
        }
    }

    /** Answers every waiting reports request (the list asks once per selection) for profile 102. */
    private static void answerReports(RequestQueue queue) {
        // Collects the loads by cancelling nothing: the filter returns false for every request and
        // only records the matching ones.
        List<Request<?>> loads = new ArrayList<>();
        queue.cancelAll(r -> {
            // Requests canceled earlier remain visible to the filter, so they are skipped here;
            // otherwise the first profile's loads would fail the profile 102 check.
            if (!r.isCanceled() && r.getErrorListener() != null
                    && r.getErrorListener().getClass().getSimpleName().equals("UserReportsRequest")) loads.add(r);
            return false;
        });
        assertTrue("reports requested", loads.size() > 0);
        for (Request<?> request : loads) {
            // Every collected load must be for profile 102, the member picked in the spinner.
            assertTrue(request.getUrl(), request.getUrl().contains("profileId=102"));
            // Report 1 is a file path with contentType 2. Report 2 is an https link with
            // contentType 6, which is the row the first test taps.
            DashboardScreens.answer(request, "[{\"reportId\":1,\"fileUrlList\":[{\"fileUrl\":\"reports/r1.pdf\",\"contentType\":2}]},"
                    + "{\"reportId\":2,\"fileUrlList\":[{\"fileUrl\":\"https://web.example/r2\",\"contentType\":6}]}]");
        }
    }
}
