/*
 * Counts steps from accelerometer readings and saves them to preferences. Each sample goes into a
 * 50-sample ring per axis; the running mean estimates gravity, and the sample's component along
 * that direction minus the mean's length feeds a 10-slot ring whose sum is tested against a
 * threshold. On each detected step, recordStep reads the stored JSON record and either increments
 * it or, on a new day, appends the old day's total to the report and restarts at 1. Processing is
 * serialized by synchronizing on the detector.
 */
package com.dranetor.bands.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.bands.model.ActivityEntry;
import com.dranetor.bands.model.ActivityStore;
import com.dranetor.bands.model.DailySteps;
import com.dranetor.bands.helper.PedometerPrefs;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class StepDetector implements SensorEventListener {
    
    private final Context context;
    /**
     * Per-axis ring buffers of the last 50 samples; unfilled slots stay 0.
     */
    private final float[] xHistory;
    private final float[] yHistory;
    private final float[] zHistory;
    /**
     * Last 10 deviations along gravity; their sum is the step signal.
     */
    private final float[] diffHistory;
    private int sampleCount;
    /**
     * Event timestamp of the last counted step, in the sensor's nanoseconds.
     */
    private long lastStepTime;
    private int historyIndex;
    /**
     * Signal sum from the previous sample, used to detect a rising crossing.
     */
    private float lastSum;

    public StepDetector(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        
        this.xHistory = new float[50];
        this.yHistory = new float[50];
        this.zHistory = new float[50];
        this.diffHistory = new float[10];
        this.context = mContext;
    }

    
    private final void processSample(long ts, float x, float y, float z) {
        float[] sample = new float[]{x, y, z};
        // number of samples in the running mean, at most the 50-sample window
        float minVal = Math.min(this.sampleCount + 1, 50);
        this.sampleCount = this.sampleCount + 1;
        // The slot rotates 1, 2, ..., 49, 0; e.g. the 51st sample gives 51 % 50 = 1 and overwrites
        // the 1st sample.
        int index = this.sampleCount % 50;
        this.xHistory[index] = sample[0];
        this.yHistory[index] = sample[1];
        this.zHistory[index] = sample[2];
        // Divides by the number of filled slots, so with only 3 samples so far the zero slots add
        // nothing and the mean is over those 3.
        float[] mean = new float[]{VectorMath.sum(this.xHistory) / minVal, VectorMath.sum(this.yHistory) / minVal, VectorMath.sum(this.zHistory) / minVal};
        float norm = VectorMath.magnitude(mean);
        // Scales the mean to a unit vector along the estimated gravity direction.
        mean[0] /= norm;
        mean[1] /= norm;
        mean[2] /= norm;
        // Component of the sample along that direction minus the mean's length: near 0 at rest,
        // positive when accelerating along it.
        float diff = VectorMath.dot(mean, sample) - norm;
        ++this.historyIndex;
        this.diffHistory[this.historyIndex % 10] = diff;
        // Summing the last 10 deviations smooths out single-sample spikes.
        float sum = VectorMath.sum(this.diffHistory);
        // a step is a rising crossing of the threshold, at least 250 ms (in nanoseconds) after the last one
        if (sum > 4.0F && this.lastSum <= 4.0F && ts - this.lastStepTime > 250000000L) {
            this.lastStepTime = ts;
            this.recordStep();
        }

        // Kept for the next sample, so a run of sums such as 3.8, 4.3, 4.6 counts one step, at
        // 4.3.
        this.lastSum = sum;
    }

    private final void recordStep() {
        // A null result, as for an empty stored string, leads to a fresh record below.
        DailySteps dailySteps = new Gson().fromJson(PedometerPrefs.getInstance(context).getSteps(), DailySteps.class);
        
        // Marks whether an existing record was handled; still null means a new record is needed.
        Unit unit = null;
        if (null != dailySteps) {
            Calendar nowDate = Calendar.getInstance();
            nowDate.setTimeInMillis((new Date()).getTime());
            Calendar timeStamp = Calendar.getInstance();
            timeStamp.setTimeInMillis(dailySteps.timestamp);
            // Same calendar day as the record's last update, so this step is added to it.
            if (nowDate.get(Calendar.YEAR) == timeStamp.get(Calendar.YEAR) && nowDate.get(Calendar.DAY_OF_YEAR) == timeStamp.get(Calendar.DAY_OF_YEAR)) {
                dailySteps.stepCount = dailySteps.stepCount + (long) 1;
            } else {
                // New day: the stored record's total is closed out into the report as one entry.
                ActivityStore activityStore = new Gson().fromJson(PedometerPrefs.getInstance(context).getStepReport(), ActivityStore.class);
                if (null == activityStore) {
                    activityStore = new ActivityStore();
                }
                
                String stepCountText = String.valueOf(dailySteps.stepCount);
                // The entry's date is the record's last update time, that is, the day being
                // closed.
                String dateText = DateUtils2.formatDate(dailySteps.timestamp, "dd-MM-yyyy" + " hh:mm:ss");
                ActivityEntry activityEntry = new ActivityEntry();
                activityEntry.dateTime = dateText;
                activityEntry.value = stepCountText;
                
                activityStore.getActivities().add(activityEntry);
                PedometerPrefs reportPrefs = PedometerPrefs.getInstance(context);
                String reportJson = new Gson().toJson(activityStore);
                reportPrefs.setStepReport(reportJson);
                // This step starts the new day's count.
                dailySteps.stepCount = 1L;
            }
            
            unit = Unit.INSTANCE;
        }
        
        if (unit == null) {
            // First step with no stored record: the new record's default count of 1 covers this
            // step.
            dailySteps = new DailySteps();
        }
    
        // Every path restamps the record with the current time, so the next step compares against
        // today.
        dailySteps.timestamp = (long)((new Date()).getTime());
        PedometerPrefs stepPrefs = PedometerPrefs.getInstance(context);
        String stepJson = (new Gson()).toJson(dailySteps);
        stepPrefs.setSteps(stepJson);
        
        PedometerPrefs savedPrefs = PedometerPrefs.getInstance(context);
        String savedJson = (new Gson()).toJson(dailySteps);
        savedPrefs.setSteps(savedJson);
        
        PedometerPrefs syncPrefs = PedometerPrefs.getInstance(context);
        // The last sync time is the wall-clock time of this step.
        syncPrefs.setLastSync(Calendar.getInstance().getTimeInMillis());

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Intrinsics.checkNotNullParameter(sensor, "sensor");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Serializes access to the shared ring buffers and the stored record.
        synchronized(this) {
            // Samples from any other sensor type are ignored.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                this.processSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
            }

            
        }
    }
}
