/*
 * Routes a push payload to its SDK instance: the bundle's app id selects the registered
 * InstanceListener, which gets onInstanceReady. Missing app ids, apps AppStatus reports disabled,
 * and ids with no registered instance are dropped without error.
 */
package com.moengage.core.runtime;

import android.os.Bundle;

import com.moengage.core.AppStatus;
import com.moengage.core.push.PayloadUtils;
import com.moengage.core.callbacks.InstanceListener;

import kotlin.jvm.internal.Intrinsics;

public final class PushNotificationHandler {

  public static final void handlePushPayload(Bundle pushPayload) {
    Intrinsics.checkNotNullParameter(pushPayload,"pushPayload");
    final String appId = PayloadUtils.getAppId(pushPayload);
    // A payload without an app id cannot be matched to any instance.
    if(appId == null) return;
    notifyInstance(appId);
  }

  public static final void notifyInstance(String appId) {
    Intrinsics.checkNotNullParameter(appId,"appId");
    InstanceListener instance;
    if (!AppStatus.isDisabled(appId)) {
      instance = InstanceRegistry.INSTANCE.getInstance(appId);
      if (instance != null) {
        instance.onInstanceReady();
      }
    }
  }
}
