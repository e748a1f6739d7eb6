/*
 * Counts steps in a background service. In onCreate it attaches a StepDetector to the
 * accelerometer and takes a ten-minute partial wake lock. From API 26 it also runs in the
 * foreground, with a notification showing today's step count read from PedometerPrefs, and a
 * single-thread scheduler rebuilds that notification every ten seconds. onDestroy undoes these
 * steps, and onTaskRemoved broadcasts a restart action when the app's task is swiped away.
 */
package com.dranetor.bands.pedometer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import com.dranetor.bands.R
import com.dranetor.bands.model.DailySteps
import com.dranetor.bands.helper.DateUtil
import com.dranetor.bands.helper.PedometerPrefs
import com.google.gson.Gson
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class StepCounterService : Service() {
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Created in onCreate and unregistered from the sensor manager in onDestroy.
     */
    private var stepListener: StepDetector? = null
    private var sensorManager: SensorManager? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        //Create a step listener
        stepListener = StepDetector(this)

        //Create a sensor manager and register a listener
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensorManager?.registerListener(
            stepListener,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST
        )

        //Get a wake lock to stop the cpu going to sleep
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // The tag "S" is passed as it stands; a partial lock keeps the CPU running and leaves the
        // screen as it is.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "S"
        )
        // The lock times out on its own after 600,000 ms even while the service keeps running.
        wakeLock?.acquire(10*60*1000L /*10 minutes*/);

        //From API 26 run in the foreground and refresh the notification on a schedule
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startAsForeground(this)
            // With initialDelay 0 and a period of 10 seconds, the first refresh runs at once and
            // each later one starts 10 seconds after the previous one ends. Every refresh reuses
            // FOREGROUND_ID, so the same notification is updated in place.
            executor = Executors.newSingleThreadScheduledExecutor()
            executor?.scheduleWithFixedDelay({
                startAsForeground(this)
            }, initialDelay, period, timeUnit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (stepListener != null) {
            sensorManager?.unregisterListener(stepListener)
        }

        // The timed lock may already have expired, and releasing a lock that is no longer held
        // throws, so isHeld is checked first.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        // Stops further notification refreshes; a refresh already running is left to finish.
        executor?.shutdown()
        // Passing false leaves the last notification on screen after leaving the foreground state.
        stopForeground(false)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        val restartServiceIntent = Intent("com.dranetor.action.INTENT_STEP_RESTART")
        // From API 24 the action is sent as an explicit broadcast, one copy for each receiver that
        // matches it, by setting that receiver's class name. On older versions it is sent once as
        // an implicit broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            val pm = packageManager
            val bcasts = pm.queryBroadcastReceivers(restartServiceIntent, 0)
            for (bcast in bcasts) {
                restartServiceIntent.setClassName(
                    bcast.activityInfo.packageName,
                    bcast.activityInfo.name
                )
                sendBroadcast(restartServiceIntent)
            }
        } else {
            sendBroadcast(restartServiceIntent)
        }
    }

    private fun startAsForeground(context: Service) {
        createChannel(context)
        context.startForeground(
            FOREGROUND_ID,
            buildNotification(context)
        )
    }

    /**
     * Only reached from the API 26 branch, which Notification.Builder with a channel id needs.
     */
    private fun buildNotification(context: Service): Notification {

        //Get the total steps for today
        var totalSteps: Long = 0
        val json = Gson()
            .fromJson(
                PedometerPrefs.getInstance(this).steps,
                DailySteps::class.java
            )
        // A missing record or one stamped on another day shows 0. For example, 5200 steps saved
        // yesterday gives the title "Today your step is 0".
        if (json != null && DateUtil.instance.isSameDay(json.timestamp)) {
            totalSteps = json.stepCount
        }

        val stopReceive = Intent(context, StepNotificationReceiver::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT makes every rebuild reuse and update one
        // PendingIntent, and a tap sends it to StepNotificationReceiver.
        val pendingStopIntent =
            PendingIntent.getBroadcast(context, 1, stopReceive, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = Notification.Builder(context, channelId)
            .setContentTitle("Today your step is ${totalSteps}")
            .setSmallIcon(R.drawable.ic_logo_menu)
            .setContentIntent(pendingStopIntent)
            .build()

        return notification
    }

    /**
     * Runs before every startForeground call; creating a channel whose id already exists updates
     * it instead of adding a second one.
     */
    private fun createChannel(context: Service) {
        notificationManager = context.getSystemService(
            NOTIFICATION_SERVICE
        ) as NotificationManager

        val importance = NotificationManager.IMPORTANCE_LOW

        // Create a notification channel
        val notificationChannel = NotificationChannel(
            channelId,
            "Notification channel", importance
        )
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    companion object {
        const val FOREGROUND_ID = 1
    }
    private var notificationManager: NotificationManager? = null
    /**
     * Picked once per service instance, from 0 to 9999, so repeated refreshes in one instance
     * share a channel.
     */
    private val channelId = Random().nextInt(10000).toString()
    private var executor: ScheduledExecutorService? = null
    private var initialDelay: Long = 0
    private val period: Long = 10
    private val timeUnit: TimeUnit? = TimeUnit.SECONDS
}
