/*
 * A screen for choosing how many daily medicine timings to use, shown as a count with minus and
 * plus buttons above a list of timing spinners. The count lives in a text view and must match the
 * size of selectedTimings. Each button edits the list and then notifies the adapter at the
 * matching index. The Set button hands the list to the registered listener and leaves the screen.
 * The list is saved in the instance state and read back on recreation.
 */
package com.dranetor.consumer.addreminder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.reminder.adapter.TimingSpinnerAdapter
import com.vijayadiagnostic.app.R

class MedicineTimingsFragment : BaseFragment() {

    interface TimingsListener {
        fun onTimingsSet(timings: List<Int>)
    }

    companion object MedicineTimingsFactory {
        private const val KEY_SELECTED_TIMINGS = "selected_timings"
        /**
         * Stores the caller's list itself, not a copy, so the button handlers below change the
         * list the caller passed in.
         */
        fun newInstance(timingPosList: MutableList<Int>): MedicineTimingsFragment {
            val fragment = MedicineTimingsFragment()
            fragment.selectedTimings = timingPosList
            return fragment
        }
    }

    private var listener: TimingsListener? = null
    fun setListener(listener: TimingsListener) {
        this.listener = listener
    }
    private var selectedTimings: MutableList<Int> = ArrayList()
    /**
     * Default timings appended by the increase button, picked by the current count: a count of 2
     * appends 12.
     */
    private val timingOptions = listOf(4, 12, 16, 23)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_timings))
        val view = inflater.inflate(R.layout.fragment_medicine_timings, container, false)

        val timingSpinnersAdapter = TimingSpinnerAdapter(context,
                resources.getStringArray(R.array.prescribed_time_list))

        view.findViewById<RecyclerView>(R.id.recycler_view_timings).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = timingSpinnersAdapter
        }
        val medicineCountTextView = view.findViewById<TextView>(R.id.text_view_medicine_count)
        // A saved list replaces the one from newInstance, so a recreated screen keeps its edits.
        // It is read under the same key that onSaveInstanceState writes.
        savedInstanceState?.getIntegerArrayList(KEY_SELECTED_TIMINGS)?.let { selectedTimings = it }
        val tempList = arrayListOf<Int>()
        tempList.addAll(selectedTimings)
        medicineCountTextView.text = selectedTimings.size.toString()
        timingSpinnersAdapter.setSelections(selectedTimings)

        view.findViewById<ImageView>(R.id.image_view_decrease_count).setOnClickListener {
            // The count is read back from the text view rather than from the list, so the text and
            // the list size must change together.
            val currentValue = medicineCountTextView.text.toString().toInt()
            if (currentValue > 1) {
                val newValue = currentValue - 1
                medicineCountTextView.text = newValue.toString()
                // The new count is also the last index, so with a count of 3 this removes index 2.
                // The count never drops below 1.
                selectedTimings.removeAt(newValue)
                timingSpinnersAdapter.notifyItemRemoved(newValue)
            }
        }

        view.findViewById<ImageView>(R.id.image_view_increase_count).setOnClickListener {
            val currentValue = medicineCountTextView.text.toString().toInt()
            if (currentValue < 4) {
                val newValue = currentValue + 1
                medicineCountTextView.text = newValue.toString()
                // With a count of 2 this appends timingOptions[1] = 12 and notifies an insert at
                // position 2, the new last row. The upper bound of 4 matches the four options.
                selectedTimings.add(timingOptions.get(currentValue - 1))
                timingSpinnersAdapter.notifyItemInserted(currentValue)
            }
        }

        view.findViewById<Button>(R.id.button_set_timings).setOnClickListener {
            // The list is passed as it is, so the listener sees the same list that later clicks
            // may still change.
            listener?.onTimingsSet(selectedTimings)
            goBackOrDismiss()
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The list is copied into an ArrayList because putIntegerArrayList takes only that type.
        outState.putIntegerArrayList(KEY_SELECTED_TIMINGS, ArrayList(selectedTimings))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
