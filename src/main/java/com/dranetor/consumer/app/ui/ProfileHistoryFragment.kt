/*
 * Builds the profile screen from four vertical lists: general, family, health events and settings.
 * Each list is read from a JSON asset into NavigationDrawerItem objects, given icons by position
 * from an IconIds array, stripped of disabled items and bound to an ItemListAdapter. A row click
 * is mapped by the item's id, not its row position, to a destination fragment shown in
 * R.id.rlayout_container through replaceScreen, and ids with no mapping do nothing. The settings
 * list also takes its titles from a string array, and its invite row either shares a referral link
 * at once or first shows a login dialog whose accept listener shares it. Sign-out does not log out
 * here; it only sends a local session-timeout broadcast for a receiver elsewhere to handle.
 */
package com.dranetor.consumer.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.NotificationSettingsFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter4.ItemListAdapter
import com.dranetor.consumer.address.ui.MyFamilyFragment
import com.dranetor.consumer.address.ui.MyProfileFragment
import com.dranetor.consumer.address.ui.PatientConsentFragment
import com.dranetor.consumer.advice.preference.ImmunizationPreferenceFragment
import com.dranetor.consumer.advise.ui.HealthAdviseFragment
import com.dranetor.consumer.basket.payment.WalletHistoryFragment
import com.dranetor.consumer.constants.IconIds
import com.dranetor.consumer.consultation.history.ConsultationsFragment
import com.dranetor.consumer.consultation.history.PersonalDoctorListFragment
import com.dranetor.consumer.language.LanguageFragment
import com.dranetor.consumer.defaultprofile.LoginDialogFragment
import com.dranetor.consumer.growthchart.GrowthChartFragment2
import com.dranetor.consumer.growthchart.PhrDetailsFragment
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.labtest.DownloadReportsFragment2
import com.dranetor.consumer.labtest.MyReportContainerFragment
import com.dranetor.consumer.model.NavigationDrawerItem
import com.dranetor.consumer.order.page.OrderHistoryDetailsFragment
import com.dranetor.consumer.packages.fragment.PackageHistoryFragment
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.CacheUtils
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.util.ListDividerDecoration
import com.vijayadiagnostic.app.R

