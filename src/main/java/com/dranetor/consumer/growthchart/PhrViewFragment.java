package com.dranetor.consumer.growthchart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.phr.adapter.ModuleAdapter;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.BMIView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Steps through the PHR modules one screen at a time. stepStack records the visited step indexes
 * so Back returns to the previous one. Step 0 shows height and weight merged into a single BMI
 * entry.
 */
public class PhrViewFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private ModuleAdapter adapter;
    private List<PHRModule> modules = new ArrayList<>();
    private Stack<Integer> stepStack = new Stack<>();

    private Map<PHRModule, Map<PHRModule.Activity, List<PHRModule.Question>>> questionsByModule;
    private Map<PHRModule.Activity, List<PHRModule.Question>> bmiQuestions;

    /**
     * Reverses the merge done in showCurrentStep. It splits the BMI JSON back into the height and
     * weight answers and puts those activities first in module 0. Non-positive or unparsable
     * values are stored as empty. It must run once per merge, because bmiQuestions is cleared
     * afterwards.
     */
    private void saveBmiAnswers() {
        // Save BMI data: task 0 is the combined BMI entry, 100 the height, 101 the weight
        for (PHRModule.Activity activity : questionsByModule.get(modules.get(0)).keySet()) {
            if (activity.taskId == 0) {
                PHRModule.Question question = questionsByModule.get(modules.get(0)).get(activity).get(0);
                BMIView.BMIValues values = new Gson().fromJson(question.ans, BMIView.BMIValues.class);
                for (PHRModule.Activity bmiActivity : bmiQuestions.keySet()) {
                    if (bmiActivity.taskId == 100) {
                        PHRModule.Question heightQuestion = bmiQuestions.get(bmiActivity).get(0);
                        heightQuestion.ans = NumberUtils.parseDouble(values.heightText) > 0 ? values.heightText : "";
                    } else if (bmiActivity.taskId == 101) {
                        PHRModule.Question weightQuestion = bmiQuestions.get(bmiActivity).get(0);
                        weightQuestion.ans = NumberUtils.parseDouble(values.weightText) > 0 ? values.weightText : "";
                    }
                }
                questionsByModule.get(modules.get(0)).remove(activity);
                break;
            }
        }

        Map<PHRModule.Activity, List<PHRModule.Question>> questionMap = new LinkedHashMap<>();
        questionMap.putAll(bmiQuestions);
        questionMap.putAll(questionsByModule.get(modules.get(0)));
        questionsByModule.put(modules.get(0), questionMap);

        bmiQuestions.clear();
    }

    private void onContinueClicked(Button button, View view) {
        // Leaving step 0 must restore the separate height and weight questions before the module
        // map is used again.
        if (stepStack.peek() == 0) {
            saveBmiAnswers();
        }

        // On the last module, Continue closes the screen instead of pushing another step.
        if (stepStack.peek() + 1 == modules.size()) {
            dismissOrPop();
        } else {
            stepStack.push(stepStack.peek() + 1);

            if (stepStack.peek() == questionsByModule.size() - 1) {
                button.setText(R.string.msg_string_proceed);
            }
            showCurrentStep();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * step is the starting module index; questionsByModule is shared, not copied, so answers
     * edited here are changed in the caller's map. A fragment that the system recreates takes
     * the modules and the steps back from its saved state (see onCreate).
     */
    public static PhrViewFragment newInstance(int step, List<PHRModule> modules, Map<PHRModule, Map<PHRModule.Activity, List<PHRModule.Question>>> questionsByModule) {
        PhrViewFragment f = new PhrViewFragment();
        f.questionsByModule = questionsByModule;
        f.modules = modules;
        f.stepStack.add(step);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (questionsByModule == null && savedInstanceState != null) {
            modules = new Gson().fromJson(savedInstanceState.getString("modules"), new TypeToken<List<PHRModule>>() {}.getType());
            stepStack.addAll(savedInstanceState.getIntegerArrayList("steps"));
            questionsByModule = new LinkedHashMap<>();
            for (PHRModule module : modules) {
                Map<PHRModule.Activity, List<PHRModule.Question>> questionMap = new LinkedHashMap<>();
                for (PHRModule.Activity activity : module.activities) {
                    questionMap.put(activity, activity.question);
                }
                questionsByModule.put(module, questionMap);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("modules", new Gson().toJson(modules));
        outState.putIntegerArrayList("steps", new ArrayList<>(stepStack));
    }

    private void setActionBarTitle(String title) {
        ((BaseActivity) getActivity()).setActionBarTitle(title);
    }

    private void showCurrentStep() {
        setActionBarTitle(modules.get(stepStack.peek()).title);

        // The BMI entry uses id -1 and taskId 0 so saveBmiAnswers can find it and replace it
        // again. It is placed first, before the module's other activities.
        if (stepStack.peek() == 0) {
            // Merge the height and weight questions into a single BMI entry
            Map<PHRModule.Activity, List<PHRModule.Question>> questionMap = new LinkedHashMap<>();
            bmiQuestions = new LinkedHashMap<>();
            questionMap.putAll(questionsByModule.get(modules.get(stepStack.peek())));

            PHRModule.Activity bmiActivity = new PHRModule().new Activity();
            bmiActivity.taskId = 0;
            bmiActivity.text = getString(R.string.lbl_string_bmi_label);
            PHRModule.Question bmiQuestion = new PHRModule().new Question();
            bmiQuestion.id = -1;
            bmiQuestion.componentId = -1;
            bmiQuestion.choices = null;
            BMIView.BMIValues values = new BMIView.BMIValues();

            for (PHRModule.Activity activity : questionsByModule.get(modules.get(stepStack.peek())).keySet()) {
                if (activity.taskId == 100 || activity.taskId == 101) {
                    if (activity.taskId == 100) {
                        values.heightText = questionsByModule.get(modules.get(stepStack.peek())).get(activity).get(0).ans;
                    } else {
                        values.weightText = questionsByModule.get(modules.get(stepStack.peek())).get(activity).get(0).ans;
                    }

                    // The JSON is rebuilt after each matched activity, so it holds both values
                    // once both are seen.
                    bmiQuestion.ans = new Gson().toJson(values);
                    questionMap.remove(activity);
                    bmiQuestions.put(activity, questionsByModule.get(modules.get(stepStack.peek())).get(activity));
                }
            }
            bmiActivity.question.add(bmiQuestion);

            Map<PHRModule.Activity, List<PHRModule.Question>> activityListMap = new LinkedHashMap<>();
            activityListMap.put(bmiActivity, bmiActivity.question);
            activityListMap.putAll(questionMap);
            questionsByModule.put(modules.get(stepStack.peek()), activityListMap);
        }

        // A new adapter per step avoids showing rows from the previous module.
        adapter = new ModuleAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setQuestionsByActivity(questionsByModule.get(modules.get(stepStack.peek())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setupToolbar();
        View view = inflater.inflate(R.layout.fragment_phr_view, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_phr);
        adapter = new ModuleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        showCurrentStep();
        Button button = view.findViewById(R.id.button_continue);
        if (stepStack.peek() == questionsByModule.size() - 1) {
            button.setText(R.string.msg_string_proceed);
        }
        button.setOnClickListener(view1 -> onContinueClicked(button, view1));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("Edit PHR");
    }

    @Override
    public void goBackOrDismiss() {
        // Popping the last step leaves the screen. If that step was 0, the BMI merge is undone
        // first so the caller gets the real height and weight questions.
        int current = stepStack.pop();
        if (stepStack.empty()) {
            if (current == 0) {
                saveBmiAnswers();
            }
            super.goBackOrDismiss();
        } else {
            showCurrentStep();
        }
    }
}
