/*
 * Opens the dashboard from an order link and checks that the rating screen loads that order's
 * review and sends a rating only once its form is complete. The review request is found by URL and
 * answered by calling onResponse on its error listener, which is cast to BaseRequest. The answer's
 * rating value sets the number of choices, and a priority 1 question blocks submitting until
 * answered. The sent body must carry the text answer but not the answer of a choice that was
 * tapped twice. A successful reply takes the rating screen off the container.
 */
package com.dranetor.consumer.rating;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A link https://.../launch/order/orderId/<id> opens RatingFragment for that order; submit needs a choice and mandatory answers. */
@RunWith(RobolectricTestRunner.class)
public class RatingFragmentTest {
    private RequestQueue queue;

    /**
     * Lists the live requests whose URL contains the given part. The cancelAll filter always
     * returns false, so nothing is cancelled.
     */
    private List<Request<?>> pending(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        return found;
    }

    @Test
    public void orderLinkLoadsReviewAndSubmitsOnlyWhenComplete() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        // User id 77 becomes the profileId in the review URL checked below.
        AppPreferences.getInstance().setUserId("77");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/order/orderId/ORD55"));
        // The link goes in as the launch intent, so the dashboard routes it during setup.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment top = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(top), top instanceof RatingFragment);
        List<Request<?>> review = pending("userratingcontroller/displayreview?profileId=77&orderId=ORD55");
        // Exactly one review request is expected, for profile 77 and order ORD55 from the link.
        assertEquals(1, review.size());
        ((BaseRequest<?>) review.get(0).getErrorListener()).onResponse("{\"statusCode\":200,\"orderId\":\"ORD55\","
                + "\"profileId\":\"How was your visit?\",\"rating\":5,\"status\":0,\"questions\":["
                + "{\"priority\":1,\"componentId\":2,\"text\":\"Was the collector on time?\",\"inputType\":1},"
                + "{\"priority\":0,\"componentId\":2,\"text\":\"Anything else?\",\"inputType\":1},"
                + "{\"priority\":0,\"componentId\":7,\"text\":\"How was the wait?\",\"choices\":[[{\"id\":\"81\",\"option\":\"Short\"},"
                + "{\"id\":\"82\",\"option\":\"Long\"}]]}]}");
        ShadowLooper.idleMainLooper();
        View root = top.requireView();
        RecyclerView choices = root.findViewById(R.id.recyclerView_ratingBar);
        // The answer's rating of 5 gives five choices.
        assertEquals(5, choices.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_user_rating_bottom).getVisibility());
        View submit = root.findViewById(R.id.button_submit_review);

        // A tap with no choice made must send nothing.
        submit.performClick();
        assertTrue("no rating chosen: nothing sent", pending("userratingcontroller/userrating").isEmpty());

        // The list is given a height so its view holders exist and can be tapped.
        DashboardScreens.layOut(choices, 1000);
        choices.findViewHolderForAdapterPosition(3).itemView.performClick();
        submit.performClick();
        // A choice is made now, but the priority 1 question is unanswered, so still nothing is
        // sent.
        assertTrue("mandatory question open: nothing sent", pending("userratingcontroller/userrating").isEmpty());

        RecyclerView questions = root.findViewById(R.id.recyclerView_user_rating_questions);
        DashboardScreens.layOut(questions, 2000);
        ((EditText) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edittext_entry)).setText("Yes");
        // The answered count now includes that one answer.
        assertTrue(((TextView) root.findViewById(R.id.textView_answered_questions)).getText().toString().contains("1"));
        // A choice is checked by a tap and unchecked by a second tap, which takes its answer back.
        RecyclerView wait = questions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView_rating);
        DashboardScreens.tapItem(wait, 0);
        DashboardScreens.layOut(wait, 400);
        assertTrue(((RadioButton) wait.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_button_single)).isChecked());
        DashboardScreens.tapItem(wait, 0);
        DashboardScreens.layOut(wait, 400);
        assertFalse(((RadioButton) wait.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radio_button_single)).isChecked());
        // The rating and the mandatory answer are both in place, so this tap sends exactly one
        // request.
        submit.performClick();
        List<Request<?>> sent = pending("userratingcontroller/userrating");
        assertEquals(1, sent.size());
        String body = new String(sent.get(0).getBody());
        // The body carries the order, status 4 and the text answer. Choice 81 is absent because
        // its second tap took the answer back.
        assertTrue(body, body.contains("\"orderId\":\"ORD55\"") && body.contains("\"status\":4")
                && body.contains("\"ans\":\"Yes\"") && !body.contains("\"ans\":\"81\""));
        ((BaseRequest<?>) sent.get(0).getErrorListener()).onResponse("{\"statusCode\":200,\"statusMessage\":\"Thanks\"}");
        ShadowLooper.idleMainLooper();
        // After the success reply, the rating screen no longer fills the container.
        assertTrue(!(dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container) instanceof RatingFragment));
    }
}
