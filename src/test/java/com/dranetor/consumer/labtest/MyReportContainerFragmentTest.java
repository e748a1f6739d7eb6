/*
 * Exercises the uploaded-records screens: the tabbed report lists, the report and lab result
 * upload forms, and the viewers a report opens. Each test opens a logged-in dashboard for user 77,
 * clears the requests made while it opened, then puts one screen into rlayout_container or reaches
 * it from My history. Waiting requests are found by URL fragment through cancelAll filters that
 * return false. Requests are answered by calling onResponse on the BaseRequest that serves as the
 * request's error listener. Assertions look at adapter counts, field errors, dialogs and request
 * bodies.
 */
package com.dranetor.consumer.labtest;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.app.ui.FileChooserFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My uploaded records (MyReportContainerFragment tabs → ReportListFragment, UploadReportFragment, UploadLabResultFragment). */
@RunWith(RobolectricTestRunner.class)
public class MyReportContainerFragmentTest {
    /**
     * Every request the dashboard sends waits here until a test answers it or cancels it.
     */
    private RequestQueue queue;
    /**
     * Kept so a test can recreate the activity, as the system does on rotation.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @Before
    public void openDashboardLoggedIn() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("77");
        AppPreferences.getInstance().setSessionToken("token");
        // setup() takes the activity through create, start and resume, so its fragments and their
        // first requests exist once the looper is idled.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        ShadowLooper.idleMainLooper();
        // Drops the requests made while the dashboard opened, so only() counts only those sent by
        // the screen under test.
        queue.cancelAll(r -> true);
    }

    /**
     * Lists the live requests whose URL contains urlPart. The filter returns false, so nothing is
     * canceled.
     */
    private List<Request<?>> pending(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        return found;
    }

