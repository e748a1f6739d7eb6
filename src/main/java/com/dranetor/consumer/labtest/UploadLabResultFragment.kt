/*
 * Collects one lab test result value, an optional lab name, a required report date that cannot be
 * in the future, and attached files, then submits them as a report for one profile. create sets
 * the profile id and the PHRItem before the view is built, and onCreateView then binds the fields
 * and wires the date picker, upload button and file list. The picker stores the chosen day as
 * epoch millis in reportDateMillis, and validation treats a value of zero as no date chosen.
 * Upload validates, asks for confirmation, builds a UserReport holding one PHRItem and passes it
 * to submitReport; on success the screen is dismissed.
 */
package com.dranetor.consumer.labtest

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.reports.adapter.FileInfoAdapter
import com.dranetor.consumer.phr.model.PHRItem
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.util.KeyboardUtils
import com.vijayadiagnostic.app.R
import java.util.Calendar

class UploadLabResultFragment : BaseReportUploadFragment() {

    /**
     * Both lateinit fields are set only by create, so a fragment built any other way throws on
     * first access, at the latest when onCreateView calls onFileSelected.
     */
    private lateinit var mProfileId: String
    private lateinit var mPHRItem: PHRItem
    private lateinit var mTextInputLayoutTestResultValue: TextInputLayout
    private lateinit var mTextInputLayoutDiagnosticLabName: TextInputLayout
    private lateinit var mTextInputLayoutReportDate: TextInputLayout
    private lateinit var mEditTextTestResultValue: EditText
    private lateinit var mEditTextDiagnosticLabName: EditText
    private lateinit var mEditTextReportDate: EditText
    /**
     * Zero means no date has been picked yet; onDateSet replaces it with the picked day at local
     * midnight.
     */
    private var reportDateMillis: Long = 0
    val views = mutableMapOf<Int, View>()

    companion object Factory {
        fun create(profileId: String, item: PHRItem): UploadLabResultFragment {
            val fragment = UploadLabResultFragment()
            fragment.mProfileId = profileId
            fragment.mPHRItem = item
            return fragment
        }
    }

    private fun bindViews(view: View) {
        mTextInputLayoutTestResultValue = view.findViewById(ConsumerId.textinputlayout_test_result_value)
        mTextInputLayoutDiagnosticLabName = view.findViewById(ConsumerId.textinputlayout_diagnostic_lab_value)
        mTextInputLayoutReportDate = view.findViewById(ConsumerId.textinputlayout_report_date)

        mEditTextTestResultValue = view.findViewById(ConsumerId.edittext_test_result_value)
        mEditTextDiagnosticLabName = view.findViewById(ConsumerId.edittext_diagnostic_lab_value)
        mEditTextReportDate = view.findViewById(ConsumerId.edittext_report_date)
    }

    /**
     * Errors from the previous attempt are cleared first, and checking stops at the first failing
     * field, so at most one error shows at a time. The lab name is not checked and may be empty.
     */
    private fun validateInputs(): Boolean {
        mTextInputLayoutTestResultValue.isErrorEnabled = false
        mTextInputLayoutDiagnosticLabName.isErrorEnabled = false
        mTextInputLayoutReportDate.isErrorEnabled = false
        if (TextUtils.isEmpty(mEditTextTestResultValue.text.toString())) {
            mTextInputLayoutTestResultValue.error = getString(R.string.msg_error_required)
            return false
        } else if (reportDateMillis == 0L) {
            mTextInputLayoutReportDate.error = getString(R.string.msg_error_required)
            return false
        }
        return true
    }

