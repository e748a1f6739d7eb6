/*
 * Checks the physical advice plan and the screens it leads to, in a bare host activity whose
 * requests are answered by hand. openPlan puts the plan fragment in the container and answers its
 * details request with one plan of two days; the first day holds one session of two exercises. The
 * test opens that session's exercise list and plays the first video. It then recreates the
 * activity, reopens the plan and goes through the disclaimer dialog into the player. Lookups need
 * each kind of request to be pending exactly once, so stale requests are cancelled between steps.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.PermissionConstants;
import com.dranetor.consumer.VideoPlayerActivity;
import com.dranetor.consumer.advice.AdviceDetailsRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise plan: the physical advice pushed to the dashboard loads its plan, a session opens
 * the exercise list whose play button starts the video, and the video button opens the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisePlanTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        /**
         * The theme is set before super.onCreate so it is in force when the layout inflates; the
         * account layout supplies rlayout_container.
         */
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    /**
     * cancelAll runs the filter on every request in the queue, and returning false cancels none,
     * so here it only serves as a walk over the queue. A request is matched when its error
     * listener is of the given type. Cancelled requests, such as ones already answered, are
     * skipped. Exactly one match is required, so a stale or doubled request fails the test.
     */
    private static Request<?> pending(RequestQueue queue, Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Runs everything posted to the main looper, such as committed fragment work and callbacks
     * posted after a reply.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * View holders exist only for rows that were laid out, so the list is laid out through
     * DashboardScreens first; an unbound position yields null here and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        DashboardScreens.layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the plan as the dashboard's push route does and answers its details request. */
    private static PhysicalAdviceFragment openPlan(Host activity, RequestQueue queue) {
        // Built with member "11", advice 9001 and 0; the 9001 is checked in the details URL below.
        PhysicalAdviceFragment plan = PhysicalAdviceFragment.FACTORY.newInstance("11", 9001L, 0);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlayout_container, plan).commitNow();
        idle();
        Request<?> details = pending(queue, AdviceDetailsRequest.class);
        assertTrue(details.getUrl(), details.getUrl().contains("9001"));
        // Times start an hour ago (3,600,000 ms) and the plan ends one day (86,400,000 ms) later,
        // so the current time falls inside the plan.
        long past = System.currentTimeMillis() - 3_600_000L;
        // One session with two exercises: Squats with 2 sets of 10 repetitions, and Plank timed at
        // 30.
        String session = "{\"id\":31,\"sessionType\":1,\"followupResponse\":0,\"orginalAdvice\":{\"name\":\"Morning set\","
                + "\"duration\":2,\"timestamp\":" + past + ",\"exercises\":[{\"id\":1,\"name\":\"Squats\",\"sets\":2,"
                + "\"repetitions\":10,\"url\":\"https://media.example.org/exercise/squats.mp4\"},"
                + "{\"id\":2,\"name\":\"Plank\",\"duration\":30,\"url\":\"https://media.example.org/exercise/plank.mp4\"}]}}";
        ((BaseRequest<?>) details.getErrorListener()).onResponse("{\"statusCode\":200,\"adviceId\":9001,\"status\":2,\"physicalAdviceList\":[{"
                + "\"id\":5,\"excerciseType\":1,\"startTime\":" + past + ",\"endTime\":" + (past + 86_400_000L) + ",\"days\":["
                + "{\"id\":1,\"timestamp\":" + past + ",\"advices\":[" + session + "]},"
                + "{\"id\":2,\"timestamp\":" + (past + 86_400_000L) + ",\"advices\":[]}]}]}");
        // The reply was fed straight to the app's request object, which is also the error
        // listener. Cancelling the Volley request afterwards makes pending() skip it, so later
        // lookups find only new requests.
        details.cancel();
        idle();
        return plan;
    }

    @Test
    public void planListsSessionsAndOpensExercisesAndPlayer() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        // User 11 matches the member id that openPlan passes to the plan.
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host activity = controller.get();

        PhysicalAdviceFragment plan = openPlan(activity, queue);
        assertTrue(plan.getTextViewDetails().getText().toString(), plan.getTextViewDetails().getText().toString().contains(" 2 "));
        // Two days in the reply give two day entries; only the first day's single session is
        // listed.
        assertEquals(2, plan.getDayAdapter().getItemCount());
        RecyclerView sessions = plan.getRecyclerView();
        assertEquals(1, sessions.getAdapter().getItemCount());

        // A session opens its exercise list; play starts the video of that exercise.
        row(sessions, 0).findViewById(R.id.layout_category).performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(shown), shown instanceof PhysicalExerciseFragment);
        RecyclerView exercises = shown.requireView().findViewById(R.id.recycler_view_instructions);
        assertEquals(2, exercises.getAdapter().getItemCount());
        View squats = row(exercises, 0);
        assertEquals("Squats", ((TextView) squats.findViewById(R.id.textview_exercise_name)).getText().toString());
        // "2 x 10" is the Squats entry's sets times its repetitions.
        assertEquals("2 x 10", ((TextView) squats.findViewById(R.id.textview_exercise_count)).getText().toString());
        squats.findViewById(R.id.imageview_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertNotNull(video);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player receives the exercise url under INTENT_KEY_VIDEO_URI; only its squats part is
        // checked.
        assertTrue(String.valueOf(video.getExtras()), String.valueOf(video.getExtras().get("INTENT_KEY_VIDEO_URI")).contains("squats"));

        // Recreated by the system (a rotation): the session's exercises still show.
        activity = controller.recreate().get();
        // No reply is given after recreation, yet the exercise list must still hold both rows.
        idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(shown), shown instanceof PhysicalExerciseFragment);
        assertEquals(2, ((RecyclerView) shown.requireView().findViewById(R.id.recycler_view_instructions)).getAdapter().getItemCount());
        // Clearing the queue lets openPlan's lookup find only the details request of the plan it
        // adds.
        queue.cancelAll(request -> true); // the recreated plan's own reload

        // On the plan, the video button asks for the disclaimer, then opens the player on the first exercise.
        plan = openPlan(activity, queue);
        // The session row's details button raises the disclaimer dialog, and its positive button
        // must be pressed to reach the player.
        row(plan.getRecyclerView(), 0).findViewById(R.id.button_details).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        // The player opens on the first exercise, Squats, with its info text visible.
        assertTrue(String.valueOf(shown), shown instanceof ExercisePlayerFragment);
        assertEquals("Squats", ((TextView) shown.requireView().findViewById(R.id.textview_exercise_title)).getText().toString());
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.textview_exercise_info).getVisibility());
    }
}
