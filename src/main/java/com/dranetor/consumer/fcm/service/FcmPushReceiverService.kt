/*
 * Receives Firebase Cloud Messaging pushes and new registration tokens for the app. Pushes from
 * the MoEngage platform go to its SDK. Any other push carries a JSON payload under the "default"
 * data key. That payload is parsed into a PushNotificationItem and handed to a handler chosen by
 * its category. The handler reports back through FcmPushListener, which stores the coupon code and
 * calls showNotification to build and post the system notification. New tokens are saved in
 * preferences, flagged as not yet sent, and forwarded to MoEngage.
 */
package com.dranetor.consumer.fcm.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.fcm.model.PushNotificationItem
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.notification.handlers.PushHandlerFactory
import com.dranetor.consumer.notification.handlers.PushListener
import com.dranetor.consumer.gcm.prefs.GcmPreferences
import com.dranetor.consumer.receiver.NotificationDeleteReceiver
import com.dranetor.consumer.util.AppPreferences
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.pushbase.MoEPushHelper
import com.vijayadiagnostic.app.R

class FcmPushReceiverService : FirebaseMessagingService() {

    /**
     * Builds and posts one notification from the intent, actions and image that a handler
     * produced; inside this class it is called only from FcmPushListener.onSuccess, and a null
     * message means nothing is shown.
     */
    @SuppressLint("WrongConstant")
    private fun showNotification(
        title: String?,
        message: String?,
        intent: Intent,
        actions: List<NotificationCompat.Action>?,
        bitmap: Bitmap?,
        requestCode: Int
    ) {
        if (message == null) {
            return
        }
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there; FLAG_UPDATE_CURRENT makes an existing matching pending intent take the new
        // extras.
        val pendingIntent = PendingIntent.getActivity(
            HSApplication.getInstance(), requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // We are doing this to create new id for new notifications
        var notificationId = intent.getIntExtra("INTENT_KEY_NOTIFICATION_ID", 0)
        // An id of zero or less, which includes the default when the extra is missing, is replaced
        // by the current time in milliseconds cut to an Int, so a new push gets a fresh id rather
        // than reusing a fixed one.
        if (notificationId <= 0) {
            notificationId = System.currentTimeMillis().toInt()
        }

        // Notification Delete Intent
        val notificationDeleteIntent =
            Intent(HSApplication.getInstance(), NotificationDeleteReceiver::class.java)
        // The delete intent carries the same id that notify uses at the end of this method.
        notificationDeleteIntent.putExtra("INTENT_KEY_NOTIFICATION_ID", notificationId)
        // Uses the same request code as the content intent, but one is an activity pending intent
        // and the other a broadcast, so they do not overwrite each other.
        val notificationDeletePendingIntent = PendingIntent.getBroadcast(
            HSApplication.getInstance(),
            requestCode,
            notificationDeleteIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val enableSound =
            intent.getBooleanExtra("INTENT_KEY_NOTIFICATION_SOUND", false)
        val useCustomSound =
            intent.getBooleanExtra("INTENT_KEY_NOTIFICATION_SOUND_RAW_FILE", false)
        var sound: Uri? = null
        // Sound stays off unless the intent asks for it; then the raw ringtone resource is used
        // when the custom-sound extra is set, otherwise the system default notification sound.
        if (enableSound) {
            sound = if (useCustomSound) AppActions.getResourceUri(
                HSApplication.getInstance(),
                R.raw.ringtone
            ) else RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
            )
        }
        val notificationManager =
            HSApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sounding and silent notifications use separate channels because a channel's sound,
            // lights and vibration are fixed once the channel exists, and recreating it with the
            // same id does not change them.
            val channelId = if (sound != null) CHANNEL_SOUND_ID else CHANNEL_ID
            val notificationChannel = NotificationChannel(
                channelId,
                getString(com.razorpay.R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )

            // Configure the notification channel.
            if (sound != null) {
                notificationChannel.setSound(
                    sound,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED
                // Pattern: no delay, 1000 ms vibration, 500 ms pause, 1000 ms vibration.
                notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 500, 1000))
                notificationChannel.enableVibration(true)
            }
            // Creating a channel that already exists is allowed, so this can run for every
            // notification.
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(HSApplication.getInstance(), notificationChannel.id)
        } else {
            // Before Android 8 (O) there are no channels, so the builder takes no channel id.
            builder = NotificationCompat.Builder(HSApplication.getInstance())
        }
        builder.setSmallIcon(R.drawable.ic_notification_24)
        // A null or empty title falls back to the app name.
        builder.setContentTitle(if (TextUtils.isEmpty(title)) getString(com.razorpay.R.string.app_name) else title)
        val style =
            NotificationCompat.BigTextStyle()
        style.bigText(message)
        builder.setStyle(style)
        builder.setContentIntent(pendingIntent)
        builder.setFullScreenIntent(null, true)
        builder.setDeleteIntent(notificationDeletePendingIntent)
        builder.setAutoCancel(true)
        if (!actions.isNullOrEmpty()) {
            for (action in actions) {
                builder.addAction(action)
            }
            // The accent color is set only when there are action buttons.
            builder.setColor(
                ContextCompat.getColor(
                    HSApplication.getInstance(),
                    R.color.color_secondary_text
                )
            )
        }
        // An image replaces the BigTextStyle set above, so with a bitmap the expanded view shows
        // the picture instead of the full message text.
        if (bitmap != null) {
            val imageStyle = NotificationCompat.BigPictureStyle()
            imageStyle.bigPicture(bitmap)
            builder.setStyle(imageStyle)
        }

        // Initiate a Notification
        notificationManager.notify(notificationId, builder.build())
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val moPubPushProvider = MoEPushHelper.getInstance()
        // MoEngage pushes are handed to that SDK and go no further; the rest of this method
        // handles only the app's own payloads.
        if (moPubPushProvider.isFromMoEngagePlatform(message.data)) {
            MoEFireBaseHelper.getInstance().passPushPayload(applicationContext, message.data)
            return
        }
        var data: String? = null
        if (TextUtils.isEmpty(data)) {
            // The app's payload is a JSON string under the "default" data key; a missing or empty
            // value ends handling.
            data = message.data["default"]
        }
        if (TextUtils.isEmpty(data)) {
            return
        }
        var notification: PushNotificationItem? = null
        try {
            // Invalid JSON leaves notification null, so the push is dropped without a
            // notification.
            notification = Gson().fromJson(data, PushNotificationItem::class.java)
        } catch (e: JsonSyntaxException) {
            // Payloads that are not valid JSON are ignored
        }
        if (notification != null) {
            // The handler is picked by the item's category, and an unknown category yields no
            // handler and so no notification. The listener is attached before handle and process
            // so that the handler's result can reach showNotification.
            val pushHandler = PushHandlerFactory.INSTANCE.create(notification.category)
            if (pushHandler != null) {
                pushHandler.setListener(FcmPushListener(notification, this))
                pushHandler.handle(notification)
                pushHandler.process()
            }
        }
    }

