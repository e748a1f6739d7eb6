/*
 * Runs a calendar download as a scheduled job, but only while no sync time has been stored.
 * CalendarService reports back through onCalendarLoaded or onCalendarError. A successful load
 * hands saving to ConsumerUtils.runInBackground, then stamps the sync time, broadcasts
 * ACTION_CALENDAR_NOTIFICATION_CALL and cancels the scheduled sync. An error reschedules the sync
 * two minutes later.
 */
package com.dranetor.consumer.calendar.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.schedule.CalendarEventMapper;
import com.dranetor.consumer.core.presenter.CalendarService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.CalendarData;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CalendarSyncJobService extends JobService implements CalendarService.CalendarListener {

    @Override
    public boolean onStartJob(JobParameters params) {
        enqueueIfNeeded();
        // Returns true when a request was started, telling the system the work goes on after this
        // method. Once a sync time is stored, the job ends at once.
        return AppPreferences.getInstance().getSyncTime() == 0;
    }

    private void enqueueIfNeeded() {
        if (AppPreferences.getInstance().getSyncTime() == 0) {
            CalendarService calendarService = new CalendarService();
            // mask 1: the first argument takes its default value
            CalendarService.requestCalendar$default(calendarService, 0, this, 1, null);
        }
    }

    @Override
    public void onCalendarLoaded(CalendarData data) {
        syncInBackground(data);
    }

    private void applySyncResult(CalendarData data) {
        new CalendarEventMapper().saveCalendarEvents(data);
        // Storing a non-zero time here makes later onStartJob and enqueueIfNeeded calls skip the
        // download.
        AppPreferences.getInstance().setSyncTime(System.currentTimeMillis());
        LocalBroadcastManager.getInstance(HSApplication.getInstance())
                .sendBroadcast(new Intent("ACTION_CALENDAR_NOTIFICATION_CALL"));
        new CalendarSyncScheduler().cancelSync();
    }

    private void syncInBackground(CalendarData data) {
        class SyncAction extends Lambda implements Function0 {
            SyncAction() {
                super(0);
            }

            public final void run() {
                applySyncResult(data);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }
        }

        // applySyncResult runs only when runInBackground calls this method reference to
        // SyncAction.invoke.
        ConsumerUtils.runInBackground(new SyncAction()::invoke);
    }

    @Override
    public void onCalendarError(ResponseException exception) {
        CalendarSyncScheduler scheduler = new CalendarSyncScheduler();
        // 120000 ms gives a two-minute retry delay.
        scheduler.scheduleSync(120000L);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
