/*
 * Lets the user edit the dishes of one category of a diet advice and send the change to the
 * server. create stores the meal id, category index, advice and listener before any view exists.
 * onCreateView then fills the calorie label, wires the submit and add-item controls and loads the
 * category's dishes into the adapter. Picked dishes are added to the top of the list. Submitting
 * copies the adapter's dishes into the category and posts it; on a response with status 2 the
 * matching calendar event is looked up, and if found it is updated and the listener is told before
 * the screen closes.
 */
package com.dranetor.consumer.advise.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R.id
import com.dranetor.consumer.advise.adapter.DishAdapter
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse
import com.dranetor.consumer.advise.model.MealModifyRequest
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.advise.text.DietAdviceText
import com.dranetor.consumer.calendar.model.CalendarEvent
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.calendar.model.CalendarShowEvent
import com.dranetor.consumer.database.CalendarRepository
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.showMessageToast
import com.dranetor.consumer.helpers.showToast
import com.vijayadiagnostic.app.R
import java.util.Locale

/**
 * A fragment to modify meal.
 *
 */
class DietModifyMealFragment : BaseFragment(),
    DishItemPickerFragment.DishSelectionListener, DishAdapter.Listener {

    /**
     * Receives the server response only after the change has also been saved to a calendar event;
     * it is not called when the status is not 2 or no event matches.
     */
    interface ModifyListener {
        fun onModified(response: AdviseDetailsResponse)
    }

    /**
     * Set only through create; null means nobody is notified.
     */
    private var listener: ModifyListener? = null

    private var dishAdapter = DishAdapter()

    /**
     * Stays -1 until create sets it; it is sent as firstArrayId in the request.
     */
    private var categoryIndex = -1
    private var mealId: Long = 0
    /**
     * Must be set through create before onCreateView, because setupSubmitButton reads its id
     * there.
     */
    private lateinit var mDietAdviceResponse: DietAdviceDetailsResponse.Advice
    /**
     * The advice's original category, read for the title, calorie labels and dishes. Null leaves
     * the title empty and skips the suggested calorie text and the dish list.
     */
    private var category: DietAdviceDetailsResponse.Category? = null
    /**
     * Bound in onCreateView, so onCaloriesTaken must not run before the view is created.
     */
    private lateinit var mTextViewTaken: TextView

    private fun openMealPicker() {
        val mealName = category?.name ?: ""
        // The picker gets the category name, or an empty name when there is no category, and
        // reports its choice back through onDishPicked.
        val fragment = DishItemPickerFragment.newInstance(mealName)
        fragment.setSelectionListener(this)
        replaceScreen(R.id.rlayout_container, fragment)
    }

    private fun setupDishList(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_modify_dishes)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.setAdapter(dishAdapter)

        dishAdapter.setListener(this)
        // Dishes are loaded only when both the category and its list exist; otherwise the list
        // starts empty.
        if (category != null && category!!.dishes != null) {
            dishAdapter.setDishes(category!!.dishes!!)
        }
    }

    private fun setupSubmitButton(view: View) {
        // The request is built once when the view is created, so its ids are fixed then; the
        // edited advice is only added on click.
        val mealModifyRequest = MealModifyRequest()
        mealModifyRequest.id = mealId
        mealModifyRequest.type = 2
        mealModifyRequest.firstArrayId = categoryIndex
        mealModifyRequest.secondArrayId = mDietAdviceResponse.id

        val button = view.findViewById<Button>(R.id.button_submit)
        button.setOnClickListener { submitModification(mealModifyRequest) }
    }

    private fun submitModification(mealModifyRequest: MealModifyRequest) {
        // An empty dish list is refused with a toast and nothing is sent.
        if (dishAdapter.getDishes().isEmpty()) {
            showToast(R.string.msg_err_add_one_item, Toast.LENGTH_LONG)
            return
        }
        // The category becomes the modified advice, and its dishes are replaced by the adapter's
        // current list.
        mealModifyRequest.modifiedAdvice = category
        mealModifyRequest.modifiedAdvice.dishes = dishAdapter.getDishes()

        // The progress shown here is hidden by hideProgress in both callbacks.
        showMessageRes(R.string.btn_lbl_update)

        val repository = AdviseRepository()
        repository.modifyMeal(mealModifyRequest, object : AdviseRepository.MealModifyCallback {
            override fun onSuccess(response: AdviseDetailsResponse) {
                // The reply can arrive after the fragment is detached; this check stops any UI
                // work then.
                if (!isAdded) return
                hideProgress()
                showToast(R.string.msg_success_update, Toast.LENGTH_LONG)
                // Closing the screen is left to syncCalendar.
                syncCalendar(response)
            }

            override fun onError(e: Exception) {
                if (!isAdded) return
                hideProgress()
                showMessageToast(e.message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun showSuggestedCalorie(view: View) {
        val textview = view.findViewById<TextView>(R.id.textview_suggested_calorie)
        if (category != null) {
            textview.text = String.format(Locale.getDefault(), "%.0f kcal", category!!.calories)
        }
    }

    private fun bindAddMealButton(view: View) {
        val textview = view.findViewById<TextView>(R.id.textview_add_meal_item)
        textview.setOnClickListener { v: View? -> openMealPicker() }
    }

    private fun syncCalendar(response: AdviseDetailsResponse) {
        // Any status other than 2 closes the screen without touching the calendar.
        if (response.status != 2) {
            dismissOrPop()
            return
        }

        // Without a category there is no timestamp to match, so this returns without closing the
        // screen.
        val category = this.category ?: return

        val filter = CalendarFilter()
        filter.profileList.add(response.profileId)
        // The query is limited to the response's profile and starts at the category's timestamp.
        filter.startTime = category.timestamp

        val repository = CalendarRepository()
        repository.queryEventsByFilter(filter, CalendarSyncCallback(category, this, response))
    }

    /**
     * Called when a dish is selected to add as a meal item.
     *
     * @param dish The [DietAdviceDetailsResponse.Dish] item to add in the list.
     */
    override fun onDishPicked(dish: DietAdviceDetailsResponse.Dish) {
        // Index 0 puts each newly picked dish at the top of the list.
        dishAdapter.insertDish(0, dish)
    }

    /**
     * Called when the listener should be updated with the entered total calories taken amount.
     *
     * @param caloriesTaken The total calorie taken amount.
     */
    override fun onCaloriesTaken(caloriesTaken: Float) {
        // Without a category nothing is stored or shown.
        if (category != null) {
            category!!.caloriesTaken = caloriesTaken
            val caloriesTakenTxt = mTextViewTaken
            caloriesTakenTxt.text = String.format(Locale.getDefault(), "%.0f kcal", caloriesTaken)

            val context: Context? = getContext()
            // Without a context the label keeps its old color, but its new text is already set.
            if (context == null) return

            val min = category!!.minCalorie
            val max = category!!.maxCalorie
            // The range check is inclusive on both ends. For example, with min 400 and max 600, a
            // value of 600 is green and 601 is red.
            val colorId = if (min <= caloriesTaken && caloriesTaken <= max) R.color.color_green else R.color.color_red
            caloriesTakenTxt.setTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_diet_modify_meal, container, false)

        (getActivity() as BaseActivity).setupToolbarWithTitle(category?.name ?: "")

        mTextViewTaken = view.findViewById(R.id.textview_taken_calorie)

        // These helpers read category and mDietAdviceResponse, so create must have run first.
        showSuggestedCalorie(view)
        setupSubmitButton(view)
        bindAddMealButton(view)
        setupDishList(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackPageView("Diet Modify Page")
    }

    /**
     * Holds the fragment so that it can read the current dishes and the listener once the calendar
     * query returns.
     */
    private class CalendarSyncCallback(
        private val category: DietAdviceDetailsResponse.Category,
        private val fragment: DietModifyMealFragment,
        private val response: AdviseDetailsResponse
    ) : CalendarRepository.CalendarListener {

        override fun onEventsLoaded(list: List<CalendarShowEvent>) {
            // Gathers the diet events of all returned days; null or empty lists are skipped.
            val toUpdate: MutableList<CalendarEvent> = ArrayList()
            for (showEvent in list) {
                val mealEvents = showEvent.dietEventList
                if (mealEvents == null || mealEvents.isEmpty()) continue
                toUpdate.addAll(mealEvents)
            }

            for (event in toUpdate) {
                // Only events that start exactly at the category's timestamp are touched.
                if (event.startTime != category.timestamp) continue

                // The status is changed in memory on every match, but only the first match whose
                // category has dishes is saved.
                event.status = 4
                if (category.dishes == null) continue

                // The description is built from the adapter's dishes, which are the ones just
                // submitted.
                event.description = DietAdviceText.joinDishNames(fragment.dishAdapter.getDishes())
                val eventList: MutableList<CalendarEvent> = ArrayList()
                eventList.add(event)
                CalendarRepository().updateEvents(eventList)

                // Tell the listener.
                if (fragment.listener != null) fragment.listener!!.onModified(response)
                // Stops after the first saved event.
                break
            }

            // The screen closes whether or not a matching event was found.
            fragment.dismissOrPop()
        }

        override fun onError(exception: ResponseException) {
        }
    }

    companion object {
        /**
         * Creates the [DietModifyMealFragment].
         *
         * @param mealId The identifier of the meal to modify.
         * @param advice The [DietAdviceDetailsResponse.Advice] item.
         * @param categoryIndex The index of the category within the advice.
         */
        fun create(
            mealId: Long,
            categoryIndex: Int,
            advice: DietAdviceDetailsResponse.Advice,
            listener: ModifyListener? = null
        ): DietModifyMealFragment {
            val fragment = DietModifyMealFragment()
            fragment.mealId = mealId
            fragment.categoryIndex = categoryIndex
            fragment.mDietAdviceResponse = advice
            // The advice's original category is what this screen edits.
            fragment.category = advice.original
            fragment.listener = listener
            return fragment
        }
    }
}
