/*
 * Looks up the first entry of a bottom navigation bar's menu, so callers can select or inspect it
 * without touching the menu themselves.
 */
package com.dranetor.consumer.util;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Helpers for the dashboard's bottom bar.
 */
public final class BottomNavigationHelper {
    private BottomNavigationHelper() {
    }

    /**
     * The first item of the bar's menu, or null when the menu is empty.
     */
    public static MenuItem getFirstNavItem(BottomNavigationView bottomNavigationView) {
        Menu menu = bottomNavigationView.getMenu();
        // Checking the size first keeps getItem away from an empty menu, where index 0 does not
        // exist.
        return menu.size() > 0 ? menu.getItem(0) : null;
    }
}
