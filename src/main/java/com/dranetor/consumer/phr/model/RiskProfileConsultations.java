/*
 * Adds inline symptom text, an id and a message to a category item response.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

public final class RiskProfileConsultations extends CategoryItemResponse {

    private String symptomInline;

    /**
     * A boxed Long starting at 0, so it stays non-null until null is set; unboxing a null result
     * from the getter throws NullPointerException.
     */
    private Long symptomInlineId = 0L;

    private String symptomInlineMsg;

    public final String getSymptomInline() {
        return symptomInline;
    }

    public final Long getSymptomInlineId() {
        return symptomInlineId;
    }

    public final String getSymptomInlineMsg() {
        return symptomInlineMsg;
    }

    public final void setSymptomInline(String symptomInline) {
        this.symptomInline = symptomInline;
    }

    public final void setSymptomInlineId(Long symptomInlineId) {
        this.symptomInlineId = symptomInlineId;
    }

    public final void setSymptomInlineMsg(String symptomInlineMsg) {
        this.symptomInlineMsg = symptomInlineMsg;
    }
}
