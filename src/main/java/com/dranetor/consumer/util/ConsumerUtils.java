/*
 * Gathers the small static helpers that screens share. Age helpers turn a date of birth into
 * years, months and days and back. Label helpers map booking types, sub-types, file counts and
 * upload states to string or drawable resources. Profile helpers search the dashboard list cached
 * in AppPreferences. Intent helpers open other apps and silently do nothing when no app handles
 * the request. Background work runs on one shared cached thread pool.
 */
package com.dranetor.consumer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.ReferralLinkUtils;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.hsservices.model.PocAddress;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.profile.model.Age;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.vijayadiagnostic.app.R;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import lib.download.core.DownloadTask;

/**
 * Helpers shared by the screens: ages, dates of slots, labels, and the intents that open the
 * dialer, maps, mail, the store, the place search and the share sheet.
 */
public final class ConsumerUtils {

    /** Request code of the place search, answered in the fragments' onActivityResult. */
    public static final int REQUEST_CODE_PLACE_AUTOCOMPLETE = 2002;

    private ConsumerUtils() {
    }

    // Ages

    /** Years, months and days from the date of birth to today. */
    public static Age calculateAge(long dobMillis) {
        // Worked example: born 20 Mar 1990, today 5 Jun 2024 gives years 34, months 3, days -15;
        // borrowing May's 31 days gives 34 years, 2 months and 16 days.
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(dobMillis);
        Calendar today = Calendar.getInstance();
        int years = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        int months = today.get(Calendar.MONTH) - dob.get(Calendar.MONTH);
        int days = today.get(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH);
        // A negative day difference borrows one month, adding the length of the month before
        // today's month.
        if (days < 0) {
            months--;
            Calendar previousMonth = (Calendar) today.clone();
            previousMonth.add(Calendar.MONTH, -1);
            days += previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // A negative month difference borrows one year.
        if (months < 0) {
            years--;
            months += 12;
        }
        // Clamping to zero keeps a date of birth in the future from giving negative parts.
        return new Age(Math.max(years, 0), Math.max(months, 0), Math.max(days, 0));
    }

    /** The date of birth of someone who is the given years and months old today. */
    public static long getStartMillisForYearsMonths(int years, int months) {
        // The result keeps the current time of day; years are taken off before months, so 2 years
        // 3 months from 5 Jun 2024 gives 5 Mar 2022.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTimeInMillis();
    }

    // Slot dates

    /** The slot's day (from slotDate) at the slot's time of day (from slotTime). */
    public static long combineDateTime(long slotDate, long slotTime) {
        // Both values are read in the device's time zone. For example a slotDate on 12 Jan and a
        // slotTime at 09:30 give 12 Jan at 09:30:00.000.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(slotDate);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(slotTime);
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTimeInMillis();
    }

    /**
     * Gives exactly the same result as combineDateTime.
     */
    public static long parseDateTime(long slotDate, long slotTime) {
        return combineDateTime(slotDate, slotTime);
    }

    // Profiles

    private static ProfileHealthScoreResponse findProfile(String profileId) {
        // Linear search over the dashboard list cached in preferences; the first entry with a
        // matching id wins when ids repeat.
        List<ProfileHealthScoreResponse> profiles = AppPreferences.getInstance().getDashboardData();
        if (profiles == null || profileId == null) {
            return null;
        }
        for (ProfileHealthScoreResponse profile : profiles) {
            if (profileId.equals(profile.profileId)) {
                return profile;
            }
        }
        return null;
    }

    /** The display name of the family member with this profile id, or "" when unknown. */
    public static String findProfileHealthScore(String profileId) {
        ProfileHealthScoreResponse profile = findProfile(profileId);
        return profile == null ? "" : ProfileNameUtils.getDisplayName(profile);
    }

    /** The relationship of the family member with this profile id, or "" when unknown. */
    public static String getProfileHealthScore(String profileId) {
        ProfileHealthScoreResponse profile = findProfile(profileId);
        if (profile == null) {
            return "";
        }
        Relationship relationship = Relationship.fromCode(profile.relationShip);
        return relationship == null ? "" : relationship.name();
    }

    // Labels

    public static String getPocDisplayName(PocInfo pocInfo) {
        if (pocInfo == null) {
            return "";
        }
        // An empty or null locality gives just the name; otherwise the two are joined with a
        // comma, as in "Name, Locality".
        return TextUtils.isEmpty(pocInfo.locality) ? pocInfo.pocName : pocInfo.pocName + ", " + pocInfo.locality;
    }

    /** Booking type 3 is an expert, 4 a wellness and 5 a diagnostic appointment. */
    public static String getAppointmentTypeLabel(Context context, int bookingType) {
        if (context == null) {
            return "";
        }
        // Any booking type other than 3, 4 or 5 gives an empty label.
        switch (bookingType) {
            case 3:
                return context.getString(R.string.lbl_appointment_expert);
            case 4:
                return context.getString(R.string.lbl_appointment_wellness);
            case 5:
                return context.getString(R.string.lbl_appointment_diagonistic);
            default:
                return "";
        }
    }

    /** Sub-type 0 is a visit in the clinic, 1 at home, others a video consultation. */
    public static int getConsultationLabelRes(int bookingType, int bookingSubType) {
        // Booking type 4 gives the wellness label whatever the sub-type is.
        if (bookingType == 4) {
            return R.string.lbl_wellness_consultation;
        }
        switch (bookingSubType) {
            case 0:
                return R.string.lbl_inclinic_consultation;
            case 1:
                return R.string.lbl_home_consultation;
            default:
                return R.string.lbl_video_consultation;
        }
    }

    /**
     * A downloaded file always shows the view label; otherwise a count above 1 picks the plural
     * download label, and 0 or 1 the singular one.
     */
    public static int getDownloadLabelRes(int fileCount, boolean isDownloaded) {
        if (isDownloaded) {
            return R.string.lbl_view_file;
        }
        return fileCount > 1 ? R.string.lbl_download_multiple_file : R.string.lbl_download_file;
    }

    /** The progress of a running download, for example "Downloading 40%". */
    public static String getDownloadStatusText(DownloadTask task, boolean showPercentOnly) {
        if (task == null) {
            return "";
        }
        long total = task.getTotalBytes();
        // Multiplying before dividing keeps integer precision: 400 of 1000 bytes gives 40. An
        // unknown total (zero or less) shows "0%".
        String percent = (total > 0 ? task.getDownloadedBytes() * 100 / total : 0) + "%";
        return showPercentOnly ? percent
                : HSApplication.getInstance().getString(R.string.lbl_downloading) + " " + percent;
    }

    /** Content type 6 is a PDF; an upload still running shows the upload icon. */
    public static int getFileIconRes(int contentType, boolean isUploadComplete) {
        if (!isUploadComplete) {
            return R.drawable.ic_upload_24;
        }
        return contentType == 6 ? R.drawable.ic_pdf_24 : R.drawable.ic_image_24;
    }

    // Location

    /** Kilometres from the location of the saved filter address to the address. */
    public static double calculateDistance(PocAddress address) {
        FilterPreference filter = AppPreferences.getInstance().getDoctorFilter();
        if (address == null || address.locationCoordinates == null || filter == null || filter.address == null
                || filter.address.location == null) {
            return 0.0;
        }
        LatLng from = filter.address.location.getLatLng();
        if (from == null) {
            return 0.0;
        }
        float[] results = new float[1];
        // distanceBetween writes metres into results[0]; dividing by 1000 gives kilometres, so
        // 2500 m becomes 2.5.
        android.location.Location.distanceBetween(from.latitude, from.longitude,
                address.locationCoordinates.lat, address.locationCoordinates.lon, results);
        return results[0] / 1000.0;
    }

    /** Opens the place search; the result reaches onActivityResult under REQUEST_CODE_PLACE_AUTOCOMPLETE. */
    public static void startPlaceAutocomplete(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only these fields are filled in on the Place that comes back; reading any other field
        // needs it added here.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(activity);
        activity.startActivityForResult(intent, REQUEST_CODE_PLACE_AUTOCOMPLETE);
    }

    /**
     * Same as startPlaceAutocomplete.
     */
    public static void openPlaceAutocomplete(Activity activity) {
        startPlaceAutocomplete(activity);
    }

    /**
     * Repeating the coordinates in q places a marker at the point in the maps app.
     */
    public static void openLocationInMaps(Context context, double lat, double lon) {
        startView(context, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
    }

    /**
     * When no installed app handles this scheme, startView drops the request without an error.
     */
    public static void openMapsNavigation(Context context, double lat, double lon) {
        startView(context, Uri.parse("google.navigation:q=" + lat + "," + lon));
    }

    // Intents

    private static void startView(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no app can open it
        }
    }

    /** Opens the dialer with the number filled in; nothing happens without a number. */
    public static void openDialer(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        try {
            // ACTION_DIAL only fills in the number; the user still places the call, so no call
            // permission is needed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (ActivityNotFoundException e) {
            // no dialer
        }
    }

    /**
     * Opens the dialer only, like openDialer.
     */
    public static void dialNumber(Context context, String number) {
        openDialer(context, number);
    }

    /**
     * Also only opens the dialer; no call is placed directly.
     */
    public static void callPhoneNumber(Context context, String number) {
        openDialer(context, number);
    }

    /** Asks before dialling the number. */
    public static void showCallDialog(BaseActivity activity, String number) {
        if (activity == null) {
            return;
        }
        // The number is passed to the two-button alert; only the positive button leads on to the
        // dialer.
        activity.showTwoButtonAlert(number, activity.getString(R.string.lbl_call),
                activity.getString(R.string.lbl_alert_cancel), new BaseActivity.DialogClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        openDialer(activity, number);
                    }

                    // Cancelling needs no action here.
                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
    }

    public static void sendEmail(Context context, String emailId) {
        if (context == null) {
            return;
        }
        try {
            // SENDTO with a mailto address offers only apps that handle mail.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailId)));
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }

    public static void openUrl(Context context, String url) {
        // Empty or null URLs are dropped here before AppActions sees them.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        AppActions.openUrl(context, url);
    }

    public static void openPlayStore(Context context, String packageName) {
        if (context == null) {
            return;
        }
        // The market scheme opens the store app; without it the web page of the listing is tried
        // through startView.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startView(context, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not visible to this
            // app, which is read as not installed.
            HSApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares a downloaded PDF through the app's file provider. */
    public static void sharePdfFile(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // The authority must match the FileProvider declared for this package; FileProvider
        // rejects files outside its configured paths with an exception that is not caught here.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_share_file)));
    }

    public static void shareReferralLink(Context context) {
        if (context == null) {
            return;
        }
        // The link is produced asynchronously; the share sheet opens only once the callback runs,
        // and the context is held until then.
        ReferralLinkUtils.generateReferralLink(FirebaseDynamicLinks.getInstance(), link -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_share)));
        });
    }

    /** Tells a signed-out user that the action needs a login. */
    public static void showLoginPrompt(Activity activity) {
        // A null activity or one that is not a BaseActivity gets no prompt.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showOkAlert(AppActions.getLoginMessage(activity));
        }
    }

    // Device and threads

    public static String getAndroidId() {
        // Reads the ANDROID_ID value from secure settings through the application's content
        // resolver.
        return Settings.Secure.getString(HSApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper bound, so
     * submitted tasks may run in parallel and in any order.
     */
    private static final java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    /** Runs the work on a background thread. */
    public static void runInBackground(Runnable work) {
        BACKGROUND_EXECUTOR.execute(work);
    }

    public static void createReadMoreView() {
    }
}
