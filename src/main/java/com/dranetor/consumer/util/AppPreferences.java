/*
 * Every accessor opens the same private preferences file through the application object on each
 * call, so this class caches nothing but its Gson instance. Simple values use the typed getters
 * with fixed defaults. Objects go through putObject and readObject as JSON, and a few getters
 * replace a missing object with a fresh default that is not saved. Writes use apply, and
 * resetSession is the one bulk operation, deciding what survives a logout.
 */
package com.dranetor.consumer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.healthadvice.BooleanFlags;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.model.NotificationSettings;
import com.dranetor.consumer.model.ReferralProgram;
import com.dranetor.consumer.model.S3Credential;
import com.dranetor.consumer.model.WellnessExpert;
import com.dranetor.consumer.tracker.model.OrderTrackPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The app's stored state: session and profile values, filters, cart state, the dashboard cache
 * and the flags the version check writes, kept in one SharedPreferences file. Objects are stored
 * as JSON.
 */
public final class AppPreferences {

    /**
     * Every key below lives in this one file, opened in private mode.
     */
    private static final String PREFERENCES_NAME = "app_preferences";

    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_LOGIN_PENDING = "login_pending";
    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_VIDEO_SESSION_TOKEN = "video_session_token";
    private static final String KEY_FACEBOOK_SESSION = "facebook_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_USER_PHONE_NO = "user_phone_no";
    private static final String KEY_GCM_KEY_SENT = "gcm_key_sent_to_hs";
    private static final String KEY_DOCTOR_FILTER = "doctor_filter";
    private static final String KEY_POC_ID = "poc_id";
    private static final String KEY_POC_BRAND_ID = "poc_brand_id";
    private static final String KEY_COUPON = "coupon";
    private static final String KEY_DASHBOARD_DATA = "dashboard_data";
    private static final String KEY_SERVICE_LINE_DATA = "service_line_data";
    private static final String KEY_WELLNESS_EXPERTS = "wellness_experts";
    /**
     * A prefix, not a whole key: the profile id is appended, giving one entry per profile.
     */
    private static final String KEY_NOTIFICATION_SETTINGS = "notification_settings_";
    private static final String KEY_ADVISE_PREFERENCE = "advise_preference";
    private static final String KEY_ORDER_TRACK_PREFERENCE = "order_track_preference";
    private static final String KEY_PRIVILEGE_CARD_STATUS = "privilege_card_status";
    private static final String KEY_LOGIN_REQUIRED_MESSAGE = "login_required_message";
    private static final String KEY_LOGIN_MESSAGE = "login_message";
    private static final String KEY_VERSION_NUMBER = "version_number";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_REFERRAL_PROGRAM = "referral_program";
    private static final String KEY_DOCTOR_ADVICE_ID = "doctor_advice_id";
    private static final String KEY_STEP_TRACKER = "step_tracker";
    private static final String KEY_AWS_CREDENTIAL = "aws_credential";

    /**
     * Built eagerly when the class loads; the public field and getInstance return the same object.
     */
    public static final AppPreferences instance = new AppPreferences();

    /**
     * Shared by putObject and readObject, so writes and reads use the same default Gson mapping.
     */
    private final Gson gson = new Gson();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, so HSApplication.getInstance must already return the application
     * before any accessor runs.
     */
    private SharedPreferences preferences() {
        return HSApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and saves to disk in the background, so a
        // read right after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    private void putObject(String key, Object value) {
        // A null object is stored as a null string, which SharedPreferences treats as removing the
        // key, so readObject then returns null.
        putString(key, value == null ? null : gson.toJson(value));
    }

    private <T> T readObject(String key, Type type) {
        String json = preferences().getString(key, null);
        // A missing key returns null without calling Gson; malformed JSON makes fromJson throw
        // JsonSyntaxException.
        return json == null ? null : gson.fromJson(json, type);
    }

    // Session

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install reads as logged out.
        return preferences().getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public void setLoginPending(boolean loginPending) {
        preferences().edit().putBoolean(KEY_LOGIN_PENDING, loginPending).apply();
    }

