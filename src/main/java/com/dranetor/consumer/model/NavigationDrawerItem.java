/*
 * Plain model for a drawer row: title, ids, an int imageURL, a header flag and child subtitles.
 */
package com.dranetor.consumer.model;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerItem {

    public String title;
    public int id;
    public int imageURL;
    public int isHeader;
    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    public List<Subtitle> subtitle = new ArrayList<Subtitle>();

    public boolean isDisable;
    public boolean flag = false;

    /**
     * Non-static inner class, so each Subtitle needs an enclosing NavigationDrawerItem.
     */
    public class Subtitle {
        public String name;
        public int id;
    }
}
