/*
 * Turns a scheduled reminder broadcast into a system notification. The profile id, type, id, time,
 * title and description come from the intent's extras. The reminder is dropped if its category is
 * switched off in that profile's notification settings or if its time falls before the start of
 * today. Otherwise, tapping the notification opens DashboardActivity with all the original extras,
 * and dismissing it broadcasts to NotificationDeleteReceiver.
 */
package com.dranetor.consumer.receiver

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.calendar.model.CalendarEvent
import com.dranetor.consumer.dashboard.activity.DashboardActivity
import com.dranetor.consumer.model.NotificationSettings
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R
import java.util.Calendar

class CalendarBroadcastReceiver : BroadcastReceiver() {
    @SuppressLint("WrongConstant")
    override fun onReceive(context: Context, intent: Intent) {
        val profileId = intent.getStringExtra("INTENT_KEY_NOTIF_CALENDAR_PROFILE_ID")
        // A missing type or id extra reads as -1.
        val type = intent.getIntExtra("INTENT_KEY_NOTIF_CALENDAR_TYPE", -1)
        val inId = intent.getIntExtra("INTENT_KEY_NOTIF_CALENDAR_ID", -1)

        // Settings are looked up per profile, so the same category can be on for one family member
        // and off for another.
        val settings: NotificationSettings =
            AppPreferences.getInstance().getNotificationSettings(profileId)

        // Skip reminders whose category is switched off for this profile
        if (type == CalendarEvent.EventType.Nutrition.intValue &&
            !settings.diet
        ) {
            return
        }
        if (type == CalendarEvent.EventType.Physical.intValue &&
            !settings.physical
        ) {
            return
        }
        if (type == CalendarEvent.EventType.Immunization.intValue && !settings.immunization
        ) {
            return
        }
        if (type == CalendarEvent.EventType.Screening.intValue && !settings.screening
        ) {
            return
        }
        if (type == CalendarEvent.EventType.Medicine.intValue && !settings.medical
        ) {
            return
        }

        // Ignore events from before today
        val inTime = intent.getLongExtra("INTENT_KEY_NOTIF_CALENDAR_TIME", 0)
        // The cutoff is midnight at the start of today in the device's time zone. An event at
        // 09:00 today still notifies when the broadcast arrives at 15:00, while one at 23:00
        // yesterday is dropped; a missing time reads as 0 and falls before the cutoff.
        val now = Calendar.getInstance()
        now[Calendar.HOUR_OF_DAY] = 0
        now[Calendar.MINUTE] = 0
        now[Calendar.SECOND] = 0
        if (inTime < now.timeInMillis) {
            return
        }

        val title = intent.getStringExtra("INTENT_KEY_NOTIF_CALENDAR_TITLE")
        val desc = intent.getStringExtra("INTENT_KEY_NOTIF_CALENDAR_DESC")
        // Read from the same extra as inId. It serves as the notification id and as the request
        // code of both PendingIntents, so a reminder with the same id replaces the earlier
        // notification and its intents.
        val ID = intent.getIntExtra("INTENT_KEY_NOTIF_CALENDAR_ID", -1)

        val notificationIntent =
            Intent(HSApplication.getInstance(), DashboardActivity::class.java).apply {
                putExtra("INTENT_CALENDAR_DETAIL_TIME", true)
                // Copies every extra of the received broadcast, so the dashboard gets the profile,
                // type, time, title and description alongside the detail flag.
                putExtras(intent)
            }

        // Android 12 (API 31) and later require an explicit mutability flag; below that,
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // extras.
        val notIntent = PendingIntent.getActivity(
            HSApplication.getInstance(), ID, notificationIntent,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Dismissing the notification sends NotificationDeleteReceiver a broadcast with no extras.
        val intentDelete = PendingIntent.getBroadcast(
            HSApplication.getInstance(),
            ID,
            Intent(
                HSApplication.getInstance(),
                NotificationDeleteReceiver::class.java
            ),
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationManager = HSApplication.getInstance()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder: NotificationCompat.Builder
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channels exist from Android 8.0. Creating a channel whose id "ID" already exists
            // does not add a second one, so repeating this on every reminder is harmless.
            val notificationChannel = NotificationChannel(
                "ID", HSApplication.getInstance().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(HSApplication.getInstance(), notificationChannel.id)
        } else {
            builder = NotificationCompat.Builder(HSApplication.getInstance())
        }
        builder.setContentIntent(notIntent)
        builder.setDeleteIntent(intentDelete)
        builder.setSmallIcon(com.vijayadiagnostic.app.R.drawable.ic_notification_24)
        // The notification is removed once the user taps it.
        builder.setAutoCancel(true)
        builder.setContentTitle(title)
        builder.setContentText(desc)

        notificationManager.notify(ID, builder.build())
    }
}