/**
 * A simple [Fragment] subclass.
 * Use the [ProfileHistoryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProfileHistoryFragment : BaseFragment() {

    private fun broadcastSessionTimeout(view: View) {
        // Uses the application-wide LocalBroadcastManager, so only receivers registered in this
        // process get the action.
        LocalBroadcastManager.getInstance(HSApplication.getInstance())
                .sendBroadcast(
                        Intent("com.dranetor.consumer.action.SESSION_TIMEOUT"))
    }

    /**
     * Reads myhealtheventhistory.json; a TypeToken subclass is needed because Gson cannot recover
     * List<NavigationDrawerItem> from an erased class at runtime.
     */
    private fun setupHealthEventHistory(view: View) {
        val listItems = CacheUtils.loadJsonFromAssets<List<NavigationDrawerItem>?>( "myhealtheventhistory.json", null,
                NavigationItemListToken().type)
        // Icons are assigned by position in the full list before filtering, so an item keeps its
        // icon even when earlier items are hidden; for example, if item 1 is disabled, item 2
        // shows second but still has reportIcons[2].
        for (i in 0 until (listItems?.size ?: 0)) {
            listItems?.get(i)?.imageURL = IconIds.reportIcons[i]
        }
        // The filter builds a new list; a null asset result gives the adapter null.
        val adapter = ItemListAdapter().apply { setItems(listItems?.filter { !it.isDisable }) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_health_event_history)
        with(recyclerView) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(ListDividerDecoration(context))
            this.adapter = adapter
        }
        adapter.setListener((object : ResultCallback<NavigationDrawerItem> {
            override fun onResult(obj: NavigationDrawerItem) {
                handleResult(obj)
            }

            private fun handleResult(item: NavigationDrawerItem) {
                // Destinations depend on ids written in the JSON; ids 4 and 5, or any id not
                // listed, fall to else and open nothing.
                val fragment: BaseFragment? = when (item.id) {
                    0 -> HealthAdviseFragment.Factory.createWithDefaults(HealthAdviseFragment.FACTORY, null, 1, null)
                    1 -> ConsultationsFragment.FACTORY.newInstance()
                    2 -> PersonalDoctorListFragment.FACTORY.newInstance()
                    3 -> PackageHistoryFragment.newInstance()
                    6 -> OrderHistoryDetailsFragment.create()
                    7 -> PatientConsentFragment.FACTORY.newInstance()
                    else -> null
                }
                // A null fragment means the click is ignored.
                fragment?.let { replaceScreen(R.id.rlayout_container, it) }
            }
        }))
    }

    private fun setupFamilyHistory(view: View) {
        val token = FamilyItemListToken()
        // The family asset uses its own token class but the same element type as the other lists.
        val listItems = CacheUtils.loadJsonFromAssets<List<NavigationDrawerItem>?>("myfamilyhistory.json", null, token.type)
        for (i in 0 until (listItems?.size ?: 0)) {
            // Icons come from profileIcons here, indexed the same way as in the health event list.
            listItems?.get(i)?.imageURL = IconIds.profileIcons[i]
        }
        val adapter = ItemListAdapter().apply { setItems(listItems?.filter { !it.isDisable }) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_my_family)
        with(recyclerView) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(ListDividerDecoration(context))
            this.adapter = adapter
        }
        adapter.setListener((object : ResultCallback<NavigationDrawerItem> {
            override fun onResult(obj: NavigationDrawerItem) {
                handleResult(obj)
            }

            private fun handleResult(item: NavigationDrawerItem) {
                // Only ids 5 and 6 lead anywhere in this list.
                val fragment = when (item.id) {
                    5 -> MyFamilyFragment.newInstance()
                    6 -> GrowthChartFragment2.factory.newInstance()
                    else -> null
                }
                fragment?.let { replaceScreen(R.id.rlayout_container, it) }
            }
        }))
    }

    private fun setupGeneralHistory(view: View) {
        val token = GeneralItemListToken()
        val listItems = CacheUtils.loadJsonFromAssets<List<NavigationDrawerItem>?>("mygeneralhistory.json", null, token.type)
        for (i in 0 until (listItems?.size ?: 0)) {
            // General rows take homeIcons by their position before filtering.
            listItems?.get(i)?.imageURL = IconIds.homeIcons[i]
        }
        val adapter = ItemListAdapter()
        with(view.findViewById<RecyclerView>(R.id.recycler_general_history)) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(ListDividerDecoration(context))
            this.adapter = adapter
        }
        // Unlike the other lists, items are set after the adapter is attached to the RecyclerView.
        adapter.setItems(listItems?.filter { !it.isDisable })
        adapter.setListener((object : ResultCallback<NavigationDrawerItem> {
            override fun onResult(obj: NavigationDrawerItem) {
                handleResult(obj)
            }

            private fun handleResult(item: NavigationDrawerItem) {
                val fragment = when (item.id) {
                    0 -> MyProfileFragment.newInstance()
                    // Opens the record details for the user id currently stored in preferences.
                    1 -> PhrDetailsFragment.newInstance(AppPreferences.getInstance().userId, false)
                    2 -> ImmunizationPreferenceFragment.newInstance(1)
                    3 -> DownloadReportsFragment2.newInstance(true)
                    4 -> MyReportContainerFragment.newInstance()
                    7 -> WalletHistoryFragment.FACTORY.newInstance()
                    else -> null
                }
                fragment?.let { replaceScreen(R.id.rlayout_container, it) }
            }
        }))
    }

    private fun setupSettingsList(view: View) {
        val settings = resources.getStringArray(R.array.array_setting_selection)
        // Settings titles from the JSON are overwritten below, so the string array decides what is
        // displayed.
        val listItems = CacheUtils.loadJsonFromAssets<List<NavigationDrawerItem>?>("settings.json", null, SettingsItemListToken().type)
        for (i in 0 until (listItems?.size ?: 0)) {
            // Title and icon share the same index; the row at index 1 gets settings[1] and
            // sideIcons[1].
            listItems?.get(i)?.let {
                it.title = settings[i]
                it.imageURL = IconIds.sideIcons[i]
            }
        }
        val adapter = ItemListAdapter().apply { setItems(listItems?.filter { !it.isDisable }) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_settings)
        with(recyclerView) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(ListDividerDecoration(context))
            this.adapter = adapter
        }
        adapter.setListener((object : ResultCallback<NavigationDrawerItem> {
            override fun onResult(obj: NavigationDrawerItem) {
                handleResult(obj)
            }

            private fun handleResult(item: NavigationDrawerItem) {
                val fragment: BaseFragment? = when (item.id) {
                    0 -> NotificationSettingsFragment.newInstance()
                    1 -> ContactUsFragment.newInstance()
                    2 -> {
                        // logged-in users share directly, others are asked to log in first
                        val loginFragment = if (AppPreferences.getInstance().isLoggedIn) {
                            ConsumerUtils.shareReferralLink(context)
                            null
                        } else {
                            LoginDialogFragment.newInstance(
                                InviteAcceptListener(this@ProfileHistoryFragment),
                                IgnoreResultListener())
                        }
                        // The invite click is tracked in both branches.
                        trackEvent("Invite User", "Button Click")
                        loginFragment
                    }
                    3 -> LanguageFragment.newInstance()
                    else -> null
                }
                fragment?.let { replaceScreen(R.id.rlayout_container, it) }
            }
        }))
    }

    /**
     * The annotation covers the version text built by concatenation below.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_my_profile_history, container, false)
        val activity = activity as BaseActivity
        // The action bar is reset before this layout's own toolbar is installed as the support
        // action bar.
        activity.resetActionBar()
        // set the toolbar
        with(activity) {
            // set up the toolbar
            setSupportActionBar(rootView.findViewById<View>(R.id.toolbar) as Toolbar)
            setTitle(R.string.title_my_profile)
        }

        // Each setup call looks up its own RecyclerView in rootView, so the four lists do not
        // depend on each other.
        setupGeneralHistory(rootView)
        setupFamilyHistory(rootView)
        setupHealthEventHistory(rootView)
        setupSettingsList(rootView)

        with(rootView.findViewById<TextView>(R.id.textview_signout)) {
            setOnClickListener { broadcastSessionTimeout(it) }
            // Sign-out is visible only to logged-in users; a click only sends the broadcast.
            this.setVisibleOrGone(isVisible = AppPreferences.getInstance().isLoggedIn)
        }
        // Shows a label from resources followed by a version number written into the code.
        rootView.findViewById<TextView>(R.id.text_view_version_code).text = "${getString(R.string.lbl_version_code)} 1.0.32"
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The page view is tracked on every resume, not only when the view is created.
        trackEvent("My Profile Page")
    }

    //======================================================================
    // inner classes
    //======================================================================

    private class NavigationItemListToken : TypeToken<List<NavigationDrawerItem>>()

    /**
     * These token classes are identical in type; each asset loader is given its own instance.
     */
    private class GeneralItemListToken : TypeToken<List<NavigationDrawerItem>>()

    private class FamilyItemListToken : TypeToken<List<NavigationDrawerItem>>()

    private class SettingsItemListToken : TypeToken<List<NavigationDrawerItem>>()

    /**
     * Passed to the login dialog as a listener whose result is discarded.
     */
    private class IgnoreResultListener : ResultCallback<Boolean> {
        override fun onResult(o: Boolean) {
            onIgnoredResult(o)
        }

        private fun onIgnoredResult(obj: Boolean) {
        }
    }

    /**
     * Holds the fragment so its context is read when the callback fires, not when the listener is
     * created.
     */
    private class InviteAcceptListener(private val fragment: ProfileHistoryFragment) : ResultCallback<Boolean> {
        override fun onResult(o: Boolean) {
            onAcceptResult(o)
        }

        private fun onAcceptResult(obj: Boolean) {
            // The link is shared once the dialog reports a result through this listener, whatever
            // the Boolean is.
            ConsumerUtils.shareReferralLink(fragment.context)
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        fun newInstance(): ProfileHistoryFragment {
            // Takes no arguments because every list is rebuilt from assets and preferences in
            // onCreateView.
            return ProfileHistoryFragment()
        }
    }
}
