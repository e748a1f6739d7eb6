/*
 * Static helpers, exposed to Java through @JvmStatic, for common app actions. They queue file
 * downloads, read resources, preferences and manifest metadata, cancel notifications, and open
 * activities, links, maps, the Play Store and the in-app review flow. Nearly every method accepts
 * a null Context and then does nothing or returns a default such as 0, null or a fallback string.
 * Invoices and reports share one download path through enqueueDownload. requestReview falls back
 * to openPlayStore, which builds its intents with buildPlayStoreIntent.
 */
package com.dranetor.consumer.helpers

import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.play.core.review.ReviewManagerFactory
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

object AppActions {
    /**
     * Queues a download with the system DownloadManager. The file is saved to the public Downloads
     * folder as prefix, dot and extension, so "Invoice" and "pdf" give Invoice.pdf. A notification
     * stays visible after the download completes. Metered and roaming networks are allowed, and
     * charging is not required.
     */
    private fun enqueueDownload(
        context: Context?,
        prefix: String?,
        urlString: String,
        extension: String?
    ) {
        if (context == null) {
            return
        }
        val uri = Uri.parse(urlString)
        val fileName = prefix + "." + extension
        val downloadRequest = DownloadManager.Request(uri)
            .setTitle(fileName)
            .setDescription("Downloading")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            .setRequiresCharging(false)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(downloadRequest)
    }

    /**
     * A null url queues nothing; the extension defaults to pdf.
     */
    @JvmStatic
    fun downloadInvoice(context: Context?, url: String?, extension: String = "pdf") {
        if (url != null) {
            enqueueDownload(context, "Invoice", url, extension)
        }
    }

    /**
     * Same path as downloadInvoice, but the file is named Report.
     */
    @JvmStatic
    fun downloadReport(context: Context?, url: String?, extension: String = "pdf") {
        if (url != null) {
            enqueueDownload(context, "Report", url, extension)
        }
    }

    @JvmStatic
    fun getColor(context: Context?, @ColorRes color: Int): Int {
        // Returns 0 when there is no context, which as a color value is fully transparent.
        return if (context == null) 0 else ContextCompat.getColor(context, color)
    }

    @JvmStatic
    fun getDrawable(context: Context?, @DrawableRes drawable: Int): Drawable? {
        return if (context == null) null else ContextCompat.getDrawable(context, drawable)
    }

    /** The same as UIExtensionsKt.setVisibility, for the screens that reach it through AppActions. */
    @JvmStatic
    fun setVisibility(view: android.view.View?, visibility: Int) {
        view?.visibility = visibility
    }

    @JvmStatic
    fun getLoginMessage(context: Context?): String? {
        // A message stored in preferences takes priority; only when it is null is the bundled
        // login-required string used, and with no context the result is then null.
        var message = AppPreferences.getInstance().loginRequiredMessage
        if (message == null) {
            message = context?.getString(R.string.msg_login_required)
        }
        return message
    }

    @JvmStatic
    fun getResourceUri(context: Context?, resource: Int): Uri? {
        var uri: Uri? = null
        if (context != null) {
            try {
                // Builds an android.resource URI from the package name and the numeric resource
                // id; FcmPushReceiverService uses it to play R.raw.ringtone as the notification
                // sound.
                uri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName
                            + "/" + resource
                )
            } catch (e: Exception) {
                // The uri stays null
            }
        }
        return uri
    }

    /**
     * Cancel Notification
     */
    @JvmStatic
    fun cancelNotification(context: Context?, notificationId: Int) {
        if (context != null) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId)
        }
    }

    @JvmStatic
    fun openActivity(context: Context?, destinationClass: Class<*>) {
        // The intent is built even when context is null; only the start is skipped then.
        val intent = Intent(context, destinationClass)
        context?.startActivity(intent)
    }

    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        if (context != null) {
            try {
                // If no installed app can view the url, the exception is caught and nothing
                // happens.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app can open the url
            }
        }
    }

    @JvmStatic
    fun openMap(context: Context?, latLng: LatLng?, name: String?) {
        if (latLng != null) {
            // Builds a Maps query from the coordinates with the name in parentheses after them,
            // and the explicit class name below sends it straight to the Google Maps activity
            // without a chooser.
            val uri = Uri.parse(
                "http://maps.google.com/maps?q=loc:" + latLng.latitude + "," + latLng.longitude + " (" + name + ")"
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            context?.startActivity(intent)
        }
    }

    /**
     * Tries the Play Store app scheme first and, if no app handles it, the store's web page.
     * Returns Unit when a context was given and null when not, so a caller can tell whether
     * anything was attempted.
     */
    @JvmStatic
    fun openPlayStore(context: Context?): Unit? {
        if (context != null) {
            //Try Google play
            try {
                context.startActivity(buildPlayStoreIntent(context, "market://details"))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(buildPlayStoreIntent(context, "https://play.google.com/store/apps/details"))
            }
            return Unit
        }
        return null
    }

    @JvmStatic
    fun openVirtualTour(context: Context?, url: String?) {
        if (context != null) {
            // A null or empty url shows the no-virtual-tour message instead of opening anything.
            if ((url?.length ?: 0) > 0) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            } else {
                showToast(context.getString(R.string.msg_no_virtual_tour), Toast.LENGTH_SHORT)
            }
        }
    }

    private fun buildPlayStoreIntent(context: Context?, base: String): Intent {
        // The package name becomes the id query parameter appended to the given base.
        val uri = Uri.parse(
            java.lang.String.format(
                "%s?id=%s", base, context?.packageName
            )
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        var flags =
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // NO_HISTORY keeps the store page out of the back stack. From Lollipop the page opens as a
        // new document; on older releases CLEAR_WHEN_TASK_RESET keeps it apart from the app's task
        // instead.
        flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    }

    @JvmStatic
    fun getMetaDataString(context: Context?, key: String): String? {
        var value: String? = null
        if (context != null) {
            try {
                val ai: ApplicationInfo
                // Android 13 (TIRAMISU) added a getApplicationInfo overload taking
                // ApplicationInfoFlags, and older releases use the int form. GET_META_DATA is
                // needed for metaData to be filled in. A missing package is caught and leaves the
                // result null.
                ai = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                    )
                } else {
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                }
                val bundle = ai.metaData
                value = bundle.getString(key)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return value
    }

    @JvmStatic
    fun requestReview(context: Context?, activity: Activity) {
        if (context != null) {
            val reviewManager = ReviewManagerFactory.create(context)
            val reviewInfoTask = reviewManager.requestReviewFlow()
            // The review request is asynchronous. On success the review flow is launched over the
            // given activity and its outcome is ignored; on failure the user is sent to the Play
            // Store listing instead.
            reviewInfoTask.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We can get the ReviewInfo object
                    val reviewInfo = task.result
                    val flow = reviewManager.launchReviewFlow(
                        activity,
                        reviewInfo
                    )
                    flow.addOnCompleteListener { }
                } else {
                    openPlayStore(context)
                }
            }
        }
    }
}
