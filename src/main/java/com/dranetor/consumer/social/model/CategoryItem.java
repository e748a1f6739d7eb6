/*
 * Holds one category as mapped by Gson, with sub-categories nested as the same type under the JSON
 * key topics, plus a boolean isChecked.
 */
package com.dranetor.consumer.social.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItem {

    @SerializedName("categoryId")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("categoryPic")
    public String categoryImage;

    @SerializedName("topics") //sub categories
    public List<CategoryItem> topicList;

    public boolean isChecked;
}
