/*
 * Shows a form for uploading report files for a profile: the user picks a report type, fills in a
 * name, a value and a report date, queues files and taps upload. onCreateView wires it up in
 * order: toolbar title, view binding, the family picker child fragment, then the report type list,
 * whose first selection sets optionKind and the field hints. optionKind decides whether the value
 * field is shown, which picker its list icon opens and where its text goes in the built
 * UserReport. Upload runs validateInput and, only if that passes, sends buildUserReport with the
 * current profileId through submitReport.
 */
package com.dranetor.consumer.labtest

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R as ConsumerR
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.reports.adapter.FileInfoAdapter
import com.dranetor.consumer.reports.adapter.ReportTypeAdapter
import com.dranetor.consumer.packages.fragment.ServiceCategoryDialog
import com.dranetor.consumer.phr.model.PHRItem
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.ReportType
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.vijayadiagnostic.app.R
import java.util.ArrayList
import java.util.Calendar

@SuppressLint("ClickableViewAccessibility")
open class UploadReportFragment : BaseReportUploadFragment(), View.OnTouchListener {
    private lateinit var prefilledValue: String
    /**
     * Kind of the selected report type, taken from optionKinds. Kind 3 sends the value as a test
     * name, kind 2 sends it as a specialization, and kind 4 hides the value field. It starts at 3,
     * the kind for type id 1.
     */
    private var optionKind: Int = 3
    protected var profileId: String? = null
    /**
     * Compared with list indices in setupReportTypes, so 0 selects the first entry in the report
     * type list.
     */
    protected var selectedTypeId: Int = 0
    lateinit var fileOptionsNameLayout: TextInputLayout
    private lateinit var fileOptionsNameEditText: EditText
    lateinit var fileOptionsValueLayout: TextInputLayout
    private lateinit var fileOptionsValueEditText: EditText
    lateinit var reportDateLayout: TextInputLayout
    private lateinit var fileOptionsDateEditText: EditText
    protected lateinit var deliveryInfoView: TextView
    /**
     * Start of the picked report day in epoch milliseconds. 0 means no date has been picked, and
     * validateInput rejects that.
     */
    private var reportedTime: Long = 0
    protected var addresses: MutableList<Address>? = ArrayList()
    protected lateinit var addressTypeSpinner: Spinner
    protected lateinit var addressView: TextView
    protected lateinit var emptyAddressView: MinorTEmptyView
    private var datePicker: DatePickerDialog? = null
    private val viewCache = mutableMapOf<Int, View?>()
    protected lateinit var addressProgressBar: ProgressBar

    private var selectable = true

    /**
     * Gives the lateinit field a value before onResume reads it, so its isNotEmpty check never
     * touches an uninitialized property.
     */
    init {
        prefilledValue = ""
    }

    private fun setupReportTypes(view: View) {
        val adapter = ReportTypeAdapter()
        view.findViewById<RecyclerView>(ConsumerR.id.recyclerview_file_details_options).adapter = adapter
        adapter.setItemClickListener(object : ResultCallback<ReportType> {
            override fun onResult(result: ReportType) {
                this@UploadReportFragment.applyReportType(result)
            }
        })
        // Sets the selection flags on the list returned by HSApplication so that only the entry at
        // selectedTypeId is marked. If no index matches, selectedType stays null and
        // applyReportType leaves the form as it is.
        var selectedType: ReportType? = null
        val reportTypes = HSApplication.getInstance().reportTypes
        for (i in reportTypes.indices) {
            val selected = i == this.selectedTypeId
            reportTypes[i].isSelected = selected
            if (selected) selectedType = reportTypes[i]
        }
        adapter.addData(null, reportTypes)
        applyReportType(selectedType)
    }

    private fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Hours, minutes, seconds and milliseconds are zeroed, so the stored time is the start of
        // that local day. The month is zero based as in Calendar, so the text adds 1: day 5 of
        // month index 0 shows as 5-1-year followed by a space.
        calendar.set(year, month, dayOfMonth, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        this.reportedTime = calendar.getTimeInMillis()
        this.fileOptionsDateEditText.setText("$dayOfMonth-${month + 1}-$year ")
    }

