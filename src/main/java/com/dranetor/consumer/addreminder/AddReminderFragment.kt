/*
 * Builds the screen where a signed-in user creates or edits a reminder, either for a medicine or
 * for a generic event or "others" entry, tied to a family profile. All input is written straight
 * into one shared UserReminderSchedule, and only the first element of its pharmacyList or
 * genericEventList is ever read or changed. onCreateView loads the frequency and duration choices
 * from asset JSON into two spinners. It then wires up medicine search, the timings picker, the
 * type list and the family selector, and shows the fields for the current type. saveReminder
 * validates the input, copies spinner and text values into that first element, and sends the whole
 * schedule to ReminderRepository.
 */
package com.dranetor.consumer.addreminder

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.text.PharmacyText
import com.dranetor.consumer.basket.summary.MedicineSearchFragment
import com.dranetor.consumer.calendar.model.CalendarEvent
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.product.model.Dose
import com.dranetor.consumer.product.model.Duration
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.reminder.model.BaseMedicineDetailsItem
import com.dranetor.consumer.reminder.model.GenericEvent
import com.dranetor.consumer.reminder.model.ReminderType
import com.dranetor.consumer.reminder.model.UserReminder
import com.dranetor.consumer.reminder.model.UserReminderSchedule
import com.dranetor.consumer.reminder.adapter.ReminderIconProvider
import com.dranetor.consumer.schedule.network.repository.ReminderRepository
import com.dranetor.consumer.reports.model.ReportType
import com.dranetor.consumer.util.CacheUtils
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.HsSearchView
import com.vijayadiagnostic.app.R

/**
 * The lint suppression covers the whole class, so setting text built by concatenation or joining
 * raises no SetTextI18n warning.
 */
@SuppressLint("SetTextI18n")
class AddReminderFragment : AuthRequiredFragment() {

    /**
     * Feeds the reminder-type RecyclerView. Its rows come from buildReminderTypeOptions, and taps
     * come back through the listener set in onCreateView.
     */
    private val reminderTypeAdapter = ReminderIconProvider<ReminderType>()
    /**
     * Being lateinit, this must be assigned by newInstance before onCreateView reads it, or the
     * first access throws UninitializedPropertyAccessException.
     */
    private lateinit var userReminderSchedule: UserReminderSchedule
    private lateinit var spinnerDuration: Spinner
    private lateinit var spinnerFrequency: Spinner
    /**
     * Parallel to the spinner items: a spinner's selectedItemPosition indexes these lists
     * directly. The adapters must therefore be built from the same lists in the same order.
     */
    private lateinit var durationList: List<BaseMedicineDetailsItem>
    private lateinit var frequencyList: List<BaseMedicineDetailsItem>
    private lateinit var textViewMedicineTimings: TextView
    private lateinit var textViewMedicineDetails: TextView
    private lateinit var textViewMedicineName: TextView
    private lateinit var searchViewMedicine: HsSearchView
    /**
     * Labels from prescribed_time_list. Every timing position in this class is an index into this
     * array, and it is turned into a time value by parsing its label with "hh:mm a".
     */
    private lateinit var timingsList: Array<String>
    private lateinit var editTextEventTitle: EditText
    private lateinit var cardViewReminderOption: CardView
    private lateinit var editTextEventNote: EditText
    private lateinit var cardViewSetTiming: CardView
    private lateinit var cardViewReminderDuration: CardView
    private lateinit var cardViewMedicine: CardView

    companion object {
        /**
         * A null argument gives a fresh UserReminderSchedule. Later code treats reminderId > 0 as
         * edit mode and anything else as a new reminder.
         */
        fun newInstance(userReminderSchedule1: UserReminderSchedule? = null): AddReminderFragment {
            return AddReminderFragment().apply {
                userReminderSchedule = userReminderSchedule1 ?: UserReminderSchedule()
            }
        }
    }

    /**
     * Rebuilds the family selector after login, so it reflects the signed-in account.
     */
    override fun onLoginSuccess() {
        loadFamilyProfileFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).setupToolbarWithTitle(
            if (userReminderSchedule.reminderId > 0) getString(R.string.lbl_update_reminder) else getString(
                R.string.lbl_add_reminder
            )
        )
        // Toolbar title and button label both switch on reminderId > 0, so an existing reminder
        // reads "update" and a new one reads "add".
        val rootView = inflater.inflate(R.layout.fragment_add_reminder, container, false)