    /**
     * Asserts that exactly one live request matches urlPart. On failure the message lists every
     * live URL to show what was sent instead.
     */
    private Request<?> only(String urlPart) {
        List<Request<?>> found = pending(urlPart);
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> { if (!request.isCanceled()) all.add(request.getUrl()); return false; });
        assertEquals(urlPart + " in " + all, 1, found.size());
        return found.get(0);
    }

    @Test
    public void tabsLoadReportsByTypeAndUploadOpensForCurrentTab() {
        // Each tab of the container sends its own getreports request, one per report type.
        dashboard.replaceFragment(R.id.rlayout_container, MyReportContainerFragment.Companion.newInstance(), false, false);
        ShadowLooper.idleMainLooper();
        View root = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container).requireView();
        // the three tabs ask for lab reports (3), prescriptions (2) and others (4) under the user (no profile filter)
        Request<?> lab = only("getreports?profileId=&parentProfileId=77&type=3");
        only("getreports?profileId=&parentProfileId=77&type=2");
        only("getreports?profileId=&parentProfileId=77&type=4");
        ((BaseRequest<?>) lab.getErrorListener()).onResponse(
                "[{\"reportId\":5,\"name\":\"City Lab\",\"type\":3,\"profileId\":\"77\",\"fileUrlList\":[]}]");
        ShadowLooper.idleMainLooper();
        ViewPager pager = root.findViewById(R.id.viewpager_uploaded_files);
        // Page 0 is the lab reports tab, and the single lab report answered above gives it one
        // row.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerview_reports);
        assertEquals(1, list.getAdapter().getItemCount());

        // Page 2 is the "others" tab (type 4), so the upload button opens a form for that type.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.button_upload_new_file).performClick();
        ShadowLooper.idleMainLooper();
        UploadReportFragment upload = (UploadReportFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.rlayout_container);
        // "others" carries no value field: only name and date are asked for
        assertEquals(View.GONE, upload.getFileOptionsValueLayout().getVisibility());
        // The name is empty, so the upload shows the required-field error on the name and sends no
        // updateinvasive request.
        upload.requireView().findViewById(R.id.button_upload).performClick();
        assertEquals(dashboard.getString(R.string.msg_error_required), upload.getFileOptionsNameLayout().getError().toString());
        assertTrue(pending("updateinvasive").isEmpty());
    }

    @Test
    public void labResultIsSentAfterConfirmationWithItsValue() throws Exception {
        // The lab result form is built from this item; its name and the profile id must appear in
        // the body that is sent.
        PHRItem item = new PHRItem();
        item.id = 12L;
        item.name = "Haemoglobin";
        item.unit = "g/dL";
        UploadLabResultFragment fragment = UploadLabResultFragment.Factory.create("77", item);
        dashboard.replaceFragment(R.id.rlayout_container, fragment, false, false);
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();
        ((EditText) root.findViewById(R.id.edittext_test_result_value)).setText("13.5");
        // A value without a date is not enough, so no request goes out.
        root.findViewById(R.id.button_upload).performClick();
        assertTrue("no date yet: nothing asked", pending("updateinvasive").isEmpty());

        root.findViewById(R.id.edittext_report_date).performClick();
        // Clicking the date field opens a DatePickerDialog; confirming it fills the date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.button_upload).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String body = new String(only("updateinvasive").getBody());
        // The body carries type 1, the typed value 13.5, the item's name and profile 77.
        assertTrue(body, body.contains("\"type\":1") && body.contains("\"value\":\"13.5\"")
                && body.contains("\"name\":\"Haemoglobin\"") && body.contains("\"profileId\":\"77\""));
    }

    /**
     * Shows a lab-report list (type 3) for user 77 and answers its one getreports request with the
     * given JSON. It then cancels everything else and lays the list out so view holders exist for
     * the taps that follow.
     */
    private RecyclerView openReports(String answer) {
        dashboard.replaceFragment(R.id.rlayout_container,
                ReportListFragment.Factory.create(false, "77", new Integer[]{3}, false), false, false);
        ShadowLooper.idleMainLooper();
        ((BaseRequest<?>) only("getreports?profileId=&parentProfileId=77&type=3").getErrorListener()).onResponse(answer);
        queue.cancelAll(r -> true);
        ShadowLooper.idleMainLooper();
        RecyclerView list = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container)
                .requireView().findViewById(R.id.recyclerview_reports);
        DashboardScreens.layOut(list, 3000);
        return list;
    }

    @Test
    public void reportWithSeveralFilesOpensTheFileListAndAPdfOpensTheViewer() {
        String reports = "[{\"reportId\":5,\"name\":\"City Lab\",\"type\":3,\"profileId\":\"77\",\"fileUrlList\":["
                + "{\"fileName\":\"a.jpg\",\"fileUrl\":\"files/a.jpg\",\"contentType\":1},"
                + "{\"fileName\":\"b.jpg\",\"fileUrl\":\"files/b.jpg\",\"contentType\":1}]},"
                + "{\"reportId\":6,\"name\":\"Hill Lab\",\"type\":3,\"profileId\":\"77\",\"fileUrlList\":["
                + "{\"fileName\":\"c.pdf\",\"fileUrl\":\"files/c.pdf\",\"contentType\":6}]}]";
        RecyclerView list = openReports(reports);
        // Two rows, one for each report in the answer.
        assertEquals(2, list.getAdapter().getItemCount());
        // Report 5 has two image files, so its download button opens the list of its files rather
        // than a single file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_file_download_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof MultipleReportFilesFragment);
        // Recreated by the system (a rotation): the report's two files show again.
        dashboard = controller.recreate().get();
        Fragment files = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(files), files instanceof MultipleReportFilesFragment);
        assertEquals(2, ((RecyclerView) files.requireView().findViewById(R.id.recyclerview_reports)).getAdapter().getItemCount());
        // Clears what the recreated activity sent, so openReports finds exactly one getreports
        // request again.
        queue.cancelAll(r -> true);

        list = openReports(reports);
        // Report 6 has a single PDF file (contentType 6), so its button goes straight to the PDF
        // viewer.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_file_download_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container)
                instanceof com.dranetor.consumer.util.PdfViewerFragment);
    }

    /**
     * From My history's "My Reports": the upload screen shows its report types and the add-file
     * row; a picked file shows, and after the report is saved the file is sent for upload.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void myReportsUploadShowsTypesAndSendsPickedFile() throws Exception {
        // Item 4 of the general history list is "My Reports", which opens the tabbed container.
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_general_history, 4); // "My Reports"
        Fragment reports = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(reports), reports instanceof MyReportContainerFragment);
        ((ViewPager) reports.requireView().findViewById(R.id.viewpager_uploaded_files)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // On page 2 the upload button opens the UploadReportFragment.
        reports.requireView().findViewById(R.id.button_upload_new_file).performClick();
        ShadowLooper.idleMainLooper();
        UploadReportFragment upload = (UploadReportFragment) DashboardScreens.screen(dashboard);
        View root = upload.requireView();
        assertNotNull("the report types show", DashboardScreens.shownRow(root.findViewById(R.id.recyclerview_file_details_options), 0));
        RecyclerView files = root.findViewById(R.id.recyclerview_files);
        // Row 0 of the files list is always the add-file row; a picked file is listed after it.
        View add = DashboardScreens.shownRow(files, 0);
        assertNotNull("the add-file row shows", add);
        // Tapping the add-file image attaches a FileChooserFragment as a child of the upload
        // screen.
        add.findViewById(R.id.imageview_file_to_upload).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(upload.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileChooserFragment));

        // The file chooser's answer: a picked file.
        File picked = new File(dashboard.getCacheDir(), "report.pdf");
        // The file starts with the PDF signature bytes, so it exists on disk for the upload form
        // to add.
        Files.write(picked.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // getDeclaredMethod only finds members declared on the class itself, so addFile is looked
        // up on BaseReportUploadFragment, the class that declares it, and made accessible before
        // being called on the UploadReportFragment.
        Method addFile = BaseReportUploadFragment.class.getDeclaredMethod("addFile", String.class);
        addFile.setAccessible(true);
        addFile.invoke(upload, picked.getPath());
        ShadowLooper.idleMainLooper();
        View row = DashboardScreens.shownRow(files, 1);
        assertNotNull("the picked file shows", row);
        // The added file takes row 1 and is labelled by its position, "File 1", not by the file's
        // own name.
        assertEquals("File 1", ((TextView) row.findViewById(R.id.textview_file_name)).getText().toString());

        ((EditText) root.findViewById(R.id.edittext_file_option_name)).setText("City Lab");
        // The date field opens a dialog whose positive button fills the date, the last field the
        // upload needs.
        root.findViewById(R.id.edittext_file_option_date).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.button_upload).performClick();
        ShadowLooper.idleMainLooper();
        // Saving the report sends its details, including the typed name, first.
        Request<?> report = DashboardScreens.pending(queue, "InvasiveUpdateRequest");
        assertTrue(new String(report.getBody()).contains("City Lab"));
        // The file upload request only appears after the saved report is answered, with report id
        // 31 in the reply.
        DashboardScreens.answer(report, "{\"statusCode\":200,\"reportId\":31,\"type\":4}");
        Request<?> file = DashboardScreens.pending(queue, "UploadUrlRequest");
        assertTrue(file.getUrl(), file.getUrl().contains("report.pdf"));
    }
}
