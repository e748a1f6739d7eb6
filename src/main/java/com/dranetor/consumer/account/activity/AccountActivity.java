/*
 * Hosts the login step of the account flow. On creation, a user who is already logged in is sent
 * to the dashboard and the activity closes; anyone else gets the login fragment in the container.
 * Results from onActivityResult are passed on to the attached fragments. An intent delivered to
 * the running activity goes to the topmost back-stack fragment as a result for request 1001.
 */
package com.dranetor.consumer.account.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.defaultprofile.LoginFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import java.util.Iterator;

public final class AccountActivity extends BaseActivity {

    /**
     * Fragments that did not start the request also receive the callback, so each one must check
     * requestCode itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Iterator<Fragment> it = supportFragmentManager.getFragments().iterator();
        while (it.hasNext()) {
            it.next().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_account);
        initToolbar(R.id.toolbar_main);
        if (AppPreferences.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, DashboardActivity.class));
            // finish and return keep the login fragment from being added behind the dashboard.
            finish();
            return;
        }
        addFragment(R.id.rlayout_container, LoginFragment.Companion.create(), false, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // fragments are tagged with their back stack index
            String valueOf = String.valueOf(backStackEntryCount - 1);
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(valueOf);
            if (findFragmentByTag != null) {
                intent.getStringExtra("INTENT_KEY_REFERENCE_MOBILE_NUMBER");
                // The value -1 is Activity.RESULT_OK, so the fragment treats the new intent as a
                // successful result.
                findFragmentByTag.onActivityResult(1001, -1, intent);
            }
        }
    }
}
