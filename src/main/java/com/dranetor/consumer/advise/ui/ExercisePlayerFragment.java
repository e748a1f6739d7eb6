/*
 * Plays a timed category of exercises: the overall countdown built in onCreateView splits the
 * category duration evenly across the exercises and moves to the next one when each share runs
 * out. Each exercise first shows its thumbnail while its video downloads, and the overall
 * countdown stays paused until the download completes and a 30-second wait ends. After that wait
 * the local file loops in the VideoView and the countdown resumes. The download listener, the
 * timers and the video share the exerciseKey, exerciseIndex and isPaused state, and the listener
 * is attached only between onResume and onPause. When the time runs out or the user confirms
 * finishing, the matching calendar event is found, the follow-up is submitted and the event's
 * status is stored.
 */
package com.dranetor.consumer.advise.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import androidx.core.content.ContextCompat;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse.Category;
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse.Exercise;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.advise.text.ExerciseText;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.CountDownTimer;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.PieChart;
import com.dranetor.consumer.widget.PieChartSegment;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;
import lib.download.core.listener.DownloadStatus;

public class ExercisePlayerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Paused flag shared by the pause button, the lifecycle and the wait; updatePauseButton
     * applies it to both the overall timer and the video.
     */
    private boolean isPaused;
    private VideoView videoView;
    private Category category;
    private TextView timerView, exerciseTitleView, totalTimerView, exerciseInfoView, pauseButton, finishButton;
    private NetworkImageView exerciseImage;
    private ImageView downloadImage;
    /**
     * Download URL of the exercise now on screen; each listener callback compares against it
     * case-insensitively, so events for the other queued videos are ignored.
     */
    private String exerciseKey;
    /**
     * readyTimer is non-null only while the 30-second wait runs, since its onFinish clears it, and
     * onResume uses that to choose what to resume; exerciseTimer is the overall countdown.
     */
    private CountDownTimer exerciseTimer, readyTimer;
    /**
     * Position in category.exercises; only the overall timer's tick advances it.
     */
    private int exerciseIndex;
    private PieChart progressChart;
    private ProgressBar progressBar;
    private long exerciseDurationMs;

    private AdviceFollowUpRequest followUpRequest;
    private String profileId;

    /**
     * Attached in onResume and removed in onPause; each callback checks isAdded() first, so
     * callbacks that arrive after the fragment is detached change nothing.
     */
    protected DownloadStatus downloadListener = new DownloadStatus() {
        @Override
        public void onQueued(DownloadTask task) {
            if (isAdded()) {
                if (task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    progressChart.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onStarted(DownloadTask task) {
            if (isAdded()) {
                if (task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    progressChart.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCompleted(DownloadTask task) {
            if (isAdded()) {
                if (task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    // A finished download starts the wait, whose onFinish then finds the task at
                    // status 5 and plays its file.
                    startReadyCountdown();
                }
            }
        }

        @Override
        public void onCancelled(DownloadTask task) {
        }

        @Override
        public void onResumed(DownloadTask task) {
            if (isAdded()) {
                if (task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    progressChart.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onProgress(DownloadTask task, float progress, long downloaded) {
            if (isAdded()) {
                if (task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    // Both byte counts are scaled to megabytes, so the ratio equals downloaded
                    // over total bytes: 5 MB of 20 MB gives 0.25, times 100, cast to 25.
                    int progressPercent = (int) (((float) (task.getDownloadedBytes() / 1024f / 1024f) / (float) (task.getTotalBytes() / 1024f / 1024f)) * 100f);
                    // The integer percent is formatted and parsed back, giving a whole-number
                    // segment such as 25.0 drawn in the accent color.
                    PieChartSegment segment = new PieChartSegment(NumberUtils.parseFloat(String.format(Locale.getDefault(), "%d", progressPercent)),
                            ContextCompat.getColor(getContext(), R.color.color_accent));
                    progressChart.setSegment(segment);
                }
            }
        }

        @Override
        public void onError(String url, DownloadTask task, DownloadStatus.DownloadError error) {
            if (isAdded()) {
                // Here task may be null, so it is checked before its URL is read; on failure the
                // download icon appears so that onDownloadClick can retry.
                if (task != null && task.getUrl().toLowerCase().equals(exerciseKey.toLowerCase())) {
                    downloadImage.setVisibility(View.VISIBLE);
                    progressChart.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sets the category, follow-up request and profile directly on fields rather than in an
     * arguments Bundle; onCreateView reads category at once, so the fragment has to be built
     * through this method.
     */
    public static ExercisePlayerFragment newInstance(String profileId, AdviceFollowUpRequest request, Category category) {
        ExercisePlayerFragment fragment = new ExercisePlayerFragment();
        fragment.category = category;
        fragment.followUpRequest = request;
        fragment.profileId = profileId;
        return fragment;
    }

    /**
     * Hides the download chart and the pause and finish buttons during a 30-second wait that ticks
     * once a second; the buttons come back only in onFinish, so the user can't pause or finish
     * during the wait.
     */
    private void startReadyCountdown() {
        progressChart.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        CountDownTimer timer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onFinish() {
                if (isAdded()) {
                    readyTimer = null;
                    pauseButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                    // Wait over: play the downloaded video
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                    // The task is looked up again at the end of the wait, so its status reflects
                    // the download's state at that moment.
                    final DownloadTask task = FileUrlParser.getTask(exerciseKey);
                    // Status 5: download finished
                    if (task != null && task.getStatus() == 5) {
                        showVideo(true);
                        Uri videoUri = Uri.parse("file://" + task.getFilePath());
                        videoView.setVideoURI(videoUri);
                        videoView.setOnPreparedListener(mp -> {
                            mp.setLooping(true); // Loop the exercise video
                        });
                        // Resumes the overall timer that playExercise paused, starts the video and
                        // shows the pause label.
                        setPaused(false);
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isAdded()) {
                    // Shows whole seconds left through integer division, so 29500 ms shows 29.
                    timerView.setText(String.format(Locale.getDefault(), getString(R.string.msg_ideal_time), millisUntilFinished / 1000));
                }
            }
        };
        timer.start();
        // Kept after start so that onPause, onResume and onDestroy can pause, resume or cancel it.
        readyTimer = timer;
    }

    private void playExercise(int index) {
        // Reached when the tick moves past the last exercise.
        if (index >= category.exercises.size()) {
            // All exercise played
            exerciseTimer.cancel();
            return;
        }

        showVideo(false);
        exerciseTitleView.setText(updateExerciseTitle(index));
        Exercise exercise = category.exercises.get(index);
        // Reps and sets are shown when either one is positive, so 10 reps and 0 sets still shows
        // the line.
        if (exercise.repetitions > 0 || exercise.sets > 0) {
            exerciseInfoView.setVisibility(View.VISIBLE);
            String info = String.format(Locale.getDefault(), getString(R.string.lbl_reps_sets), exercise.repetitions, exercise.sets);
            exerciseInfoView.setText(info);
        } else {
            exerciseInfoView.setVisibility(View.GONE);
        }
        // Load the exercise thumbnail, pause the timer and
        // start the ready countdown if the video is downloaded, else start its download
        exerciseImage.setImageUrl(ImageUrls.withDensitySuffix(exercise.thumbnailUrl), HSApplication.getInstance().getImageLoader());
        // The overall countdown is held while the video downloads and during the wait, so download
        // time isn't taken from the exercise's share; setPaused(false) in the wait's onFinish
        // resumes it.
        exerciseTimer.pause();
        // This becomes the key the download listener matches, so progress and completion of this
        // exercise's video drive the chart and the wait.
        exerciseKey = ExerciseText.buildImageUrl(exercise);
        DownloadTask task = FileUrlParser.getTask(exerciseKey);
        // A video that has already downloaded goes straight to the wait; otherwise onCompleted
        // starts the wait once the download ends.
        if (task != null && task.getStatus() == 5) {
            startReadyCountdown();
        } else {
            FileUrlParser.download(exerciseKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        ((BaseActivity) getActivity()).setupToolbarWithTitle(category.name);

        TextView infoView = view.findViewById(R.id.textview_info);
        exerciseTitleView = view.findViewById(R.id.textview_exercise_title);
        exerciseInfoView = view.findViewById(R.id.textview_exercise_info);
        totalTimerView = view.findViewById(R.id.textview_total_timer);
        timerView = view.findViewById(R.id.textview_timer);
        exerciseImage = view.findViewById(R.id.imageview_exercise);
        pauseButton = view.findViewById(R.id.textview_pause);
        finishButton = view.findViewById(R.id.textview_finish);
        progressChart = view.findViewById(R.id.progressbar_circular);
        progressChart.setAnimationEnable(false);
        progressChart.setGapBetweenTwoArc(4);
        progressChart.setOriginalColor(ContextCompat.getColor(getContext(), R.color.color_piechart_phr_outer));
        progressBar = view.findViewById(R.id.progress_bar);
        downloadImage = view.findViewById(R.id.imageview_download);
        // The download icon is shown only after a download error, and tapping it retries the
        // current exercise's video.
        downloadImage.setOnClickListener(this::onDownloadClick);
        pauseButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // category.duration is kept in minutes, so this shows the value in minutes.
        infoView.setText(String.format(Locale.getDefault(), ExercisePlayerFragment.this.getString(R.string.lbl_exercise_info),
                category.exercises.size(), category.duration));
        videoView = view.findViewById(R.id.video_view);

        // Anchor a media controller to the video view
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(videoView);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnPreparedListener(mp -> {

        });

        // Durations are given in minutes
        exerciseDurationMs = (long) (((float) category.duration / category.exercises.size()) * 60000L);
        // This converts category.duration from minutes to milliseconds without changing the
        // shared Category, so recreating the view on the same object gives the same value.
        long totalDurationMs = category.duration * 60000L;
        // Float division keeps fractional minutes: 10 minutes over 4 exercises gives 2.5 × 60000 =
        // 150000 ms per exercise and a bar maximum of 150 seconds, while the total is 600000 ms.
        progressBar.setMax((int) (exerciseDurationMs / 1000));

        CountDownTimer timer = new CountDownTimer(totalDurationMs, 1000) {
            // Seconds elapsed in the current exercise, reset to zero when the index advances.
            int exerciseSeconds = 0;
            @Override
            public void onFinish() {
                if (isAdded()) {
                    totalTimerView.setText(DateUtils2.formatMinutesSeconds(0));
                    timerView.setText(DateUtils2.formatMinutesSeconds(0));
                    // Running out the full category time completes the advice without asking the
                    // user to confirm.
                    markCompleted();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isAdded()) {
                    totalTimerView.setText(DateUtils2.formatMinutesSeconds(millisUntilFinished));
                    // Per exercise timer
                    if(exerciseDurationMs / 1000 <= exerciseSeconds){
                        // Time for next exercise
                        exerciseSeconds = 0;
                        // Advancing calls playExercise, which pauses this timer again until the
                        // next video is ready.
                        exerciseIndex++;
                        playExercise(exerciseIndex);
                    } else{
                        exerciseSeconds++;
                    }
                    // Shows the time left in the exercise: with a 150000 ms share and 10 seconds
                    // counted, 140000 ms.
                    timerView.setText(DateUtils2.formatMinutesSeconds(exerciseDurationMs - exerciseSeconds * 1000));
                    progressBar.setProgress(exerciseSeconds);
                }
            }
        };
        // The timer starts here, but onResume runs next and, with no wait running and no video
        // position, calls playExercise(0), which pauses the timer until the first video is ready.
        timer.start();
        exerciseTimer = timer;

        // Now start download all exercise videos
        downloadAllExercises();
        return view;
    }

    private void downloadAllExercises() {
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < category.exercises.size(); i++) {
            urlList.add(ExerciseText.buildImageUrl(category.exercises.get(i)));
        }
        // All videos are queued up front, so later exercises may already be at status 5 when
        // reached; playExercise requests its own key again if it isn't.
        FileUrlParser.downloadAll(urlList);
    }

    /**
     * Falls back to the thumbnail; returning true marks the error as handled, so VideoView shows
     * no error dialog of its own.
     */
    private boolean onVideoError(MediaPlayer mediaPlayer, int i, int i1) {
        showVideo(false);
        return true;
    }

    /**
     * Retry path: hides the icon, shows the progress chart and requests the current key again,
     * after which the listener's callbacks take over.
     */
    private void onDownloadClick(View view) {
        downloadImage.setVisibility(View.GONE);
        progressChart.setVisibility(View.VISIBLE);
        FileUrlParser.download(exerciseKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.clearAnimation();
            videoView.suspend();
        }
        if (readyTimer != null) {
            readyTimer.cancel();
        }
        if (exerciseTimer != null) {
            exerciseTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached first so no download callback arrives while paused; onResume attaches it again.
        FileUrlParser.removeListener(downloadListener);
        // Pause video playback and timers
        if (exerciseTimer != null) {
            setPaused(true);
        }
        if (readyTimer != null) {
            // The wait is paused on its own, because setPaused covers only the overall timer and
            // the video.
            readyTimer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileUrlParser.addListener(downloadListener);
        // Resume the ready countdown if running, else the video or the current exercise
        if (readyTimer != null) {
            // Wait
            readyTimer.resume();
        } else {
            // A positive playback position means the video had started, so it resumes; otherwise
            // the current exercise is set up again, which also covers the first start.
            if (videoView.getCurrentPosition() > 0) {
                setPaused(false);
            } else {
                playExercise(exerciseIndex);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textview_pause) {
            isPaused = !isPaused;
            updatePauseButton();
        } else if (view.getId() == R.id.textview_finish) {
            // Finish flips the paused state just as the pause button does and then asks for
            // confirmation; cancelling the dialog leaves that state as it is.
            isPaused = !isPaused;
            updatePauseButton();
            confirmFinish();
        }
    }

    private void setPaused(boolean paused) {
        isPaused = paused;
        updatePauseButton();
    }

    private void showVideo(boolean show) {
        if (show) {
            videoView.setVisibility(View.VISIBLE);
            exerciseImage.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.GONE);
            exerciseImage.setVisibility(View.VISIBLE);
        }
    }

    private void updatePauseButton() {
        if (isPaused) {
            // The timer and the video change together, so the countdown matches what is playing.
            exerciseTimer.pause();
            videoView.pause();
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_exercise_play_48, 0, 0);
            pauseButton.setText(getString(R.string.lbl_resume));
        } else {
            exerciseTimer.resume();
            videoView.start();
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_exercise_pause_48, 0, 0);
            pauseButton.setText(getString(R.string.lbl_pause));
        }
    }

    private void confirmFinish() {
        ((BaseActivity) getActivity()).showTwoButtonAlert(getString(R.string.msg_want_finish), getString(R.string.lbl_alert_finish),
                getString(R.string.lbl_alert_cancel), new BaseActivity.DialogClickListener() {
                    @Override
                    public void onNegativeButtonClick() {

                    }

                    @Override
                    public void onPositiveButtonClick() {
                        markCompleted();
                    }
                });
    }

    private void markCompleted() {
        showMessageRes(R.string.msg_string_progressdialog_loading);
        // Filter for physical advice events of this profile that start at the category's
        // timestamp.
        CalendarFilter filter = new CalendarFilter();
        filter.adviceTypeList = new ArrayList<>();
        filter.adviceTypeList.add(CalendarEvent.EventType.Physical.getIntValue());
        filter.profileList = new ArrayList<>();
        filter.profileList.add(profileId);
        filter.startTime = category.timestamp;

        new CalendarRepository().queryEventsByFilter(filter, new CalendarRepository.CalendarListener() {
            @Override
            public void onEventsLoaded(List<CalendarShowEvent> eventList) {
                if (!isAdded()) {
                    return;
                }
                hideProgress();
                List<CalendarEvent> events = new ArrayList<>();
                // Each shown event may group several physical events, and their lists are merged
                // into one.
                for (CalendarShowEvent event : eventList) {
                    if (event.physicalEventList != null && event.physicalEventList.size() > 0) {
                        events.addAll(event.physicalEventList);
                    }
                }
                if (events.size() == 0) {
                    // No physical events found
                    Toast.makeText(getContext(), getActivity().getString(R.string.msg_err_no_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                for (CalendarEvent calendarEvent : events) {
                    // Only the first event whose start time exactly equals the category timestamp
                    // is confirmed; if none matches, nothing more happens and the progress is
                    // already hidden.
                    if (calendarEvent.startTime == category.timestamp) {
                        confirmExercise(calendarEvent);
                        break;
                    }
                }
            }

            @Override
            public void onError(ResponseException exception) {
                if (isAdded()) {
                    hideProgress();
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void confirmExercise(CalendarEvent calendarEvent) {
        // Submit the follow up, then store its status on the calendar event
        AdviseRepository repository = new AdviseRepository();
        showMessageRes(R.string.msg_string_progressdialog_loading);
        repository.submitFollowUp(followUpRequest, new AdviseRepository.FollowUpCallback() {
            @Override
            public void onSuccess(AdviseDetailsResponse advice) {
                if (isAdded()) {
                    hideProgress();
                    // The event takes the status that was sent in the follow-up request, not a
                    // value from the response, and is stored through CalendarRepository before the
                    // screen closes.
                    calendarEvent.status = followUpRequest.followupStatus;
                    List<CalendarEvent> list = new ArrayList<>();
                    list.add(calendarEvent);
                    new CalendarRepository().updateEvents(list);
                    dismissOrPop();
                }
            }

            @Override
            public void onError(Exception exception) {
                // On failure only the progress is hidden; the event stays unchanged and the screen
                // stays open.
                if (isAdded()) {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Sets the action bar to position and total, so index 1 of 4 in a category named Legs gives
     * 2/4 of Legs, and returns the exercise's name; with no activity both steps are skipped and an
     * empty title is returned.
     */
    private String updateExerciseTitle(int index) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setActionBarTitle((index + 1) + "/" + category.exercises.size() + " of " + category.name);
            return category.exercises.get(index).name;
        }
        return "";
    }
}
