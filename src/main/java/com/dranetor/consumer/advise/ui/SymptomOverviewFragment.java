/*
 * Shows a summary of a symptom questionnaire and gets advice from it. The view shows a profile
 * header, then numbered rows: the family member, the medication type, and one row per
 * questionnaire step listing its checked symptoms. Submit joins the ids of the checked questions,
 * checks them against the known answer combinations of the newest step, and always sends the
 * request through sendAdviseInfo. On a match it calls submitAdvise and acts on isEmergency: it
 * opens the result screen or shows the consultation dialog with an emergency or urgent message.
 * With no match, or on Book, the dialog opens with its current message.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.AdviseRequest;
import com.dranetor.consumer.advise.model.DoctorConsultation;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.advise.model.SymptomBaseResponse;
import com.dranetor.consumer.advise.model.SymptomQuestionnaireItemResponse;
import com.dranetor.consumer.advise.network.facade.AdviseService;
import com.dranetor.consumer.advise.text.SymptomLabel;
import com.dranetor.consumer.adapter5.OverviewAdapter;
import com.dranetor.consumer.constants.Gender;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.DashboardNavigationKt;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.product.model.Dose;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class SymptomOverviewFragment extends BaseFragment {
    /**
     * All state comes only from newInstance; profile, symptom, questions, symptomStack,
     * selectedOptions and consultation must be non-null for the view and submit paths.
     */
    private ProfileHealthScoreResponse profile;
    private SymptomBaseResponse symptom;
    private List<SymptomQuestionnaireItemResponse.Question> questions;
    /**
     * One questionnaire response per step answered, with the newest step on top.
     */
    private Stack<SymptomQuestionnaireItemResponse> symptomStack;
    /**
     * Answers from earlier steps; iterating the Stack runs from bottom to top, so they are joined
     * in the order they were pushed.
     */
    private Stack<String> selectedOptions;
    /**
     * This object is shared with the consultation dialog, and showAdvice changes its message.
     */
    private DoctorConsultation consultation;

    private void onSubmitClicked(View view) {
        submitSymptoms();
    }

    private void onBookClicked(View view) {
        showAdvice(null);
    }

    private void openDashboardItem(NewDashboardItem item) {
        DashboardNavigationKt.openDashboardItem(this, item, null);
    }

    public static SymptomOverviewFragment newInstance(ProfileHealthScoreResponse profile, SymptomBaseResponse symptom, List<SymptomQuestionnaireItemResponse.Question> questions, Stack<SymptomQuestionnaireItemResponse> symptomStack, Stack<String> selectedOptions, ReferralDoctor referralDoctor, DoctorConsultation consultation) {
        SymptomOverviewFragment fragment = new SymptomOverviewFragment();
        fragment.profile = profile;
        fragment.symptom = symptom;
        fragment.questions = questions;
        fragment.symptomStack = symptomStack;
        fragment.selectedOptions = selectedOptions;
        fragment.consultation = consultation;
        return fragment;
    }

    private void bindProfileHeader(View view) {
        CircularNetworkImageView imageViewProfile = view.findViewById(R.id.imageview_profile);
        imageViewProfile.setImageUrl(profile.imageUrl, HSApplication.getInstance().getImageLoader());
        TextView textViewName = view.findViewById(R.id.textview_name);
        textViewName.setText(profile.firstName);
        TextView textViewAge = view.findViewById(R.id.textview_age);
        // Gives for example "34, Male" when calculateAge returns 34 and profile.gender is "Male".
        textViewAge.setText(String.format("%s, %s", ConsumerUtils.calculateAge(profile.dob).toString(), profile.gender));
    }

    /**
     * A null or empty advice leaves the message as it was; a non-empty one overwrites it on the
     * shared consultation, so later dialogs show it too.
     */
    private void showAdvice(String advice) {
        if (!TextUtils.isEmpty(advice)) {
            consultation.setMessage(advice);
        }
        showConsultationDialog();
    }

    private void showConsultationDialog() {
        AdviceToConsultationDialog adviceDialog = AdviceToConsultationDialog.factory.create(consultation);
        adviceDialog.setListener(this::openDashboardItem);
        // Without a fragment manager the dialog is built but not shown.
        if (getFragmentManager() != null) adviceDialog.show(getFragmentManager(), "Advice");
    }

    private void submitSymptoms() {
        List<SymptomQuestionnaireItemResponse.Question> questionList = questions;
        StringBuilder stringBuilder = new StringBuilder();
        // Ids of the checked questions are joined in list order with no separator, e.g. checked
        // ids "3" and "12" give "312".
        for (SymptomQuestionnaireItemResponse.Question questionItem : questionList) {
            if (questionItem.isChecked) {
                stringBuilder.append(questionItem.id);
            }
        }
        // Reads the top step; an empty stack throws here.
        int index = symptomStack.size() - 1;
        SymptomQuestionnaireItemResponse questionnaireItemResponse = symptomStack.get(index);
        // Advice is fetched only when the current selection matches one of the known answer combinations
        boolean isDuplicate = false;
        // A null lastAnswerList leaves isDuplicate false, which leads to the plain dialog path.
        if (questionnaireItemResponse.lastAnswerList != null) {
            for (SymptomQuestionnaireItemResponse.SelectedId lastAnswerItem : questionnaireItemResponse.lastAnswerList) {
                StringBuilder stringBuilder1 = new StringBuilder();
                if (lastAnswerItem.selectedIdList != null) {
                    for (String answer : lastAnswerItem.selectedIdList) {
                        stringBuilder1.append(answer);
                    }
                }
                // The strings are compared without regard to case, and only as joined text, so the
                // lists ["31","2"] and ["3","12"] both match "312".
                if (stringBuilder.toString().equalsIgnoreCase(stringBuilder1.toString())) {
                    isDuplicate = true;
                    break;
                }
            }
        }

        AdviseRequest request = new AdviseRequest();
        request.profileId = profile.profileId;
        request.genderId = Gender.fromName(profile.gender).getCode();
        request.concatanedSelectedOption = "";
        // The request option is the earlier answers followed by the current ids, e.g. "A", "B" and
        // "312" give "AB312".
        for (String option : selectedOptions) {
            request.concatanedSelectedOption += option;
        }
        request.concatanedSelectedOption += stringBuilder;
        request.id = symptom.id;
        request.selectedMedicationId = symptom.selectedMedicationId;
        // Sent whether or not a match was found, with no callback.
        new AdviseService().sendAdviseInfo(request);

        if (isDuplicate) {
            AdviseService adviseService = new AdviseService();

            // The loading message stays up until one of the two callbacks calls hideProgress.
            showMessage(getString(R.string.msg_string_progressdialog_loading));
            adviseService.submitAdvise(request, new AdviseService.AdviseDetailsCallback() {
                @Override
                public void onFailure(ResponseException exception) {
                    hideProgress();
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(AdviseDetailsResponse response) {
                    hideProgress();
                    // A value other than 1 or 2 swaps the container for the result screen, built
                    // from the response (so the id 0 is dropped). 1 leads to the emergency message
                    // and any other value, that is 2, to the urgent message.
                    if (response.isEmergency != 1 && response.isEmergency != 2) {
                        replaceScreen(R.id.rlayout_container, AdviceResultFragment.factory.create(0, response));
                    } else if (response.isEmergency == 1) {
                        String desc = "";
                        String medicine = "";
                        // Only the first pharmacy advice group is read.
                        if (response.pharmacyAdviceList != null && response.pharmacyAdviceList.size() > 0 && response.pharmacyAdviceList.get(0).pharmacyAdviceList != null) {
                            for (Pharmacy pharmacy : response.pharmacyAdviceList.get(0).pharmacyAdviceList) {
                                if (pharmacy.getDoses() != null && pharmacy.getGenericMedicine() != null) {
                                    for (Dose dose : pharmacy.getDoses()) {
                                        // For each pharmacy only its first dose that should be
                                        // taken is added, as ", quantity name form". A
                                        // whole-number quantity loses its decimals (2.0 gives "2")
                                        // and a fractional one stays as it is (0.5).
                                        if (dose.getShouldConsume()) {
                                            medicine = String.format("%s, %s %s %s", medicine, dose.getDoseQuantity() % 1 == 0 ? NumberUtils.floatToInt(dose.getDoseQuantity()) : dose.getDoseQuantity(), pharmacy.getGenericMedicine().getGenericMedicineName(), pharmacy.getDrugForm());
                                            break;
                                        }
                                    }
                                }
                            }

                            if (medicine.length() > 1) {
                                // Drops only the leading comma, so ", 2 N F" becomes " 2 N F" and
                                // keeps its leading space.
                                medicine = medicine.substring(1);
                            }
                        }
                        // The dialog opens only when there is at least one referral doctor;
                        // otherwise the progress is hidden and nothing more is shown.
                        // consultationDetails must be non-null here.
                        if (response.consultationDetails.referralDoctorList != null && response.consultationDetails.referralDoctorList.size() > 0) {
                            desc = String.format(getString(R.string.msg_advice_emergency_symptom), medicine);

                            showAdvice(desc);
                        }
                    } else {
                        if (response.consultationDetails.referralDoctorList != null && response.consultationDetails.referralDoctorList.size() > 0) {
                            String desc = getString(R.string.msg_advice_urgent);
                            showAdvice(desc);
                        }
                    }
                }
            });
        } else {
            // No match leaves the consultation message as it was.
            showAdvice(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_symptom_overview, container, false);

        ((TextView) view.findViewById(R.id.textview_disclaimer_message)).setText(getString(R.string.msg_disclaimer_advice));

        bindProfileHeader(view);

        RecyclerView recyclerViewSymptom = view.findViewById(R.id.recyclerview_symptom);
        recyclerViewSymptom.setNestedScrollingEnabled(false);
        recyclerViewSymptom.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSymptom.addItemDecoration(new SpacingItemDecoration(getContext().getResources().getDimension(R.dimen.baseline_grid_3x)));

        List<OverviewItem> items = new ArrayList<>();
        // The first two rows are fixed; their values come from the relationship code's enum name
        // and the symptom title.
        items.add(new OverviewItem("1. " + getString(R.string.lbl_select_family_member), Relationship.fromCode(profile.relationShip).name()));
        items.add(new OverviewItem("2. " + getString(R.string.lbl_medication_type), symptom.title));
        for (int i = 0; i < symptomStack.size(); i++) {
            OverviewItem item = new OverviewItem();
            // Step rows are numbered from 3, after the two fixed rows, and each gets a label
            // chosen by its step index i.
            item.title = String.format(Locale.getDefault(), "%d. %s", i + 3, SymptomLabel.symptomLabel(i, getContext(), ""));
            item.detail = "";
            List<SymptomQuestionnaireItemResponse.Question> questionList = symptomStack.get(i).questionList;
            List<String> names = new ArrayList<>();
            for (SymptomQuestionnaireItemResponse.Question symptomItem : questionList) {
                if (symptomItem.isChecked) {
                    names.add(symptomItem.symptomName);
                }
            }
            // Checked symptom names go one per line; a step with nothing checked gets an empty
            // detail.
            item.detail = TextUtils.join("\n", ((List) names));
            items.add(item);
        }

        OverviewAdapter adapter = new OverviewAdapter();
        adapter.setItems(items);
        recyclerViewSymptom.setAdapter(adapter);

        Button buttonSubmit = view.findViewById(R.id.textview_submit);
        buttonSubmit.setOnClickListener(clickedView -> {
            onSubmitClicked(clickedView);
        });

        Button buttonBook = view.findViewById(R.id.textview_book);
        buttonBook.setOnClickListener(clickedView -> {
            onBookClicked(clickedView);
        });

        return view;
    }

    /**
     * A non-static inner class holding the title and detail text of one summary row.
     */
    public class OverviewItem {
        public String title;
        public String detail;

        OverviewItem() {

        }

        OverviewItem(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }
    }
}
