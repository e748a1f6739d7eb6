/*
 * Models a category tree in which each node has an id, a name, an image URL, a leaf marker and a
 * list of child categories of the same type.
 */
package com.dranetor.consumer.product.model;

import java.util.List;

public class ProductCategory {
    private long categoryId;


    private String categoryName;


    private String imageUrl;


    /**
     * A boxed Boolean, so it is null until set and isLeafNode() can return null.
     */
    private Boolean isLeafNode;


    private List<? extends ProductCategory> subCategoryList;

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final Boolean isLeafNode() {
        return this.isLeafNode;
    }

    public final void setLeafNode(Boolean isLeafNode) {
        this.isLeafNode = isLeafNode;
    }

    /**
     * Returns the stored list itself, cast to List<ProductCategory>, and no copy is made, so
     * changes made through the result change this node's children.
     */
    public final List<ProductCategory> getSubCategoryList() {
        return (List) this.subCategoryList;
    }

    public final void setSubCategoryList(List
            < ? extends ProductCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
