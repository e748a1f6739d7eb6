package com.dranetor.bands.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dranetor.bands.helper.PedometerPrefs;
import com.dranetor.bands.model.ActivityStore;
import com.dranetor.bands.model.DailySteps;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Pedometer: the step service listens to the accelerometer; each rise of the movement above
 * the threshold counts one step for today, and yesterday's count is moved to the report on the first
 * step of a new day.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCounterServiceTest {
    private static final long SAMPLE_NS = 20_000_000L;
    private long time;

    private void feed(ShadowSensorManager sensors, Sensor accelerometer, float z, int count) {
        for (int i = 0; i < count; i++) {
            time += SAMPLE_NS;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(time).setValues(new float[]{0f, 0f, z}).build());
        }
    }

    private static DailySteps today(Context context) {
        return new Gson().fromJson(PedometerPrefs.getInstance(context).getSteps(), DailySteps.class);
    }

    @Test
    public void eachRiseCountsOneStepAndNewDayStartsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        DailySteps yesterday = new DailySteps();
        yesterday.timestamp = System.currentTimeMillis() - 86_400_000L;
        yesterday.stepCount = 500;
        PedometerPrefs.getInstance(context).setSteps(new Gson().toJson(yesterday));

        ServiceController<StepCounterService> service = Robolectric.buildService(StepCounterService.class).create();
        try {
            feed(sensors, accelerometer, 9.8f, 60);  // standing still: no step
            assertEquals(500, today(context).stepCount);
            feed(sensors, accelerometer, 11f, 10);   // one stride: a single step, on a new day
            assertEquals(1, today(context).stepCount);
            ActivityStore report = new Gson().fromJson(PedometerPrefs.getInstance(context).getStepReport(), ActivityStore.class);
            assertEquals(1, report.getActivities().size());
            assertEquals("500", report.getActivities().get(0).value);  // yesterday's count is kept
            feed(sensors, accelerometer, 9.8f, 30);
            feed(sensors, accelerometer, 11f, 10);   // the next stride counts on today's record
            assertEquals(2, today(context).stepCount);
        } finally {
            service.destroy();
        }
    }
}