    /**
     * Only ever writes true, and resetSession leaves this key, so acceptance survives a logout.
     */
    public void setAgreementAccepted() {
        preferences().edit().putBoolean(KEY_AGREEMENT_ACCEPTED, true).apply();
    }

    public String getSessionToken() {
        // Null when never stored or after resetSession removes it.
        return preferences().getString(KEY_SESSION_TOKEN, null);
    }

    public void setSessionToken(String sessionToken) {
        putString(KEY_SESSION_TOKEN, sessionToken);
    }

    public String getVideoSessionToken() {
        return preferences().getString(KEY_VIDEO_SESSION_TOKEN, null);
    }

    public int getFacebookSession() {
        // Returns 0 when nothing is stored; resetSession does not remove this key, so the stored
        // login type outlives a logout.
        return preferences().getInt(KEY_FACEBOOK_SESSION, 0);
    }

    public void setFacebookSession(int loginType) {
        preferences().edit().putInt(KEY_FACEBOOK_SESSION, loginType).apply();
    }

    public boolean isGcmKeySentToHs() {
        // Also kept by resetSession, so the sent flag stays true after a logout.
        return preferences().getBoolean(KEY_GCM_KEY_SENT, false);
    }

    public void setGcmKeySentToHs(boolean sent) {
        preferences().edit().putBoolean(KEY_GCM_KEY_SENT, sent).apply();
    }

    /**
     * Logs the user out: the session, profile, dashboard and cart values are removed; a true
     * clearFilter also drops the saved location filter.
     */
    public void resetSession(boolean clearFilter) {
        // All changes go into one editor and are committed by a single apply. logged_in is written
        // as false instead of removed, which isLoggedIn reads the same way. Keys not listed are
        // kept, such as the language, version number, notification settings and the flags from the
        // version check.
        SharedPreferences.Editor editor = preferences().edit()
                .putBoolean(KEY_LOGGED_IN, false)
                .remove(KEY_SESSION_TOKEN)
                .remove(KEY_VIDEO_SESSION_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_FIRST_NAME)
                .remove(KEY_LAST_NAME)
                .remove(KEY_USER_PHONE_NO)
                .remove(KEY_DASHBOARD_DATA)
                .remove(KEY_SERVICE_LINE_DATA)
                .remove(KEY_WELLNESS_EXPERTS)
                .remove(KEY_COUPON)
                .remove(KEY_POC_ID)
                .remove(KEY_POC_BRAND_ID)
                .remove(KEY_AWS_CREDENTIAL);
        // Without clearFilter the saved filter stays, and the next getDoctorFilter returns it.
        if (clearFilter) {
            editor.remove(KEY_DOCTOR_FILTER);
        }
        editor.apply();
    }

    // Profile