        cardViewReminderOption = rootView.findViewById(R.id.cardview_reminder_option)
        cardViewMedicine = rootView.findViewById(R.id.cardview_reminder_medicine)
        cardViewReminderDuration = rootView.findViewById(R.id.cardview_reminder_duration)
        cardViewSetTiming = rootView.findViewById(R.id.cardview_set_timing)
        editTextEventNote = rootView.findViewById(R.id.edit_text_event_note)
        editTextEventTitle = rootView.findViewById(R.id.edit_text_event_title)
        timingsList = resources.getStringArray(R.array.prescribed_time_list)

        val title: MutableList<String> = ArrayList()
        // A null result from the loader makes the !! on the next lines throw, so this asset must
        // exist and parse.
        CacheUtils.loadJsonFromAssets<List<BaseMedicineDetailsItem>>(
            "medicinefrequency.json",
            null,
            object : TypeToken<List<BaseMedicineDetailsItem>>() {}.type
        ).also {
            // Titles are added in list order, so spinner position i shows frequencyList[i].
            frequencyList = it!!
            for (baseMedicineDetailsItem in it) {
                title.add(baseMedicineDetailsItem.title)
            }
        }

        rootView.findViewById<Spinner>(R.id.spinner_frequency).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, title)
            spinnerFrequency = this
        }
        // Same pattern as the frequency spinner: durationList keeps the items, and
        // medicineDuration holds their titles in the same order.
        val medicineDurationList: List<BaseMedicineDetailsItem> =
            CacheUtils.loadJsonFromAssets<List<BaseMedicineDetailsItem>>(
                "medicinedetailsduration.json",
                null,
                object : TypeToken<List<BaseMedicineDetailsItem>>() {}.type
            )!!.also {
                durationList = it
            }
        val medicineDuration: MutableList<String?> = ArrayList()
        for (baseMedicineDetailsItem in medicineDurationList) {
            medicineDuration.add(baseMedicineDetailsItem.title)
        }
        rootView.findViewById<Spinner>(R.id.spinner_total_duration).apply {
            adapter = ArrayAdapter(
                context,
                android.R.layout.simple_dropdown_item_1line,
                medicineDuration
            )
            spinnerDuration = this
        }
        val linearLayoutFrequency =
            rootView.findViewById<LinearLayout>(R.id.llayout_frequency)
        val linearLayoutDuration = rootView.findViewById<LinearLayout>(R.id.llayout_duration)

        // Kept expanded rather than iconified, and a click opens the medicine search screen
        // instead of typing in place.
        searchViewMedicine = rootView.findViewById<HsSearchView>(R.id.search_view_medicines).apply {
            setIconifiedByDefault(false)
            setOnClickListener { openPharmacySearch() }
        }
        // Tapping the medicine card forwards to the search view's click, which opens the search
        // again to pick another medicine.
        cardViewMedicine.setOnClickListener { searchViewMedicine.performClick() }

        textViewMedicineName = rootView.findViewById(R.id.text_view_medicine_name)
        cardViewMedicine.setOnClickListener { searchViewMedicine.performClick() }
        textViewMedicineDetails = rootView.findViewById(R.id.text_view_medicine_details)
        textViewMedicineTimings = rootView.findViewById(R.id.text_view_medicine_timings)
        // Seeds the picker with the current positions from the first pharmacy for Medicine, or the
        // first generic event for Event and Others. For any other type, or a missing element, the
        // picker gets an empty list.
        textViewMedicineTimings.setOnClickListener {
            val timings = ArrayList<Int>()
            if (userReminderSchedule.reminderType == CalendarEvent.EventType.Medicine.intValue) {
                userReminderSchedule.pharmacyList?.firstOrNull()?.let {
                    timings.addAll(it.timingPositionList)
                }
            } else if (userReminderSchedule.reminderType == CalendarEvent.EventType.Event.intValue ||
                userReminderSchedule.reminderType == CalendarEvent.EventType.Others.intValue
            ) {
                userReminderSchedule.genericEventList?.firstOrNull()?.let {
                    timings.addAll(it.timingPositionList)
                }
            }
            val timingsFragment = MedicineTimingsFragment.newInstance(timings)

            timingsFragment.setListener(object : MedicineTimingsFragment.TimingsListener {
                // The chosen positions are written back into the schedule and the label by
                // applyTimingsToReminder.
                override fun onTimingsSet(timingPosList: List<Int>) {
                    applyTimingsToReminder(timingPosList)

                }

            })
            addScreen(R.id.rlayout_container, timingsFragment)
        }

        // Runs on every view creation, so the family selector is rebuilt each time with the
        // schedule's current patientProfileId.
        loadFamilyProfileFragment()
        rootView.findViewById<RecyclerView>(R.id.recyclerview_reminder_options).apply {
            adapter = reminderTypeAdapter
        }
        // Switching to a different type clears both pharmacyList and genericEventList, so data
        // from the old type is never saved under the new one. Tapping the type already selected
        // keeps everything.
        reminderTypeAdapter.setItemClickListener(object :
            ResultCallback<ReportType> {
            override fun onResult(obj: ReportType) {
                if (userReminderSchedule.reminderType != obj.id) {
                    userReminderSchedule.apply {
                        pharmacyList = null
                        genericEventList = null
                    }
                }
                userReminderSchedule.reminderType = obj.id
                // For Event and Others this also creates an empty GenericEvent when the list was
                // just cleared (see showEventFields).
                updateFieldVisibility()
            }
        })
        // The first updateFieldVisibility call sets the initial field state; later calls come from
        // type taps.
        reminderTypeAdapter.setData(items = buildReminderTypeOptions())
        updateFieldVisibility()

        rootView.findViewById<Button>(R.id.button_add_reminder).apply {
            text = if (userReminderSchedule.reminderId > 0)
                getString(R.string.lbl_update_reminder)
            else
                getString(R.string.lbl_add_reminder)
            setOnClickListener {
                saveReminder()
            }
        }
        return rootView
    }

    /**
     * For Medicine, builds one Dose per chosen position, each consumed with quantity 1. For
     * example, positions [2, 5] give two doses whose consumeTime values are the parsed labels at
     * index 2 and 5. For Event and Others, the parsed values go into event.timings instead. Each
     * list is in the order the picker returned.
     */
    private fun applyTimingsToReminder(timingPosList: List<Int>) {
        if (userReminderSchedule.reminderType == CalendarEvent.EventType.Medicine.intValue) {
            userReminderSchedule.pharmacyList?.firstOrNull()?.also { pharmacy ->
                pharmacy.timingPositionList = timingPosList
                val dosesList: MutableList<Dose> = ArrayList()
                timingPosList.forEach {
                    Dose().apply {
                        // The same parse is used when matching stored times back to positions, so
                        // a value saved here compares equal to its label later.
                        consumeTime = DateUtils2.parseDate(timingsList[it], "hh:mm a")
                        shouldConsume = true
                        doseQuantity = 1F
                        dosesList.add(this)
                        pharmacy.doses = dosesList
                    }
                }
            }
        } else if (userReminderSchedule.reminderType == CalendarEvent.EventType.Event.intValue ||
            userReminderSchedule.reminderType == CalendarEvent.EventType.Others.intValue
        ) {
            userReminderSchedule.genericEventList?.firstOrNull()?.also { event ->
                event.timingPositionList = timingPosList
                val timings = arrayListOf<Long>()
                timingPosList.forEach {
                    timings.add(DateUtils2.parseDate(timingsList[it], "hh:mm a"))
                }
                event.timings = timings
            }
        }
        // joinToString defaults to ", " as the separator, so two positions show as "label, label".
        // showMedicineFields joins with "," and no space.
        textViewMedicineTimings.text =
            timingPosList.joinToString(transform = { timingsList[it] })
    }

    /**
     * The second argument is true only for a new reminder (reminderId == 0L). The selection
     * callback writes the chosen profile's id into the schedule, which saveReminder then sends.
     */
    private fun loadFamilyProfileFragment() {
        val title = getString(R.string.lbl_family_package)
        val patientProfileId = userReminderSchedule.patientProfileId
        val familyFragment = FamilyFragment.FACTORY.newInstance(
            title, userReminderSchedule.reminderId == 0L,
            patientProfileId, true, false
        )
        replaceChildFragment(R.id.framelayout_family, familyFragment)
        familyFragment.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(obj: ProfileHealthScoreResponse) {
                userReminderSchedule.patientProfileId = obj.profileId
            }
        })
    }

    /**
     * Keeps only the Medicine, Event and Others event types, in enum declaration order, and marks
     * the one equal to reminderType as selected. In edit mode, only the selected type is returned,
     * so the type cannot be changed. If reminderType matches none of the three, the list is empty.
     */
    private fun buildReminderTypeOptions(): List<ReminderType> {
        val reminderTypes = ArrayList<ReminderType>()
        CalendarEvent.EventType.values().filter { eventType ->
            eventType.intValue == CalendarEvent.EventType.Medicine.intValue ||
                    eventType.intValue == CalendarEvent.EventType.Event.intValue ||
                    eventType.intValue == CalendarEvent.EventType.Others.intValue

        }.forEach { eventType ->
            ReminderType().also {
                it.id = eventType.intValue
                it.name = eventType.name
                it.isSelected = it.id == userReminderSchedule.reminderType
                reminderTypes.add(it)
            }
        }
        return if (userReminderSchedule.reminderId > 0) {
            reminderTypes.asSequence().filter { it.isSelected }.toList()
        } else reminderTypes
    }

    /**
     * For any reminderType other than the three handled ones, field visibility is left as the
     * layout set it.
     */
    private fun updateFieldVisibility() {
        if (userReminderSchedule.reminderType == CalendarEvent.EventType.Medicine.intValue) {
            showMedicineFields()
        } else if (userReminderSchedule.reminderType == CalendarEvent.EventType.Event.intValue ||
            userReminderSchedule.reminderType == CalendarEvent.EventType.Others.intValue
        ) {
            showEventFields()
        }
    }

    /**
     * Also called on every type tap. Each call refills the title and note fields from the stored
     * event, replacing anything typed since the event was last saved.
     */
    private fun showEventFields() {
        searchViewMedicine.updateVisibility(View.GONE)
        cardViewMedicine.updateVisibility(View.GONE)
        cardViewReminderOption.updateVisibility(View.VISIBLE)
        cardViewReminderDuration.updateVisibility(View.VISIBLE)
        cardViewSetTiming.updateVisibility(View.VISIBLE)
        // When an event already exists, its millis timings are matched back to label indices by
        // exact equality. Values that match no label are dropped, and timingPositionList is
        // rebuilt from scratch each time.
        var event: GenericEvent? = null
        if (userReminderSchedule.genericEventList.isNullOrEmpty().not()) {
            // The list was just checked as non-empty, so this takes its first element.
            event = userReminderSchedule.genericEventList?.get(0) ?: GenericEvent()
            editTextEventTitle.setText(event.title)
            editTextEventNote.setText(event.note)
            event.timingPositionList = ArrayList()
            event.timings?.forEach { timing ->
                val timeMillis = timing.toLong()
                timingsList.indices.forEach { index ->
                    if (DateUtils2.parseDate(
                            timingsList[index],
                            "hh:mm a"
                        ) == timeMillis
                    ) {
                        event!!.timingPositionList.add(index)
                    }

                }
            }
        } else {
            // Stored in the schedule at once, so the timings picker, applyTimingsToReminder and
            // saveReminder all find this same object as firstOrNull().
            event = GenericEvent()
            userReminderSchedule.genericEventList = arrayListOf(event)
        }
        val timings = arrayListOf<Long>()
        if (event.timingPositionList.isEmpty()) {
            // An event with no matching timing falls back to the single position 6 of timingsList.
            event.timingPositionList = mutableListOf(6)
        }
        textViewMedicineTimings.text = event.timingPositionList.joinToString {
            timingsList[it]
        }
        // timings is rebuilt from the positions, so only values that match a label survive. For
        // example, stored timings [t1, x] where only t1 matches label 3 become [parse(label 3)].
        event.timingPositionList.forEach {
            timings.add(DateUtils2.parseDate(timingsList[it], "hh:mm a"))
        }
        event.timings = timings

    }

    /**
     * Handles three states. With pharmacyList null (no medicine picked yet), only the search view
     * shows. With a non-empty list, the search view is hidden and the medicine, duration and
     * timing cards show. With an empty, non-null list, only the option card is hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun showMedicineFields() {
        cardViewReminderOption.updateVisibility(View.GONE)
        if (userReminderSchedule.pharmacyList == null) {
            searchViewMedicine.updateVisibility(View.VISIBLE)
            cardViewReminderOption.updateVisibility(View.GONE)
            cardViewReminderDuration.updateVisibility(View.GONE)
            cardViewSetTiming.updateVisibility(View.GONE)
            cardViewMedicine.updateVisibility(View.GONE)
        } else if (userReminderSchedule.pharmacyList!!.isNotEmpty()) {
            searchViewMedicine.updateVisibility(View.GONE)
            cardViewMedicine.updateVisibility(View.VISIBLE)
            cardViewReminderDuration.updateVisibility(View.VISIBLE)
            cardViewSetTiming.updateVisibility(View.VISIBLE)
            userReminderSchedule.pharmacyList!![0].also { pharmacy ->
                textViewMedicineName.text = pharmacy.productName
                textViewMedicineDetails.text =
                    PharmacyText.strengthAndForm(pharmacy) + "\n" + pharmacy.brandName
                val timings = StringBuilder()
                // Existing doses are mapped back to label indices by exact equality of consumeTime
                // with the parsed label. A dose whose time matches no label adds nothing, and a
                // time matching two labels adds both.
                if (pharmacy.doses.isNullOrEmpty().not()) {
                    pharmacy.timingPositionList = ArrayList()
                    pharmacy.doses?.forEach { dose ->
                        timingsList.indices.forEach { index ->
                            if (DateUtils2.parseDate(
                                    timingsList[index],
                                    "hh:mm a"
                                ) == dose.consumeTime
                            ) {
                                timings.append(timingsList[index]).append(",")
                                pharmacy.timingPositionList.add(index)
                            }
                        }
                    }
                } else {
                    val doses: MutableList<Dose> = ArrayList()
                    // With no doses, the medicine defaults to positions 4 and 28, each becoming a
                    // Dose of quantity 1 stored on the pharmacy.
                    pharmacy.timingPositionList = mutableListOf(4, 28)
                    pharmacy.timingPositionList.forEach { timingPos ->
                        timings.append(timingsList[timingPos]).append(",")
                        Dose().apply {
                            consumeTime = DateUtils2.parseDate(timingsList[timingPos], "hh:mm a")
                            shouldConsume = true
                            doseQuantity = 1F
                            doses.add(this)
                        }
                    }
                    pharmacy.doses = doses
                }
                // Each label was followed by ",", so the last character is dropped. For example,
                // "A,B," becomes "A,B". With no labels the builder is empty and stays so.
                if (timings.isNotEmpty()) {
                    timings.deleteCharAt(timings.length - 1)//remove ","
                }
                textViewMedicineTimings.text = timings

                // Spinners are preset only when the pharmacy already has a duration. Otherwise
                // they keep their current positions.
                pharmacy.duration?.let { duration ->
                    selectSpinnerValues(
                        duration.frequencyDays, duration.repeatTimes
                    )
                }
            }

        }

    }

    /**
     * Picks the first item whose numOfDays equals the value, for each spinner. A value with no
     * match leaves that spinner where it was. For example, repeatTimes 7 selects the first
     * durationList entry with numOfDays 7, mirroring how saveReminder stores numOfDays into
     * repeatTimes.
     */
    private fun selectSpinnerValues(frequencyDays: Int, repeatTimes: Int) {
        for (index in frequencyList.indices) {
            if (frequencyList[index].numOfDays == frequencyDays) {
                spinnerFrequency.setSelection(index)
                break
            }
        }
        for (index in durationList.indices) {
            if (durationList[index].numOfDays == repeatTimes) {
                spinnerDuration.setSelection(index)
                break
            }
        }
    }

    /**
     * Nothing is sent unless validateInputs passes. The spinner positions are mapped back through
     * frequencyList and durationList to their numOfDays values.
     */
    private fun saveReminder() {
        if (validateInputs()) {
            val message = getString(R.string.msg_saving_reminder)
            showMessage(message)
            if (userReminderSchedule.reminderType == CalendarEvent.EventType.Medicine.intValue) {
                userReminderSchedule.pharmacyList?.firstOrNull()?.also { pharmacy ->
                    val duration = Duration()
                    duration.frequencyDays =
                        frequencyList[spinnerFrequency.selectedItemPosition].numOfDays
                    duration.repeatTimes =
                        durationList[spinnerDuration.selectedItemPosition].numOfDays
                    pharmacy.duration = duration
                }
            } else if (userReminderSchedule.reminderType == CalendarEvent.EventType.Event.intValue ||
                userReminderSchedule.reminderType == CalendarEvent.EventType.Others.intValue
            ) {
                // For events the same numOfDays values go into frequency and totalDuration,
                // alongside the current title and note text.
                userReminderSchedule.genericEventList?.firstOrNull()?.apply {
                    title = editTextEventTitle.text.toString()
                    note = editTextEventNote.text.toString()
                    frequency = frequencyList[spinnerFrequency.selectedItemPosition].numOfDays
                    totalDuration = durationList[spinnerDuration.selectedItemPosition].numOfDays
                }
            }
            // The saving message shown above is dismissed through hideProgress in either callback.
            val reminderRepository = ReminderRepository()
            reminderRepository.saveSchedule(userReminderSchedule, object : ReminderRepository.ReminderListListener {
                override fun onSuccess(response: List<UserReminder>) {
                    // The reply may arrive after the fragment is detached. isAdded guards every UI
                    // call, so a late reply is ignored rather than touching a missing host.
                    if (isAdded) {
                        hideProgress()
                        showToast(R.string.msg_saved_success, Toast.LENGTH_SHORT)
                        dismissOrPop()
                    }
                }

                override fun onError(error: ResponseException) {
                    if (isAdded) {
                        hideProgress()
                        showToast(error.message, Toast.LENGTH_SHORT)
                    }
                }

            })
        }
    }

    /**
     * Returns true at once for valid input. Otherwise it shows the first failing message and
     * returns false. Medicine needs a non-empty pharmacyList. Event and Others need a non-empty
     * title, then a non-empty note. TextUtils.isEmpty checks only length, so a space-only title
     * passes. Any other type passes.
     */
    private fun validateInputs(): Boolean {
        var messageRes = 0
        if (userReminderSchedule.reminderType == CalendarEvent.EventType.Medicine.intValue) {
            if (userReminderSchedule.pharmacyList.isNullOrEmpty()) {
                messageRes = R.string.msg_err_select_medicine
            } else return true
        } else if (userReminderSchedule.reminderType == CalendarEvent.EventType.Event.intValue ||
            userReminderSchedule.reminderType == CalendarEvent.EventType.Others.intValue
        ) {
            if (TextUtils.isEmpty(editTextEventTitle.text.toString())) {
                messageRes = R.string.msg_err_enter_title
            } else if (TextUtils.isEmpty(editTextEventNote.text.toString())) {
                messageRes = R.string.msg_err_enter_note
            } else return true

        } else return true

        showToast(messageRes, Toast.LENGTH_SHORT)
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Purchasing is turned off in the search screen. A picked medicine replaces pharmacyList with
     * a one-element list, and the schedule's previous doses and duration go with the old pharmacy.
     */
    private fun openPharmacySearch() {
        val medicineSearchFragment =
            MedicineSearchFragment.newInstance(purchaseEnabled = false).also {
                it.setListener(object : ResultCallback<Pharmacy> {
                    override fun onResult(obj: Pharmacy) {
                        userReminderSchedule.pharmacyList = arrayListOf(obj)
                    }
                })
            }
        replaceScreen(R.id.rlayout_container, medicineSearchFragment)
    }

}
