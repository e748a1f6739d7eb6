/*
 * Hosts the dashboard screen. On a fresh start it places the dashboard container in
 * R.id.rlayout_container and passes the launch intent to onNewIntent, which reads a VIEW data
 * string or one of several boolean extras and then opens a deep link, shows a dialog or swaps in a
 * detail fragment. Each creation also looks up a Firebase dynamic link, and both its success and
 * failure paths end in trackInstallOrUpdate. While resumed, a local broadcast receiver restarts
 * the activity on session timeout, and destroying the activity cancels calendar sync.
 */
package com.dranetor.consumer.dashboard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.advise.ui.AdviceFollowUpFragment;
import com.dranetor.consumer.advise.ui.DietAdviceFragment;
import com.dranetor.consumer.advise.ui.EmergencyMedicineFragment;
import com.dranetor.consumer.advise.ui.PhysicalAdviceFragment;
import com.dranetor.consumer.advise.ui.AdviseType1DetailFragment;
import com.dranetor.consumer.address.ui.BmiProfileFragment;
import com.dranetor.consumer.address.ui.PatientConsentFragment;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.calendar.service.CalendarSyncScheduler;
import com.dranetor.consumer.calendar.CalendarDetailsFragment;
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment;
import com.dranetor.consumer.dashboard.DashboardContainerFragment;
import com.dranetor.consumer.dashboard.FeatureSelectionFragment;
import com.dranetor.consumer.helpers.DashboardNavigationKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.order.page.OrderDetailsFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.moengage.core.Properties;
import com.moengage.core.analytics.MoEAnalyticsHelper;
import com.moengage.core.model.AppStatus;
import com.vijayadiagnostic.app.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fragments like Advice,HSCalendar,Doctors and Medicine should be initiated from this.
 * @see com.dranetor.consumer.dashboard.DashboardContainerFragment
 */
public final class DashboardActivity extends BaseActivity {

