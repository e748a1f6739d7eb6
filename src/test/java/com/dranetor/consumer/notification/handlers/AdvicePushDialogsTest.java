/*
 * Follows advice pushes from the push payload to the dialog on the dashboard. A payload is parsed
 * into PushNotificationItem, and its category picks a PushHandler. The intent the handler reports
 * starts DashboardActivity, which is expected to show a fragment tagged "dialog". The dialog's
 * content comes from an AdviceDetailsRequest for the push's adviceId, answered by hand through its
 * BaseRequest listener, and a follow-up answer goes out as a FollowUpAdviceRequest. The last test
 * goes through FcmPushReceiverService and the posted notifications, checking that each
 * notification's tap leads to its own advice.
 */
package com.dranetor.consumer.notification.handlers;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advice.AdviceDetailsRequest;
import com.dranetor.consumer.advice.FollowUpAdviceRequest;
import com.dranetor.consumer.advise.ui.AdviceFollowUpFragment;
import com.dranetor.consumer.advise.ui.EmergencyMedicineFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.fcm.service.FcmPushReceiverService;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An advice push (category 6) for the signed-in member opens the dashboard, which shows the
 * emergency medicine dialog (sub category 8) or the follow-up questionnaire dialog (sub category 6).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvicePushDialogsTest {
    /**
     * Request queue from DashboardScreens.holdRequests; the advice requests are found and answered
     * here.
     */
    private RequestQueue queue;

    /**
     * Member 11 is signed in so pushes with profileId 11 count as the signed-in member's and are
     * handled.
     */
    @Before
    public void holdRequestsAndSignIn() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
    }

    /** FcmPushReceiverService's path: the handler of the category builds the notification's intent. */
    private static Intent push(String json) {
        List<Intent> shown = new ArrayList<>();
        PushNotificationItem item = new Gson().fromJson(json, PushNotificationItem.class);
        PushHandler handler = PushHandlerFactory.INSTANCE.create(item.getCategory());
        handler.setListener(new PushListener() {
            @Override public void onFailure(ResponseException e) { }
            @Override public void onSuccess(Intent intent, List<? extends NotificationCompat.Action> list, Bitmap bitmap) { shown.add(intent); }
        });
        // The handler is given the item with handle before process runs, in the same order as the
        // service's path; exactly one intent must then have reached onSuccess.
        handler.handle(item);
        handler.process();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /**
     * Finds the single details request for adviceId, matched by its error listener class and the
     * id appearing in its URL. The false-returning filter only visits requests without cancelling
     * them, and cancelled ones are skipped; the assertion fails unless exactly one matches.
     */
    private Request<?> details(long adviceId) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof AdviceDetailsRequest
                    && request.getUrl().contains(String.valueOf(adviceId))) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Starts the dashboard with the push intent and runs posted main-thread work so the dialog is
     * added. Returns the fragment tagged "dialog", or null if there is none.
     */
    private static Fragment open(Intent intent) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void emergencyPushShowsOnlyEmergencyMedicines() {
        // Sub category 8 leads to EmergencyMedicineFragment.
        Fragment dialog = open(push("{\"category\":6,\"subCategory\":8,\"profileId\":11,\"body\":{\"adviceId\":501}}"));
        assertTrue(String.valueOf(dialog), dialog instanceof EmergencyMedicineFragment);
        ((BaseRequest<?>) details(501).getErrorListener()).onResponse("{\"statusCode\":200,\"adviceId\":501,\"pharmacyAdviceList\":[{"
                + "\"pharmacyAdviceList\":[{\"productName\":\"Paracetamol\",\"emergency\":true},"
                + "{\"productName\":\"Vitamin C\",\"emergency\":false}]}]}");
        // Runs the work posted after the details answer so the dialog shows the medicines.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();
        // Of the two products, only the one with emergency true is listed, as entry 1.
        assertEquals(" 1-Paracetamol\n ", ((TextView) view.findViewById(R.id.textview_emergency_medicine_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_ok).getVisibility());
    }

    @Test
    public void followUpPushAsksQuestionnaireAndSendsTheAnswer() throws Exception {
        // Sub category 6 leads to AdviceFollowUpFragment.
        Fragment dialog = open(push("{\"category\":6,\"subCategory\":6,\"profileId\":11,\"body\":{\"adviceId\":601}}"));
        assertTrue(String.valueOf(dialog), dialog instanceof AdviceFollowUpFragment);
        ((BaseRequest<?>) details(601).getErrorListener()).onResponse("{\"statusCode\":200,\"adviceId\":601,\"followupQuestionnaire\":["
                + "{\"id\":3,\"title\":\"Is the fever gone?\",\"options\":[{\"id\":1,\"title\":\"Yes\"},{\"id\":2,\"title\":\"No\"}]}]}");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_advise_followup);
        // Gives the list a 1920-pixel layout so the row for the one question is bound and can be
        // found by adapter position.
        DashboardScreens.layOut(list, 1920);
        RadioGroup options = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radiogroup_follow_up_options);
        // The question's two options become two radio buttons; clicking index 1 picks the option
        // with id 2.
        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Collects the follow-up requests without cancelling any; unlike the lookups above,
        // cancelled ones are not excluded here.
        List<Request<?>> sent = new ArrayList<>();
        queue.cancelAll(request -> {
            if (request.getErrorListener() instanceof FollowUpAdviceRequest) sent.add(request);
            return false;
        });
        assertEquals(1, sent.size());
        String body = new String(sent.get(0).getBody());
        // The body ties the answer to advice 601 (id), question 3 (firstArrayId) and option 2
        // (followupResponse), with type 1.
        assertTrue(body, body.contains("\"id\":601") && body.contains("\"firstArrayId\":3")
                && body.contains("\"followupResponse\":2") && body.contains("\"type\":1"));
        ((BaseRequest<?>) sent.get(0).getErrorListener()).onResponse("{\"statusCode\":200,\"adviceId\":601}");
        shadowOf(Looper.getMainLooper()).idle();
        // A 200 reply to the follow-up shows the msg_success_update toast.
        assertEquals(HSApplication.getInstance().getString(R.string.msg_success_update), ShadowToast.getTextOfLatestToast());
    }

    /** Two advice pushes arrive as the system delivers them; tapping the second notification opens the second advice. */
    @Test
    public void eachPushNotificationOpensItsOwnAdvice() throws Exception {
        // The service is created by Robolectric and given messages as the system would deliver
        // them, with the payload under the "default" data key.
        FcmPushReceiverService service = Robolectric.setupService(FcmPushReceiverService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                HSApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("default",
                "{\"category\":6,\"subCategory\":8,\"profileId\":11,\"msg\":\"First\",\"body\":{\"adviceId\":501}}").build());
        // The first push posts exactly one notification, which is kept for later.
        List<Notification> first = notifications.getAllNotifications();
        assertEquals(1, first.size());
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("default",
                "{\"category\":6,\"subCategory\":8,\"profileId\":11,\"msg\":\"Second\",\"body\":{\"adviceId\":702}}").build());
        // The second notification is the one that is not the same object as the first.
        Notification second = null;
        for (Notification shown : notifications.getAllNotifications()) {
            if (shown != first.get(0)) second = shown;
        }
        // Sending its content intent starts an activity; that intent then opens the dashboard,
        // which must ask for advice 702.
        second.contentIntent.send();
        Intent started = shadowOf(HSApplication.getInstance()).getNextStartedActivity();
        Fragment dialog = open(started);
        assertTrue(String.valueOf(dialog), dialog instanceof EmergencyMedicineFragment);
        details(702);
        // The first notification, tapped after the second arrived, still opens its own advice.
        first.get(0).contentIntent.send();
        open(shadowOf(HSApplication.getInstance()).getNextStartedActivity());
        // Exactly one request for 501 shows the first notification kept its own adviceId after the
        // second was posted.
        details(501);
    }
}
