/*
 * Drives phone-and-OTP login at two levels: directly through LoginPresenter, and on screen through
 * the dashboard, where login is reached from the Reports tab or from a My history entry. For
 * direct calls, the server reply is handed straight to the pending LoginThroughOtpRequest. Every
 * test works against the request queue obtained before it, finds the request the code under test
 * queued and answers it by hand, so each outcome depends only on the JSON given. Results are
 * checked through the recorded callback events, the screens shown afterwards and the session
 * values kept in AppPreferences.
 */
package com.dranetor.consumer.login.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.dranetor.consumer.account.model.AccountInfoResponse;
import com.dranetor.consumer.dashboard.DashboardContainerFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.defaultprofile.DefaultProfileRelationshipFragment;
import com.dranetor.consumer.defaultprofile.DefaultProfileSelectionFragment;
import com.dranetor.consumer.defaultprofile.LoginDialogFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.labtest.DownloadReportsFragment;
import com.dranetor.consumer.labtest.DownloadReportsFragment2;
import com.dranetor.consumer.login.LoginThroughOtpRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Log in by phone and OTP through LoginPresenter and the account/loginthroughOTP request. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    /**
     * Queue from DashboardScreens.holdRequests, replaced before every test; queued requests are
     * looked up and answered in it by the tests themselves.
     */
    private RequestQueue queue;
    /**
     * Callback calls in the order they arrived, one string per call, so a test can assert both
     * which callbacks ran and in what order; JUnit creates a new instance per test, so it starts
     * empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void holdRequests() throws Exception {
        queue = DashboardScreens.holdRequests();
    }

    /**
     * Finds the one login request still waiting. cancelAll is used only to visit every queued
     * request: the filter always returns false, so nothing is cancelled. A request counts as a
     * login when its error listener is a LoginThroughOtpRequest. Cancelled requests are skipped,
     * so a test can cancel an earlier attempt and still find exactly one; the assertion fails on
     * zero or several matches.
     */
    private Request<?> pendingLogin() {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof LoginThroughOtpRequest) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Turns each callback call into a line in events; for example, an error with code 400 and
     * message "Invalid OTP" becomes "error 400 Invalid OTP".
     */
    private LoginPresenter.LoginCallback callback() {
        return new LoginPresenter.LoginCallback() {
            @Override
            public void onAccountInfo(AccountInfoResponse response) {
                events.add("account " + response.profileId);
            }

            @Override
            public void onLoginError(ResponseException error) {
                events.add("error " + error.getErrorCode() + " " + error.getMessage());
            }

            @Override
            public void onPrimaryUserMobile(String mobile) {
                events.add("primary " + mobile);
            }
        };
    }

    @Test
    public void otpLoginStoresSession() throws Exception {
        new LoginPresenter().login("9876543210", "123456", callback());
        Request<?> request = pendingLogin();
        // The request body is read back as JSON text and must carry the mobile number as username
        // and the OTP as otpNumber.
        String body = new String(request.getBody());
        assertTrue(body, body.contains("\"username\":\"9876543210\"") && body.contains("\"otpNumber\":\"123456\""));
        assertTrue(request.getUrl(), request.getUrl().endsWith("account/loginthroughOTP"));

        ((LoginThroughOtpRequest) request.getErrorListener()).onResponse(
                "{\"statusCode\":200,\"sessionToken\":\"tok-1\",\"profileId\":\"p7\",\"firstName\":\"Asha\","
                        + "\"contactInfo\":{\"mobile\":\"9876543210\"},\"healthScoreList\":[]}");
        // A 200 reply with a session token reaches onAccountInfo only, with the reply's profileId,
        // and neither the error nor the primary-user callback.
        assertEquals(List.of("account p7"), events);
        // The login is expected to leave the session in AppPreferences: the logged-in flag set,
        // and the token and user id taken from sessionToken and profileId of the reply.
        assertTrue(AppPreferences.getInstance().isLoggedIn());
        assertEquals("tok-1", AppPreferences.getInstance().getSessionToken());
        assertEquals("p7", AppPreferences.getInstance().getUserId());
    }

    @Test
    public void wrongOtpAndPrimaryUserChoiceKeepUserLoggedOut() {
        LoginPresenter presenter = new LoginPresenter();
        // The first attempt uses a wrong OTP and is answered with status 400.
        presenter.login("9876543210", "000000", callback());
        ((LoginThroughOtpRequest) pendingLogin().getErrorListener()).onResponse(
                "{\"statusCode\":400,\"statusMessage\":\"Invalid OTP\"}");
        // Cancels the answered first request so pendingLogin, which skips cancelled requests,
        // finds only the second attempt's request.
        queue.cancelAll(request -> true);
        presenter.login("9876543210", "123456", callback());
        ((LoginThroughOtpRequest) pendingLogin().getErrorListener()).onResponse(
                "{\"statusCode\":200,\"selectPrimaryUser\":true,\"contactInfo\":{\"mobile\":\"9876543210\"}}");
        // A 400 reply gives onLoginError with the status code and statusMessage. A 200 reply with
        // selectPrimaryUser gives onPrimaryUserMobile with contactInfo.mobile, and no
        // onAccountInfo.
        assertEquals(List.of("error 400 Invalid OTP", "primary 9876543210"), events);
        // Neither reply logs the user in; the selectPrimaryUser reply carries no session token,
        // and the flag stays false.
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }

    /**
     * A guest's Reports tab shows the login screen; logging in there returns to the Reports tab,
     * which loads the new user's family and reports.
     */
    @Test
    public void loginFromReportsTabShowsTheUsersReports() {
        // Opened as a guest; the Reports tab is selected before logging in so the login starts
        // from there.
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        DashboardContainerFragment container = DashboardScreens.container(dashboard);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_reports);
        // logIn answers the login with profile p7 and a family list holding that one profile.
        DashboardScreens.logIn(queue, dashboard, "p7", "[{\"profileId\":\"p7\",\"relationShip\":0}]");
        // After login the dashboard container is the shown screen again, not a login or profile
        // step.
        assertSame(container, DashboardScreens.screen(dashboard));
        assertTrue(AppPreferences.getInstance().isLoggedIn());

        DownloadReportsFragment2 reports = (DownloadReportsFragment2) container.getChildFragmentManager()
                .findFragmentById(R.id.framelayout_container);
        // One profile in the ProfilesRequest answer gives exactly one entry in the reports tab's
        // profile spinner.
        DashboardScreens.answer(DashboardScreens.pending(queue, "ProfilesRequest"), "[{\"profileId\":\"p7\",\"firstName\":\"Asha\"}]");
        assertEquals(1, ((SmartMaterialSpinner<?>) reports.requireView().findViewById(R.id.spinner_profiles)).getItem().size());
        // Runs the posted main-thread work so the reports request for the selected profile is
        // queued before it is answered.
        ShadowLooper.idleMainLooper();
        // answerAll returns how many UserReportsRequest calls were answered; more than zero shows
        // the tab asked for the reports.
        assertTrue(DashboardScreens.answerAll(queue, "UserReportsRequest", "[{\"reportId\":1,\"fileUrlList\":"
                + "[{\"fileUrl\":\"https://web.example/r1\",\"contentType\":6}]}]") > 0);
        // Reports are listed in a DownloadReportsFragment inside the reports tab's
        // rl_child_container; one report in the answer gives one row.
        Fragment list = reports.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        assertTrue(String.valueOf(list), list instanceof DownloadReportsFragment);
        assertEquals(1, ((RecyclerView) list.requireView().findViewById(R.id.recyclerview_reports)).getAdapter().getItemCount());
    }

    /**
     * On screen: a logged-out user taps Invite Friends in My history, logs in by OTP, picks
     * the existing profile and confirms it on the relationship step, which registers it.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void loginPicksExistingProfileAndRegistersIt() throws Exception {
        // No login flag is set, so the My history entry leads to the login dialog.
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.openMyHistoryItem(activity, R.id.recycler_settings, 2); // "Invite Friends"
        Fragment login = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(login), login instanceof LoginDialogFragment);
        ((EditText) login.requireView().findViewById(R.id.editText_mobileNumber_login)).setText("9876543210");
        ((EditText) login.requireView().findViewById(R.id.editText_enter_otp_login)).setText("123456");
        // The click queues the login; idling the main looper runs posted work before the request
        // is looked up by its listener class name.
        login.requireView().findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        // A selectPrimaryUser reply sends the flow to profile selection instead of logging in.
        DashboardScreens.answer(DashboardScreens.pending(queue, "LoginThroughOtpRequest"),
                "{\"statusCode\":200,\"selectPrimaryUser\":true,\"contactInfo\":{\"mobile\":\"9876543210\"}}");

        Fragment selection = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(selection), selection instanceof DefaultProfileSelectionFragment);
        // One existing profile in the answer gives one row; its name is read from the first shown
        // row.
        DashboardScreens.answer(DashboardScreens.pending(queue, "ExistingUsersRequest"),
                "[{\"profileId\":\"41\",\"fName\":\"Asha\",\"referenceId\":\"VD-41\",\"createdTime\":1700000000000}]");
        View row = DashboardScreens.shownRow(selection.requireView().findViewById(R.id.recycler_default_profile), 0);
        assertEquals("Asha", ((TextView) row.findViewById(R.id.textview_profile_name)).getText().toString().trim());
        // The row must be picked before submit, which moves on to the relationship step.
        row.performClick();
        selection.requireView().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();

        Fragment relationship = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(relationship), relationship instanceof DefaultProfileRelationshipFragment);
        // The relationship step shows the picked profile, with its name and its referenceId as the
        // registration id.
        View chosen = relationship.requireView().findViewById(R.id.layout_selected_profile);
        assertEquals("Asha", ((TextView) chosen.findViewById(R.id.textview_profile_name)).getText().toString().trim());
        assertTrue(((TextView) chosen.findViewById(R.id.text_view_registration_id)).getText().toString().contains("VD-41"));
        relationship.requireView().findViewById(R.id.button_submit).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming queues the registration to account/registerPrimaryUser; its body joins the
        // picked profile's referenceId with the mobile number entered on the login screen.
        Request<?> register = DashboardScreens.pending(queue, "RegisterPrimaryUserRequest");
        assertTrue(register.getUrl(), register.getUrl().endsWith("account/registerPrimaryUser"));
        String body = new String(register.getBody());
        assertTrue(body, body.contains("\"referenceId\":\"VD-41\"") && body.contains("\"mobile\":\"9876543210\""));
    }
}