    /**
     * Hands the intent to Firebase Dynamic Links asynchronously. On success the UTM parameters are
     * tracked and install or update is then reported; on failure only install or update is
     * reported. The success listener is scoped to this activity, so it is dropped if the activity
     * stops first. A synchronous exception skips both paths.
     */
    private void handleDynamicLink() {
        try{
            final DashboardActivity activity = this;
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, linkData -> trackUtmParams(activity,linkData))
                    .addOnFailureListener(it -> onDynamicLinkFailure(activity,it));

        }catch (Exception ex){
            // dynamic link lookup failures are ignored
        }
    }

    /**
     * Failure path of the dynamic link lookup: the exception is not inspected, and only install or
     * update status is reported.
     */
    private static final void onDynamicLinkFailure(DashboardActivity activity, Exception it) {
        activity.trackInstallOrUpdate();
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only fires while the activity is
     * in the foreground.
     */
    private final BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // areEqual compares null safely, so a null intent or action falls through. The doctor
            // online status action that is also registered in onResume matches nothing here and is
            // ignored.
            if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), "com.dranetor.consumer.action.SESSION_TIMEOUT")) {
                UIExtensionsKt.showToast(getString(R.string.msg_err_session_expired), Toast.LENGTH_SHORT);
                HSApplication.getInstance().initServices();
                // The current instance finishes before a fresh DashboardActivity starts, so the
                // new one runs onCreate with no saved state and rebuilds the dashboard after
                // services are reinitialised.
                finish();
                startActivity(new Intent(DashboardActivity.this, DashboardActivity.class));
            }
        }
    };

    /**
     * Opens the in-person doctor screen for a referral parsed from a follow-up intent. A null
     * referral, such as from a missing extra, does nothing.
     */
    private final void showReferralDoctor(ReferralDoctor referral) {
        if (referral != null) {
            InPersonDoctorFragment.Factory factory = InPersonDoctorFragment.FACTORY;
            // This is the Kotlin default-argument form. Mask 1 marks the first parameter as
            // defaulted, so the null passed for it is not used, while referral goes in as the
            // second argument.
            replaceFragment(R.id.rlayout_container, InPersonDoctorFragment.Factory.createWithDefaults$default(factory, null, referral, 1, null));
        }
    }

    /**
     * Copies every UTM key from the dynamic link into a map, with null values becoming "". For
     * example, a bundle holding source=ads and a null medium gives {source=ads, medium=}. The map
     * is sent as one event only on a first run, and install or update is reported afterwards.
     */
    private static final void trackUtmParams(DashboardActivity activity, PendingDynamicLinkData pendingDynamicLinkData) {
        Map<String,String> utmParams = new HashMap<>();
        if(pendingDynamicLinkData != null) {
            Bundle bundle = pendingDynamicLinkData.getUtmParameters();
            if(bundle!= null){
               Iterable<String> keys = bundle.keySet();
               if(keys!=null){
                   for (String s: keys){
                       String key = s;
                       CharSequence v = bundle.getString(key);
                       if(v ==null){
                           v = "";
                       }
                       String value = v.toString();
                       utmParams.put(key,value);
                   }
               }
            }
        }

        try {
            // A stored version of 0 means trackInstallOrUpdate has not yet run. The event must
            // fire before the call at the end of this method stores 58, or it would never be sent.
            if (AppPreferences.getInstance().getVersionNumber() == 0) {
                Properties properties = new Properties();
                for (Map.Entry<String,String> entry : utmParams.entrySet()) {
                    properties.addAttribute(entry.getKey(), entry.getValue());
                }
                MoEAnalyticsHelper.INSTANCE.trackEvent(activity, "HS UTM Visited", properties);
            }
        } catch (Exception e) {
        }
        // Runs even when building or sending the event throws, because the catch above swallows
        // the exception.
        activity.trackInstallOrUpdate();
    }

    /**
     * Reports status once per change of the stored version number. For example, a stored 0 gives
     * INSTALL, a stored 57 gives UPDATE, and a stored 58 does nothing. Storing 58 afterwards keeps
     * later calls silent.
     */
    private final void trackInstallOrUpdate() {
        if(58 != AppPreferences.getInstance().getVersionNumber()) {
            MoEAnalyticsHelper.INSTANCE.setAppStatus(this, 0 == AppPreferences.getInstance().getVersionNumber() ? AppStatus.INSTALL : AppStatus.UPDATE);
            AppPreferences.getInstance().setVersionNumber(58);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initToolbar(R.id.toolbar_main);

        // On a fresh start the dashboard container is placed first, so deep-link fragments from the
        // launch intent replace it afterwards.
        if (savedInstanceState == null) {
            replaceFragment(R.id.rlayout_container, DashboardContainerFragment.Companion.newInstance());
        }

        // the launch intent is not handled again when the task is reopened from recents
        if (savedInstanceState == null && getIntent().getFlags() !=(Intent.FLAG_ACTIVITY_NEW_TASK +   Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            Intent intent = getIntent();
            // onNewIntent is the one routing path, so a cold-start launch and an intent delivered
            // to a running instance open the same screen.
            onNewIntent(intent);
        }
        // Runs on every creation, including recreation with saved state, unlike the intent routing
        // above.
        handleDynamicLink();
    }

    /**
     * Calendar sync is cancelled whenever this activity is destroyed, including recreation after a
     * configuration change.
     */
    protected void onDestroy() {
        super.onDestroy();
        (new CalendarSyncScheduler()).cancelSync();
    }

    /**
     * Only the first matching case acts. A VIEW intent with data wins. After that, the boolean
     * extras are checked in the order below. Deep links and dialog branches return at once, and
     * the other branches build a fragment that replaces the container's content at the end. An
     * intent matching nothing leaves the screen unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
                BaseFragment fragment = null;
                String action = intent.getAction();
                String data = intent.getDataString();
                if (Intrinsics.areEqual("android.intent.action.VIEW", action) && data !=null) {
                    // Every "launch/" in the data string is removed before the deep link opens.
                    // For example, "x/launch/orders" becomes "x/orders".
                    DashboardNavigationKt.openDeepLink(this, StringsKt.replace(data, "launch/", "", false), "Campaign Click");
                    return;
                }
                if (intent.getBooleanExtra("INTENT_KEY_SETUP_INTERESTS", false)) {
                    fragment = FeatureSelectionFragment.newInstance();
                } else if (intent.getBooleanExtra("INTENT_KEY_CAMPAIGN", false)) {
                    DashboardNavigationKt.openDeepLink(this, intent.getStringExtra("DEEP_LINK"), "Campaign Click");
                    return;
                }else if (intent.getBooleanExtra("INTENT_KEY_STANDUP_PROFILE", false)) {
                    fragment = BmiProfileFragment.FACTORY.newInstance();
                } else if (intent.getBooleanExtra("INTENT_KEY_DIET_ADVISES", false)) {
                    // A missing advice id reads as 0 and is passed on unchecked. The same holds in
                    // the other advice branches.
                    long adviceId = intent.getLongExtra("INTENT_KEY_ADVISE_ID", 0);
                    DietAdviceFragment.Companion companion = DietAdviceFragment.FACTORY;
                    fragment = companion.newInstance(AppPreferences.getInstance().getUserId(), adviceId, 0);
                } else if (intent.getBooleanExtra("INTENT_KEY_PHYSICAL_ADVISES", false)) {
                    long adviceId = intent.getLongExtra("INTENT_KEY_ADVISE_ID", 0);
                    PhysicalAdviceFragment.Factory factory = PhysicalAdviceFragment.FACTORY;
                    fragment = factory.newInstance(AppPreferences.getInstance().getUserId(), adviceId, 0);
                } else if (intent.getBooleanExtra("INTENT_KEY_MEDICAL_ADVISES", false)) {
                    long adviceId = intent.getLongExtra("INTENT_KEY_ADVISE_ID", 0);
                    fragment = AdviseType1DetailFragment.Factory.newInstance(adviceId, null);
                } else if (intent.getBooleanExtra("INTENT_KEY_DOCTOR_EMERGENCY_MEDICAL_ADVISE", false)) {
                    long adviceId = intent.getLongExtra("INTENT_KEY_ADVISE_ID", 0);
                     EmergencyMedicineFragment.Factory factory = EmergencyMedicineFragment.factory;
                    DialogFragment dialogFragment = factory.create(adviceId);
                    // Shown over the current content with the tag "dialog", and the container
                    // fragment is left in place.
                    dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
                    return;
                } else if (intent.getBooleanExtra("INTENT_KEY_DOCTOR_FOLLOWUP", false)) {
                    String adviceId = intent.getStringExtra("INTENT_KEY_DOCTOR_FOLLOWUP_DETAILS");
                     Gson gson = new Gson();
                    // The extra holds the referral as JSON. A missing extra makes Gson return
                    // null, which showReferralDoctor ignores.
                    ReferralDoctor referralDoctor = gson.fromJson(adviceId, ReferralDoctor.class);
                    showReferralDoctor(referralDoctor);
                    return;
                } else if (intent.getBooleanExtra("INTENT_KEY_MEDICAL_FOLLOWUP", false)) {
                    long adviceId = intent.getLongExtra("INTENT_KEY_ADVISE_ID", 0);
                    AdviceFollowUpFragment.Factory followUpDialogFragment = AdviceFollowUpFragment.Factory;
                    DialogFragment dialogFragment = followUpDialogFragment.create(adviceId);
                    dialogFragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
                    return;
                } else if (intent.getBooleanExtra("INTENT_KEY_PAYMENT", false)) {
                    OrderDetailsFragment.Factory companion4 = OrderDetailsFragment.Factory;
                    String orderId = intent.getStringExtra("INTENT_KEY_ORDER_ID");
                    String invoiceId = intent.getStringExtra("INTENT_KEY_INVOICE_ID");
                    // A missing order id becomes "", while a missing invoice id is passed as null.
                    fragment = companion4.create(orderId == null ? "" : orderId, invoiceId);
                } else if (intent.getBooleanExtra("INTENT_KEY_HEALTH_REPORT_GENERATED", false)) {
                    // Despite the order id key, this extra holds a BasketRequest as JSON. If it is
                    // missing, nothing opens.
                    String basketRequestData = intent.getStringExtra("INTENT_KEY_ORDER_ID");
                    if (basketRequestData == null) {
                        return;
                    }
                    Gson gson2 = new Gson();
                    BasketRequest basketRequest = gson2.fromJson(basketRequestData, BasketRequest.class);
                    String baseinvoiceId = null;
                    // The base invoice id comes from the first slot booking when that list is
                    // non-empty; otherwise it comes from the first cart item. For example, with no
                    // slots and two cart items, the first cart item's id is used.
                    if (basketRequest.slotBookingDetailsList != null && !basketRequest.slotBookingDetailsList.isEmpty()) {
                        List<SlotBookingDetails> slotBookingList = basketRequest.slotBookingDetailsList;
                        if (slotBookingList != null) {
                            SlotBookingDetails slotBook = CollectionsKt.firstOrNull(slotBookingList);
                            if (slotBook != null) {
                                baseinvoiceId = slotBook.baseInvoiceId;
                            }
                        }
                    }else if(basketRequest.cartItemList != null && !basketRequest.cartItemList.isEmpty()){
                        List<CartItem> cartItems = basketRequest.cartItemList;
                        if(cartItems !=null){
                            CartItem cartItem = CollectionsKt.firstOrNull(cartItems);
                            if(cartItem!=null){
                                baseinvoiceId = cartItem.baseInvoiceId;
                            }
                        }
                    }
                    // Without an invoice id, no order screen opens.
                    if (baseinvoiceId == null) {
                        return;
                    }
                    OrderDetailsFragment.Factory companion5 = OrderDetailsFragment.Factory;
                    String orderId = basketRequest.orderId;
                    fragment = companion5.create(orderId, baseinvoiceId);
                } else if (intent.getBooleanExtra("INTENT_KEY_HEALTH_CALENDER_NOTIFICATIONS", false)) {
                    long notifyTime = intent.getLongExtra("INTENT_KEY_NOTIF_CALENDAR_TIME",0);
                    // A missing or non-positive time opens nothing.
                    if(notifyTime<=0){
                        return;
                    }
                    CalendarDetailsFragment.CalendarDetailsFactory
                            calendarfactory = CalendarDetailsFragment.FACTORY;
                    // Mask 2 makes the second parameter take its declared default instead of the
                    // null passed, whereas the INTENT_CALENDAR_DETAIL_TIME branch passes null
                    // directly.
                    fragment = CalendarDetailsFragment.CalendarDetailsFactory.create$default(calendarfactory, notifyTime, null, 2, null);

                }else if(intent.getBooleanExtra("INTENT_KEY_CONSENT_NOTIFICATION",false)){
                    fragment = PatientConsentFragment.FACTORY.newInstance();
                }else if(intent.getBooleanExtra("INTENT_CALENDAR_DETAIL_TIME", false)){
                    long notifyTime = intent.getLongExtra("INTENT_KEY_NOTIF_CALENDAR_TIME",0);
                    if(notifyTime<=0){
                        return;
                    }
                    CalendarDetailsFragment.CalendarDetailsFactory
                            calendarfactory = CalendarDetailsFragment.FACTORY;
                    fragment = calendarfactory.create(notifyTime,null);
                }

                if (fragment == null) {
                    return;
                } else{
                    replaceFragment(R.id.rlayout_container, fragment);
                }

    }

    protected void onPause() {
        super.onPause();
        // Unregisters from the same application-level LocalBroadcastManager used in onResume,
        // which keeps each registration paired with one removal.
        LocalBroadcastManager.getInstance(HSApplication.getInstance()).unregisterReceiver(this.sessionTimeoutReceiver);
    }

    /**
     * Registers the receiver on every resume, with the onPause removal above keeping it to one
     * active registration. The result of isLoggedIn is not used.
     */
    protected void onResume() {
        super.onResume();
        AppPreferences.getInstance().isLoggedIn();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranetor.consumer.action.SESSION_TIMEOUT");
        intentFilter.addAction("com.dranetor.consumer.social.ACTION_DOCTOR_ONLINE_STATUS");
        LocalBroadcastManager.getInstance(HSApplication.getInstance()).registerReceiver(this.sessionTimeoutReceiver, intentFilter);
    }


}
