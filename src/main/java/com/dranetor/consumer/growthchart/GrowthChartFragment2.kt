/*
 * Shows growth charts for a child profile picked from a family selector embedded as a child
 * fragment. Picking a profile stores its id, turns the date of birth into an age in months and
 * asks the repository for that profile's growth charts, switching between the chart layout,
 * progress bar and retry view while the request runs. Each valid chart in the response is routed
 * by its id to the height, weight or head-circumference LineChart. That chart gets a twenty-month
 * x window centred on the age and a y range from zero to a top taken from the chart's maximum
 * series. The views are bound in onCreateView before the selector is set up, since the callbacks
 * write to them.
 */
package com.dranetor.consumer.growthchart

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.phr.model.ChartCoordinates
import com.dranetor.consumer.phr.model.GrowthChart
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import java.util.Collections

class GrowthChartFragment2 : AuthRequiredFragment() {

    private lateinit var noFamilyEmptyView: TEmptyView
    private lateinit var chartLayout: LinearLayout
    private lateinit var retryEmptyView: TEmptyView
    /**
     * Null until a profile is picked; the error callback reads it to offer a retry.
     */
    private var profileId: String? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var weightChart: LineChart
    private lateinit var heightChart: LineChart
    private lateinit var headCircumChart: LineChart
    /**
     * These axis labels are made visible only once the matching chart has been configured.
     */
    private lateinit var headCircumXaxisView: TextView
    private lateinit var heightXaxisView: TextView
    private lateinit var weightXaxisView: TextView

    companion object factory {
        /**
         * Takes no arguments; the profile is chosen later through the selector.
         */
        fun newInstance(): GrowthChartFragment2 {
            return GrowthChartFragment2()
        }
    }

    /**
     * Embeds the profile selector and wires two listeners: a selection triggers a fetch for the
     * chosen profile, and an empty family list shows the no-kids message, while onPediatricFound
     * does nothing here.
     */
    private fun setupFamilySelector() {
        val fragment = PediatricProfileFragment.FACTORY.create(
            getString(R.string.lbl_growth_chart_family))
        replaceChildFragment(R.id.framelayout_family /*framelayout_family*/, fragment)
        fragment.setSelectionListener(object: ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(response: ProfileHealthScoreResponse) {
                // Stored so a failed fetch can retry for the same profile.
                this@GrowthChartFragment2.profileId = response.profileId
                val age = ConsumerUtils.calculateAge(response.dob)
                // Whole months of age, e.g. 2 years 3 months gives 2 * 12 + 3 = 27, which later
                // centres the x axis.
                val ageMonth = age.years * 12 + age.months
                fetchChartData(response.profileId, ageMonth)
            }
        })

