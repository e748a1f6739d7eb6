/*
 * Gives the calendar screens one entry point to the database tasks for events, categories and
 * language preferences. Each method builds a new task, attaches a DataListener that forwards the
 * outcome, wraps its argument in a ValueHolder and calls execute with QUERY, DELETION or UPDATION.
 * Results go to the CalendarListener or ResultCallback passed in, or to the shared callback field.
 * loadAdviceList, loadRecordList and updateEvents read that field when their task reports. Several
 * methods drop failures or results entirely.
 */
package com.dranetor.consumer.database;

import com.dranetor.consumer.calendar.data.AllEventsLoader;
import com.dranetor.consumer.calendar.data.CalendarReferenceQuery;
import com.dranetor.consumer.calendar.data.FilteredEventLoader;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.v0.category.CategorySyncTask;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.language.db.LanguagePreferenceHandler;
import com.dranetor.consumer.social.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CalendarRepository {

    /**
     * Read by loadAdviceList, loadRecordList and updateEvents. Each checks it for null, so with no
     * callback set their results are lost.
     */
    private ResultCallback callback;
    public interface CalendarListener {
        void onEventsLoaded(List<CalendarShowEvent> calendarShowEvents);
        void onError(ResponseException exception);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(ResponseException exception);
    }

    /**
     * Deletes through FilteredEventLoader keyed by a string, without applying a filter. Success
     * and failure are both ignored, so the caller gets no confirmation.
     */
    public void deleteByStringKey(String key) {
        FilteredEventLoader loader = new FilteredEventLoader();
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
            }

            @Override
            public void onComplete(Object object) {

            }
        });
        ValueHolder<String> holder = new ValueHolder<>();
        holder.value = key;
        loader.execute(DatabaseTask.RequestType.DELETION, holder);
    }

    /**
     * Works like deleteByStringKey but is keyed by a long through CalendarReferenceQuery; the
     * outcome is discarded.
     */
    public void deleteByLongKey(long key) {
        CalendarReferenceQuery query = new CalendarReferenceQuery();
        query.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
            }

            @Override
            public void onComplete(Object object) {

            }
        });
        ValueHolder<Long> holder = new ValueHolder<>();
        holder.value = key;
        query.execute(DatabaseTask.RequestType.DELETION, holder);
    }

    /**
     * The filter alone selects what is deleted, since the holder's value stays null. The callback
     * parameter is called without a null check, so it must be non-null.
     */
    public void deleteByFilter(CalendarFilter filter, final ResultCallback callback) {
        FilteredEventLoader loader = new FilteredEventLoader();
        loader.applyFilter(filter);
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                callback.onError(exception);
            }

            @Override
            public void onComplete(Object object) {
                callback.onSuccess(object);
            }
        });
        ValueHolder<Boolean> holder = new ValueHolder<>();
        loader.execute(DatabaseTask.RequestType.DELETION, holder);
    }

    /**
     * Both the key and the filter reach the loader. On failure the listener is never called, so a
     * caller waiting on it gets no signal.
     */
    public void queryEventsByKey(String key, CalendarFilter filter, final CalendarListener listener) {
        FilteredEventLoader loader = new FilteredEventLoader();
        loader.applyFilter(filter);
        loader.setDataListener(new DatabaseTask.DataListener<List<CalendarShowEvent>>() {
            @Override
            public void onFailure(ResponseException exception) {
            }

            @Override
            public void onComplete(List<CalendarShowEvent> list) {
                if (listener != null) {
                    listener.onEventsLoaded(list);
                }
            }
        });
        ValueHolder<String> holder = new ValueHolder<>();
        holder.value = key;
        loader.execute(DatabaseTask.RequestType.QUERY, holder);
    }

    /**
     * Loads by timestamp through CalendarReferenceQuery; failures are dropped, as in
     * queryEventsByKey.
     */
    public void queryEventsByTime(long time, final CalendarListener listener) {
        DatabaseTask loader = new CalendarReferenceQuery();
        loader.setDataListener(new DatabaseTask.DataListener<List<CalendarShowEvent>>() {
            @Override
            public void onFailure(ResponseException exception) {
            }

            @Override
            public void onComplete(List<CalendarShowEvent> list) {
                if (listener != null) {
                    listener.onEventsLoaded(list);
                }
            }
        });
        ValueHolder<Long> holder = new ValueHolder<>();
        holder.value = time;
        loader.execute(DatabaseTask.RequestType.QUERY, holder);
    }

    /**
     * This query is driven only by the filter, with an empty holder. Unlike the key and time
     * variants, errors reach listener.onError.
     */
    public void queryEventsByFilter(CalendarFilter filter, final CalendarListener listener) {
        DatabaseTask loader = new FilteredEventLoader();
        ((FilteredEventLoader) loader).applyFilter(filter);
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onComplete(Object object) {
                if (listener != null) {
                    // The raw listener hands back an Object, so this cast relies on the loader
                    // returning a List of CalendarShowEvent.
                    listener.onEventsLoaded((List<CalendarShowEvent>)object);
                }
            }
        });
        ValueHolder<Long> holder = new ValueHolder<>();
        loader.execute(DatabaseTask.RequestType.QUERY, holder);
    }

    /**
     * Loads every event with no filter or key; the holder is passed empty.
     */
    public void queryAllEvents(final CalendarListener listener) {
        AllEventsLoader loader = new AllEventsLoader();
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onComplete(Object object) {
                if (listener != null) {
                    listener.onEventsLoaded((List<CalendarShowEvent>)object);
                }
            }
        });
        ValueHolder<Long> holder = new ValueHolder<>();
        loader.execute(DatabaseTask.RequestType.QUERY, holder);
    }

    public void loadAdviceList() {
        CategorySyncTask syncTask = new CategorySyncTask();
        syncTask.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                // A failure is reported as success with an empty CategoryItem list, so callers
                // cannot tell an error from having no data.
                if (callback != null)
                    callback.onSuccess(new ArrayList<CategoryItem>());
            }

            @Override
            public void onComplete(Object object) {
                if (callback != null)
                    callback.onSuccess(object);
            }
        });
        ValueHolder<Boolean> holder = new ValueHolder<>();
        syncTask.execute(DatabaseTask.RequestType.QUERY, holder);
    }

    /**
     * Mirrors loadAdviceList but runs LanguagePreferenceHandler; a failure likewise becomes a
     * success with an empty list.
     */
    public void loadRecordList() {
        LanguagePreferenceHandler preferenceHandler = new LanguagePreferenceHandler();
        preferenceHandler.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                if (callback != null)
                    callback.onSuccess(new ArrayList<CategoryItem>());
            }

            @Override
            public void onComplete(Object object) {
                if (callback != null)
                    callback.onSuccess(object);

            }
        });
        ValueHolder<Boolean> holder = new ValueHolder<>();
        preferenceHandler.execute(DatabaseTask.RequestType.QUERY, holder);
    }


    /**
     * Writes the given events with UPDATION and reports to the shared callback; errors go to
     * callback.onError.
     */
    public void updateEvents(List<CalendarEvent> events) {
        FilteredEventLoader loader = new FilteredEventLoader();
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }


            @Override
            public void onComplete(Object object) {
                // The result is unboxed to an int before it is forwarded, so a result that is not
                // an Integer throws here.
                int count = (int) object;
                if (callback != null) {
                    callback.onSuccess(object);

                }
            }
        });
        ValueHolder<List<CalendarEvent>> holder = new ValueHolder<>();
        holder.value = events;
        loader.execute(DatabaseTask.RequestType.UPDATION, holder);
    }

    /**
     * Call this before loadAdviceList, loadRecordList or updateEvents if their results are wanted.
     * Listeners read the field when they report, so a later call also redirects tasks already
     * running.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores categories through CategorySyncTask with UPDATION; the result and any failure are
     * discarded.
     */
    public void updateCategories(List<CategoryItem> list) {
        CategorySyncTask loader = new CategorySyncTask();
        loader.setDataListener(new DatabaseTask.DataListener() {
            @Override
            public void onFailure(ResponseException exception) {
            }
            @Override
            public void onComplete(Object object) {
                int count = (int) object;
            }
        });
        ValueHolder<List<CategoryItem>> holder = new ValueHolder<>();
        holder.value = list;
        loader.execute(DatabaseTask.RequestType.UPDATION, holder);
    }
}
