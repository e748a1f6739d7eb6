package com.dranetor.consumer.address.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.app.ui.ProfileHistoryFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** On screen: my profile, family members, the address form and data-sharing consent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private static final String PROFILE = "{\"statusCode\":200,\"profileId\":\"41\",\"fName\":\"Asha\",\"gender\":\"female\","
            + "\"contactInfo\":{\"mobile\":\"9876543210\",\"addresses\":[{\"addressId\":5,\"addressType\":0,"
            + "\"address1\":\"12 Lake Road\",\"pinCode\":\"500001\"}]},"
            + "\"emergencyContact\":{\"name\":\"Ravi\",\"mobile\":\"9123456780\"}}";
    private RequestQueue queue;

    @Before
    public void signIn() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("41");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ProfileHistoryFragment myHistory(DashboardActivity activity) {
        Fragment container = DashboardScreens.container(activity);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my_history);
        ShadowLooper.idleMainLooper();
        return (ProfileHistoryFragment) container.getChildFragmentManager().findFragmentById(R.id.framelayout_container);
    }

    /** Drawer 6 shows the loaded profile; its emergency contact opens prefilled and is saved as type 3; edit opens the editor. */
    @Test
    public void drawerProfileShowsContactsAndSavesEmergencyContact() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment profile = DashboardScreens.openDrawerItem(activity, 6);
        assertTrue(String.valueOf(profile), profile instanceof MyProfileFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), PROFILE);
        View root = profile.requireView();
        assertEquals("9876543210", text(root, R.id.textview_mobileno));
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_house_address).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.textview_add_house_address).getVisibility());
        assertEquals("9123456780", text(root, R.id.textview_emg_mobileno));
        assertEquals(View.GONE, root.findViewById(R.id.textview_add_emergency_address).getVisibility());

        root.findViewById(R.id.textview_emg_contact_edit).performClick();
        Fragment form = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(form), form instanceof EmergencyContactFragment);
        View formView = form.requireView();
        assertEquals("Ravi", text(formView, R.id.editText_address_contact_name));
        assertEquals("9123456780", text(formView, R.id.editText_address_contact_number));
        ((EditText) formView.findViewById(R.id.editText_address_house_no)).setText("4 Hill St");
        ((EditText) formView.findViewById(R.id.editText_address_street)).setText("Banjara");
        ((EditText) formView.findViewById(R.id.editText_address_zipCode)).setText("500034");
        formView.findViewById(R.id.button_add_address).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> save = DashboardScreens.pending(queue, "UpdateAddressRequest");
        String body = new String(save.getBody());
        assertTrue(body, body.contains("\"addressType\":3") && body.contains("\"name\":\"Ravi\"")
                && body.contains("\"mobile\":\"9123456780\"") && body.contains("\"profileId\":\"41\""));
        DashboardScreens.answer(save, "{\"statusCode\":200,\"statusMessage\":\"Saved\",\"address\":{\"addressId\":8,\"addressType\":3}}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Fragment back = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(back), back instanceof MyProfileFragment);

        // The edit action opens the profile editor filled from the reloaded profile.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), PROFILE);
        back.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Fragment editor = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(editor), editor instanceof EditProfileFragment);
        assertEquals("Asha", text(editor.requireView(), R.id.editText_fullName).trim());
    }

    /** My history's family entry lists the members; a member opens in the relation editor. */
    @Test
    public void familyListOpensMemberInRelationEditor() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        ProfileHistoryFragment history = myHistory(activity);
        DashboardScreens.tapItem(history.requireView().findViewById(R.id.recyclerview_my_family), 0);   // id 5
        Fragment family = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(family), family instanceof MyFamilyFragment);
        // The list arrives while the user is on the add-member form; back on the list, it loads again.
        Request<?> first = DashboardScreens.pending(queue, "FamilyDetailsRequest");
        family.requireView().findViewById(R.id.fab_add_member).performClick();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(first, "[]");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(DashboardScreens.screen(activity)), DashboardScreens.screen(activity) == family);
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"),
                "[{\"profileId\":\"41\",\"relationShipId\":41,\"fName\":\"Asha\"},"
                        + "{\"profileId\":\"42\",\"relationShipId\":41,\"relationShip\":3,\"fName\":\"Meena\"}]");
        RecyclerView members = family.requireView().findViewById(R.id.recyclerview_myfamily_phr);
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(2, members.getAdapter().getItemCount());
        DashboardScreens.tapItem(members, 1);
        Fragment editor = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(editor), editor instanceof EditRelationFragment);
        assertEquals("Meena", text(editor.requireView(), R.id.editText_fullName).trim());
    }

    /** A member's test results: an answer after leaving crashes nothing; recreated, the screen keeps the member. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void memberTestResultsSurviveLeavingAndRecreation() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.tapItem(myHistory(activity).requireView().findViewById(R.id.recyclerview_my_family), 0);
        Fragment family = DashboardScreens.screen(activity);
        String members = "[{\"profileId\":\"41\",\"relationShipId\":41,\"fName\":\"Asha\"},"
                + "{\"profileId\":\"42\",\"relationShipId\":41,\"relationShip\":3,\"fName\":\"Meena\"}]";
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"), members);
        DashboardScreens.shownRow(family.requireView().findViewById(R.id.recyclerview_myfamily_phr), 1)
                .findViewById(R.id.button_test_details).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(DashboardScreens.screen(activity)),
                DashboardScreens.screen(activity) instanceof com.dranetor.consumer.growthchart.PhrTestsFragment);
        Request<?> tests = DashboardScreens.pending(queue, "PhrTestsRequest");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(tests, "{\"statusCode\":200}");

        DashboardScreens.answerAll(queue, "FamilyDetailsRequest", members);
        DashboardScreens.shownRow(family.requireView().findViewById(R.id.recyclerview_myfamily_phr), 1)
                .findViewById(R.id.button_test_details).performClick();
        ShadowLooper.idleMainLooper();
        queue.cancelAll(request -> true);
        activity = DashboardScreens.recreateDashboard();
        tests = DashboardScreens.pending(queue, "PhrTestsRequest");
        assertTrue(tests.getUrl(), tests.getUrl().contains("42"));
        DashboardScreens.answer(tests, "{\"statusCode\":200,\"labsinvasive\":[{\"id\":7,\"name\":\"HbA1c\",\"value\":\"6.1\"}]}");
        Fragment screen = DashboardScreens.screen(activity);
        DashboardScreens.tapItem(screen.requireView().findViewById(R.id.recyclerview_non_invasive_test), 0);
        assertTrue(String.valueOf(DashboardScreens.screen(activity)),
                DashboardScreens.screen(activity) instanceof com.dranetor.consumer.labtest.UploadLabResultFragment);
    }

    /** The profile editor sends the gender chosen in its gender buttons. */
    @Test
    public void profileEditorSendsChosenGender() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment profile = DashboardScreens.openDrawerItem(activity, 6);
        String withDob = PROFILE.replace("\"gender\":\"female\"", "\"gender\":\"female\",\"dob\":631152000000");
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), withDob);
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Fragment editor = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(editor), editor instanceof EditProfileFragment);
        View view = editor.requireView();
        ((Spinner) view.findViewById(R.id.spinner_salutation)).setSelection(5);
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.radio_button_others).performClick();
        view.findViewById(R.id.button_done_edit).performClick();
        ShadowLooper.idleMainLooper();
        String body = new String(DashboardScreens.pending(queue, "UpdateProfileRequest").getBody());
        assertTrue(body, body.contains("\"gender\":\"Others\"") && body.contains("\"profileId\":\"41\""));
    }

    /** My family's add button opens an empty member form; a new member is saved with age and gender. */
    @Test
    public void newFamilyMemberIsSavedWithChosenGender() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        ProfileHistoryFragment history = myHistory(activity);
        DashboardScreens.tapItem(history.requireView().findViewById(R.id.recyclerview_my_family), 0);   // id 5
        Fragment family = DashboardScreens.screen(activity);
        DashboardScreens.answer(DashboardScreens.pending(queue, "FamilyDetailsRequest"),
                "[{\"profileId\":\"41\",\"relationShipId\":41,\"fName\":\"Asha\"}]");
        family.requireView().findViewById(R.id.fab_add_member).performClick();
        Fragment form = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(form), form instanceof EditRelationFragment);
        View view = form.requireView();
        ((Spinner) view.findViewById(R.id.spinner_salutation)).setSelection(1); // Mr
        ShadowLooper.idleMainLooper();
        ((EditText) view.findViewById(R.id.editText_fullName)).setText("Ravi Rao");
        view.findViewById(R.id.radio_button_age).performClick();
        ((EditText) view.findViewById(R.id.editText_year)).setText("30");
        view.findViewById(R.id.radio_button_male).performClick();
        // Saved before a relationship is picked: the hint gives the member none.
        view.findViewById(R.id.button_done_edit).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> unpicked = DashboardScreens.pending(queue, "SaveFamilyDetailsRequest");
        assertTrue(new String(unpicked.getBody()), new String(unpicked.getBody()).contains("\"relationShip\":0"));
        unpicked.cancel();
        ((Spinner) view.findViewById(R.id.spinner_relationship)).setSelection(0);
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.button_done_edit).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> save = DashboardScreens.pending(queue, "SaveFamilyDetailsRequest");
        String body = new String(save.getBody());
        assertTrue(body, body.contains("\"gender\":\"Male\"") && body.contains("\"fName\":\"Ravi\"")
                && body.contains("\"providedOnlyAge\":true"));
        // The saved member does not take the place of the signed-in user's own name and number.
        AppPreferences.getInstance().setFirstName("Asha");
        AppPreferences.getInstance().setUserPhoneNo("9876543210");
        DashboardScreens.answer(save, "{\"statusCode\":200,\"profileId\":\"42\",\"fName\":\"Ravi\",\"lName\":\"Rao\","
                + "\"contactInfo\":{\"mobile\":\"9000000001\"}}");
        assertEquals("Asha", AppPreferences.getInstance().getFirstName());
        assertEquals("9876543210", AppPreferences.getInstance().getUserPhoneNo());
    }

    /** Adding a home address looks up the pin code, fills state and city, and posts them. */
    @Test
    public void homeAddressFormLooksUpPinCodeAndPostsIt() throws Exception {
        DashboardActivity activity = DashboardScreens.openDashboard();
        Fragment profile = DashboardScreens.openDrawerItem(activity, 6);
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"),
                "{\"statusCode\":200,\"profileId\":\"41\",\"fName\":\"Asha\",\"contactInfo\":{\"mobile\":\"9876543210\"}}");
        View add = profile.requireView().findViewById(R.id.textview_add_house_address);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Fragment form = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(form), form instanceof HomeAddressFragment);
        View view = form.requireView();
        ((EditText) view.findViewById(R.id.editText_address_house_no)).setText("4 Hill St");
        ((EditText) view.findViewById(R.id.editText_address_street)).setText("Banjara");
        ((EditText) view.findViewById(R.id.editText_address_zipCode)).setText("500034");
        ShadowLooper.idleMainLooper();
        DashboardScreens.answer(DashboardScreens.pending(queue, "PinCodeLookupRequest"),
                "[{\"pinCode\":\"500034\",\"stateId\":36,\"stateName\":\"Telangana\",\"cityId\":7,\"cityName\":\"Hyderabad\","
                        + "\"localityList\":[{\"id\":90,\"name\":\"Banjara Hills\"}]}]");
        assertEquals("Hyderabad", text(view, R.id.textview_city));
        assertEquals("Telangana", text(view, R.id.textview_state));
        view.findViewById(R.id.button_add_address).performClick();
        ShadowLooper.idleMainLooper();
        String body = new String(DashboardScreens.pending(queue, "UpdateAddressRequest").getBody());
        assertTrue(body, body.contains("\"addressType\":0") && body.contains("\"city\":7") && body.contains("\"state\":36")
                && body.contains("\"address1\":\"4 Hill St\""));
    }

    /** The service/consent link lists consents; only an unanswered, unlapsed one can be answered; Allow posts it and reloads the list. */
    @Test
    public void consentLinkListsRequestsAndAllowPostsApproval() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/service/consent"));
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment consent = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(consent), consent instanceof PatientConsentFragment);
        Request<?> list = DashboardScreens.pending(queue, "ConsentListRequest");
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        DashboardScreens.answer(list, "[{\"consentRequestId\":12,\"consentValidity\":1,\"consentApprovalStatus\":0,"
                + "\"consentFrom\":" + (now - day) + ",\"consentTo\":" + (now + 40 * day) + ","
                + "\"profileDetails\":{\"profileId\":\"41\",\"fName\":\"Asha\"}},"
                + "{\"consentRequestId\":13,\"consentValidity\":2,\"consentApprovalStatus\":1,\"consentTo\":" + (now + 40 * day) + ","
                + "\"profileDetails\":{\"profileId\":\"42\",\"fName\":\"Ravi\"}},"
                + "{\"consentRequestId\":14,\"consentValidity\":1,\"consentApprovalStatus\":0,\"consentTo\":" + (now - day) + ","
                + "\"profileDetails\":{\"profileId\":\"43\",\"fName\":\"Mira\"}}]");
        RecyclerView rows = consent.requireView().findViewById(R.id.recyclerview_patient_consent);
        assertEquals(3, rows.getAdapter().getItemCount());
        DashboardScreens.layOut(rows, 2000);
        boolean[] answerable = {true, false, false};
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("row " + i + " allow", answerable[i], row.findViewById(R.id.button_allow).isEnabled());
            assertEquals("row " + i + " deny", answerable[i], row.findViewById(R.id.button_deny).isEnabled());
        }
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_allow).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> approve = DashboardScreens.pending(queue, "ApproveConsentRequest");
        assertTrue(new String(approve.getBody()).contains("\"consentRequestId\":12"));
        DashboardScreens.answer(approve, "{\"consentRequestId\":12,\"consentApprovalStatus\":1}");
        assertEquals(activity.getString(R.string.msg_success_update), ShadowToast.getTextOfLatestToast());
        assertEquals("list asked again", 1, DashboardScreens.count(queue, "ConsentListRequest"));
    }
}
