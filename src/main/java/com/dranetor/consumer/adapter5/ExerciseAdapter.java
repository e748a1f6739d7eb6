/*
 * Shows a session's exercises from a copied list. Bind writes the name, a count line, the
 * thumbnail loaded through the application's shared image loader, and whether the download button
 * shows. The download state is looked up at bind time by parsing a task from the exercise's built
 * URL, so the button only changes when the row is rebound, for instance after setExercises or a
 * notify call. Play and download taps read the exercise at the holder's current adapter position
 * and pass it to the matching ResultCallback.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse;
import com.dranetor.consumer.advise.text.ExerciseText;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

/**
 * The exercises of one session: thumbnail, name, sets x repetitions or duration, a play button
 * and a download button that is hidden once the exercise video is downloaded (status 5).
 */
public final class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    private final List<PhysicalAdviceDetailsResponse.Exercise> exercises = new ArrayList<>();
    private ResultCallback<PhysicalAdviceDetailsResponse.Exercise> onPlayClickListener;
    private ResultCallback<PhysicalAdviceDetailsResponse.Exercise> onDownloadClickListener;

    /**
     * Copies the elements, so the list the click handlers index into changes only here; null
     * empties it.
     */
    public void setExercises(List<PhysicalAdviceDetailsResponse.Exercise> list) {
        exercises.clear();
        if (list != null) {
            exercises.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(ResultCallback<PhysicalAdviceDetailsResponse.Exercise> listener) {
        this.onPlayClickListener = listener;
    }

    public void setOnDownloadClickListener(ResultCallback<PhysicalAdviceDetailsResponse.Exercise> listener) {
        this.onDownloadClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        PhysicalAdviceDetailsResponse.Exercise exercise = exercises.get(position);
        holder.nameView.setText(exercise.name);
        // Sets decide the format: sets 3 and repetitions 12 give "3 x 12"; sets 0 falls back to
        // duration, so 45 gives "45 sec" and repetitions are not shown.
        if (exercise.sets > 0) {
            holder.countView.setText(String.format(Locale.getDefault(), "%d x %d", exercise.sets, exercise.repetitions));
        } else {
            holder.countView.setText(String.format(Locale.getDefault(), "%d sec", exercise.duration));
        }
        holder.thumbnailView.setImageUrl(exercise.thumbnailUrl, HSApplication.getInstance().getImageLoader());
        // A null task leaves the download button visible, as does any status other than 5.
        DownloadTask task = FileUrlParser.parse(ExerciseText.buildImageUrl(exercise));
        holder.downloadView.setVisibility(task != null && task.getStatus() == 5 ? View.GONE : View.VISIBLE);
    }

    final class ExerciseViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView thumbnailView;
        final TextView nameView;
        final TextView countView;
        final View playView;
        final View downloadView;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imageview_exercise);
            nameView = itemView.findViewById(R.id.textview_exercise_name);
            countView = itemView.findViewById(R.id.textview_exercise_count);
            playView = itemView.findViewById(R.id.imageview_play);
            downloadView = itemView.findViewById(R.id.imageview_download);
            // Positions are read at tap time rather than captured at bind, so a row moved since
            // binding still reports its current exercise; taps while the holder has no position
            // are ignored.
            playView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (onPlayClickListener != null && position != RecyclerView.NO_POSITION) {
                    onPlayClickListener.onResult(exercises.get(position));
                }
            });
            downloadView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (onDownloadClickListener != null && position != RecyclerView.NO_POSITION) {
                    onDownloadClickListener.onResult(exercises.get(position));
                }
            });
        }
    }
}
