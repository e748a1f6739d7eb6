/*
 * Lists the user's reminder schedules and lets the user add, edit or delete them. Tapping a row
 * opens the edit screen, the floating button opens a blank add screen, and delete asks for
 * confirmation before calling the repository. Loading runs only when the user is logged in. It
 * shows a progress bar, then ends in a list, an empty state with an add action, or an error with
 * retry. Every network callback checks isAdded before touching views, since the fragment may have
 * left the screen by then.
 */
package com.dranetor.consumer.addreminder

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.reminder.adapter.ReminderScheduleAdapter
import com.dranetor.consumer.schedule.network.repository.ReminderRepository
import com.dranetor.consumer.reminder.model.UserReminderSchedule
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class RemindersFragment : AuthRequiredFragment() {

    companion object RemindersFragmentFactory {
        /**
         * Exposes the companion object to Java callers as a static field named FACTORY.
         */
        @JvmField
        val FACTORY: RemindersFragmentFactory = this

        fun newInstance(): RemindersFragment {
            return RemindersFragment()
        }
    }
    private lateinit var mProgressBarReminder: ProgressBar
    private lateinit var mTEmptyView: TEmptyView
    private lateinit var mReminderListAdapter: ReminderScheduleAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_reminders))
        val view = inflater.inflate(R.layout.fragment_reminders, container, false)

        mProgressBarReminder = view.findViewById<ProgressBar>(R.id.progressbar_reminder)
        mTEmptyView = view.findViewById<TEmptyView>(R.id.temptyview_retry)
        mReminderListAdapter = ReminderScheduleAdapter()
        view.findViewById<RecyclerView>(R.id.recycyle_view_products).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mReminderListAdapter
        }

        mReminderListAdapter.setListener(object : ReminderScheduleAdapter.ItemActionListener {
            override fun onItemClick(userReminderSchedule: UserReminderSchedule) {
                replaceScreen(R.id.rlayout_container, AddReminderFragment.newInstance(userReminderSchedule))
            }

            override fun onDeleteClick(userReminderSchedule: UserReminderSchedule) {
                (activity as BaseActivity).showTwoButtonAlert(
                        getString(R.string.msg_are_you_sure_reminder),
                        getString(R.string.lbl_alert_yes),
                        getString(R.string.lbl_alert_no),
                        object : BaseActivity.DialogClickListener {
                            // Choosing no just closes the dialog and leaves the reminder in place.
                            override fun onNegativeButtonClick() {}

                            override fun onPositiveButtonClick() {
                                removeReminder(userReminderSchedule)
                            }
                        })
            }
        })

        val fab = view.findViewById<FloatingActionButton>(R.id.floatingActionButton_add_reminder)
        setVisibility(fab, View.VISIBLE)
        fab.setOnClickListener({
            replaceScreen(R.id.rlayout_container, AddReminderFragment.newInstance())
        })

        // Called directly here so a user who is already logged in sees the list each time the view
        // is created.
        onLoginSuccess()

        setHasOptionsMenu(true)
        return view
    }

    override fun onLoginSuccess() {
        // show reminders only after logged in
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadReminders()
        }
    }


    private fun loadReminders() {
        // The progress bar is shown and any earlier empty or error state is hidden before each
        // request, including retries and reloads after a delete.
        setVisibility(mProgressBarReminder, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        ReminderRepository.fetchScheduleListDefaults(ReminderRepository(), object : ReminderRepository.ScheduleListListener {
            override fun onEmpty() {
                // Fragment getString throws when the fragment is not attached to a context, so the
                // callback does nothing once the fragment is detached.
                if (isAdded) {
                    // The adapter is cleared so that deleting the last reminder leaves no stale
                    // rows behind the empty state.
                    mReminderListAdapter.clearReminders()
                    setVisibility(mProgressBarReminder, View.GONE)
                    mTEmptyView.showEmptyState(
                            SpannableString(getString(R.string.msg_no_reminders)),
                            getString(R.string.lbl_add_reminder)) {
                        replaceScreen(R.id.rlayout_container, AddReminderFragment.newInstance())
                    }
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBarReminder, View.GONE)
                    // Retry calls loadReminders again, which resets the progress bar and empty
                    // view before the new request.
                    mTEmptyView.showError(exception.message) {
                        loadReminders()
                    }
                }
            }

            override fun onSuccess(response: List<UserReminderSchedule>) {
                if (isAdded) {
                    setVisibility(mProgressBarReminder, View.GONE)
                    // The empty view was already hidden when loading began, so only the progress
                    // bar needs hiding here.
                    mReminderListAdapter.setReminders(response)
                }
            }
        }, "", 0, 6, null)
    }

    private fun removeReminder(reminderSchedule: UserReminderSchedule) {
        val msg = getString(R.string.msg_deleting_reminder)
        // The message is cleared by hideProgress in both callbacks below.
        showMessage(msg)
        ReminderRepository().deleteReminder((reminderSchedule.reminderId),
                object : ReminderRepository.ReminderDeleteListener {
                    override fun onError(exception: ResponseException) {
                        if (isAdded) {
                            hideProgress()
                            showToast(exception.message, Toast.LENGTH_SHORT)
                        }
                    }

                    override fun onSuccess(response: ResponseStatus) {
                        if (isAdded) {
                            hideProgress()
                            showToast(response.statusMessage, Toast.LENGTH_SHORT)
                            // On success the whole list is fetched again, so the screen shows the
                            // server's list after the delete.
                            loadReminders()
                        }
                    }
                }
        )
    }

    override fun goBackOrDismiss() {
        // Back navigation pops the back stack with popBackStackTo(1) instead of the default
        // behaviour.
        popBackStackTo(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
