/*
 * Shows one health record item's readings as growth charts plus a date/value table, over a time
 * range the user picks with radio buttons. The factory stores the user id, item and min/max table
 * on a new instance, and onCreateView binds the views. Choosing a range calls loadGraphs, which
 * shows the progress bar, clears both adapters and asks PhrRepository for grouped charts. Each
 * callback hides the progress bar and then hands the data to populateCharts, shows an empty
 * message, or shows a retry prompt, but only while the fragment is still added.
 */
package com.dranetor.consumer.growthchart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.adapter4.BodyTextSelectionAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.charts.ChartUtils
import com.dranetor.consumer.phr.adapter.GrowthChartAdapter
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.model.SimpleObject
import com.dranetor.consumer.phr.model.GroupedGrowthChart
import com.dranetor.consumer.phr.model.PHRItem
import com.dranetor.consumer.phr.model.TestsResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R as AppR

class GrowthChartFragment : BaseFragment() {
    private var userId: String? = null
    private var phrItem: PHRItem? = null
    /**
     * Passed unchanged to the chart adapter with every update and never read anywhere else.
     */
    private var minMax: TestsResponse.MinMax? = null

    private lateinit var mProgressBarGetChart: ProgressBar
    private lateinit var mTEmptyViewGetChart: TEmptyView
    private val chartAdapter = GrowthChartAdapter()
    private val elementAdapter = BodyTextSelectionAdapter(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as BaseActivity).setupToolbarWithTitle(
            String.format(getString(AppR.string.header_vital_history), phrItem?.name)
        )
        // bindViews runs before the view is returned because it sets the lateinit progress bar and
        // empty view, and it also starts the first load.
        return inflater.inflate(AppR.layout.fragment_growth_chart, container, false).also { bindViews(it) }
    }

    override fun getBackgroundColorRes(): Int {
        return AppR.color.color_card_background
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Graph Page")
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(root: View) {
        mProgressBarGetChart = root.findViewById(R.id.progress_bar)
        mTEmptyViewGetChart = root.findViewById(R.id.temptyview_retry)

        // The listener is attached before the default button is checked, so that checking it fires
        // the listener and loads the first range; in the reverse order nothing would load on open.
        root.findViewById<RadioGroup>(R.id.radiogroup_selection_type)
            .setOnCheckedChangeListener { group, checkedId -> onRangeSelected(group, checkedId) }
        setVisibility(root.findViewById<RadioGroup>(R.id.radiogroup_selection_type), View.VISIBLE)

        root.findViewById<RadioButton>(R.id.radio_button_fifteen_days).isChecked = true

        root.findViewById<RecyclerView>(R.id.recycler_view_graphs).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = chartAdapter
        }
        root.findViewById<RecyclerView>(R.id.recycler_view_element).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = elementAdapter
        }
    }

    private fun onRangeSelected(group: RadioGroup, checkedId: Int) {
        // The value mapped to each button is passed on as toMonths, both to the fetch and to the
        // chart's start and end bounds; an id not listed here loads nothing.
        when (checkedId) {
            AppR.id.radio_button_three_month -> {
                loadGraphs(6)
            }
            AppR.id.radio_button_one_month -> {
                loadGraphs(2)
            }
            AppR.id.radio_button_fifteen_days -> {
                loadGraphs(1)
            }
            AppR.id.radio_button_six_month -> {
                loadGraphs(12)
            }
        }
    }

    private fun loadGraphs(toMonths: Int = 3) {
        setVisibility(mProgressBarGetChart, View.VISIBLE)
        setVisibility(mTEmptyViewGetChart, View.GONE)
        // Clearing both adapters first keeps the previous range's charts and table from showing
        // while the new request is pending.
        chartAdapter.clearData()
        elementAdapter.clearItems()

        PhrRepository().fetchGroupedGrowthCharts(
            userId, phrItem?.id, toMonths,
            object : PhrRepository.GroupedGrowthChartCallback {
                override fun onLoaded(response: List<GroupedGrowthChart>) {
                    // Responses can arrive after the fragment is detached, and getString would
                    // then throw, so each callback does nothing unless isAdded.
                    if (isAdded) {
                        setVisibility(mProgressBarGetChart, View.GONE)
                        populateCharts(toMonths, response)
                    }
                }

                override fun onEmpty() {
                    if (isAdded) {
                        setVisibility(mProgressBarGetChart, View.GONE)
                        mTEmptyViewGetChart.setEmptyResponse(getString(AppR.string.msg_no_health_data))
                    }
                }

                override fun onError(error: ResponseException) {
                    if (isAdded) {
                        setVisibility(mProgressBarGetChart, View.GONE)
                        // The retry action calls loadGraphs with its default argument, not the
                        // value of the range that failed.
                        mTEmptyViewGetChart.showRetry(error.message) { loadGraphs() }
                    }
                }
            }
        )
    }

    private fun populateCharts(toMonths: Int, chartList: List<GroupedGrowthChart>?) {
        // The same processed list feeds both the chart adapter and the table, so the two show the
        // same data.
        val updatedList = ChartUtils.getGraphsMarkingDuplicates(chartList)
        chartAdapter.update(
            phrItem?.name,
            minMax,
            updatedList,
            ChartUtils.getMillisMonthsAgo(toMonths),
            ChartUtils.getTomorrowMillis(toMonths)
        )

        // The value table lists the plots of the first graphable series
        val plotDate = updatedList?.firstOrNull { !it.isNonGraphable }

        val items = ArrayList<SimpleObject>()
        // The header row is added only when the chosen series has plots, so a missing or empty
        // series leaves the table with no rows at all.
        if (plotDate?.plots?.isNullOrEmpty() == false) {
            val context = context
            items.add(
                SimpleObject(
                    context?.getString(AppR.string.lbl_date),
                    context?.getString(AppR.string.lbl_value), true
                )
            )
        }

        // Each plot becomes one row: a plot with y 12.5 and unit "kg" shows "12.5 kg", and with no
        // unit it shows "12.5 " with a trailing space.
        plotDate?.plots?.forEach {
            items.add(
                SimpleObject(
                    DateUtils2.formatDate(it.x, "dd MMM"),
                    "${it.y} ${phrItem?.unit ?: ""}"
                )
            )
        }

        elementAdapter.setItems(items)
    }

    companion object FACTORY {
        /**
         * The default profileId is read from AppPreferences each time this is called, and the
         * values are set on the instance's fields rather than stored in an arguments Bundle.
         */
        fun newInstance(
            profileId: String? = AppPreferences.getInstance().userId,
            phrItem: PHRItem?,
            table: TestsResponse.MinMax? = null
        ): GrowthChartFragment {
            return GrowthChartFragment().also {
                it.userId = profileId
                it.phrItem = phrItem
                it.minMax = table
            }
        }
    }
}
