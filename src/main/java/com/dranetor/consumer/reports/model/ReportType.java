/*
 * Holds lookup tables for three report categories, and an instance holds one selectable category
 * with its id, name and selection flag.
 */
package com.dranetor.consumer.reports.model;

import com.vijayadiagnostic.app.R;

public class ReportType {
    /**
     * The drawable arrays and the NAMES_AND_DATES rows line up by position, one entry per
     * category; the selected and unselected arrays hold the same icons.
     */
    public static final int[] FILE_TYPE_UNSELECTED_BACKGROUND_DRAWABLES = {
            R.drawable.ic_test_results_40,
            R.drawable.ic_health_advices_40,
            R.drawable.ic_other_reports_40,
    };
    public static final int[] FILE_TYPE_SELECTED_BACKGROUND_DRAWABLES = {
            R.drawable.ic_test_results_40,
            R.drawable.ic_health_advices_40,
            R.drawable.ic_other_reports_40,
    };
    public static final int INDEX_NAME = 0;
    public static final int INDEX_VALUE = 1;
    public static final int INDEX_DATE = 2;
    /**
     * Each row lists hint strings for one category, with the INDEX_ constants as column numbers,
     * so NAMES_AND_DATES[1][INDEX_DATE] is hint_date_of_consultation.
     */
    public static final int[][] NAMES_AND_DATES = {
            {R.string.hint_diagnostic_lab_name, R.string.hint_test_name, R.string.hint_date_of_report_generation},
            {R.string.hint_doctor_name, R.string.hint_doctor_specialization, R.string.hint_date_of_consultation},
            {R.string.hint_file_generated_by, R.string.hint_test_name, R.string.hint_date_of_file_generation},
    };


    public int id;
    public String name;
    public boolean isSelected;
}
