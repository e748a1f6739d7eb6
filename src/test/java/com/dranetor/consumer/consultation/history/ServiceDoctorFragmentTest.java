package com.dranetor.consumer.consultation.history;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 32: pick a doctor for a package service (ServiceDoctorFragment, as PackageConfirmFragment opens it). */
@RunWith(RobolectricTestRunner.class)
public class ServiceDoctorFragmentTest {
    private RequestQueue queue;
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();

    private BaseRequest<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in " + all, 1, found.size());
        answered.add(found.get(0));
        return (BaseRequest<?>) found.get(0).getErrorListener();
    }

    @Test
    public void packageDoctorsLoadAndTheChosenOneGoesBack() throws Exception {
        queue = DashboardScreens.holdRequests();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        queue.cancelAll(r -> true);

        CategoryItemResponse service = new CategoryItemResponse();
        service.setServiceId(8);
        service.setServiceName("General Physician");
        ServiceDoctorFragment fragment = ServiceDoctorFragment.FACTORY3.create(5, service);
        List<HealthServiceResponse> chosen = new ArrayList<>();
        fragment.setListener(chosen::add);
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        dashboard.addFragment(R.id.rlayout_container, fragment, true, false);
        ShadowLooper.idleMainLooper();

        only("doctorappcontrol/getpackagedoctorsbydistance?serviceId=8&packageId=5&").onResponse(
                "[{\"empId\":501,\"serviceId\":8,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"languages\":[{\"id\":1,\"name\":\"English\"}],\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"General Physician\"}]},"
                + "{\"empId\":502,\"serviceId\":8,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\",\"languages\":[],\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"General Physician\"}]}]");
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view_services);
        // the names are matched on a background thread, then posted to the screen
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals(502L, chosen.get(0).empId);
        assertTrue("back on the screen that asked", dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.rlayout_container) == before);
    }
}
