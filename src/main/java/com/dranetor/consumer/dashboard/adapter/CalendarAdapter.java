/*
 * Shows calendar events as dashboard cards in a RecyclerView, one card per event, each with a type
 * label, icons, a time, a position counter and up to three action buttons. setEvents replaces the
 * whole list and removeEvent drops one event by id, and both refresh every row. onBindViewHolder
 * attaches click handlers that forward to the two listeners. It then calls bindStatusButtons for
 * nutrition and physical events and bindEventTypeViews for all events, in that order, so the
 * second call can overwrite button texts and visibility set by the first. The showBottomSpace flag
 * and the item count at the moment a holder is created decide each card's size and margins.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

	/**
	 * Receives done, skipped and modify clicks from nutrition and physical cards; it stays null
	 * until setActionListener, and clicks are ignored while it is null.
	 */
	private CalendarActionListener actionListener;
	/**
	 * Receives map, call and cancel clicks from appointment cards; clicks are likewise ignored
	 * while it is null.
	 */
	private PocActionListener pocListener;

	/**
	 * Read once from resources when the adapter is built, and used as the margin unit for the
	 * single-card layout in the view holder.
	 */
	private final int contentTopMargin = (int) HSApplication.getInstance().getResources()
			.getDimension(R.dimen.content_top_margin_vertical);

	/**
	 * Never assigned, so it stays 0; getItemViewType returns it for any list that does not hold
	 * exactly one event.
	 */
	private int itemViewType;
	/**
	 * Computed from itemViewType during construction, so it is always 1.
	 */
	private final int singleViewType = itemViewType + 1;
	/**
	 * When true, rows use the compact dashboard form: one-line details, a position counter, and a
	 * spacer under the last card. When false, cards just fill the width.
	 */
	private final boolean showBottomSpace;

	/**
	 * Owned by the adapter: setEvents copies into it, so changes to the caller's list do not reach
	 * the rows.
	 */
	private List<CalendarEvent> events = new ArrayList<>();

	public CalendarAdapter() {
		this(true);
	}

	public CalendarAdapter(final boolean showBottomSpace) {
		this.showBottomSpace = showBottomSpace;
	}

	/**
	 * Finds the first held event whose id == the given event's id and removes that instance, then
	 * refreshes all rows so the counters renumber, e.g. "3/3" becomes "2/2". If no id matches,
	 * nothing changes and no refresh is sent.
	 */
	public void removeEvent(final CalendarEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		CalendarEvent currentEvent = null;
		for (CalendarEvent calendarEvent : events) {
			if (calendarEvent.id == event.id) {
				currentEvent = calendarEvent;
				break;
			}
		}
		if (currentEvent != null) {
			events.remove(currentEvent);
			notifyDataSetChanged();
		}
	}

	public void setPocListener(PocActionListener listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		pocListener = listener;
	}

	public void setActionListener(CalendarActionListener listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		actionListener = listener;
	}

	/**
	 * Callbacks for nutrition and physical cards: the first button sends status 2, the second
	 * status 3, and the third calls onModify.
	 */
	public interface CalendarActionListener {

		void onStatusChanged(CalendarEvent calendarEvent, int status);

		void onModify(CalendarEvent calendarEvent);
	}

	/**
	 * Callbacks for appointment cards: the first button calls onMapClick, the second
	 * onDetailsClick (both with the event's pocDetails), and the third onCancelClick with the
	 * whole event.
	 */
	public interface PocActionListener {

		void onDetailsClick(final PocInfo pocInfo);

		void onMapClick(PocInfo pocInfo);

		void onCancelClick(CalendarEvent calendarEvent);
	}

	@Override
	public int getItemCount() {
		return events.size();
	}

	@Override
	public int getItemViewType(final int position) {
		// Gives 1 when exactly one event is held and 0 otherwise; onCreateViewHolder inflates the
		// same layout for either value.
		return getItemCount() == 1 ? singleViewType : itemViewType;
	}

	@Override
	public CalendarViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		return new CalendarViewHolder(UIExtensionsKt.inflateLayout(parent,
				R.layout.item_dashboard_calendar));
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(final CalendarViewHolder holder, final int position) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		// The click handlers below capture this event, so a tap on a reused holder acts on the
		// event last bound to it.
		final CalendarEvent calendarEvent = events.get(position);

		// Set visible first because holders are reused. Later branches may hide it again for this
		// event. The status label starts hidden for the same reason; only the status binding shows it.
		UIExtensionsKt.setVisibility(holder.getFollowUpLayout(), View.VISIBLE);
		UIExtensionsKt.setVisibility(holder.getDetailsButton(), View.GONE);

		// Only these two types get status handlers and go through bindStatusButtons, which hides
		// the follow-up row again for events already acted on.
		if (calendarEvent.type == CalendarEvent.EventType.Nutrition.getIntValue()
				|| calendarEvent.type == CalendarEvent.EventType.Physical.getIntValue()) {
			// status 2: done
			holder.getTakenButton().setOnClickListener(view -> {
				if (actionListener != null) {
					actionListener.onStatusChanged(calendarEvent, 2);
				}
			});

			// status 3: skipped
			holder.getNotTakenButton().setOnClickListener(view -> {
				if (actionListener != null) {
					actionListener.onStatusChanged(calendarEvent, 3);
				}
			});

			holder.getModifyButton().setOnClickListener(view -> {
				if (actionListener != null) {
					actionListener.onModify(calendarEvent);
				}
			});

			bindStatusButtons(calendarEvent, holder.getFollowUpLayout(),
					holder.getDetailsButton(), holder.getTakenButton(),
					holder.getNotTakenButton(), holder.getModifyButton());

		} else if (calendarEvent.type == CalendarEvent.EventType.Appointment.getIntValue()) {
			// The first button reads "view map", the second "call".
			holder.getTakenButton().setOnClickListener(view -> {
				if (pocListener != null) {
					pocListener.onMapClick(calendarEvent.pocDetails);
				}
			});

			holder.getNotTakenButton().setOnClickListener(view -> {
				if (pocListener != null) {
					pocListener.onDetailsClick(calendarEvent.pocDetails);
				}
			});

			holder.getModifyButton().setOnClickListener(view -> {
				if (pocListener != null) {
					pocListener.onCancelClick(calendarEvent);
				}
			});
		} else {
			// Every other type, medicine included, hides the whole follow-up row, so any handlers
			// left on its buttons from an earlier bind cannot be reached.
			UIExtensionsKt.setVisibility(holder.getFollowUpLayout(), View.GONE);
		}

		// Runs after bindStatusButtons, so the first and second button texts set here replace
		// those set there; a pending nutrition event's first button ends up reading lbl_completed,
		// not lbl_taken.
		bindEventTypeViews(calendarEvent, holder.getTypeText(), holder.getDashboardIcon(),
				holder.getTypeIcon(), holder.getTakenButton(), holder.getNotTakenButton(),
				holder.getModifyButton());

		// 1-based position over the total; the third of five events reads "3/5".
		holder.getCountText().setText((position + 1) + "/" +
				getItemCount());

		// Event and Others types show the title and description on two lines; every other type
		// shows only the description.
		if (calendarEvent.type == CalendarEvent.EventType.Event.getIntValue()
				|| calendarEvent.type == CalendarEvent.EventType.Others.getIntValue()) {
			holder.getDetailsText().setText(calendarEvent.title + "\n" +
					calendarEvent.description);
		} else {
			holder.getDetailsText().setText(calendarEvent.description);
		}

		// Formats the start time with the pattern "h:mm a", that is, hour without a leading zero,
		// minutes and an AM/PM marker.
		holder.getTimingsText().setText(DateUtils2.getFormattedDate(calendarEvent.startTime,
				"h:mm a"));

		// Shows the spacer only in compact mode and only under the last card of a list of two or
		// more; a single event never triggers it.
		if (showBottomSpace && position > 0 && getItemCount() - 1 == position) {
			UIExtensionsKt.setVisibility(holder.getSpacer(), View.VISIBLE);
		}

		holder.getRelationText().setText(ConsumerUtils.getProfileHealthScore(calendarEvent.profileId));
	}

	/**
	 * Maps an appointment subtype to its dashboard icon: 1 doctor, 2 wellness services, 3
	 * diagnostics. Any other value falls back to the doctor icon.
	 */
	private int getAppointmentIcon(int appointmentType) {
		switch (appointmentType) {
			case 1:
				return R.drawable.ic_doctor_32;
			case 2:
				return R.drawable.ic_wellness_services_32;
			case 3:
				return R.drawable.ic_diagnostics_32;

			default:
				return R.drawable.ic_doctor_32;
		}
	}

	/**
	 * Picks a title, two icons and three button labels by event type, starting from the defaults
	 * below, then applies them to the views. A label of 0 marks a button to hide; real resource
	 * ids are positive, so the > 0 checks tell labels from that marker.
	 */
	private void bindEventTypeViews(CalendarEvent calendarEvent, TextView eventTypeText,
	                                ImageView dashboardIcon,
	                                ImageView eventTypeIcon, TextView firstButton,
	                                TextView secondButton, TextView thirdButton) {
		int titleString = 0;
		int iconDashboard = R.drawable.ic_others_32;
		int iconEventType = R.drawable.ic_others_notification_24;
		int button1 = R.string.lbl_completed;
		int button2 = R.string.lbl_skipped;
		int button3 = 0;

		// Every branch sets titleString, so the initial 0 never reaches setText.
		if (calendarEvent.type == CalendarEvent.EventType.Nutrition.getIntValue()) {
			titleString = R.string.lbl_cal_nutrition;
			iconDashboard = R.drawable.ic_diet_plans_32;
			iconEventType = R.drawable.ic_meal_type_notification_24;
			button3 = R.string.lbl_modify;
		} else if (calendarEvent.type == CalendarEvent.EventType.Medicine.getIntValue()) {
			titleString = R.string.lbl_cal_medication;
			iconDashboard = R.drawable.ic_medicines_32;
			iconEventType = R.drawable.ic_medicine_notification_24;
			button1 = 0;
			button2 = 0;
		} else if (calendarEvent.type == CalendarEvent.EventType.Appointment.getIntValue()) {
			titleString = R.string.lbl_cal_appointment;
			iconDashboard = getAppointmentIcon(calendarEvent.subtype);
			iconEventType = R.drawable.ic_doctor_notification_24;
			button1 = R.string.lbl_view_map;
			button3 = R.string.msg_cancel;
			button2 = R.string.lbl_call;
		} else if (calendarEvent.type == CalendarEvent.EventType.Physical.getIntValue()) {
			titleString = R.string.lbl_cal_physical_activity;
			iconDashboard = R.drawable.ic_fitness_plans_32;
			iconEventType = R.drawable.ic_workout_notification_24;
			button3 = R.string.lbl_start;
		} else if (calendarEvent.type == CalendarEvent.EventType.Event.getIntValue()) {
			titleString = R.string.lbl_cal_events;
			button1 = 0;
			button2 = 0;
		} else {
			// Any type not named above, Others, Immunization and Screening included, gets the
			// catch-all title and no first or second button.
			titleString = R.string.lbl_cal_all;
			button1 = 0;
			button2 = 0;
		}

		eventTypeText.setText(titleString);

		if (iconDashboard > 0) {
			dashboardIcon.setImageDrawable(ContextCompat.getDrawable(dashboardIcon.getContext(), iconDashboard));
		}

		// Both icons are loaded with the dashboard icon's context.
		eventTypeIcon.setImageDrawable(ContextCompat.getDrawable(dashboardIcon.getContext(), iconEventType));

		if (button1 > 0) {
			UIExtensionsKt.setVisibility(firstButton, View.VISIBLE);
			firstButton.setText(button1);
		} else {
			UIExtensionsKt.setVisibility(firstButton, View.GONE);
		}

		if (button2 > 0) {
			UIExtensionsKt.setVisibility(secondButton, View.VISIBLE);
			secondButton.setText(button2);
			// For appointments the second button is hidden again when the provider's contactList
			// is null; an empty but non-null list still shows it.
			if (button2 == R.string.lbl_call) {
				// the call button is only shown when the provider has contacts
				// Reads pocDetails without a null check, so appointment events are expected to
				// carry provider details.
				if (calendarEvent.pocDetails.contactList == null) {
					UIExtensionsKt.setVisibility(secondButton, View.GONE);
				} else {
					UIExtensionsKt.setVisibility(secondButton, View.VISIBLE);
				}
			}
		} else {
			UIExtensionsKt.setVisibility(secondButton, View.GONE);
		}

		// Nutrition and physical events have their third button shown by bindStatusButtons; an
		// appointment, which does not go through it, shows its cancel button here.
		if (button3 <= 0) {
			// With no third label the button is hidden; nutrition and physical keep the visibility
			// and text that bindStatusButtons gave them.
			UIExtensionsKt.setVisibility(thirdButton, View.GONE);
		} else if (calendarEvent.type == CalendarEvent.EventType.Appointment.getIntValue()) {
			UIExtensionsKt.setVisibility(thirdButton, View.VISIBLE);
			thirdButton.setText(button3);
		}
	}

	/**
	 * Chooses between the follow-up buttons and a single outcome label from the event's status.
	 * Above 1, the label names the recorded outcome; otherwise the buttons show with type-specific
	 * texts. onBindViewHolder calls it only for nutrition and physical events, before
	 * bindEventTypeViews.
	 */
	private void bindStatusButtons(CalendarEvent calendarEvent, LinearLayout followLayout,
	                               TextView detailsButton, TextView firstButton, TextView
			                               secondButton, TextView thirdButton) {
		// status above 1 means the event has already been acted on
		if (calendarEvent.status > 1) {
			UIExtensionsKt.setVisibility(followLayout, View.GONE);

			UIExtensionsKt.setVisibility(detailsButton, View.VISIBLE);

			// Status 2 gives nutrition lbl_advise_taken and physical lbl_completed; for any other
			// type the label keeps the text it held before.
			if (calendarEvent.status == 2) {
				if (calendarEvent.type == CalendarEvent.EventType.Nutrition.getIntValue()) {
					detailsButton.setText(R.string.lbl_advise_taken);
				} else if (calendarEvent.type == CalendarEvent.EventType.Physical.getIntValue()) {
					detailsButton.setText(R.string.lbl_completed);
				}
			} else if (calendarEvent.status == 3) {
				detailsButton.setText(R.string.lbl_skipped);
			} else if (calendarEvent.status == 4) {
				detailsButton.setText(R.string.lbl_taken_as_modified);
			} else {
				// Any status above 4 hides the label as well, leaving neither buttons nor label on
				// the card.
				UIExtensionsKt.setVisibility(detailsButton, View.GONE);
			}
		} else {
			// Status 1 or below counts as pending: the label hides, the buttons show, and the
			// third button is hidden unless the nutrition branch shows it.
			UIExtensionsKt.setVisibility(detailsButton, View.GONE);
			UIExtensionsKt.setVisibility(followLayout, View.VISIBLE);
			UIExtensionsKt.setVisibility(thirdButton, View.GONE);

			if (calendarEvent.type == CalendarEvent.EventType.Physical.getIntValue()) {
				firstButton.setText(R.string.lbl_completed);
				secondButton.setText(R.string.lbl_skipped);
				UIExtensionsKt.setVisibility(thirdButton, View.GONE);
			} else if (calendarEvent.type == CalendarEvent.EventType.Nutrition.getIntValue()) {
				firstButton.setText(R.string.lbl_taken);
				secondButton.setText(R.string.lbl_skipped);
				thirdButton.setText(R.string.lbl_modify);

				UIExtensionsKt.setVisibility(thirdButton, View.VISIBLE);
			} else if (calendarEvent.type == CalendarEvent.EventType.Medicine.getIntValue()) {
				UIExtensionsKt.setVisibility(thirdButton, View.GONE);
			} else if (calendarEvent.type == CalendarEvent.EventType.Appointment.getIntValue()) {
				firstButton.setText(R.string.lbl_cancel_appointment);
				secondButton.setText(R.string.lbl_show_navigation);
				UIExtensionsKt.setVisibility(thirdButton, View.GONE);
			}

		}
		// Immunization and Screening end with the booking label and no buttons, whatever their
		// status.
		if (calendarEvent.type == CalendarEvent.EventType.Immunization.getIntValue() ||
				calendarEvent.type == CalendarEvent.EventType.Screening.getIntValue()) {
			UIExtensionsKt.setVisibility(detailsButton, View.VISIBLE);
			UIExtensionsKt.setVisibility(followLayout, View.GONE);
			detailsButton.setText(R.string.lbl_alert_followup_book_now);
		}
	}

	public void setEvents(List<CalendarEvent> eventList) {
		Intrinsics.checkNotNullParameter(eventList, "eventList");
		// Copies the elements into the adapter's own list; an empty list clears every card.
		events.clear();
		events.addAll(eventList);
		notifyDataSetChanged();
	}

	/**
	 * Looks up each row view once when the holder is created and sizes the card from the adapter's
	 * mode.
	 */
	public final class CalendarViewHolder extends RecyclerView.ViewHolder {

		private ImageView dashboardIcon;
		private ImageView typeIcon;
		private LinearLayout followUpLayout;
		private LinearLayout mainLayout;
		private TextView typeText;
		private TextView detailsButton;
		private TextView takenButton;
		private TextView notTakenButton;
		private TextView modifyButton;
		private TextView timingsText;
		private TextView relationText;
		private TextView countText;
		private TextView detailsText;
		private Space spacer;
		private CardView cardView;

		public CalendarViewHolder(View view) {
			super(view);
			Intrinsics.checkNotNullParameter(view, "view");

			typeIcon = view.findViewById(R.id.imageview_type_icon);
			dashboardIcon = view.findViewById(R.id.imageview_dashboard_icon);
			followUpLayout = view.findViewById(R.id.ll_follow_up);
			mainLayout = view.findViewById(R.id.linear_layoutMain);
			typeText = view.findViewById(R.id.textview_event_type);
			detailsButton = view.findViewById(R.id.button_calendar_details);
			takenButton = view.findViewById(R.id.button_taken);
			notTakenButton = view.findViewById(R.id.button_not_taken);
			modifyButton = view.findViewById(R.id.button_modify);
			timingsText = view.findViewById(R.id.textview_timings);
			relationText = view.findViewById(R.id.textview_relationType);
			countText = view.findViewById(R.id.textview_count);
			detailsText = view.findViewById(R.id.textview_event_details);
			spacer = view.findViewById(R.id.viewForSpace);
			cardView = view.findViewById(R.id.item_cardview_calender);

			// Decided at creation, not on each bind, so a holder keeps this layout when it is
			// later rebound after the event count has changed.
			if (showBottomSpace) {
				// Compares the adapter's current item count with singleViewType, which is 1, so
				// this branch runs when exactly one event is held.
				if (getItemCount() == singleViewType) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					cardView.setLayoutParams(layoutParams);
					// Margins are left m, right 3m, bottom m for m = contentTopMargin; with m = 16
					// px that gives 16, 48 and 16.
					layoutParams.setMargins(contentTopMargin, 0, contentTopMargin * 3, contentTopMargin);
				} else {
					// With several events the content wraps its width and the position counter is
					// shown.
					mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					UIExtensionsKt.setVisibility(countText, View.VISIBLE);
				}

				// Compact mode trims the details to one line that ends in an ellipsis.
				detailsText.setMaxLines(1);
				detailsText.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		public ImageView getDashboardIcon() {
			return dashboardIcon;
		}

		public ImageView getTypeIcon() {
			return typeIcon;
		}

		public TextView getDetailsButton() {
			return detailsButton;
		}

		public TextView getTakenButton() {
			return takenButton;
		}

		public LinearLayout getFollowUpLayout() {
			return followUpLayout;
		}

		public Space getSpacer() {
			return spacer;
		}

		public TextView getCountText() {
			return countText;
		}

		public TextView getTimingsText() {
			return timingsText;
		}

		public TextView getDetailsText() {
			return detailsText;
		}

		public TextView getNotTakenButton() {
			return notTakenButton;
		}

		public TextView getModifyButton() {
			return modifyButton;
		}

		public TextView getTypeText() {
			return typeText;
		}

		public TextView getRelationText() {
			return relationText;
		}
	}
}
