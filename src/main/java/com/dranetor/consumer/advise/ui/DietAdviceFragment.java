/*
 * Shows a profile's diet plan, one day at a time. A successful details response fills the header
 * texts, stores the first diet entry in dietAdvice, builds the day strip and selects today's day.
 * selectDay then hands that day's advices to the list adapter. The adapter listeners wired in
 * createAdapter open a dish's ingredients, open the meal editor, or submit a follow-up status,
 * which is then copied onto the matching nutrition calendar events. The listeners and
 * refreshContent read dietAdvice, which stays null until a response with at least one diet entry
 * arrives.
 */
package com.dranetor.consumer.advise.ui;

import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;

import com.dranetor.consumer.adapter5.AdviceListAdapter;
import com.dranetor.consumer.adapter5.DietAdviceAdapter;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.advice.preference.MealPreferenceTabsFragment;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.basket.summary.DietBasketFragment;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.schedule.CalendarEventMapper;
import com.dranetor.consumer.util.CalendarAlarms;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class DietAdviceFragment extends AdviceDetailsFragment implements AdviseRepository.AdviseDetailsCallback {
    private DietAdviceAdapter dietAdviceAdapter;
    /**
     * First entry of the last successful response; selectDay, refreshContent and the click
     * listeners all read it.
     */
    private DietAdviceDetailsResponse dietAdvice;

    public static final Companion FACTORY = new Companion(null);

    @Override
    protected AdviceListAdapter<?> createAdapter() {
        // The adapter must exist before the setup calls below, because each of them dereferences
        // it to attach a listener.
        dietAdviceAdapter = new DietAdviceAdapter();
        setupDishClicks();
        setupFollowUpClicks();
        setupDetailsClicks();
        return dietAdviceAdapter;
    }

    private void setupDishClicks() {
        dietAdviceAdapter.setDishClickListener(
                new DietAdviceAdapter.DishClickListener() {
                    @Override
                    public void onDishClick(DietAdviceDetailsResponse.Advice item) {
                        // A modified category takes precedence over the original one; when neither
                        // is present the click does nothing.
                        DietAdviceDetailsResponse.Category original = item.modified != null ? item.modified :  item.original;
                        if(original != null) {
                            DishesIngredientsFragment fragment = DishesIngredientsFragment.newInstance(original);
                            replaceScreen(R.id.rlayout_container, fragment);
                        }
                    }
                }
        );
    }

    private void setupFollowUpClicks() {
        dietAdviceAdapter.setFollowUpToggleListener(
                new DietAdviceAdapter.FollowUpToggleListener() {
                    @Override
                    public void onFollowUpChanged(final int position, final int followupStatus, final DietAdviceDetailsResponse.Advice item) {
                        final AdviceFollowUpRequest request = new AdviceFollowUpRequest();
                        // Before any details have loaded the request carries id 0.
                        request.id = dietAdvice == null ? 0 : dietAdvice.id;
                        request.type = 2;
                        request.firstArrayId = getDayAdapter().getFirstArrayId();
                        request.secondArrayId = item.id;
                        request.followupStatus = followupStatus;
                        // The in-memory item takes the new status at once, before any request is
                        // sent.
                        item.followUp = followupStatus;

                        // The query covers nutrition events of this profile only, starting at the
                        // original meal's timestamp when there is one.
                        CalendarFilter filter = new CalendarFilter();
                        filter.adviceTypeList = new ArrayList<>();
                        filter.adviceTypeList.add(CalendarEvent.EventType.Nutrition.getIntValue());
                        filter.profileList = new ArrayList<>();
                        filter.profileList.add(getProfileId());
                        if(item.original != null) filter.startTime = item.original.timestamp;

                        new CalendarRepository().queryEventsByFilter(filter, new CalendarRepository.CalendarListener() {
                            @Override
                            public void onEventsLoaded(List<CalendarShowEvent> list) {
                                // Events are flattened from every shown entry; entries without a
                                // diet event list are skipped.
                                ArrayList<CalendarEvent> calendarEvents = new ArrayList<>();
                                for(CalendarShowEvent event: list) {
                                    if(event.dietEventList == null) continue;
                                    calendarEvents.addAll(event.dietEventList);
                                }
                                final DietAdviceDetailsResponse.Advice advice = item;
                                final DietAdviceDetailsResponse.Category category = item.original;
                                final DietAdviceFragment fragment = DietAdviceFragment.this;
                                // Submit the follow-up once and store its new status on this meal's calendar events.
                                final List<CalendarEvent> matching = category == null ? new ArrayList<CalendarEvent>() : calendarEvents.stream()
                                        .filter(calendarEvent -> calendarEvent.startTime == category.timestamp)
                                        .collect(Collectors.toList());
                                // The loader shown here is hidden by both outcomes of the submit
                                // call.
                                fragment.showProgress(R.string.msg_string_progressdialog_loading);
                                new AdviseRepository().submitFollowUp(
                                        request, new AdviseRepository.FollowUpCallback() {
                                            @Override
                                            public void onSuccess(AdviseDetailsResponse responseBody) {
                                                fragment.hideLoader();
                                                // The stored events only take the new status after
                                                // the server accepts it.
                                                for(CalendarEvent event: matching) {
                                                    // Each event whose start time equals the meal's
                                                    // timestamp exactly gets the new status; for
                                                    // example, a meal at 1000 matches an event starting
                                                    // at 1000 but not one at 1001.
                                                    event.status = followupStatus;
                                                }
                                                // No database write happens when no event matched,
                                                // which is always the case when the item has no
                                                // original category.
                                                if(!matching.isEmpty()) {
                                                    new CalendarRepository().updateEvents(matching);
                                                }
                                                // Refreshes the row at the position reported by the
                                                // adapter, using the already updated item.
                                                fragment.dietAdviceAdapter.updateAdvice(position, advice);
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                // On failure only the loader goes away; the calendar
                                                // events keep their old status.
                                                fragment.hideLoader();
                                            }
                                        }
                                );

                            }

                            // When the calendar query fails, nothing further runs and no follow-up
                            // request is sent.
                            @Override
                            public void onError(ResponseException responseException) {

                            }
                        });


                    }
                }
        );
    }

    private void setupDetailsClicks() {
        dietAdviceAdapter.setDetailsClickListener(
                new DietAdviceAdapter.DetailsClickListener() {
                    @Override
                    public void onDetailsClick(DietAdviceDetailsResponse.Advice item) {
                        // Until details have loaded, the meal id is unknown, so the click is
                        // ignored.
                        if(dietAdvice != null) {
                            replaceScreen(
                                    R.id.rlayout_container,
                                    DietModifyMealFragment.Companion.create(
                                            dietAdvice.id,
                                            getDayAdapter().getFirstArrayId(),
                                            item,
                                            null
                                    )

                            );
                        }
                    }
                }
        );
    }

    /**
     * Returns the position of the first timestamp that DateUtils.isToday accepts, or 0 when none
     * does; for example, yesterday, today, tomorrow gives 1, and an empty or all-past list gives
     * 0.
     */
    private int findTodayIndex(List<Long> days) {
        for(int index = 0, length = days.size(); index < length; index++) {
            if (DateUtils.isToday(days.get(index))) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onSuccess(AdviseDetailsResponse responseBody) {
        // The response may arrive after the fragment has left its activity, and then none of the
        // views are touched.
        if (isAdded()) {
            super.onSuccess(responseBody);
            MenuItem buyItem = getBuyMenuItem();
            if (buyItem != null)
                buyItem.setVisible(responseBody.adviceSubType > 0);
            getAdviceImageView().setImageResource(R.drawable.ic_diet_plans_40);
            getTextViewAdviceRelationship().setText(getString(R.string.title_diet_advices));
            if (responseBody.dietAdviceDetailsList == null) {
                return;
            }
            // Only the first diet entry is used; an empty list leaves the header as set by the
            // parent class.
            DietAdviceDetailsResponse detailsResponse = CollectionsKt.firstOrNull(responseBody.dietAdviceDetailsList);
            if(detailsResponse == null) {
                return;
            }
            dietAdvice = detailsResponse;
            // The calories figure is divided by 7 for the daily intake, so 14000 is shown as 2000
            // followed by the intake label.
            getTextViewDetails().setText(String.format(Locale.getDefault(), "%d%s", new Object[]{detailsResponse.calories / 7, getString(R.string.lbl_kal_intake_per_day)}));
            // Start and end dates are each formatted as "dd MMM" and joined with a hyphen.
            getTextViewSubDetails().setText(String.format("%s-%s",
                    new java.lang.Object[]{
                            DateUtils2.formatDate(detailsResponse.startTime, "dd MMM"),
                            DateUtils2.formatDate(detailsResponse.endTime, "dd MMM")
                    }
            ));
            // Food types are joined with ", " with no item limit, and FoodTypeJoiner appends a
            // space to each, so Veg and Egg become "Veg , Egg ". A null list clears the text.
            getTextViewDateDuration().setText(
                    detailsResponse.foodTypes == null ? null : CollectionsKt.joinToString(
                            detailsResponse.foodTypes, ", ", "", "",
                            -1, "...", FoodTypeJoiner.INSTANCE)
            );

            // The list adapter and the day strip both receive the plan status.
            dietAdviceAdapter.setStatus(detailsResponse.status);
            getDayAdapter().setStatus(detailsResponse.status);
            List<Long> days = new ArrayList<>();
            Integer todayIndex = null;
            // Without days, the header stays filled but no day is selected.
            if(detailsResponse.days == null) {
                return;
            }
            // Each pass grows the list, recomputes today's index and reselects, so after the loop
            // the strip holds every day. For days d0, today, d2 the index goes 0, 1, 1; an empty
            // list leaves the strip untouched.
            for(DietAdviceDetailsResponse.Day day: detailsResponse.days) {
                days.add(day.timestamp);
                todayIndex = findTodayIndex(days);
                getDayAdapter().updateDays(days, todayIndex);
                selectDay(todayIndex);
            }

        }
    }

    @Override
    public void onMethodNotAllowed(String message) {
        if (isAdded()) {

            UIExtensionsKt.setViewVisibility(getProgressBar(), View.GONE);
            getEmptyViewRetry().showError(
                    new SpannableString(message),
                    getString(R.string.lbl_generate), view -> {
                        replaceScreenStacked(R.id.rlayout_container, MealPreferenceTabsFragment.Factory.create(), false);
                    }
            );
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.title_diet_advices);
    }

    @Override
    protected int getAdviceType() {
        // The same value is sent as the follow-up request type.
        return 2;
    }


    @Override
    protected void refreshContent() {
        // Maps the stored plan to calendar events, saves them and schedules an alarm for each.
        CalendarEventMapper calendarEventMapper = new CalendarEventMapper();
        ArrayList<CalendarEvent> calendarEvents = calendarEventMapper.dietEvents(dietAdvice);
        new CalendarRepository().updateEvents(calendarEvents);
        CalendarAlarms.scheduleCalendarAlarms(calendarEvents);
    }

    @Override
    protected void selectDay(int dayIndex) {
        // Nothing happens until a plan with days has loaded, and indexes outside the day list are
        // ignored.
        if(dietAdvice == null) return;
        List<DietAdviceDetailsResponse.Day> days = dietAdvice.days;
        if(days == null) return;
        if(dayIndex >= 0 && dayIndex < days.size()) {
            dietAdviceAdapter.setAdvices(days.get(dayIndex).advices);
            // Each new day starts at the top of its list.
            getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    protected int getAdviceTypeId() {
        return CalendarEvent.EventType.Nutrition.getIntValue();
    }

    public static final class Companion {
        private Companion() { }

        /**
         * The third argument is handed to noOpInt; only the profile and advice ids are set on the
         * fragment.
         */
        public final DietAdviceFragment newInstance(String profileId, long adviceId, int value) {
            DietAdviceFragment dietAdviceFragment = new DietAdviceFragment();
            dietAdviceFragment.setProfileId(profileId);
            dietAdviceFragment.setAdviceId(adviceId);
            dietAdviceFragment.noOpInt(value);
            return dietAdviceFragment;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Emptied whenever the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The buy action opens the basket for this profile and advice; the superclass still
        // handles the item and supplies the return value.
        if (item.getItemId() == R.id.action_buy) {
            this.replaceScreen(R.id.rlayout_container, DietBasketFragment.Companion.create(this.getProfileId(), this.getAdviceId()));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view each time the screen resumes, not only on first creation.
        trackScreen("Diet Details Page", "View Page", "", this.getAdviceId());
    }
}
