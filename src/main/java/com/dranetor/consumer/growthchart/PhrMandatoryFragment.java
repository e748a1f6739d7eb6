/*
 * Collects a profile's mandatory health-record details (name, gender, date of birth or age,
 * height, weight and any other required questions) and submits them as answers. onCreateView binds
 * the views and starts loading. The repository reports back through onLoaded, which fills the form
 * and splits height and weight from the other activities, or through onError, which shows a retry.
 * Pressing update validates the form, gathers the question answers plus height and weight from the
 * BMI view, works out the date of birth and sends one request. A successful save tells the
 * OnProfileSavedListener and closes the fragment.
 */
package com.dranetor.consumer.growthchart;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.constants.Gender;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.adapter.ModuleAdapter;
import com.dranetor.consumer.request.repository.PhrRepository;
import com.dranetor.consumer.phr.model.AnswerItem;
import com.dranetor.consumer.phr.model.PHRAnswersRequest;
import com.dranetor.consumer.phr.model.PHRMandatory;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.profile.model.Age;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.IntRangeInputFilter;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.BMIView;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.vijayadiagnostic.app.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PhrMandatoryFragment extends BaseFragment implements PhrRepository.PhrMandatoryCallback {

    protected LinearLayout contentLayout;
    protected String profileId;
    private EditText nameEditText;
    private EditText dobEditText;
    private EditText yearEditText;
    private EditText monthEditText;
    private ProgressBar progressBar;
    private BMIView bmiView;
    private TEmptyView emptyView;
    private Button updateButton;
    /**
     * Set in submitAnswers when age mode was used with a value that differs from the stored date;
     * onLoaded reads it to pick which date-of-birth mode to check.
     */
    private boolean dobIsAge;
    private RadioButton radioButtonOthers;
    private LinearLayout ageLayout;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioGroup genderGroup;
    private ModuleAdapter adapter;
    /**
     * Holds only the activities other than the height, weight and task-0 entries; submitAnswers
     * walks its keys to build the answers.
     */
    private Map<PHRModule.Activity, List<PHRModule.Question>> questionsByActivity;
    /**
     * Question ids captured in onLoaded so submitAnswers can send the BMI view's height and weight
     * against them.
     */
    private long heightQuestionId, weightQuestionId;
    protected boolean heightWeightRequired;
    private OnProfileSavedListener listener;
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // calendar.set changes only the date fields, so hour and minute stay at the current
            // time of day; the picked date also refreshes the age fields, keeping both modes in
            // step.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            dobMillis = calendar.getTimeInMillis();

            dobEditText.setText(DateUtils2.formatDate(dobMillis, "dd-MMM-yyyy"));
            Age age = ConsumerUtils.calculateAge(dobMillis);
            yearEditText.setText(String.format(Locale.getDefault(), "%d", age.years));
            monthEditText.setText(String.format(Locale.getDefault(), "%d", age.months));
        }
    };
    /**
     * Zero means no date of birth is known; validateInput, showDatePicker and onLoaded each treat
     * zero that way.
     */
    private long dobMillis;
    private RadioButton selectedGenderButton;
    private RadioGroup dobRadioGroup;
    private TextInputLayout dobInputLayout;

    /**
     * Progress is shown and the retry view hidden before the fetch starts; onRetryClicked reuses
     * this path.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        loadMandatory();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast; the result gates
     * submitAnswers.
     */
    private boolean validateInput() {
        BMIView.BMIValues values = bmiView.getBMIValues();

        if (nameEditText.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), R.string.msg_err_enter_name, Toast.LENGTH_LONG).show();
            return false;
        }

        // && binds tighter than ||, so this rejects date-of-birth mode with no picked date, or age
        // mode where years and months both parse to 0; for example 0 years 5 months passes.
        if (dobRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_date_birth &&
                dobMillis == 0
                || dobRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_age &&
                NumberUtils.parseInt(yearEditText.getText().toString()) == 0 &&
                NumberUtils.parseInt(monthEditText.getText().toString()) == 0) {
            Toast.makeText(getContext(), R.string.msg_err_enter_dob, Toast.LENGTH_LONG).show();
            return false;
        }

        // Height and weight are checked only when heightWeightRequired is set; a value parsing to
        // 0 counts as missing.
        if (heightWeightRequired && NumberUtils.parseDouble(values.heightText) == 0) {
            Toast.makeText(getContext(), R.string.msg_err_enter_height, Toast.LENGTH_LONG).show();
            return false;
        }

        if (heightWeightRequired && NumberUtils.parseDouble(values.weightText) == 0) {
            Toast.makeText(getContext(), R.string.msg_err_enter_weight, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void onGenderChecked(RadioGroup radioGroup, int selectedButtonId) {
        // Remembered so submitAnswers can map the button's position in the group to a Gender
        // value.
        selectedGenderButton = radioGroup.findViewById(selectedButtonId);
        selectedGenderButton.setChecked(true);
    }

    private void onDobTypeChecked(RadioGroup radioGroup, int id) {
        if (id == R.id.radio_button_date_birth) {
            dobInputLayout.setVisibility(View.VISIBLE);
            ageLayout.setVisibility(View.GONE);
        } else if (id == R.id.radio_button_age) {
            dobInputLayout.setVisibility(View.GONE);
            ageLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showDatePicker(View view) {
        // Keeps a second tap on the date field from stacking another dialog while one is open.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // A stored date opens the picker on that date.
        if (dobMillis != 0) {
            calendar.setTimeInMillis(dobMillis);
        }

        SpinnerDatePickerDialogBuilder datePickerBuilder = new SpinnerDatePickerDialogBuilder();
        datePickerBuilder.context(getActivity());
        datePickerBuilder.callback(dateSetListener);
        datePickerBuilder.showTitle(true);
        datePickerBuilder.spinnerTheme(R.style.NumberPickerStyle);
        datePickerBuilder.showDaySpinner(true);
        // Without a stored date of birth, start 20 years back
        datePickerBuilder.defaultDate(calendar.get(Calendar.YEAR) - (dobMillis != 0 ? 0 : 20), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog = datePickerBuilder.build();
        datePickerDialog.show();
    }

    private void onUpdateClicked(View view) {
        submitAnswers();
    }

    private void onRetryClicked(View view) {
        showLoading();
    }

    public static PhrMandatoryFragment newInstance(String profileId) {
        return newInstance(profileId, true);
    }

    /**
     * The fields are set directly and also stored in the arguments bundle, so onCreate can restore
     * them when the system recreates the fragment.
     */
    public static PhrMandatoryFragment newInstance(String profileId, boolean heightWeightRequired) {
        PhrMandatoryFragment f = new PhrMandatoryFragment();
        f.profileId = profileId;
        f.heightWeightRequired = heightWeightRequired;
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE_ID, profileId);
        args.putBoolean(ARG_HEIGHT_WEIGHT_REQUIRED, heightWeightRequired);
        f.setArguments(args);

        return f;
    }

    private static final String ARG_PROFILE_ID = "profile_id";
    private static final String ARG_HEIGHT_WEIGHT_REQUIRED = "height_weight_required";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing height/weight flag defaults to true, matching the one-argument newInstance.
        if (args != null && args.containsKey(ARG_PROFILE_ID)) {
            profileId = args.getString(ARG_PROFILE_ID);
            heightWeightRequired = args.getBoolean(ARG_HEIGHT_WEIGHT_REQUIRED, true);
        }
    }

    private void submitAnswers() {
        if (!validateInput()) {
            return;
        }
        List<AnswerItem> answerList = new LinkedList<>();
        // Each answer carries the question id as text, the current answer and the profile id; with
        // heightWeightRequired a blank answer aborts the whole submission with a toast naming the
        // question text.
        for (PHRModule.Activity activity : questionsByActivity.keySet()) {
            for (PHRModule.Question question : activity.question) {
                AnswerItem answerItem = new AnswerItem();
                answerItem.id = Long.toString(question.id);
                if (heightWeightRequired && TextUtils.isEmpty(question.ans)) {
                    Toast.makeText(getContext(), String.format(getString(R.string.msg_err_phr_enter_info), question.text), Toast.LENGTH_LONG).show();
                    return;
                }
                answerItem.value = question.ans;
                answerItem.userId = profileId;
                answerList.add(answerItem);
            }
        }

        // The first word becomes the first name and the rest the last name, each followed by a
        // space: "first middle last" gives "first" and "middle last "; a single word leaves the
        // last name empty.
        String[] nameTokens = nameEditText.getText().toString().trim().split("\\s+");
        String fName = nameTokens[0];
        StringBuilder lNameBuilder = new StringBuilder();
        if (nameTokens.length > 1) {
            for (int i = 1; i < nameTokens.length; i++) {
                lNameBuilder.append(nameTokens[i]).append(" ");
            }
        }

        BMIView.BMIValues bmiValues = bmiView.getBMIValues();
        // Height and weight go in after the question answers, as the BMI view's text under the ids
        // captured in onLoaded.
        AnswerItem heightAnswer = new AnswerItem();
        heightAnswer.id = Long.toString(heightQuestionId);
        heightAnswer.value = bmiValues.heightText;
        heightAnswer.userId = profileId;
        answerList.add(heightAnswer);

        AnswerItem weightAnswer = new AnswerItem();
        weightAnswer.id = Long.toString(weightQuestionId);
        weightAnswer.value = bmiValues.weightText;
        weightAnswer.userId = profileId;
        answerList.add(weightAnswer);

        PHRAnswersRequest request = new PHRAnswersRequest();
        request.phrAns = answerList;
        request.profileId = profileId;
        request.fName = fName;
        request.lName = lNameBuilder.toString();
        // Requires a gender button to be selected; its index in the radio group picks the Gender
        // constant, so the group's child order must match Gender.values().
        request.gender = Gender.values()[genderGroup.indexOfChild(selectedGenderButton)].name();
        Age age = new Age(NumberUtils.parseInt(yearEditText.getText().toString()), NumberUtils.parseInt(monthEditText.getText().toString()), 0);
        // Age mode counts as an age entry only when the typed years and months differ from the age
        // of dobMillis; then the request gets the start millis for that age, otherwise the exact
        // date. For example, a picked date giving 3 years 2 months, left unchanged in age mode,
        // still sends dobMillis.
        dobIsAge = dobRadioGroup.getCheckedRadioButtonId() == R.id.radio_button_age &&
                !age.equals(ConsumerUtils.calculateAge(dobMillis));
        request.dob = dobIsAge ? ConsumerUtils.getStartMillisForYearsMonths(age.years, age.months) : dobMillis;

        showMessageRes(R.string.msg_string_progressdialog_loading);
        // On success the listener gets the profile id from the response rather than the one sent,
        // and the fragment then closes itself.
        new PhrRepository().updatePhrAnswers(request, new PhrRepository.ProfileScoreCallback() {
            @Override
            public void onProfileScoreError(ResponseException error) {
                Toast.makeText(HSApplication.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            @Override
            public void onProfileScoreUpdated(ProfileHealthScoreResponse response) {
                hideProgress();
                Toast.makeText(HSApplication.getInstance(), response.getStatusMessage(), Toast.LENGTH_SHORT).show();

                if (listener != null) {
                    listener.onSaved(response.profileId);
                }

                dismissOrPop();
            }
        });
    }

    @Override
    public void onLoaded(PHRMandatory mandatory) {
        // The callback may arrive after the fragment is detached; touching views then is skipped.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);

        // First and last name are joined with one space; a blank last name leaves the first name
        // alone.
        String fullName = mandatory.firstName;
        if (!TextUtils.isEmpty(mandatory.lastName)) {
            fullName += " " + mandatory.lastName;
        }
        nameEditText.setText(fullName);

        Gender gender = Gender.fromName(mandatory.gender);
        // Gender is matched by code; anything other than female or male selects the others button.
        selectedGenderButton = gender.getCode() == Gender.Female.getCode() ? femaleButton : gender.getCode() == Gender.Male.getCode() ? maleButton : radioButtonOthers;
        selectedGenderButton.setChecked(true);

        // dobIsAge stays false until a submission sets it, so a fresh form opens in date-of-birth
        // mode.
        dobRadioGroup.check(dobIsAge ? R.id.radio_button_age : R.id.radio_button_date_birth);

        dobMillis = mandatory.dob;
        // With a stored date both the date field and the years/months fields are filled, so either
        // mode shows it.
        if (mandatory.dob != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dobMillis);
            dobEditText.setText(DateUtils2.formatDate(mandatory.dob, "dd-MMM-yyyy"));
            Age age = ConsumerUtils.calculateAge(dobMillis);
            yearEditText.setText(String.format(Locale.getDefault(), "%d", age.years));
            monthEditText.setText(String.format(Locale.getDefault(), "%d", age.months));
        }

        BMIView.BMIValues values = new BMIView.BMIValues();

        questionsByActivity = new HashMap<>();
        // Task 100 holds the height, task 101 the weight; task 0 is skipped
        for (PHRModule.Activity activity : mandatory.phrQuestions) {
            if (activity.taskId == 100) {
                heightQuestionId = activity.question.get(0).id;
                values.heightText = activity.question.get(0).ans;
            } else if (activity.taskId == 101) {
                weightQuestionId = activity.question.get(0).id;
                values.weightText = activity.question.get(0).ans;
            } else if (activity.taskId == 0) {
                String ans = activity.question.get(0).ans;
            } else {
                questionsByActivity.put(activity, activity.question);
            }
        }

        // The adapter receives only the remaining activities, so height and weight appear solely
        // in the BMI view.
        adapter.setQuestionsByActivity(questionsByActivity);

        int heightFt = 0, heightInch = 0;
        // Height text is read as feet and inches split at the dot: "5.7" gives 5 ft 7 in, while
        // text without exactly two parts, like "5", gives 0 and 0.
        if (!TextUtils.isEmpty(values.heightText)) {
            StringTokenizer tokenizer = new StringTokenizer(values.heightText, ".");
            if (tokenizer.countTokens() == 2) {
                heightFt = NumberUtils.parseInt(tokenizer.nextToken());
                heightInch = NumberUtils.parseInt(tokenizer.nextToken());
            }
        }
        bmiView.setHeightAndWeight(heightFt, heightInch, NumberUtils.parseFloat(values.weightText));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setupToolbarTitle(R.string.lbl_mandatory_phr);

        View view = inflater.inflate(R.layout.fragment_phr_madatory, container, false);
        progressBar =  view.findViewById(R.id.progressbar_phr);
        emptyView =  view.findViewById(R.id.temptyview_retry);
        contentLayout =  view.findViewById(R.id.layout_content);
        nameEditText =  view.findViewById(R.id.editText_name);
        genderGroup =  view.findViewById(R.id.radio_group_gender);
        maleButton =  view.findViewById(R.id.radio_button_male);
        femaleButton =  view.findViewById(R.id.radio_button_female);
        radioButtonOthers =  view.findViewById(R.id.radio_button_others);
        dobEditText =  view.findViewById(R.id.editText_dob);
        yearEditText =  view.findViewById(R.id.editText_year);
        monthEditText =  view.findViewById(R.id.editText_month);
        // Month input is limited by IntRangeInputFilter with bounds 0 and 12.
        monthEditText.setFilters(new InputFilter[]{ new IntRangeInputFilter(0, 12) });
        dobInputLayout =  view.findViewById(R.id.textinputlayout_dob);
        ageLayout =  view.findViewById(R.id.llayout_age);
        dobRadioGroup =  view.findViewById(R.id.radio_group_dob);
        bmiView =  view.findViewById(R.id.view_bmi);
        // The height and weight labels inside the BMI view are relabelled to the mandatory
        // wording.
        TextView heightTextView = bmiView.findViewById(R.id.text_view_height);
        heightTextView.setText(getString(R.string.lbl_height_mandatory));
        TextView weightTextView = bmiView.findViewById(R.id.text_view_weight);
        weightTextView.setText(getString(R.string.lbl_weight_mandatory));
        RecyclerView recyclerView =  view.findViewById(R.id.recyclerview_phr);
        updateButton =  view.findViewById(R.id.button_update);
        adapter = new ModuleAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        genderGroup.setOnCheckedChangeListener((radioGroup, i) -> onGenderChecked(radioGroup, i));
        dobRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> onDobTypeChecked(radioGroup, i));
        dobEditText.setOnClickListener(view1 -> showDatePicker(view1));
        updateButton.setOnClickListener(view1 -> onUpdateClicked(view1));
        // Loading starts here, so every new view triggers a fresh fetch of the mandatory data.
        showLoading();

        return view;
    }

    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).resetActionBar();
        super.onDestroy();
    }

    @Override
    public void onError(ResponseException error) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            // Progress and content are both hidden so only the error view with its retry action
            // remains; retry goes back through showLoading.
            emptyView.showError(error.getMessage(), view -> onRetryClicked(view));
        }
    }

    protected void loadMandatory() {
        // This fragment is the callback, so the result arrives in onLoaded or onError.
        new PhrRepository().fetchPhrMandatory(profileId, this);
    }

    /**
     * Receives the profile id returned by a successful save, just before the fragment is dismissed
     * or popped.
     */
    public interface OnProfileSavedListener {
        void onSaved(String profileId);
    }
}
