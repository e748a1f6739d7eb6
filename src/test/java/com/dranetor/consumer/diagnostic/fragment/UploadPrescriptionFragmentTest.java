/*
 * Covers the prescription upload screen opened from drawer item 3 inside a dashboard with a saved
 * filter address. One test walks the whole path: no booking without a file, the add-file row
 * opening the file chooser, a file added and reported uploaded, then a walk-in booking that
 * carries the file's URL. Another routes a PDF through the system picker from a content provider
 * whose display name holds parent-folder parts and checks where the copy lands. A third checks
 * that home collection needs an address and looks up centres by that address's pin code.
 */
package com.dranetor.consumer.diagnostic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.app.ui.FileChooserFragment;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.labtest.BaseReportUploadFragment;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.service.UploadService;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/** Drawer 3, pick a prescription file, it uploads, and the walk-in booking goes out with its link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UploadPrescriptionFragmentTest {

    /**
     * Requests stay pending here until the tests answer them, so bodies can be read before any
     * reply.
     */
    private RequestQueue queue;
    private DashboardActivity activity;
    /**
     * The upload screen opened in setup; every test starts from it.
     */
    private Fragment screen;

    @Before
    public void openFromDrawer() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        Address address = new Address();
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        // A doctor filter with a pin code is saved before the dashboard opens, so the screen
        // starts with it already in preferences.
        AppPreferences.getInstance().setDoctorFilter(filter);
        activity = DashboardScreens.openDashboard();
        screen = DashboardScreens.openDrawerItem(activity, 3);
        assertTrue(String.valueOf(screen), screen instanceof UploadPrescriptionFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadedPrescriptionIsBookedAsWalkIn() throws Exception {
        View root = screen.requireView();
        View cont = root.findViewById(R.id.button_continue);

        // Continue is pressed first with no file; the booking count must stay 0.
        cont.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("no booking without a file", 0, DashboardScreens.count(queue, "PrescriptionUploadRequest"));

        // The add-file row shows and opens the file chooser.
        RecyclerView files = root.findViewById(R.id.recyclerview_files);
        // Row 0 of the file list is the add-file row, checked by its label.
        View add = DashboardScreens.shownRow(files, 0);
        assertNotNull("the add-file row shows", add);
        assertEquals(screen.getString(R.string.lbl_add_file), ((TextView) add.findViewById(R.id.textview_file_name)).getText().toString());
        add.findViewById(R.id.imageview_file_to_upload).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FileChooserFragment));

        // The file chooser's answer: a picked image path.
        Method addFile = BaseReportUploadFragment.class.getDeclaredMethod("addFile", String.class);
        addFile.setAccessible(true);
        addFile.invoke(screen, "/storage/emulated/0/rx.jpg");
        ShadowLooper.idleMainLooper();
        View picked = DashboardScreens.shownRow(files, 1);
        assertNotNull("the picked file shows", picked);
        // The first added file takes row 1, named "File 1", after the add-file row.
        assertEquals("File 1", ((TextView) picked.findViewById(R.id.textview_file_name)).getText().toString());
        // The upload manager reports the finished transfer to the service's listeners.
        UploadInfo done = new UploadInfo();
        done.localFilePath = "/storage/emulated/0/rx.jpg";
        done.state = TransferState.COMPLETED;
        done.fileURL = "https://files.example/rx.jpg";
        // The upload service's private listener set is read by reflection and each registered
        // listener is told of the success, standing in for the transfer manager's callback.
        Field listeners = UploadService.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (UploadService.UploadListener listener : (Set<UploadService.UploadListener>) listeners.get(PrescriptionUploadService.getInstance())) {
            listener.onUploadSucceeded(done);
        }
        ShadowLooper.idleMainLooper();

        cont.performClick();
        ShadowLooper.idleMainLooper();
        Request<?> booking = DashboardScreens.pending(queue, "PrescriptionUploadRequest");
        String body = new String(booking.getBody());
        // The booking body must hold type 5, sub-type 0 and a proof list with exactly the uploaded
        // URL.
        assertTrue(body, body.contains("\"bookingType\":5") && body.contains("\"bookingSubType\":0")
                && body.contains("\"proofDocumentUrlList\":[\"https://files.example/rx.jpg\"]"));
        DashboardScreens.answer(booking, "{\"statusCode\":200,\"orderId\":\"ORD-9\"}");
        // A 200 reply with an order id adds a fragment tagged "Dialog" to the activity's fragment
        // manager.
        assertNotNull("submitted pop-up", activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    /** Another app's document provider, naming its file with parent-folder parts. */
    public static class PickedFiles extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"../shared_prefs/rx.pdf"});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return "application/pdf"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A PDF picked from another app is copied into the app's cache under its own name, whatever folders that name holds. */
    @Test
    public void pickedPdfIsCopiedIntoTheCache() throws Exception {
        // The provider is registered under the authority used in the picked URI, and the resolver
        // is given a small PDF stream for that URI.
        org.robolectric.Robolectric.setupContentProvider(PickedFiles.class, "picked.example");
        android.net.Uri picked = android.net.Uri.parse("content://picked.example/doc/7");
        org.robolectric.Shadows.shadowOf(activity.getContentResolver())
                .registerInputStream(picked, new java.io.ByteArrayInputStream("%PDF-1.4\n%%EOF\n".getBytes()));
        // File permission is granted ahead, so picking goes straight to the system picker.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(
                com.dranetor.consumer.PermissionConstants.PERMISSION_TYPE_READ_WRITE_FILE);
        View root = screen.requireView();
        DashboardScreens.shownRow(root.findViewById(R.id.recyclerview_files), 0)
                .findViewById(R.id.imageview_file_to_upload).performClick();
        ShadowLooper.idleMainLooper();
        FileChooserFragment chooser = (FileChooserFragment) screen.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FileChooserFragment).findFirst().get();
        // The chooser may show as a dialog or as an inline view, so its option is looked up in
        // whichever view it has.
        View sheet = chooser.getDialog() != null ? chooser.getDialog().getWindow().getDecorView() : chooser.requireView();
        sheet.findViewById(R.id.textview_upload_image_or_pdf).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        android.content.Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result is fed back as if the user chose the provider's document.
        shadow.receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(picked));
        // Waits for the picked file's row, idling the main looper between tries, giving up after
        // 100 tries of 50 ms (about 5 s); the asserts below then fail if it never came.
        for (int i = 0; i < 100 && DashboardScreens.shownRow(root.findViewById(R.id.recyclerview_files), 1) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the picked file shows", DashboardScreens.shownRow(root.findViewById(R.id.recyclerview_files), 1));
        // The copy must sit in the cache dir as plain rx.pdf, and no file may exist under
        // shared_prefs beside the cache dir, where the name's parent-folder part would point.
        assertTrue(new java.io.File(activity.getCacheDir(), "rx.pdf").exists());
        assertTrue(!new java.io.File(activity.getCacheDir().getParentFile(), "shared_prefs/rx.pdf").exists());
    }

    /** Home collection needs a saved address; picking one asks which centres collect at its pin code. */
    @Test
    public void homeCollectionNeedsAnAddress() throws Exception {
        View root = screen.requireView();
        ((RadioGroup) root.findViewById(R.id.radio_group_collection)).check(R.id.radio_button_home_collection);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_address_selection).getVisibility());
        // Without an address, continue sends no booking and shows the select-address toast.
        root.findViewById(R.id.button_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DashboardScreens.count(queue, "PrescriptionUploadRequest"));
        assertEquals(screen.getString(R.string.msg_select_address), ShadowToast.getTextOfLatestToast());

        // Answering the pending address list with one saved address gives the spinner 2 entries;
        // selecting position 1 picks that address.
        assertTrue(DashboardScreens.answerAll(queue, "AddressListRequest",
                "[{\"addressId\":9,\"addressType\":0,\"doorNo\":\"4-1\",\"pinCode\":\"500072\"}]") > 0);
        AppCompatSpinner addresses = root.findViewById(R.id.spinner_custom);
        assertEquals(2, addresses.getAdapter().getCount());
        addresses.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue("centres asked for", DashboardScreens.count(queue, "DiagnosticPocRequest") > 0);
        // The predicate always returns false, so cancelAll cancels nothing and only visits each
        // queued request; centre requests, found by their error listener's class name, must ask
        // for home collection at the chosen address's pin code. getBody may throw
        // AuthFailureError, which is rethrown as an assertion failure.
        queue.cancelAll(r -> {
            if (r.getErrorListener() != null && r.getErrorListener().getClass().getSimpleName().equals("DiagnosticPocRequest")) {
                try {
                    String body = new String(r.getBody());
                    assertTrue(body, body.contains("\"pinCode\":\"500072\"") && body.contains("\"homeCollections\":true"));
                } catch (com.android.volley.AuthFailureError e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        DashboardScreens.answerAll(queue, "DiagnosticPocRequest", "[]");
        // With an empty centre list the continue button must be drawn at alpha 0.5, within 0.001.
        assertEquals("no centre serves the address", 0.5f, root.findViewById(R.id.button_continue).getAlpha(), 0.001f);
    }
}