    /**
     * The new token is stored and isGcmKeySentToHs is reset to false, so the stored key counts as
     * not yet sent. MoEngage receives the same token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        GcmPreferences.getInstance().key = token
        AppPreferences.getInstance().isGcmKeySentToHs = false
        val moPubPushProvider = MoEFireBaseHelper.getInstance()
        moPubPushProvider.passPushToken(applicationContext, token)
    }

    companion object {
        private const val CHANNEL_ID = "channel_id"
        private const val CHANNEL_SOUND_ID = "channel_sound_id"
    }

    /**
     * Connects a push handler back to the service: on success it saves the item's coupon code in
     * preferences, then posts the notification with the item's title and message and a request
     * code taken from the current time cut to an Int.
     */
    class FcmPushListener(
        private val item: PushNotificationItem,
        private val service: FcmPushReceiverService
    ) : PushListener {
        override fun onSuccess(
            intent: Intent,
            actions: List<NotificationCompat.Action>?,
            bitmap: Bitmap?
        ) {
            AppPreferences.getInstance().coupon = item.couponCode
            service.showNotification(
                item.title,
                item.msg,
                intent,
                actions,
                bitmap,
                System.currentTimeMillis().toInt()
            )
        }

        override fun onFailure(exception: ResponseException) {
            // Failures are not reported
        }
    }
}