    public String getUserId() {
        return preferences().getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    /** The logged-in profile, stored under the user id. */
    public String getProfileID() {
        return getUserId();
    }

    /**
     * Same value as getProfileID; both read the user id key, and no separate profile key exists.
     */
    public String getProfileId() {
        return getUserId();
    }

    public String getFirstName() {
        return preferences().getString(KEY_FIRST_NAME, null);
    }

    public void setFirstName(String firstName) {
        putString(KEY_FIRST_NAME, firstName);
    }

    public void setLastName(String lastName) {
        putString(KEY_LAST_NAME, lastName);
    }

    public String getUserPhoneNo() {
        return preferences().getString(KEY_USER_PHONE_NO, null);
    }

    public void setUserPhoneNo(String phoneNo) {
        putString(KEY_USER_PHONE_NO, phoneNo);
    }

    /**
     * Raw access to the same file: a key equal to one of the constants above reads that entry, and
     * saveString would overwrite it.
     */
    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    // Filters and the chosen centre

    /** The stored filter, or an empty one: nothing else creates it, and AddressUtils writes into it. */
    public FilterPreference getDoctorFilter() {
        FilterPreference filter = readObject(KEY_DOCTOR_FILTER, FilterPreference.class);
        // The empty filter is not saved, and each call decodes a new object, so changes persist
        // only after setDoctorFilter.
        return filter != null ? filter : new FilterPreference();
    }

    public void setDoctorFilter(FilterPreference filter) {
        putObject(KEY_DOCTOR_FILTER, filter);
    }

    public FilterPreference getFilterPreference() {
        // Alias of getDoctorFilter, with the same fresh object on each call.
        return getDoctorFilter();
    }

    public FilterPreference getDoctorFilterPreference() {
        return getDoctorFilter();
    }

    public long getPocId() {
        // Returns 0 when the key is absent, which is also the state after resetPoc or
        // resetSession.
        return preferences().getLong(KEY_POC_ID, 0L);
    }

    public void setPocId(long pocId) {
        preferences().edit().putLong(KEY_POC_ID, pocId).apply();
    }

    public long getPocBrandId() {
        return preferences().getLong(KEY_POC_BRAND_ID, 0L);
    }

    public void setPocBrandId(long brandId) {
        preferences().edit().putLong(KEY_POC_BRAND_ID, brandId).apply();
    }

    public void resetPoc() {
        // Removes both ids in one apply and leaves the doctor filter in place.
        preferences().edit().remove(KEY_POC_ID).remove(KEY_POC_BRAND_ID).apply();
    }

    // Carts

    public String getCoupon() {
        return preferences().getString(KEY_COUPON, null);
    }

    public void setCoupon(String coupon) {
        putString(KEY_COUPON, coupon);
    }

    public void clearCoupon() {
        // After this or resetSession, getCoupon returns null.
        preferences().edit().remove(KEY_COUPON).apply();
    }

    // Dashboard cache

    public List<ProfileHealthScoreResponse> getDashboardData() {
        // The TypeToken keeps the element type, so Gson builds ProfileHealthScoreResponse objects
        // rather than maps; null when no cache is stored.
        return readObject(KEY_DASHBOARD_DATA, new TypeToken<List<ProfileHealthScoreResponse>>() {}.getType());
    }

    public void setDashboardData(List<ProfileHealthScoreResponse> dashboardData) {
        putObject(KEY_DASHBOARD_DATA, dashboardData);
    }

    public List<ProfileHealthScoreResponse> getHealthScoreList() {
        // Alias of getDashboardData, including its null result when nothing is cached.
        return getDashboardData();
    }

    public List<DashBoardResponse.ServiceLineType> getServiceLineData() {
        // Null when nothing is stored, unlike getWellnessExperts.
        return readObject(KEY_SERVICE_LINE_DATA, new TypeToken<List<DashBoardResponse.ServiceLineType>>() {}.getType());
    }

    public void setServiceLineData(List<DashBoardResponse.ServiceLineType> serviceLineData) {
        putObject(KEY_SERVICE_LINE_DATA, serviceLineData);
    }

    public List<WellnessExpert> getWellnessExperts() {
        List<WellnessExpert> experts = readObject(KEY_WELLNESS_EXPERTS, new TypeToken<List<WellnessExpert>>() {}.getType());
        // A missing entry gives a new empty ArrayList, so callers can iterate without a null
        // check; the empty list is not saved.
        return experts != null ? experts : new java.util.ArrayList<>();
    }

    public void setWellnessExperts(List<WellnessExpert> experts) {
        putObject(KEY_WELLNESS_EXPERTS, experts);
    }

    public List<WellnessExpert> getAllWellnessExpertList() {
        return getWellnessExperts();
    }

    public NotificationSettings getNotificationSettings(String profileId) {
        // Example: profile id 42 reads notification_settings_42, and a null id reads
        // notification_settings_null. A missing entry gives new default settings that are not
        // saved, and resetSession does not remove these entries.
        NotificationSettings settings = readObject(KEY_NOTIFICATION_SETTINGS + profileId, NotificationSettings.class);
        return settings != null ? settings : new NotificationSettings();
    }

    public void setNotificationSettings(String profileId, NotificationSettings settings) {
        putObject(KEY_NOTIFICATION_SETTINGS + profileId, settings);
    }

    // Flags written by the version check

    public BooleanFlags getAdvisePreference() {
        // Null when nothing is stored; unlike the filter and settings getters, no default object
        // is made.
        return readObject(KEY_ADVISE_PREFERENCE, BooleanFlags.class);
    }

    public void setAdvisePreference(BooleanFlags advisePreference) {
        putObject(KEY_ADVISE_PREFERENCE, advisePreference);
    }

    public void setOrderTrackPreference(OrderTrackPreference orderTrackPreference) {
        putObject(KEY_ORDER_TRACK_PREFERENCE, orderTrackPreference);
    }

    public boolean getPrivilegeCardStatus() {
        // False until setPrivilegeCardStatus stores a value.
        return preferences().getBoolean(KEY_PRIVILEGE_CARD_STATUS, false);
    }

    public void setPrivilegeCardStatus(boolean enabled) {
        preferences().edit().putBoolean(KEY_PRIVILEGE_CARD_STATUS, enabled).apply();
    }

    public String getLoginRequiredMessage() {
        return preferences().getString(KEY_LOGIN_REQUIRED_MESSAGE, null);
    }

    public void setLoginRequiredMessage(String message) {
        putString(KEY_LOGIN_REQUIRED_MESSAGE, message);
    }

    public String getLoginMessage() {
        return preferences().getString(KEY_LOGIN_MESSAGE, null);
    }

    public void setLoginMessage(String message) {
        putString(KEY_LOGIN_MESSAGE, message);
    }

    // App state

    public int getVersionNumber() {
        // 0 until a version is stored; resetSession keeps it.
        return preferences().getInt(KEY_VERSION_NUMBER, 0);
    }

    public void setVersionNumber(int versionNumber) {
        preferences().edit().putInt(KEY_VERSION_NUMBER, versionNumber).apply();
    }

    public long getSyncTime() {
        // 0 until a sync time is stored; resetSession keeps it.
        return preferences().getLong(KEY_SYNC_TIME, 0L);
    }

    public void setSyncTime(long syncTime) {
        preferences().edit().putLong(KEY_SYNC_TIME, syncTime).apply();
    }

    public String getAppLanguage() {
        return preferences().getString(KEY_APP_LANGUAGE, null);
    }

    public void setAppLanguage(String language) {
        putString(KEY_APP_LANGUAGE, language);
    }

    /** Without a stored referral, a program with no referrer. */
    public ReferralProgram getReferralProgram() {
        ReferralProgram program = readObject(KEY_REFERRAL_PROGRAM, ReferralProgram.class);
        // The fallback is built fresh on each call with false, 0 and 0L and is not stored.
        return program == null ? new ReferralProgram(false, 0, 0L) : program;
    }

    public long getDoctorAdviceId() {
        // 0 when no advice id is stored.
        return preferences().getLong(KEY_DOCTOR_ADVICE_ID, 0L);
    }

    public void setDoctorAdviceId(long adviceId) {
        preferences().edit().putLong(KEY_DOCTOR_ADVICE_ID, adviceId).apply();
    }

    public int getStepTracker() {
        // 0 when no value is stored; the int is whatever setStepTracker last saved.
        return preferences().getInt(KEY_STEP_TRACKER, 0);
    }

    public void setStepTracker(int deviceType) {
        preferences().edit().putInt(KEY_STEP_TRACKER, deviceType).apply();
    }

    public void setAwsCredential(S3Credential credential) {
        // Stored as JSON and removed by resetSession along with the session token.
        putObject(KEY_AWS_CREDENTIAL, credential);
    }

    public void setS3Credential(S3Credential credential) {
        // Alias that writes the same key as setAwsCredential.
        setAwsCredential(credential);
    }

    /** Downloads go to the app's download folder. */
    public String getDownloadPath() {
        // Delegates to HSApplication's static method; nothing is read from the preferences file.
        return HSApplication.getDownloadPath();
    }
}
