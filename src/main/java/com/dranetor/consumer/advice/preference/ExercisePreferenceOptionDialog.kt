/*
 * Shows a dialog where the user picks one exercise option from radio buttons built from the
 * supplied options, and marks weekdays up to that option's day count. The factory sets the
 * starting option id, options and day count; checking a radio button replaces the id and day count
 * with that option's values. Each weekday button goes through toggleDay, which updates the shared
 * selectedDays list and selectedCount. Done checks selectedCount against requiredDays before
 * passing the choice to the registered Listener; Cancel calls onCancel and closes the dialog.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.advise.model.ExercisePreference
import com.vijayadiagnostic.app.R
import java.util.Arrays
import java.util.Collections

/**
 * Done and Cancel report only to the listener set through setListener; Done does nothing while no
 * listener is set.
 */
class ExercisePreferenceOptionDialog : BaseFragment() {

    /**
     * Starts as the factory value and is replaced by the id of whichever radio option gets
     * checked.
     */
    private var optionId: Long = 0

    private var listener: Listener? = null
    private var options: List<ExercisePreference.Question.Option>? = null
    private var deselecting: Boolean = false

    private var selectedCount: Int = 0
    private var dayCount: Int = 0
    /**
     * Number of days the user must pick; zero lifts the count check on Done and also blocks any
     * day from being selected.
     */
    private var requiredDays: Int = 0

    /**
     * Seven entries, where index 0 is Sunday and 6 is Saturday, as the button wiring below uses;
     * they start null and are set to false when the view is built.
     */
    private val selectedDays: ArrayList<Boolean?> = ArrayList(Arrays.asList(*arrayOfNulls<Boolean>(7)))

    companion object Factory {
        // Sets the fields straight on the new instance, so they hold before onCreateView reads
        // them.
        fun create(optionId: Long, options: List<ExercisePreference.Question.Option>? = null, requiredDays: Int): ExercisePreferenceOptionDialog {
            val exercisePreferenceOptionDialog = ExercisePreferenceOptionDialog()
            exercisePreferenceOptionDialog.optionId = optionId
            exercisePreferenceOptionDialog.options = options
            exercisePreferenceOptionDialog.requiredDays = requiredDays
            return exercisePreferenceOptionDialog
        }
    }

    interface Listener {
        fun onSaved(optionId: Long, selectedDays: List<Boolean?>, requiredDays: Int)
        fun onCancel()
    }

    private fun styleSelectedButton(it: Button) {
        context?.let { context ->
            it.setBackgroundColor(ContextCompat.getColor(context, R.color.color_title))
            it.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        }
    }

    /**
     * selectedCount counts only the true entries; dayCount counts every entry, null ones included.
     */
    private fun recountSelectedDays() {
        selectedCount = 0
        dayCount = 0
        for (selectedDay in selectedDays) {
            if (selectedDay == true)
                selectedCount++
            dayCount++
        }
    }

    private fun styleUnselectedButton(it: Button) {
        context?.let { context ->
            it.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white))
            it.setTextColor(ContextCompat.getColor(context, R.color.color_opacity_normal))
        }
    }

    /**
     * With requiredDays 3 and one day picked, a click on another day selects it and the count
     * becomes 2.
     */
    fun toggleDay(button: Button, dayIndex: Int) {
        // Days can only be added while fewer than the required number are selected
        if (selectedCount < requiredDays) {

            // A click on an unselected day selects it; a click on a selected day clears it.
            deselecting = if (selectedDays[dayIndex] != true) {
                selectedDays[dayIndex] = true
                styleSelectedButton(button)
                false
            } else {
                selectedDays[dayIndex] = false
                styleUnselectedButton(button)
                true
            }

        } else {
            deselecting = false
            selectedDays[dayIndex] = false
            styleUnselectedButton(button)
        }
        // Recounting after every click keeps selectedCount in step with the list that Done checks.
        recountSelectedDays()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requestNoTitle()
        isCancelable = false
        val root = inflater.inflate(R.layout.dialog_exercise_preference_option, LinearLayout(activity), false)
        // Clears every day on each view creation, so a rebuilt view starts with no days picked.
        Collections.fill(selectedDays, false)
        val optionSize = options?.size ?: 0

        with(root.findViewById<RadioGroup>(R.id.radio_group_options)) {
            orientation = LinearLayout.VERTICAL
            root.findViewById<TextView>(R.id.textview_exercise_option).visibility = if (optionSize > 0) View.VISIBLE else View.GONE
            val buttons = arrayOfNulls<RadioButton>(optionSize)
            for (i in buttons.indices) {
                buttons[i] = RadioButton(this@ExercisePreferenceOptionDialog.context)
                buttons[i]?.text = options?.get(i)?.title
                addView(buttons[i])
            }
            // The index of the checked child matches the options list, because buttons were added
            // in list order. Changing the option resets requiredDays but leaves the picked days as
            // they are.
            setOnCheckedChangeListener { _, checkedId ->
                val index = indexOfChild(findViewById<View>(checkedId))
                options?.get(index)?.let {
                    optionId = it.id
                    requiredDays = it.noOfDays
                }
            }
            // Runs after the listener is attached, so checking the first visible option also loads
            // its id and day count in place of the factory values.
            checkFirstAvailableOption(this)
        }

        val buttonSunday = root.findViewById<Button>(R.id.button_sunday)
        buttonSunday.setOnClickListener { toggleDay(buttonSunday, 0) }
        val buttonMonday = root.findViewById<Button>(R.id.button_monday)
        buttonMonday.setOnClickListener { toggleDay(buttonMonday, 1) }
        val buttonTuesday = root.findViewById<Button>(R.id.button_tuesday)
        buttonTuesday.setOnClickListener { toggleDay(buttonTuesday, 2) }
        val buttonWednesday = root.findViewById<Button>(R.id.button_wednesday)
        buttonWednesday.setOnClickListener { toggleDay(buttonWednesday, 3) }
        val buttonThursday = root.findViewById<Button>(R.id.button_thursday)
        buttonThursday.setOnClickListener { toggleDay(buttonThursday, 4) }
        val buttonFriday = root.findViewById<Button>(R.id.button_friday)
        buttonFriday.setOnClickListener { toggleDay(buttonFriday, 5) }
        val buttonSaturday = root.findViewById<Button>(R.id.button_saturday)
        buttonSaturday.setOnClickListener { toggleDay(buttonSaturday, 6) }

        root.findViewById<TextView>(R.id.textview_done).setOnClickListener {
            listener?.let {
                // For example, with requiredDays 3 and 2 days picked, a toast shows the message
                // formatted with 3 and the dialog stays open.
                if (selectedCount != requiredDays && requiredDays != 0) {
                    Toast.makeText(context, getString(R.string.lbl_select_given_days).format(requiredDays), Toast.LENGTH_SHORT).show()
                } else {
                    // Hands over a copy of the list, so later clicks in this dialog do not change
                    // what the listener got.
                    it.onSaved(optionId, selectedDays.toList(), requiredDays)
                    dismissOrPop()
                }
            }
        }

        // Unlike Done, Cancel closes the dialog even when no listener is set.
        root.findViewById<TextView>(R.id.textview_cancel).setOnClickListener {
            listener?.onCancel()
            dismissOrPop()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Checks only the first visible child and stops there; with no children nothing is checked.
     */
    fun checkFirstAvailableOption(radioGroup: RadioGroup) {
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i) as RadioButton
            if (radioButton.visibility == View.VISIBLE) {
                radioButton.isChecked = true
                break
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
