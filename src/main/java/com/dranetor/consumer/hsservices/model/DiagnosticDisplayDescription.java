/*
 * Gson model for a titled description block: title uses its own name as the JSON key, content maps
 * to contentList and descDetails to descriptionDetailList. Accessors pass values straight through,
 * so lists are shared by reference and stay null when their key is absent.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.DisplayDescription;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DiagnosticDisplayDescription {

    private String title;
    @SerializedName("content")
    private List<String> contentList;
    /**
     * Each entry is a DisplayDescription from the product model.
     */
    @SerializedName("descDetails")
    private List<DisplayDescription> descriptionDetailList;

    public final List<String> getContentList() {
        return contentList;
    }

    public final List<DisplayDescription> getDescriptionDetailList() {
        return descriptionDetailList;
    }

    public final String getTitle() {
        return title;
    }

    public final void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    public final void setDescriptionDetailList(List<DisplayDescription> descriptionDetailList) {
        this.descriptionDetailList = descriptionDetailList;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
