/*
 * Category service query with a date, coordinates and a from/size window; size defaults to 30.
 */
package com.dranetor.consumer.advise.model;

public class BaseCategoryServiceRequest {
    public String categoryName;
    public long date;
    public int from;
    public double latitude;
    public double longitude;
    public int size = 30;
}
