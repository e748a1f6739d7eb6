/*
 * Gives the reflective type List<? extends NavigationDrawerItem> used to read drawer items from
 * JSON.
 */
package com.dranetor.consumer.dashboard;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.model.NavigationDrawerItem;

import java.util.List;

public final class NavigationItemTypeToken extends TypeToken<List<? extends NavigationDrawerItem>> {
    NavigationItemTypeToken() {}
}
