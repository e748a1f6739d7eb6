package com.dranetor.consumer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.defaultprofile.LoginFragment;
import com.dranetor.consumer.model.NavigationDrawerItem;
import com.dranetor.consumer.request2.BaseRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test harness (not a test): holds the app's Volley queue, opens the dashboard, opens side-drawer
 * items the way a tap does, and answers a held request through its BaseRequest listener.
 */
public final class DashboardScreens {
    private DashboardScreens() {
    }

    /** Swaps the app's request queue for an unstarted one, so requests wait to be answered. */
    public static RequestQueue holdRequests() throws Exception {
        return hold("secondaryRequestQueue");
    }

    /** Swaps the app's main request queue (address lookups go through it) for an unstarted one. */
    public static RequestQueue holdMainRequests() throws Exception {
        return hold("requestQueue");
    }

    private static RequestQueue hold(String queueField) throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), request -> { throw new VolleyError("not started"); });
        Field field = HSApplication.class.getDeclaredField(queueField);
        field.setAccessible(true);
        field.set(HSApplication.getInstance(), queue);
        return queue;
    }

    private static ActivityController<DashboardActivity> opened;

    public static DashboardActivity openDashboard() {
        opened = Robolectric.buildActivity(DashboardActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /** Recreates the dashboard that openDashboard opened, as the system does on a rotation. */
    public static DashboardActivity recreateDashboard() {
        DashboardActivity activity = opened.recreate().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static DashboardContainerFragment container(DashboardActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardContainerFragment) return (DashboardContainerFragment) fragment;
        }
        throw new AssertionError("no dashboard container");
    }

    /** The screen in the activity's main container. */
    public static Fragment screen(DashboardActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    /** Taps the bottom bar's "My history" and then the row at this position of one of its lists. */
    public static void openMyHistoryItem(DashboardActivity dashboard, int listId, int position) {
        View container = container(dashboard).requireView();
        ((BottomNavigationView) container.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my_history);
        ShadowLooper.idleMainLooper();
        tapItem((RecyclerView) container.findViewById(listId), position);
    }

    /** Opens the side drawer and taps the item with this id from navigationdrawer.json. */
    @SuppressWarnings("unchecked")
    public static Fragment openDrawerItem(DashboardActivity activity, int id) throws Exception {
        DashboardContainerFragment container = container(activity);
        DrawerLayout drawer = container.requireView().findViewById(R.id.drawer_layout_dashboard);
        drawer.openDrawer(android.view.Gravity.LEFT, false);
        ShadowLooper.idleMainLooper();
        NavigationDrawerFragment navigation = null;
        for (Fragment fragment : container.getChildFragmentManager().getFragments()) {
            if (fragment instanceof NavigationDrawerFragment) navigation = (NavigationDrawerFragment) fragment;
        }
        if (navigation == null) {
            // The drawer did not settle without a layout pass: hand its listeners the open event as
            // the drawer itself does when it comes to rest.
            Field listeners = DrawerLayout.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            View panel = drawer.getChildAt(drawer.getChildCount() - 1);
            for (DrawerLayout.DrawerListener listener : new ArrayList<>((List<DrawerLayout.DrawerListener>) listeners.get(drawer))) {
                listener.onDrawerOpened(panel);
            }
            ShadowLooper.idleMainLooper();
            for (Fragment fragment : container.getChildFragmentManager().getFragments()) {
                if (fragment instanceof NavigationDrawerFragment) navigation = (NavigationDrawerFragment) fragment;
            }
        }
        RecyclerView grid = navigation.requireView().findViewById(R.id.recyclerview_navigation_drawer);
        Field itemsField = grid.getAdapter().getClass().getDeclaredField("items");
        itemsField.setAccessible(true);
        List<NavigationDrawerItem> items = (List<NavigationDrawerItem>) itemsField.get(grid.getAdapter());
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) position = i;
        }
        if (position < 0) throw new AssertionError("drawer has no item " + id);
        tapItem(grid, position);
        return screen(activity);
    }

    /** Measures and lays a view out at a phone's width (1080 px) and this height. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Taps the row at this position of a list, binding it first when it is not laid out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void tapItem(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Not laid out yet (no frame has run): lay the list out at a phone's size.
            layOut(list, 4000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The row at this position as the list's own layout manager places it when the whole screen is
     * laid out at the device's size; null when the screen shows no such row.
     */
    public static View shownRow(RecyclerView list, int position) {
        View root = list.getRootView();
        android.util.DisplayMetrics metrics = list.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.isShown() && holder.itemView.getHeight() > 0 ? holder.itemView : null;
    }

    /**
     * The row at this position once a person has scrolled to it on the screen laid out at the
     * device's size: the list brings the row in, then every scrolling parent scrolls to it; null
     * unless the whole row, at the full height of its content, is then within the visible screen.
     */
    public static View scrolledToRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        View row = shownRow(list, position);
        if (row == null) return null;
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        android.graphics.Rect area = new android.graphics.Rect();
        boolean whole = row.getGlobalVisibleRect(area) && area.width() == row.getWidth() && area.height() == row.getHeight();
        int height = row.getHeight();
        row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return whole && row.getMeasuredHeight() == height ? row : null;
    }

    /** The one waiting request sent through the app's request class of this simple name. */
    public static Request<?> pending(RequestQueue queue, String requestClass) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof BaseRequest
                    && request.getErrorListener().getClass().getSimpleName().equals(requestClass)) {
                found.add(request);
            }
            return false;
        });
        assertEquals("pending " + requestClass, 1, found.size());
        return found.get(0);
    }

    public static int count(RequestQueue queue, String requestClass) {
        int[] n = {0};
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() != null
                    && request.getErrorListener().getClass().getSimpleName().equals(requestClass)) n[0]++;
            return false;
        });
        return n[0];
    }

    /** Answers a waiting request with the server's JSON, then drops it from the queue. */
    public static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
        ShadowLooper.idleMainLooper();
    }

    /** Answers every waiting request of this class with the same JSON; returns how many there were. */
    public static int answerAll(RequestQueue queue, String requestClass, String json) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() != null
                    && request.getErrorListener().getClass().getSimpleName().equals(requestClass)) found.add(request);
            return false;
        });
        for (Request<?> request : found) answer(request, json);
        return found.size();
    }

    public static void fail(Request<?> request, VolleyError error) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onErrorResponse(error);
        ShadowLooper.idleMainLooper();
    }

    /** Lays the view's window out at the screen's size; true when the view shows there with some area. */
    public static boolean onScreen(View view) {
        View root = view.getRootView();
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        android.graphics.Rect area = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(area) && !area.isEmpty();
    }

    /** Lists every request class waiting in the queue (for failure messages). */
    public static String waiting(RequestQueue queue) {
        StringBuilder text = new StringBuilder();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) text.append(request.getErrorListener().getClass().getSimpleName())
                    .append(' ').append(request.getUrl()).append('\n');
            return false;
        });
        return text.toString();
    }

    /**
     * Logs in on the login screen that shows in the main container, as a user does: types the
     * mobile number (which asks for an OTP), types the OTP and taps Login; the server answers with
     * the account of profileId, whose family is the given healthScoreList JSON.
     */
    public static void logIn(RequestQueue queue, DashboardActivity activity, String profileId, String family) {
        Fragment login = screen(activity);
        assertTrue("login screen, not " + login, login instanceof LoginFragment);
        ((EditText) login.requireView().findViewById(R.id.editText_mobileNumber_login)).setText("9876543210");
        answer(pending(queue, "LoginOtpRequest"), "{\"statusCode\":200,\"statusMessage\":\"OTP sent\"}");
        ((EditText) login.requireView().findViewById(R.id.editText_enter_otp_login)).setText("123456");
        login.requireView().findViewById(R.id.button_login).performClick();
        answer(pending(queue, "LoginThroughOtpRequest"), "{\"statusCode\":200,\"sessionToken\":\"tok-1\",\"profileId\":\""
                + profileId + "\",\"firstName\":\"Asha\",\"contactInfo\":{\"mobile\":\"9876543210\"},\"healthScoreList\":" + family + "}");
    }
}
