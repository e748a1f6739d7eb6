/*
 * Shows one row per activity, each with a header and a nested vertical list of that activity's
 * questions. setQuestionsByActivity copies the map's keys into a list, and that list fixes the row
 * order and the row count. Each bind looks up the activity's questions in the same map and hands
 * them to the row's own QuestionAdapter. The context captured in onCreateViewHolder is read by the
 * row holder's constructor, so the holder has to be built after it is set.
 */
package com.dranetor.consumer.phr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.phr.model.PHRModule;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {

    private Context context;

    /**
     * Row order follows the key-set iteration order of the map passed to setQuestionsByActivity,
     * and stays fixed until the next call.
     */
    private List<PHRModule.Activity> activities;
    private Map<PHRModule.Activity, List<PHRModule.Question>> questionsByActivity;

    @Override
    public int getItemCount() {
        return activities != null ? activities.size() : 0;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder viewHolder, int position) {
        viewHolder.headerText.setText(activities.get(position).text);
        // Giving the holder's existing QuestionAdapter a new list also rebuilds its answer cache,
        // and setAdapter reattaches it to the nested list.
        viewHolder.questionAdapter.setQuestions(questionsByActivity.get(activities.get(position)));
        viewHolder.questionList.setAdapter(viewHolder.questionAdapter);
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must be assigned before the holder is built, because the holder's constructor
        // passes this context to its LinearLayoutManager.
        context = parent.getContext();
        return new ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phr_module, parent, false));
    }

    public void setQuestionsByActivity(Map<PHRModule.Activity, List<PHRModule.Question>> questionsByActivity) {
        activities = new ArrayList<>(questionsByActivity.keySet());
        this.questionsByActivity = questionsByActivity;

        notifyDataSetChanged();
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        protected RecyclerView questionList;
        private QuestionAdapter questionAdapter;

        public ModuleViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.textview_header);
            questionList = itemView.findViewById(R.id.recyclerview_phr_module);
            questionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is off, so the inner list does not take scroll gestures from the
            // outer one.
            questionList.setNestedScrollingEnabled(false);
            questionAdapter = new QuestionAdapter();
        }
    }
}
