package com.dranetor.consumer.schedule.network.repository;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request.RemoveReminderRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reminder.model.UserReminder;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;
import com.dranetor.consumer.schedule.network.ReminderScheduleListRequest;
import com.dranetor.consumer.schedule.network.UpdateReminderRequest;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Starts reminder requests and hands results to callbacks that keep local calendar events and
 * alarms in step with the backend.
 */
public final class ReminderRepository extends BaseService {

    //==============================================================================================
    // Reminder
    //==============================================================================================

    /**
     * Calls {@link #fetchScheduleList} on {@code reminderRepository}, using the current profile id
     * and status 1 where the respective bits of {@code mask} are set.
     *
     * @param listener {@link ScheduleListListener}
     */
    public static void fetchScheduleListDefaults(ReminderRepository reminderRepository,
                                                 ScheduleListListener listener,
                                                 String parentProfileId, int userType,
                                                 int mask, Object marker) {
        // Bit 2 of mask replaces the given parentProfileId with the stored profile id; without it
        // the caller's value is used as is.
        if ((mask & 2) != 0) {
            String userId = AppPreferences.getInstance().getProfileID();
            Intrinsics.checkNotNullExpressionValue(userId, "getInstance().profileID");
            parentProfileId = userId;
        }
        // Bit 4 of mask forces status 1, whatever userType was passed.
        if ((mask & 4) != 0) {
            userType = 1;
        }
        // With mask 6 both defaults apply, so the passed id and type are ignored.
        reminderRepository.fetchScheduleList(listener, parentProfileId, userType);
    }

    /**
     * Persists the update on the backend. If the update is a successful update, removes the existing
     * events corresponding to the reminder and persists the new one.
     *
     * @param userReminderSchedule The userReminderSchedule to persist on the backend.
     * @param listener {@link ReminderListListener}.
     */
    public final void saveSchedule(UserReminderSchedule userReminderSchedule,
                                   ReminderListListener listener) {
        Intrinsics.checkNotNullParameter(userReminderSchedule, "userReminderSchedule");

        // The whole schedule is sent as JSON; the backend decides from it whether to create or
        // update.
        String json = new Gson().toJson(userReminderSchedule);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(userReminderSchedule)");
        // Local events and alarms change only in the callback after the server accepts the save,
        // never before.
        BaseRequest.Listener<List<UserReminder>> callback = new ScheduleSaveCallback(userReminderSchedule, listener);
        new UpdateReminderRequest(json, callback).addToRequestQueue();
    }

    /**
     * Deletes the reminder.
     *
     * @param reminderId Reminder Id.
     * @param listener   {@link ReminderDeleteListener}.
     */
    public final void deleteReminder(long reminderId, final ReminderDeleteListener listener) {
        // The reminder id is kept so that the success callback can clear local data for exactly
        // this reminder.
        BaseRequest.Listener<ResponseStatus> callback = new ReminderDeleteCallback(reminderId, listener);
        new RemoveReminderRequest(reminderId, callback).addToRequestQueue();
    }

    /**
     * Fetches the reminder schedules of {@code parentProfileId} with the given {@code status}.
     *
     * @param listener {@link ScheduleListListener}
     */
    public final void fetchScheduleList(final ScheduleListListener listener,
                                        String parentProfileId, int status) {
        // Schedule lists for a null profile id are rejected before any request is queued.
        Intrinsics.checkNotNullParameter(parentProfileId, "parentProfileId");
        BaseRequest.Listener<List<UserReminderSchedule>> callback = new ScheduleFetchCallback(listener);
        new ReminderScheduleListRequest(parentProfileId, status, callback).addToRequestQueue();
    }

    /**
     * An empty result arrives through onEmpty, never as onSuccess with an empty list.
     */
    public interface ScheduleListListener {
        void onSuccess(List<UserReminderSchedule> userReminderSchedules);

        void onEmpty();

        void onError(ResponseException e);
    }

    public interface ReminderListListener {
        void onSuccess(List<UserReminder> reminders);

        void onError(ResponseException e);
    }

    public interface ReminderDeleteListener {
        void onSuccess(ResponseStatus responseStatus);

        void onError(ResponseException e);
    }
}