        replaceChildFragment(R.id.framelayout_family, fragment)
        fragment.setListener(object : PediatricProfileFragment.Listener {
            override fun onPediatricFound(response: List<ProfileHealthScoreResponse>) {
            }

            override fun onEmpty() {
                // The selector may report after this fragment is detached, and getString needs an
                // attached fragment.
                if (isAdded) {
                    noFamilyEmptyView.setEmptyResponse(getString(R.string.msg_error_no_kids))
                }
            }
        })
    }

    /**
     * Applies styling, axis ranges and data to one chart; it runs for each matching chart on every
     * load, so it resets limit lines and data that an earlier profile left behind.
     */
    private fun configureChart(chart: LineChart, chartData: List<List<Entry>>, max: Double, ageMonth: Int) {
        chart.setDrawGridBackground(false)
        chart.description.setEnabled(false)

        // enable touch gestures
        chart.setTouchEnabled(true)

        // enable scaling
        chart.setScaleEnabled(true)

        val xAxis = chart.xAxis
        // The window is ten months either side of the age: for ageMonth 27 the axis runs from 17
        // to 37, and for a newborn it starts at -10.
        xAxis.setAxisMinimum(ageMonth - 10f)
        xAxis.setAxisMaximum(ageMonth + 10f)
        xAxis.setDrawGridLines(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        val leftAxis = chart.axisLeft
        leftAxis.removeAllLimitLines()
        leftAxis.setAxisMinimum(0f)
        // max is the y of the greatest point in the maximum series, as chosen in onLoaded.
        leftAxis.setAxisMaximum(max.toFloat())
        leftAxis.setDrawZeroLine(false)

        val rightAxis = chart.axisRight

        rightAxis.setEnabled(false)

        // add data
        setChartData(chart, chartData)

        // Animates the lines in along the x axis over 2000 ms.
        chart.animateX(2000)
        val l = chart.legend
        l.setForm(Legend.LegendForm.LINE)
        chart.invalidate()
    }

    /**
     * Runs one growth-chart request for the profile; ageMonth is passed through unchanged to
     * position every chart, including on retry.
     */
    private fun fetchChartData(profileId: String, ageMonth: Int) {
        // Hides old charts and any earlier error before the request, leaving only the progress bar
        // visible.
        setVisibility(chartLayout, View.GONE)
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(retryEmptyView, View.GONE)
        PhrRepository().fetchGrowthCharts(profileId, object : PhrRepository.GrowthChartCallback {
            // The retry message appears only when a profile id has been stored; otherwise only the
            // progress bar is hidden.
            override fun onError(error: ResponseException) {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    // Retry reuses the stored profile id and the same age, so the x window stays
                    // around the child's age.
                    this@GrowthChartFragment2.profileId?.let { id: String ->
                        retryEmptyView.showEmptyMessage(error.message) { _: View? ->
                            fetchChartData(
                                id,
                                ageMonth
                            )
                        }
                    }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    retryEmptyView.showEmptyMessage(getString(R.string.lbl_msg_no_information),
                         null)
                    // The chart layout stays hidden from the reset before the request, so only the
                    // message is seen.
                    setVisibility(progressBar, View.GONE)
                }
            }

            override fun onLoaded(response: List<GrowthChart>) {
                if (isAdded) {
                    setVisibility(chartLayout, View.VISIBLE)
                    setVisibility(progressBar, View.GONE)

                    // Invalid charts are skipped, leaving their chart and axis label as they were;
                    // if a chart id appears twice, the same chart is reconfigured and the last one
                    // wins.
                    for (i in response.indices) {
                        if (response[i].isValid) {
                            val textView: TextView
                            when (response[i].id) {
                                // Ids 100, 101 and 102 select the height, weight and
                                // head-circumference charts.
                                100 -> {
                                    textView = heightXaxisView
                                    // Collections.max throws NoSuchElementException on an empty
                                    // maximum list; otherwise the y of the greatest point, by
                                    // ChartCoordinates' own ordering, sets the y-axis top.
                                    configureChart(
                                        heightChart, buildChartLists(response[i]),
                                        Collections.max(response[i].maximum).y.toDouble(), ageMonth)
                                }
                                101 -> {
                                    textView = weightXaxisView
                                    configureChart(
                                        weightChart, buildChartLists(response[i]),
                                        Collections.max(response[i].maximum).y.toDouble(), ageMonth)
                                }
                                102 -> {
                                    textView = headCircumXaxisView
                                    configureChart(
                                        headCircumChart, buildChartLists(response[i]),
                                        Collections.max(response[i].maximum).y.toDouble(), ageMonth)
                                }
                                else -> {
                                    // Unknown ids skip the label step, which is also why textView
                                    // is assigned before every use.
                                    continue
                                }
                            }
                            // Nothing here hides the label again, so it stays visible across later
                            // loads.
                            setVisibility(textView, View.VISIBLE)
                        }
                    }
                }
            }
        })
    }

    /**
     * Converts coordinates to chart entries in the same order; a null list gives an empty one,
     * which setChartData treats as the end of the series.
     */
    private fun toEntries(rawEntries: List<ChartCoordinates>?): List<Entry> {
        val entries = ArrayList<Entry>()
        rawEntries?.let { chartCoordinatesList: List<ChartCoordinates> ->
            for (entry: ChartCoordinates in chartCoordinatesList) {
                entries.add(Entry(entry.x.toFloat(), entry.y.toFloat()))
            }
        }
        return entries
    }

    /**
     * The position of each series in this list decides its label and colour in setChartData; only
     * the actual series is added, so each chart gets one line labelled Actual.
     */
    private fun buildChartLists(chart: GrowthChart): List<List<Entry>> {
        val chartData: MutableList<List<Entry>> = ArrayList(4)
        chartData.add(toEntries(chart.actual))
        return chartData
    }

    private fun setChartData(chart: LineChart, chartData: List<List<Entry>>) {
        // Drops the data of an earlier profile; if the first series is empty, the chart stays
        // cleared.
        chart.clear()

        val dataSets = ArrayList<ILineDataSet>()
        val resources = activity?.resources
        // This is null when there is no activity; each series then falls back to light grey, as
        // does any index past the array's end.
        val colors = resources?.getIntArray(R.array.color_array_grouth_graph)

        for (i in chartData.indices) {
            val entries = chartData[i]

            if (entries.isEmpty()
            ) {
                // Stops at the first empty series, so later series are not drawn even if they hold
                // points.
                break
            }

            // The index picks the label; indices past 3 yield no set and are skipped.
            val set = when (i) {
                0 -> LineDataSet(entries, "Actual")
                1 -> LineDataSet(entries, "Ideal")
                2 -> LineDataSet(entries, "Minmum")
                3 -> LineDataSet(entries, "Maximum")
                else -> null
            }

            if (set != null) {
                set.setHighlightEnabled(false)

                var color = Color.LTGRAY
                if (colors != null) {
                    val colorAt = colors.getOrNull(i)
                    if (colorAt != null) {
                        color = colorAt
                    }
                }

                set.setColor(color)
                set.setDrawCircles(true)
                // The circle colour copies the line colour just set.
                set.setCircleColor(set.getColor())
                set.setCircleRadius(2f)
                set.disableDashedLine()
                set.setLineWidth(1.5f)
                // A zero hole radius leaves the dots solid.
                set.setCircleHoleRadius(0f)
                set.setDrawCircleHole(true)
                set.setValueTextSize(9f)
                set.setDrawFilled(false)

                dataSets.add(set)
            }

            // The data is rebuilt after each series from all sets so far, so after the loop the
            // chart holds every non-empty series up to the first empty one.
            val data = LineData(dataSets)
            chart.data = data
        }
    }

    /**
     * Only sets up the selector; onCreateView also calls this directly.
     */
    override fun onLoginSuccess() {
        setupFamilySelector()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_kids_growth_chart, container, false)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        val baseActivity = activity as BaseActivity
        baseActivity.setupToolbarWithTitle(getString(R.string.header_grouth_chart))
        noFamilyEmptyView = view.findViewById(R.id.temptyview)
        weightXaxisView = view.findViewById(R.id.textview_xaxis_weight)
        heightXaxisView = view.findViewById(R.id.textview_xaxis_height)
        headCircumXaxisView = view.findViewById(R.id.textview_xaxis_circum)
        retryEmptyView = view.findViewById(R.id.temptyview_retry)
        progressBar = view.findViewById(R.id.progress_bar)
        weightChart = view.findViewById(R.id.line_chart_weight)
        heightChart = view.findViewById(R.id.line_chart_height)
        headCircumChart = view.findViewById(R.id.line_chart_head_circum)
        progressBar = view.findViewById(R.id.progress_bar)
        chartLayout = view.findViewById(R.id.layout_chart)

        retryEmptyView = view.findViewById(R.id.temptyview_retry)

        // Called after all views are bound, because the selector and fetch callbacks write to
        // them.
        onLoginSuccess()
        return view
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
