/*
 * Lets the user edit the physicals of one profile. Height and weight go through a BMIView, and the
 * remaining items are listed by a PhrComponentAdapter. newInstance must be called first, because
 * it sets the profile id and both lists. onCreateView then takes the first three entries of the
 * copy as height, weight and BMI, so callers must pass them in that order. Pressing update
 * rebuilds the list with those three refreshed from the widget, turns each item into a TestItem
 * and sends the request through PhrRepository.updateTests. This fragment is the callback; on
 * success it shows the server message and closes itself.
 */
package com.dranetor.consumer.growthchart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.adapter.PhrComponentAdapter;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.phr.model.TestItem;
import com.dranetor.consumer.phr.model.TestsRequest;
import com.dranetor.consumer.request.repository.PhrRepository;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.BMIView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class EditPhysicalsFragment extends BaseFragment implements PhrRepository.ProfileScoreCallback{
    private List<PHRItem> physicalsList;

    private void onUpdateClicked(View view) {
        submitPhysicals();
    }

    public static EditPhysicalsFragment newInstance(String profileId, List<PHRItem> physicalsList){
        EditPhysicalsFragment fragment = new EditPhysicalsFragment();
        fragment.physicalsList = physicalsList;
        // This is a separate copy because onCreateView removes its first three entries, while
        // physicalsList keeps the caller's list until the first submit replaces it.
        fragment.originalPhysicals = new ArrayList<>(physicalsList);
        fragment.profileId = profileId;
        return fragment;
    }

    private List<PHRItem> originalPhysicals;
    private BMIView bmiView;
    private PHRItem heightItem;
    private PHRItem weightItem;
    private PHRItem bmiItem;
    private String profileId;

    private void submitPhysicals() {
        showMessageRes(R.string.lbl_update_physicals);
        // Rebuilding from the stripped copy keeps height, weight and BMI at indexes 0 to 2 exactly
        // once, even when update is pressed twice.
        physicalsList = new ArrayList<>(originalPhysicals);
        TestsRequest request = new TestsRequest();
        request.profileId = profileId;
        int[] height = bmiView.getHeightInFtIn();
        // Height is stored as feet, a dot and inches, so 5 ft 10 in becomes "5.10", the form that
        // onCreateView splits again.
        heightItem.value=height[0]+"."+height[1];
        weightItem.value=String.format(Locale.getDefault(),"%.2f",bmiView.getWeightInKgs());
        bmiItem.value=String.format(Locale.getDefault(),"%.2f",BMIView.computeBMI(bmiView.getWeightInKgs(),height[0],height[1]));
        physicalsList.add(0, heightItem);
        physicalsList.add(1, weightItem);
        physicalsList.add(2, bmiItem);
        List<TestItem> phrAnsList = new ArrayList<>();
        for (PHRItem item : physicalsList) {
            TestItem testItem = new TestItem();
            testItem.id = item.id;

            testItem.userId = AppPreferences.getInstance().getUserId();
            testItem.updatedTime = System.currentTimeMillis();
            // Item id 16 is sent converted from centimetres, so "170" becomes about 66.93. Every
            // other item sends ans when its componentId is 0 and value otherwise.
            if (item.id == 16) {
                // centimetres to inches
                float inchVal = NumberUtils.parseFloat(item.value) * 0.39370078f;
                testItem.value = String.format(Locale.getDefault(), "%2f", inchVal);
            } else {
                testItem.value = item.componentId == 0 ? item.ans : item.value;
            }
            phrAnsList.add(testItem);
        }
        request.phrAns = phrAnsList;
        PhrRepository phrRepository  = new PhrRepository();
        phrRepository.updateTests(request,this);
        sendActionEvent("Submit Physical", "Button Click");
    }

    @Override
    public void onProfileScoreError(ResponseException e) {
        // The reply can arrive after the fragment is removed. The toast uses the application
        // context, so it does not need the activity.
        if(isAdded()) {
            hideProgress();
            Toast.makeText(HSApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_tests, container, false);
        ((BaseActivity) getActivity()).setupToolbarTitle(R.string.title_edit_physicals);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_tests);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        bmiView = view.findViewById(R.id.view_bmi);

        view.findViewById(R.id.button_update).setOnClickListener(v -> onUpdateClicked(v));

        int feet=0,inches=0;
        if(heightItem==null){
            // This runs only on the first view creation. A recreated view reuses the items already
            // taken, so three more entries are not removed.
            heightItem=  originalPhysicals.remove(0);
            weightItem=  originalPhysicals.remove(0);
            bmiItem=  originalPhysicals.remove(0);
        }
        StringTokenizer st=new StringTokenizer(heightItem.value,".");
        // Any other token count, such as the single token in "5", leaves feet and inches at 0.
        if(st.countTokens()==2){
            feet=NumberUtils.parseInt(st.nextToken());
            inches=NumberUtils.parseInt(st.nextToken());
        }
        bmiView.setHeightAndWeight(feet,inches,NumberUtils.parseFloat(weightItem.value));
        PhrComponentAdapter adapter = new PhrComponentAdapter(originalPhysicals);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("Edit Physical");
    }

    @Override
    public void onProfileScoreUpdated(ProfileHealthScoreResponse response) {
        if(isAdded()) {
            hideProgress();
            Toast.makeText(HSApplication.getInstance(), response.getStatusMessage(), Toast.LENGTH_SHORT).show();
            // The screen closes only after a successful update; on error it stays open.
            dismissOrPop();
        }
    }
}
