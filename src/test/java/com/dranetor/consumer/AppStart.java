/*
 * Has no assertions; the outcome is the printed lines and the picture. State passes through two
 * locals: activity, replaced each time the app starts one of its own activities, and located,
 * which lets the location step run at most once.
 */
package com.dranetor.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.dranetor.consumer.dashboard.DashboardFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.AddressSearchRequest;
import com.dranetor.consumer.request2.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start here (not a test of a job): Robolectric creates the manifest's Application, then this
 * opens the launcher activity through its launcher intent and runs the main looper as a device would,
 * following each activity the app starts, for up to 20 seconds. It prints the screen that shows and
 * saves a picture of it as target/start-screen.png. Run: mvn -q test -Dtest=AppStart
 * <p>
 * With -Dstart.location=LAT,LNG the run stands in for the device's location service, which a
 * Robolectric run lacks: once the home screen (DashboardFragment) shows, the point is geocoded and
 * handed to the screen as BaseFragment.fetchCurrentAddress does with a location fix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String location = System.getProperty("start.location");
        // located starts true when no location was given, which switches off the dashboard search;
        // otherwise it turns true after the one call to locate.
        boolean located = location == null || location.isEmpty();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(launch);
        // The limit is wall-clock time rather than a count of looper passes, so work on other
        // threads has real time to finish between passes.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 100 ms of Robolectric's clock and
            // advances that clock, so delayed posts such as a timed screen change fire.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Each started intent is returned only once, so the run follows at most one hop per
            // pass.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                android.content.ComponentName target = next.resolveActivity(context.getPackageManager());
                if (target != null && target.getPackageName().equals(context.getPackageName())) {
                    activity = open(next.setComponent(target));
                } else {
                    System.out.println("Leaves the app: " + next);
                }
            }
            // The fragment tree is searched on each pass until the dashboard appears, and the
            // address waits until that fragment has a view.
            Fragment home = located ? null : find(activity, DashboardFragment.class);
            if (home != null && home.getView() != null) {
                located = true;
                locate((DashboardFragment) home, location);
            }
            Thread.sleep(100);
        }
        // A final idle runs whatever the last pass posted before the screen is read.
        ShadowLooper.idleMainLooper();
        StringBuilder screen = new StringBuilder(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            // Only the activity's own fragments are listed, not fragments nested inside them.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                screen.append(" > ").append(fragment.getClass().getName());
            }
        }
        System.out.println("Screen: " + screen);
        // The latest dialog Robolectric recorded is reported only if it is still open;
        // android.R.id.message is where AlertDialog keeps its text, and any other dialog falls
        // back to its class name.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            android.widget.TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message != null ? message.getText() : dialog.getClass().getName()));
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // A window of zero size would make createBitmap throw, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File picture = new File("target/start-screen.png");
        // The file is written relative to the working directory and replaced on each run.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());
    }

    /**
     * Breadth-first search: the copied list grows with each visited fragment's children while the
     * index loop runs over it, so nested fragments at any depth are checked after their parents.
     * Returns null for activities without fragment support.
     */
    private static Fragment find(Activity activity, Class<?> type) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = new java.util.ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return fragments.get(i);
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /**
     * The coordinate string goes to AddressSearchRequest exactly as given. Only the first address
     * is used, and only while the fragment is still added, since the answer can arrive after the
     * screen has gone.
     */
    private static void locate(DashboardFragment home, String latLng) {
        new AddressSearchRequest(latLng, new BaseRequest.Listener<List<Address>>() {
            @Override
            public void onSuccess(List<Address> addresses) {
                System.out.println("Location: " + (addresses.isEmpty() ? "no address" : AddressUtils.getFullAddress(addresses.get(0))));
                if (!addresses.isEmpty() && home.isAdded()) {
                    home.onAddressSelected(addresses.get(0));
                }
            }

            @Override
            public void onError(ResponseException error) {
                System.out.println("Location: " + error.getMessage());
            }
        }).addToRequestQueue();
    }

    /**
     * Loads the activity class named by the intent's component and takes it through setup() with
     * that intent; this needs the component to be set, which is why a followed intent gets its
     * resolved target first.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