    private val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        onDateSet(view, year, monthOfYear, dayOfMonth)
    }

    /**
     * The month arrives zero-based, so it is stored as given in Calendar but shown plus one: day 7
     * with monthOfYear 0 displays as 7-1-<year> followed by a trailing space.
     */
    private fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        reportDateMillis = calendar.getTimeInMillis()
        mEditTextReportDate.setText("$dayOfMonth-${monthOfYear + 1}-$year ")
    }

    private fun setDateFieldListener() {
        mEditTextReportDate.setOnClickListener{
            showDatePicker(it)
        }
    }

    /**
     * Opens on today's date; maxDate set to the current time blocks picking future days. If the
     * fragment has no context, no dialog appears.
     */
    private fun showDatePicker(view: View) {
        KeyboardUtils.hideKeyboard(activity, view)
        val cal = Calendar.getInstance() // creates calendar
        context?.let {
            val dialog = DatePickerDialog(
                it,
                dateSetListener,  // set DatePickerDialog to point to today's date when it loads up
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
            )
            dialog.datePicker.maxDate = System.currentTimeMillis();
            dialog.show()
        }
    }

    private fun setupUploadButton(view: View) {
        view.findViewById<Button>(ConsumerId.button_upload).apply {
            setOnClickListener {
                onUploadClicked(it)
            }
        }
    }

    /**
     * Nothing is submitted until the user confirms; declining only moves focus back to the result
     * value field.
     */
    private fun onUploadClicked(view: View) {
        if (validateInputs()) {
            (activity as BaseActivity).showConfirmAlert(
                getString(R.string.msg_test_details_upload_confirmation),
                getString(R.string.lbl_string_yes),
                getString(R.string.lbl_string_no),
                false,
                object : BaseActivity.DialogClickListener{
                    override fun onPositiveButtonClick() {
                        buildAndSubmitReport()
                    }

                    override fun onNegativeButtonClick() {
                        mEditTextTestResultValue.requestFocus()
                    }
                }
            )
        }
    }

    /**
     * Only the typed value comes from the form; the item's id, unit and name are copied from the
     * PHRItem given to create. hasFiles reflects whether any files are selected at the moment of
     * submission.
     */
    private fun buildAndSubmitReport() {
        val report = UserReport()
        report.profileId = mProfileId
        report.hasFiles = getSelectedFiles().isNotEmpty()
        report.name = mEditTextDiagnosticLabName.text.toString()
        report.reportedDate = reportDateMillis
        report.type = 1

        val item = PHRItem()
        item.id = mPHRItem.id
        item.value = mEditTextTestResultValue.text.toString()
        item.unit = mPHRItem.unit
        item.name = mPHRItem.name
        report.testDetailList.add(item)

        submitReport(mProfileId, report)
    }

    /**
     * Runs from onDestroyView so the map holds no views after the layout is torn down.
     */
    override fun clearViewCache() {
        views.clear()
    }

    override fun onLoginSuccess() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets the toolbar title from the PHRItem name, so mPHRItem must already be set here.
        onFileSelected()
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_upload_lab_test_result, container, false)
        bindViews(view)
        // Must run after bindViews, because the click listener is attached to the date field that
        // bindViews looks up.
        setDateFieldListener()
        setupUploadButton(view)
        setupFileList(view)
        return view
    }

    /**
     * The same file queue is used both as the list adapter and as the target of the listener,
     * which routes taps to preview, removal or the camera/gallery chooser.
     */
    private fun setupFileList(view: View) {
        val recyclerViewFiles = view.findViewById<RecyclerView>(ConsumerId.recyclerview_files)
        recyclerViewFiles.adapter = getFileQueue()

        getFileQueue().setListener(object : FileInfoAdapter.Listener {
            override fun onFileClicked(fileInfo: FileInfo) {
                openPreview(fileInfo)
            }

            override fun onFileRemoved(fileInfo: FileInfo) {
                removeFile(fileInfo)
            }

            override fun onAddFileClicked() {
                openDialogForCameraOrGallery()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onFileSelected() {
        (activity as BaseActivity).setupToolbarWithTitle(mPHRItem.name)
    }

    /**
     * Leaves this screen once the report has been sent.
     */
    override fun onUploadSuccess() {
        dismissOrPop()
    }
}
