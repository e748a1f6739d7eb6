/*
 * Drives the Manage My Body screen from a deep link and feeds scripted JSON replies to its
 * package, risk-profile and consultation requests. The shared queue field is set at the start of
 * each test, and the pending and answer helpers both read from it. Each reply is answered once and
 * then cancelled, so a later lookup sees only requests made after that point. The resume check
 * depends on that: the first three replies must go in before pause and resume. Otherwise a
 * still-open first request would be counted as a reload.
 */
package com.dranetor.consumer.growthchart;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.doctor.request.ConsultationHistoryRequest;
import com.dranetor.consumer.doctor.request.RiskProfileRequest;
import com.dranetor.consumer.request.PackageListRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage My Body, deep link home/manageyourbody: packages are grouped by service line,
 * risk profiles by symptom, an empty consultation list shows its prompt, and a later resume fetches
 * only the sections still empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBodyTest {
    /**
     * Set by each test from DashboardScreens.holdRequests() before the activity starts, so every
     * request the screen makes can be found here.
     */
    private RequestQueue queue;

    /**
     * Returns every uncancelled request whose error listener is an instance of the given type, so
     * a request class is matched through its listener.
     */
    private List<Request<?>> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        // cancelAll is used only to visit each request: the filter always returns false, so
        // nothing is cancelled by the lookup itself.
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        return found;
    }

    /**
     * Sends one JSON reply to the single open request of a type. It fails, naming the type, if
     * there are zero or several open requests of it.
     */
    private void answer(Class<?> type, String json) {
        List<Request<?>> found = pending(type);
        assertEquals(type.getSimpleName(), 1, found.size());
        ((BaseRequest<?>) found.get(0).getErrorListener()).onResponse(json);
        // Cancelling after delivery marks the request as answered, so later pending calls skip it
        // and any reload must be a new request.
        found.get(0).cancel();
        // Runs the main-looper work the reply posted, so adapters and visibility are updated
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that each section is built from its own reply, then that a pause and resume sends
     * requests only for the sections still empty.
     */
    @Test
    public void sectionsFillFromTheirRepliesAndOnlyEmptyOnesReload() throws Exception {
        // The queue must be in place before the activity is built, because the screen sends its
        // first requests during setup.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/home/manageyourbody"));
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The deep link should place ManageBodyFragment in the dashboard's main container. The
        // message in the next check prints what is there instead.
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(screen), screen instanceof ManageBodyFragment);

        // Three packages with service lines Cardiac, Diabetes and Cardiac: grouping by service
        // line gives the 2 category rows checked below.
        answer(PackageListRequest.class, "[{\"packageId\":1,\"serviceLine\":\"Cardiac\"},{\"packageId\":2,"
                + "\"serviceLine\":\"Diabetes\"},{\"packageId\":3,\"serviceLine\":\"Cardiac\"}]");
        // Symptoms obesity, hypertension and obesity reduce to 2 distinct rows in the self
        // risk-profile list.
        answer(RiskProfileRequest.class, "[{\"symptomInline\":\"obesity\"},{\"symptomInline\":\"hypertension\"},"
                + "{\"symptomInline\":\"obesity\"}]");
        // An empty array should show the consultations' empty view and hide their progress bar.
        answer(ConsultationHistoryRequest.class, "[]");

        View view = screen.requireView();
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recyclerview_packages_category)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_risk_profile).getVisibility());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recycler_view_self_risk_profile)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.minor_emptyview_consultations).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progressbar_consultations).getVisibility());

        // Coming back to the screen: filled sections are kept, the empty consultations are asked again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The first replies were cancelled when answered, so any count above zero here would mean
        // the section was reloaded after resume.
        assertEquals(0, pending(PackageListRequest.class).size());
        assertEquals(0, pending(RiskProfileRequest.class).size());
        assertEquals(1, pending(ConsultationHistoryRequest.class).size());
    }

    /** The dietitian, yoga and trainer tiles show their labels; a tile opens that expert's list. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void bookingTilesShowAndOpenTheirExperts() throws Exception {
        // This test sends no replies. The queue is only kept so the screen's loads stay open and
        // don't change the layout being checked.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/home/manageyourbody"));
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        View view = screen.requireView();
        // Parallel arrays: tiles[i] must have labels[i] as the text of its first child, and each
        // tile must be on screen at the configured 411x891dp size.
        int[] tiles = {R.id.rl_book_dietician, R.id.rl_book_yoga_session, R.id.rl_book_fitness_trainer};
        String[] labels = {"Book a dietician", "Book a yoga session", "Book fitness trainer"};
        for (int i = 0; i < tiles.length; i++) {
            android.view.ViewGroup tile = view.findViewById(tiles[i]);
            assertTrue(labels[i] + " shows", DashboardScreens.onScreen(tile));
            assertEquals(labels[i], ((android.widget.TextView) tile.getChildAt(0)).getText().toString());
        }
        // Tapping the yoga tile should swap the main container's fragment for DoctorListFragment
        // once the looper has run.
        view.findViewById(R.id.rl_book_yoga_session).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment experts = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(experts), experts instanceof com.dranetor.consumer.advise.ui.DoctorListFragment);
    }
}
