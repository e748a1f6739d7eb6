/*
 * Launch screen that checks the app version and then moves to the dashboard. onCreate marks the
 * launch as initial, so setupScreen hides the toolbar, sets server type 6 and asks VersionService
 * for the version. An error or an up-to-date answer schedules openDashboard after a delay, while
 * an available or forced update shows a dialog first. The other setupScreen branch offers a
 * server-selection menu whose choice stores a server type and opens the dashboard. openDashboard
 * forwards referral extras, clears the saved doctor filter address and finishes the activity.
 */
package com.dranetor.consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.dranetor.consumer.core.presenter.VersionService;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.DelayConstants;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.model.VersionDetail;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.server.ServerDetailsDialog;
import com.dranetor.consumer.util.server.ServerPreferences;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SplashScreenActivity extends BaseActivity {

    /**
     * Read by setupScreen and onCreateOptionsMenu. onCreate sets it to true before setupScreen, so
     * that call takes the version-check branch and no server menu is inflated afterwards.
     */
    private boolean isInitialLaunch;

    /**
     * Backing map for findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The progress bar stays visible until the version answer leads to a dialog or to
     * openDashboard; both hide it.
     */
    private void checkAppVersion() {

        ProgressBar progressBar = (ProgressBar) findCachedView(com.dranetor.consumer.R.id.progress_bar_splash);
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);

        VersionService versionService = new VersionService();
        versionService.requestVersion(42, new VersionService.VersionListener() {
            @Override
            public void onError(ResponseException exception) {
                // A failed version check does not block the user: it proceeds exactly like an
                // up-to-date answer.
                scheduleDashboardNavigation();
            }

            @Override
            public void onUpToDate() {
                scheduleDashboardNavigation();
            }

            @Override
            public void onForceUpdate(VersionDetail versionDetail) {
                String downloadUrl = versionDetail.getAppStoreUrl();
                String title = getString(R.string.lbl_title_update_now);
                String message = getString(R.string.lbl_please_update_force);
                String positiveButton = getString(R.string.lbl_force_update);
                String negativeButton = getString(R.string.lbl_exit);
                // Passing false marks the update as forced, so the negative button finishes the
                // activity instead of continuing.
                showUpdateDialogInternal(downloadUrl, title, message, positiveButton, negativeButton, false);
            }

            @Override
            public void onUpdateAvailable(VersionDetail versionDetail) {
                String downloadUrl = versionDetail.getAppStoreUrl();
                String title = getString(R.string.lbl_new_update_available);
                String message = getString(R.string.lbl_please_update_optional);
                String positiveButton = getString(R.string.lbl_update_now);
                String negativeButton = getString(R.string.lbl_later);
                // Passing true makes the update optional, so the negative button continues to the
                // dashboard.
                showUpdateDialogInternal(downloadUrl, title, message, positiveButton, negativeButton, true);
            }
        });

    }

    private void setupScreen() {

        if (isInitialLaunch) {

            Toolbar toolbar = (Toolbar) findCachedView(com.dranetor.consumer.R.id.toolbar_main);
            UIExtensionsKt.setVisibility(toolbar, View.GONE);

            // 6 is the same code the live menu item stores in onOptionsItemSelected.
            ServerPreferences.Companion.getInstance().setServerType(6);

            checkAppVersion();

        } else {

            // Reached only when isInitialLaunch is false: the toolbar then shows the current
            // server name with no navigation icon.
            initToolbar(R.id.toolbar_main);

            clearNavigationIcon();

            setupToolbarWithTitle(ServerPreferences.Companion.getInstance().getServerName());
        }
    }

    private void showUpdateDialogInternal(
        String downloadUrl, String title, String message, String positiveButton, String negativeButton,
        boolean isOptional) {
        ProgressBar progressBar = (ProgressBar) findCachedView(com.dranetor.consumer.R.id.progress_bar_splash);
        UIExtensionsKt.setVisibility(progressBar, View.GONE);
        showAlertInternal(title, message, positiveButton, negativeButton, isOptional, new DialogClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The positive button opens the store URL without finishing the splash screen, for
                // both update kinds.
                AppActions.openUrl(SplashScreenActivity.this, downloadUrl);
            }

            @Override
            public void onNegativeButtonClick() {
                if (isOptional) {
                    navigateToDashboard(SplashScreenActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    private void openDashboard() {
        ProgressBar progressBar = (ProgressBar) findCachedView(com.dranetor.consumer.R.id.progress_bar_splash);
        UIExtensionsKt.setVisibility(progressBar, View.GONE);
        Intent intent = new Intent(this, DashboardActivity.class);
        // Each referral extra is copied as is; when it is absent from the launching intent, null
        // is stored under the same key.
        intent.putExtra("INTENT_KEY_REFERENCE_MOBILE_NUMBER", getIntent().getStringExtra("INTENT_KEY_REFERENCE_MOBILE_NUMBER"));
        intent.putExtra("INTENT_KEY_REFERENCE_FIRST_NAME", getIntent().getStringExtra("INTENT_KEY_REFERENCE_FIRST_NAME"));
        intent.putExtra("INTENT_KEY_REFERENCE_LAST_NAME", getIntent().getStringExtra("INTENT_KEY_REFERENCE_LAST_NAME"));
        intent.putExtra("INTENT_KEY_OPENNING_APP", true);
        startActivity(intent);
        // The saved filter's address is cleared on every dashboard launch; a null filter is
        // written back as null.
        FilterPreference filter = AppPreferences.getInstance().getDoctorFilter();
        if (filter != null) {
            filter.address = null;
        }
        AppPreferences.getInstance().setDoctorFilter(filter);
        // Finishing removes the splash screen from the back stack, so Back from the dashboard does
        // not return here.
        finish();
    }

    private void scheduleDashboardNavigation() {
        // The timer runs on the io scheduler and openDashboard runs on the main thread. The
        // subscription goes into getDisposables, alongside the activity's other disposables. The
        // delay length comes from DelayConstants.
        getDisposables().add(Observable.timer(DelayConstants.getDelayMillis(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
            openDashboard();
        }));
    }

    /**
     * Static forwarders that let the anonymous listeners and other callers reach the private
     * methods.
     */
    public static final void navigateToDashboard(SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.openDashboard();
    }

    public static final void showUpdateDialog(SplashScreenActivity splashScreenActivity, String downloadUrl, String title, String message, String positiveButton, String negativeButton, boolean isOptional) {
        splashScreenActivity.showUpdateDialogInternal(downloadUrl, title, message, positiveButton, negativeButton, isOptional);
    }

    public static final void callScheduleDashboardNavigation(SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.scheduleDashboardNavigation();
    }

    /**
     * Looks up a view once and caches it by id. A missing view is not cached, so it is searched
     * again on each call and null is returned each time.
     */
    public View findCachedView(int id) {
        View found;
        View view = this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            found = findViewById(id);
            if (found == null) {
                found = null;
            } else {
                this.viewCache.put(Integer.valueOf(id), found);
            }
        } else {
            found = view;
        }
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        this.isInitialLaunch = true;
        setupScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The server menu exists only outside the initial launch.
        if (!isInitialLaunch) {
            getMenuInflater().inflate(R.menu.menu_server_selection, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item id not matched below keeps the fallback code 3 and still opens the dashboard.
        // For example, action_aws_uat sets 5, stores it and calls openDashboard.
        int serverType = 3;
        int itemId = menuItem.getItemId();
        if (itemId != R.id.menu_locals_dev) {
            switch (itemId) {
                case R.id.action_aws_demo:
                    serverType = 4;
                    break;
                case R.id.action_aws_dev:
                    serverType = 2;
                    break;
                case R.id.action_aws_live:
                    serverType = 6;
                    break;
                case R.id.action_aws_uat:
                    serverType = 5;
                    break;
            }
        } else {
            // The locals dev item opens a server details dialog instead. Type 0 is stored and
            // openDashboard is skipped, so the dashboard opens only when the dialog's listener
            // reports a result, whatever its value.
            ServerDetailsDialog serverDetailsDialog = ServerDetailsDialog.Companion.newInstance();
            serverDetailsDialog.setListener(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(boolean result) {
                    navigateToDashboard(SplashScreenActivity.this);
                }
            });
            serverDetailsDialog.show(getSupportFragmentManager(), "BasicServerDetailsFragment");
            serverType = 0;
        }
        ServerPreferences.Companion.getInstance().setServerType(serverType);
        if (serverType != 0) {
            openDashboard();
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
