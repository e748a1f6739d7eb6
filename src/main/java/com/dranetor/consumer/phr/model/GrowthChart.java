/*
 * Holds a chart's minimum, maximum, ideal and actual curves as point lists. isValid needs minimum,
 * maximum and ideal to be non-null and non-empty, while actual may be null or empty.
 */
package com.dranetor.consumer.phr.model;

import java.util.List;

public class GrowthChart {

    public static final int GRATPH_HEIGHT = 100;
    public static final int GRATPH_WEIGHT = 101;
    public static final int GRATPH_CIRCUM = 102;

    public int id;
    public List<ChartCoordinates> minimum;
    public List<ChartCoordinates> maximum;
    public List<ChartCoordinates> ideal;
    public List<ChartCoordinates> actual;

    public boolean isValid(){

        return (ideal != null && ideal.size() > 0 && minimum != null && minimum.size() > 0 &&
                maximum != null && maximum.size() > 0);
    }
}
