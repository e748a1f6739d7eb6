/*
 * Process-wide registry of SDK runtime state held in static fields behind a singleton: a map from
 * app id to InstanceListener, the current app id, a config built when the class loads, and a
 * DataStore created on first request. An unknown app id yields null from getInstance, which
 * PushNotificationHandler uses to skip delivery.
 */
package com.moengage.core.runtime;

import android.content.Context;

import com.moengage.core.callbacks.InstanceListener;
import com.moengage.core.config.SdkConfig;
import com.moengage.core.sdk.storage.DataStore;
import com.moengage.core.internal.utils.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InstanceRegistry {

  public static final InstanceRegistry INSTANCE = new InstanceRegistry();


  /**
   * LinkedHashMap keeps entries in insertion order when iterated.
   */
  private static final Map<String,InstanceListener> instanceMap = new LinkedHashMap<>();

  private static DataStore dataStore;

  private static SdkConfig config;

  static {
    config = SdkConfig.Builder.build();
  }

  private static String currentAppId;

  private InstanceRegistry() {
  }

  public final DataStore getDataStore(Context context) {
    Intrinsics.checkNotNullParameter(context,"context");
    // The check outside the lock lets calls after the first return the stored DataStore without
    // synchronizing.
    if(dataStore == null) {
      synchronized (InstanceRegistry.class) {
         dataStore = StringUtils.createDataStore(context);
      }
    }
    return dataStore;
  }

  public final String getCurrentAppId() {
    return currentAppId;
  }

  public final InstanceListener getInstance(final String appId) {
    Intrinsics.checkNotNullParameter(appId,"appId");
    return instanceMap.get(appId);
  }

  public final SdkConfig getConfig() {
    return config;
  }

  /**
   * No null check here, unlike getInstance, so passing null clears the current app id.
   */
  public final void setCurrentAppId(String appId) {
    currentAppId = appId;
  }
}
