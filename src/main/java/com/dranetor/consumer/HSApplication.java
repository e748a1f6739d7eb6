/*
 * Application class that stores itself as a process-wide singleton and sets up shared services at
 * startup: the local database, the file download library, lazily created Volley queues and image
 * loader, and the MoEngage SDK when its app id is configured. initServices is a sign-out reset
 * that cancels alarms and notifications, clears stored data, session and cart contents, and
 * disconnects a pedometer band. Other classes reach this state through getInstance, so it holds
 * only after onCreate has run.
 */
package com.dranetor.consumer;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranetor.bands.Band;
import com.dranetor.bands.BandFactory;
import com.dranetor.bands.exception.BandException;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.database.SqliteStore;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.model.ReferralInfo;
import com.dranetor.consumer.reports.model.ReportType;
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.CacheUtils;
import com.dranetor.consumer.util.CalendarAlarms;
import com.dranetor.consumer.util.ImageCache;
import com.dranetor.consumer.util.startup.AppInitializer;
import com.moengage.core.MoEngage;
import com.moengage.core.model.SdkState;
import com.moengage.pushbase.MoEPushHelper;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

import lib.download.core.DownloadConfig;
import lib.download.core.FileUrlParser;

public class HSApplication extends MultiDexApplication {

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized HSApplication getInstance() {
        return instance;
    }

    private static HSApplication instance;

    private RequestQueue requestQueue;

    private RequestQueue secondaryRequestQueue;

    private ImageLoader imageLoader;

    private ImageCache imageCache;

    private ReferralInfo referralInfo;

    @Override
    public void onCreate() {

        super.onCreate();

        // Must come first: getDownloadPath, used below for the download config, reads this static
        // field.
        instance = this;

        AppInitializer.initialize();

        new SqliteStore(this).open();

        // A VM policy built with no detect calls turns off all VM-wide StrictMode checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        CacheUtils.clearExternalCache();

        // Library setup that uses the app's download folder
        final DownloadConfig.Builder imageLoaderConfig = new DownloadConfig.Builder(this);
        imageLoaderConfig.setDownloadPath(getDownloadPath());
        // Up to 10 downloads run in parallel and a failed one is retried once. Callbacks arrive on
        // the main thread, and 60 * 1000 gives a 60-second timeout.
        imageLoaderConfig.setMaxParallelDownloads(10);
        imageLoaderConfig.setRetryCount(1);
        imageLoaderConfig.setCallbacksOnMainThread(true);
        imageLoaderConfig.setTimeoutMillis(60 * 1000);
        FileUrlParser.init(imageLoaderConfig.build());

        PrescriptionUploadService.getInstance();

        // Creating both queues here means later getters return these same instances.
        getRequestQueue();

        getSecondaryRequestQueue();

        initMoEngage();
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Without a MOENGAGE_APP_ID meta-data value the SDK is never initialised. After initialisation
     * it reports push permission as granted and sets up notification channels.
     */
    public synchronized void initMoEngage() {
        String id = AppActions.getMetaDataString(this, "MOENGAGE_APP_ID");

        if (!TextUtils.isEmpty(id)) {

            final MoEngage.Builder builder = new MoEngage.Builder(this, id);

            builder.setDataCenter(com.moengage.core.DataCenter.DATA_CENTER_3);

            builder.configureNotificationMetaData(new com.moengage.core.config.NotificationConfig(R.drawable.ic_notification_24, R.drawable.ic_notification_big_24));

            MoEngage.initialiseDefaultInstance(builder.build(), SdkState.ENABLED);

            MoEPushHelper.Companion.getInstance().pushPermissionResponse(this, true);

            MoEPushHelper.Companion.getInstance().setUpNotificationChannels(this);
        }

    }

    public void initServices() {

        // Clearing notifications, the SQLite store and the GCM flag happens in the callback given
        // to cancelAllAlarms. The flag is also cleared right away below, so it is false even
        // before that callback runs.
        CalendarAlarms.cancelAllAlarms(() -> {

            NotificationManager notificationManager = (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

            new SqliteStore(getInstance()).clearAll();

            AppPreferences.getInstance().setGcmKeySentToHs(false);
        });

        AppPreferences.getInstance().setGcmKeySentToHs(false);

        AppPreferences.getInstance().resetSession(true);

        CartManager.CartRepository cartManager = CartManager.REPOSITORY;

        cartManager.getInstance().clearBasketItems();

        cartManager.getInstance().clearPharmacyItems();

        CartManager2.Companion.getInstance().clear();

        // A BandException from creating or disconnecting the pedometer band is caught and ignored.
        try {
            Band band = new BandFactory().create(this, BandFactory.BandType.PEDOMETER.getCode(), null);

            if (band != null) {
                band.disconnect();
            }
        } catch (BandException e) {
        }
    }

    public static String getDownloadPath() {
        // Depends on instance having been set in onCreate.
        return instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Built lazily on the primary request queue. getImageCache is called first, so the field
     * passed to the constructor is not null.
     */
    public ImageLoader getImageLoader() {

        if (imageLoader == null) {
            getImageCache();
            this.imageLoader = new ImageLoader(getRequestQueue(), this.imageCache);
        }

        return this.imageLoader;
    }

    public ImageCache getImageCache() {

        if (this.imageCache == null) {
            this.imageCache = new ImageCache();
        }

        return imageCache;
    }

    public ReferralInfo getReferralInfo() {
        return referralInfo;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public RequestQueue getSecondaryRequestQueue() {
        if (secondaryRequestQueue == null) {
            secondaryRequestQueue = Volley.newRequestQueue(this);
        }
        return secondaryRequestQueue;
    }

    public void setReferralInfo(ReferralInfo referralInfo) {
        this.referralInfo = referralInfo;
    }

    public void setTestMode(boolean testMode) {
    }

    /**
     * Builds one entry per string in the report type array, with ids starting at 1 and only the
     * first entry selected. For three names the ids are 1, 2 and 3 and only id 1 is selected; an
     * empty array yields an empty list.
     */
    public List<ReportType> getReportTypes() {

        List<ReportType> values = new ArrayList<>();

        final String[] reportNames = getResources().getStringArray(R.array.array_user_report_type);

        for (int index = 0; index < reportNames.length; index++) {

            ReportType reportType = new ReportType();

            reportType.id = index + 1;

            reportType.name = reportNames[index];

            reportType.isSelected = index == 0;

            values.add(reportType);
        }

        return values;
    }
}
