/*
 * Maps a JSON element to a dashboard item with Gson and returns its deep link: null input gives
 * null, and JSON that fails to parse leaves the empty-string default.
 */
package com.dranetor.consumer.helpers;

import com.dranetor.consumer.dashboard.model.NewDashboardItem;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public final class DashboardItemParserKt {
   public static final String getDeepLinkFromJson(JsonElement jsonElement) {
      String deepLink = "";
      try {
         deepLink = jsonElement == null ? null : new Gson().fromJson(jsonElement, NewDashboardItem.class).getDeepLink();
      } catch (JsonSyntaxException exception) {
      }

      return deepLink;
   }
}
