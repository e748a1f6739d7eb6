/*
 * A follow-up question with its selectable options, each option saying whether to consult a doctor
 * or continue the advice.
 */
package com.dranetor.consumer.advise.model;

import java.util.List;

public class MedicalFollowupResponse {

    public int id;
    public String title;
    public long timestamp;
    public List<MedicalFollowup> options;
    /**
     * Holds -1 until code sets it, a value outside any non-negative option id.
     */
    public int selectedId = -1;

    public class MedicalFollowup {
        public long id;
        public String title;
        public String actionDesc;
        public boolean consultDoctor;
        public boolean consultDigiDoctor;
        public boolean continueAdvice;
    }
}
