/*
 * Base activity for the app's screens. It keeps one main toolbar that screens can show, title or
 * hide, and a single reusable progress dialog that the user cannot cancel. It tags each fragment
 * with the count of back stack entries plus stacked screens not yet added, so onBackPressed can
 * find the top screen by tag. Fragments stacked through showFragment wait in pendingScreens until
 * the fragment manager holds them, and the back-stack listener set in onCreate prunes that list.
 * Permission results come in through EasyPermissions and, like activity results, go on to the
 * fragments the manager holds; onDestroy releases the dialog and the subscriptions in disposables.
 */
package com.dranetor.consumer

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import pub.devrel.easypermissions.EasyPermissions
import com.vijayadiagnostic.app.R

/**
 * Host of every screen: owns the main toolbar, the progress dialog, the fragment stack of the
 * container, runtime permissions and the common alerts.
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /** Cleared when the activity is destroyed. */
    val disposables = CompositeDisposable()

    /**
     * Null until initToolbar runs; the toolbar?. calls below then do nothing.
     */
    private var toolbar: Toolbar? = null

    /**
     * Created on the first showProgress and reused afterwards, so there is at most one progress
     * dialog per activity.
     */
    private var progressDialog: ProgressDialog? = null

    /** Screens committed onto the back stack that the fragment manager has not added yet. */
    private val pendingScreens = mutableListOf<Fragment>()

    /**
     * Callback for the alerts built by showAlertInternal; each button dismisses the dialog before
     * calling its method here.
     */
    interface DialogClickListener {
        fun onPositiveButtonClick()

        fun onNegativeButtonClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitAllowingStateLoss does not add the fragment at once, so a stacked fragment is
        // missing from manager.fragments right after its commit. When the back stack changes, the
        // fragments the manager now holds are dropped from pendingScreens so the tag count does
        // not include them twice.
        supportFragmentManager.addOnBackStackChangedListener { pendingScreens.removeAll(supportFragmentManager.fragments) }
    }

    fun getToolbar(): Toolbar? = toolbar

    /**
     * The layout holding toolbarId must already be set; otherwise findViewById returns null and
     * the toolbar stays null.
     */
    fun initToolbar(@IdRes toolbarId: Int) {
        toolbar = findViewById(toolbarId)
        setSupportActionBar(toolbar)
    }

    /** Brings the main toolbar back as the action bar, after a screen that used its own. */
    fun setupToolbar() {
        toolbar?.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
    }

    fun setupToolbarWithTitle(title: String?) {
        setupToolbar()
        supportActionBar?.title = title
        showHomeButton()
    }

    fun setupToolbarTitle(@StringRes titleRes: Int) {
        setupToolbarWithTitle(getString(titleRes))
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    fun setScreenTitle(title: String?) {
        setupToolbarWithTitle(title)
    }

    /** Hides the main toolbar, for screens that set their own toolbar as the action bar. */
    fun resetActionBar() {
        toolbar?.visibility = View.GONE
    }

    fun clearNavigationIcon() {
        toolbar?.navigationIcon = null
    }

    fun showHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideHomeButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    fun showProgress(message: String?) {
        // A finishing activity can no longer show windows, so the call is dropped.
        if (isFinishing) return
        // A second call while the dialog shows only changes its message instead of stacking
        // another dialog.
        val dialog = progressDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            progressDialog = it
        }
        dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Fragments are tagged with the number of back stack entries they will sit on, pending ones
     * included, so the top entry is found under the tag "count - 1". A true overScreen (the login
     * that BaseFragment's addScreenReset and replaceScreenReset open over the screen that asks for
     * a user) is always its own back stack entry, so that closing it or logging in pops back to
     * that screen.
     */
    @JvmOverloads
    fun addFragment(@IdRes container: Int, fragment: Fragment, addToBackStack: Boolean = true, overScreen: Boolean? = false) {
        showFragment(container, fragment, addToBackStack, overScreen, false)
    }

    /**
     * Stacked unless told otherwise: BaseFragment.replaceScreenStacked exists to pass false, and Back,
     * dismissOrPop and popBackStackTo return through the back stack.
     */
    @JvmOverloads
    fun replaceFragment(@IdRes container: Int, fragment: Fragment, addToBackStack: Boolean = true, overScreen: Boolean? = false) {
        showFragment(container, fragment, addToBackStack, overScreen, true)
    }

    private fun showFragment(container: Int, fragment: Fragment, addToBackStack: Boolean, overScreen: Boolean?, replace: Boolean) {
        val manager = supportFragmentManager
        // Drops pending screens the manager already holds, so only the ones still waiting add to
        // the count.
        pendingScreens.removeAll(manager.fragments)
        // Example: with 2 back stack entries and one stacked fragment not yet added, the new
        // fragment gets tag "3", and its back stack entry gets the same name.
        val tag = (manager.backStackEntryCount + pendingScreens.size).toString()
        val transaction = manager.beginTransaction()
        if (replace) transaction.replace(container, fragment, tag) else transaction.add(container, fragment, tag)
        // overScreen true forces a back stack entry even when addToBackStack is false; false or
        // null leaves the choice to addToBackStack. Only stacked fragments enter pendingScreens,
        // since a fragment that is not stacked adds no entry to the count.
        if (addToBackStack || overScreen == true) {
            transaction.addToBackStack(tag)
            pendingScreens.add(fragment)
        }
        // Allowing state loss lets a screen be shown after onSaveInstanceState without an
        // exception, but the transaction can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Both overloads ask EasyPermissions whether every listed permission is already granted.
     */
    fun hasPermissions(vararg permissions: String): Boolean = EasyPermissions.hasPermissions(this, *permissions)

    /**
     * A vararg String and an Array<String> have the same JVM signature, so the array overload
     * needs its own JVM name.
     */
    @JvmName("hasPermissionArray")
    fun hasPermissions(permissions: Array<String>): Boolean = EasyPermissions.hasPermissions(this, *permissions)

    /** The result reaches the fragments' onPermissionsResult under the same request code. */
    fun requestPermissions(permissions: Array<String>, rationaleMessage: String, requestCode: Int) {
        EasyPermissions.requestPermissions(this, rationaleMessage, requestCode, *permissions)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only the top-level fragments of this activity are reached, not child fragments; perms
        // lists the granted permissions, and each fragment must check requestCode itself.
        supportFragmentManager.fragments.forEach {
            if (it is BaseFragment) it.onPermissionsResult(requestCode, perms)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * positiveLabel defaults to the OK string; with the default null negativeLabel the alert has
     * one button.
     */
    @JvmOverloads
    fun showAlertInternal(title: String?, message: String?, positiveLabel: String? = getString(R.string.lbl_alert_ok),
                          negativeLabel: String? = null, isCancellable: Boolean = true, listener: DialogClickListener? = null) {
        // A finishing activity cannot show the dialog, so the alert is skipped.
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(isCancellable)
            .setPositiveButton(positiveLabel) { dialog, _ ->
                dialog.dismiss()
                // The listener runs after the dialog is dismissed, so it can open another dialog.
                listener?.onPositiveButtonClick()
            }
        // A null label leaves the negative button out entirely.
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel) { dialog, _ ->
                dialog.dismiss()
                listener?.onNegativeButtonClick()
            }
        }
        builder.show()
    }

    fun showOkAlert(message: String?) {
        // With no title and the defaults, this gives a cancellable OK-only alert with no listener.
        showAlertInternal(null, message)
    }

    fun showOkAlertWithListener(message: String?, listener: DialogClickListener?) {
        showAlertInternal(null, message, getString(R.string.lbl_alert_ok), null, true, listener)
    }

    fun showOkAlertWithCancel(message: String?, isCancellable: Boolean, listener: DialogClickListener?) {
        showAlertInternal(null, message, getString(R.string.lbl_alert_ok), null, isCancellable, listener)
    }

    /**
     * This method, showConfirmAlert and showCustomAlert differ only in whether they fix the title
     * or the cancellable flag.
     */
    fun showTwoButtonAlert(message: String?, positiveLabel: String?, negativeLabel: String?, listener: DialogClickListener?) {
        showAlertInternal(null, message, positiveLabel, negativeLabel, true, listener)
    }

    fun showConfirmAlert(message: String?, positiveLabel: String?, negativeLabel: String?, isCancellable: Boolean,
                         listener: DialogClickListener?) {
        showAlertInternal(null, message, positiveLabel, negativeLabel, isCancellable, listener)
    }

    fun showCustomAlert(title: String?, message: String?, positiveBtnLabel: String?, negativeBtnLabel: String?,
                        listener: DialogClickListener?) {
        showAlertInternal(title, message, positiveBtnLabel, negativeBtnLabel, true, listener)
    }

    /**
     * Back goes to the top fragment of the back stack, which pops or dismisses itself; with an
     * empty back stack the activity closes.
     */
    override fun onBackPressed() {
        val manager = supportFragmentManager
        val count = manager.backStackEntryCount
        // The first screen (entry 0) is the activity's own: Back there closes the activity.
        val top = if (count > 1) manager.findFragmentByTag((count - 1).toString()) else null
        // Example: with 3 entries the top fragment is tagged "2", and a BaseFragment there handles
        // Back itself. With 0 or 1 entries the activity finishes without popping. A top fragment
        // that is not a BaseFragment falls back to the default pop.
        if (top is BaseFragment) top.onBackPressed() else if (count <= 1) finish() else super.onBackPressed()
    }

    /**
     * The place search (ConsumerUtils.startPlaceAutocomplete), the band sign-in (FitbitBand,
     * SmartronAuthController) and the payment gateways (PaytmPayment, RazorPayPayment) are started
     * from the activity, so every result is handed on to the activity's fragments, each of which
     * checks the request code; a fragment with children hands it on to them itself
     * (DashboardContainerFragment, OrderHistoryDetailsFragment).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like Back, including finishing on the first
            // screen.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away. clear disposes every pending
        // subscription but leaves the container usable.
        dismissProgress()
        disposables.clear()
        super.onDestroy()
    }
}
