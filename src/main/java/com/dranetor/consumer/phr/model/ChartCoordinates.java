/*
 * Holds an x,y chart point; compareTo orders points by y alone and ignores x.
 */
package com.dranetor.consumer.phr.model;

public class ChartCoordinates implements Comparable<ChartCoordinates>{

    public int x;
    public double y;
    @Override
    public int compareTo(ChartCoordinates compare) {

        return Double.compare(y, compare.y);
    }
}