    private fun bindViews(view: View) {
        fileOptionsNameLayout =
            view.findViewById(ConsumerR.id.textinputlayout_file_option_name) as TextInputLayout
        fileOptionsNameLayout.setHint(context?.getString(R.string.hint_diagnostic_lab_name))
        fileOptionsNameEditText =
            view.findViewById(ConsumerR.id.edittext_file_option_name) as EditText
        fileOptionsNameEditText.setOnClickListener(::onFileNameClicked)
        addressView = view.findViewById(ConsumerR.id.textview_address_label)
        emptyAddressView = view.findViewById(ConsumerR.id.temptyview_address)
        addressTypeSpinner = view.findViewById(ConsumerR.id.spinner_address_type)
        addressProgressBar = view.findViewById(ConsumerR.id.progressbar_address_list)
        deliveryInfoView = view.findViewById(ConsumerR.id.textview_delivery_information)
        fileOptionsValueLayout =
            view.findViewById<View>(ConsumerR.id.textinputlayout_file_option_value) as TextInputLayout
        fileOptionsValueLayout.setHint(context?.getString(R.string.hint_test_name))
        fileOptionsValueEditText = view.findViewById(ConsumerR.id.edittext_file_option_value)
        // A touch listener is used here rather than a click listener so that onTouch can tell a
        // tap on the right-hand list icon from a tap on the text.
        fileOptionsValueEditText.setOnTouchListener(this)
        reportDateLayout =
            view.findViewById<View>(ConsumerR.id.textinputlayout_file_option_date) as TextInputLayout
        reportDateLayout.setHint(context?.getString(R.string.hint_date_of_report_generation))
        fileOptionsDateEditText = view.findViewById<View>(ConsumerR.id.edittext_file_option_date) as EditText
        fileOptionsDateEditText.setOnClickListener(::onDateClicked)
        // The same FileInfoAdapter from getFileQueue backs the file list and receives the
        // callbacks for preview, removal and adding a file.
        view.findViewById<RecyclerView>(ConsumerR.id.recyclerview_files).adapter = getFileQueue()
        getFileQueue().setListener(object : FileInfoAdapter.Listener {
            override fun onFileClicked(fileInfo: FileInfo) {
                this@UploadReportFragment.openPreview(fileInfo)
            }

            override fun onFileRemoved(fileInfo: FileInfo) {
                this@UploadReportFragment.removeFile(fileInfo)
            }

            override fun onAddFileClicked() {
                openDialogForCameraOrGallery()
            }
        })
    }

    private fun onFileNameClicked(view: View) {
        fileOptionsNameLayout.performClick()
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }

    private fun onUploadClicked(view: View?) {
        submitUpload()
    }

