/*
 * Describes one display block made of an image URL, a title and lines of content. ProductDetails
 * keeps lists of these for descriptions, other information, disclaimers and warranty details.
 */
package com.dranetor.consumer.product.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DisplayDescription {
    private String imageUrl;


    private String title;

    /**
     * Gson reads and writes this under the JSON key content rather than under the field name.
     */
    @SerializedName(
            value = "content"
    )
    private List<String> contentList;

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<String> getContentList() {
        return this.contentList;
    }

    public final void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }
}