    private fun showDatePicker() {
        context?.let {
            val instance = Calendar.getInstance()
            val builder: SpinnerDatePickerDialogBuilder = SpinnerDatePickerDialogBuilder()
            builder.context(it)
            builder.callback(this.dateSetListener)
            builder.showTitle(true)
            builder.spinnerTheme(R.style.NumberPickerStyle)
            builder.showDaySpinner(true)
            builder.spinnerTheme(R.style.NumberPickerStyle)
            // The same date, today, is passed as default and maximum date. The picker therefore
            // opens on today's date.
            builder.defaultDate(instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DATE])
            builder.maxDate(instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DATE])
            this.datePicker = builder.build()
            this.datePicker?.show()
        }
    }

    private fun applyReportType(type: ReportType?) {
        if (type != null) {
            // Maps the type id to a kind through index id - 1: id 1 gives 3, id 2 gives 2 and id 3
            // gives 4. Ids outside 1 to 3 have no entry.
            optionKind = optionKinds[type.id - 1]
            setVisibility(fileOptionsValueLayout, if (optionKind == 4) View.GONE else View.VISIBLE)
            if (optionKind == 4) {
                fileOptionsValueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                fileOptionsValueEditText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_list_grey_16, 0
                )
            }
            // When kind 4 hides the value field, the keyboard action on the name field finishes
            // input instead of moving on to the next field.
            fileOptionsNameEditText.imeOptions =
                if (optionKind == 4) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
            // Each NAMES_AND_DATES row holds the string resources for the name, value and date
            // hints, in that order.
            fileOptionsNameLayout.setHint(context?.getString(ReportType.NAMES_AND_DATES[type.id - 1][0]))
            fileOptionsValueLayout.setHint(
                context?.getString(
                    ReportType.NAMES_AND_DATES[type.id - 1][1]
                )
            )
            reportDateLayout.setHint(context?.getString(ReportType.NAMES_AND_DATES[type.id - 1][2]))
            // Clears every entry and the stored date so nothing typed for the previous type is
            // sent with the new one.
            fileOptionsNameEditText.setText("")
            fileOptionsValueEditText.setText("")
            this.fileOptionsDateEditText.setText("")
            this.reportedTime = 0
        }
    }

    private fun addProfileFragment() {
        // Puts the profile picker in framelayout_family. Its selection replaces profileId, which
        // submitUpload and buildUserReport then use.
        val family = FamilyFragment.FACTORY.newInstance(getString(R.string.lbl_family_package), null, profileId, selectable, true)
        replaceChildFragment(R.id.framelayout_family, family)
        family.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(result: ProfileHealthScoreResponse) {
                this@UploadReportFragment.profileId = result.profileId
            }
        })
    }

    protected fun buildUserReport(): UserReport {
        val report = UserReport()
        report.profileId = profileId
        report.reportedDate = reportedTime
        report.type = optionKind
        report.purchaseMedicine = isPurchaseMedicine()
        report.name = fileOptionsNameEditText.getText().toString()
        // getOrNull turns a spinner position with no matching address, including -1 for no
        // selection, into a null delivery address.
        report.deliveryAddress = addresses?.getOrNull(addressTypeSpinner.getSelectedItemPosition())
        // Kind 4 adds neither test details nor a specialization, so the value text is not used for
        // it.
        when (optionKind) {
            3 -> {
                val test = PHRItem()
                test.name = fileOptionsValueEditText.getText().toString()
                report.testDetailList.add(test)
            }
            2 -> {
                report.specialization = fileOptionsValueEditText.getText().toString()
            }
        }
        return report
    }

    protected open fun isPurchaseMedicine(): Boolean {
        return false
    }

    protected open fun validateInput(): Boolean {
        var valid = true
        // Errors are cleared first so that a field the user has corrected drops its old message.
        fileOptionsNameLayout.isErrorEnabled = false
        fileOptionsValueLayout.isErrorEnabled = false
        reportDateLayout.isErrorEnabled = false
        val name = fileOptionsNameEditText.getText().toString()
        val value = fileOptionsValueEditText.getText().toString()

        // The checks run in order and stop at the first failure, so at most one field shows an
        // error at a time.
        if (TextUtils.isEmpty(name)) {
            valid = false
            fileOptionsNameLayout.setError(getString(R.string.msg_error_required))
        } else if (optionKind != 4 && TextUtils.isEmpty(value)) {
            valid = false
            fileOptionsValueLayout.setError(getString(R.string.msg_error_required))
        } else if (reportedTime == 0L) {
            valid = false
            reportDateLayout.setError(getString(R.string.msg_error_required))
        } else {
            val files = getFileQueue().getFiles()
            // A file queue with exactly one entry counts as no file chosen and blocks the upload
            // with a toast.
            if (files != null && files.size == 1) {
                valid = false
                showToast(R.string.msg_error_please_select_file, Toast.LENGTH_LONG)
            }
        }
        return valid
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onLoginSuccess() {
        // Builds the profile picker again once login succeeds.
        this.addProfileFragment()
    }

    private fun setPendingValue(value: String) {
        this.prefilledValue = value
    }

    open fun submitUpload() {
        // Nothing is sent when validation fails, and the errors set by validateInput stay on
        // screen.
        if (validateInput()) submitReport(profileId, buildUserReport())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the toolbar title before the layout is inflated.
        onFileSelected()
        val inflate = inflater.inflate(R.layout.fragment_upload_report, container, false)
        bindViews(inflate)
        addProfileFragment()
        setupReportTypes(inflate)
        inflate.findViewById<Button>(ConsumerR.id.button_upload).setOnClickListener(::onUploadClicked)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views held in viewCache together with the destroyed view hierarchy.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // prefilledValue is written when CategorySearchFragment returns a result. It is applied
        // here on resume, after that screen is popped, because the field is not updated at the
        // moment of selection. It is applied once and then cleared, so text typed into the field
        // is kept on later resumes.
        if (prefilledValue.isNotEmpty()) {
            fileOptionsValueEditText.setText(prefilledValue)
            prefilledValue = ""
        }
        logScreenView("Upload Page")
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Acts only when the finger lifts. Returning false lets the field handle every other event
        // normally.
        if (event == null || event.action != MotionEvent.ACTION_UP) {
            return false
        }
        // Only a tap on the right-hand list icon opens a picker
        if (fileOptionsValueEditText.compoundDrawables[2] !== null && event.getRawX() >= (fileOptionsValueEditText.getRight() - fileOptionsValueEditText.getCompoundDrawables()[2]!!.getBounds().width())) {
            if (optionKind == 2) {
                val dialog = ServiceCategoryDialog.newInstance(null)
                dialog.setCategorySelectionListener(object : ResultCallback<CategoryItemResponse> {
                    override fun onResult(result: CategoryItemResponse) {
                        // The result may arrive after the fragment is detached, and in that case
                        // the text is dropped.
                        if (this@UploadReportFragment.isAdded) {
                            this@UploadReportFragment.fileOptionsValueEditText.setText(result.serviceName)
                        }
                    }
                })
                val fragmentManager = this.fragmentManager
                if (fragmentManager != null) dialog.show(fragmentManager, ServiceCategoryDialog::class.java.simpleName)
            } else if (optionKind == 3) {
                // The search replaces this screen, so its result is stored through setPendingValue
                // and put into the field in onResume.
                val f = CategorySearchFragment.newInstance()
                f.setListener(object : ResultCallback<CategoryItemResponse> {
                    override fun onResult(result: CategoryItemResponse) {
                        this@UploadReportFragment.setPendingValue(result.serviceName)
                    }

                })
                replaceScreen(R.id.rlayout_container, f)
            }
            // Consuming the tap keeps the field from also handling it as a normal touch.
            return true
        }
        return false
    }

    override fun onFileSelected() {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_upload_new_file))
    }

    companion object {
        // Report kind for each report type id (id - 1 is the index)
        private val optionKinds = intArrayOf(3, 2, 4)

        fun newInstance(profileId: String? = null, typeId: Int = 0, selectable: Boolean = true): UploadReportFragment {
            val fragment = UploadReportFragment()
            fragment.selectedTypeId = typeId
            // selectable is passed to FamilyFragment when addProfileFragment builds the profile
            // picker.
            fragment.selectable = selectable
            // Without a profile id, the fragment starts on the logged-in user's id from
            // AppPreferences.
            fragment.profileId = profileId ?: AppPreferences.getInstance().userId
            return fragment
        }
    }

    /**
     * Forwards the picker's callback to onDateSet. monthOfYear arrives zero based and is kept that
     * way for Calendar.
     */
    private val dateSetListener: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        this.onDateSet(
        view,
        year,
        monthOfYear,
        dayOfMonth
    ) }

    override fun onUploadSuccess() {
        showToast(getString(R.string.msg_reports_uploded_successfully), Toast.LENGTH_LONG)
        // Confirms the upload and then leaves the screen through dismissOrPop.
        dismissOrPop()
    }
}
