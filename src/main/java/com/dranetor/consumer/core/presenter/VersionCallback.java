/*
 * Maps a version check reply to one of three VersionListener callbacks according to the reply's
 * updateType, and forwards request errors. Nothing is delivered when the listener is null.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.VersionDetail;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class VersionCallback implements BaseRequest.Listener<VersionDetail> {
  private final VersionService.VersionListener listener;

  VersionCallback(VersionService.VersionListener listener) {
     this.listener = listener;
  }

  @Override
  public void onError(ResponseException exception) {
     // A null argument throws here before the listener is checked.
     Intrinsics.checkNotNullParameter(exception, "exception");
     VersionService.VersionListener versionListener = this.listener;
     if (versionListener != null) {
        versionListener.onError(exception);
     }

  }

  @Override
  public void onSuccess(VersionDetail versionDetail) {
     Intrinsics.checkNotNullParameter(versionDetail, "versionDetail");
     VersionService.VersionListener versionListener = this.listener;
     if (versionListener != null) {
        // The force-update type is checked first, then the update-available type. Any other value,
        // including unknown ones, is treated as up to date and carries no VersionDetail.
        int updateType = versionDetail.updateType;
        if (updateType == VersionDetail.UPDATE_TYPE_FORCE_UPDATE) {
           versionListener.onForceUpdate(versionDetail);
        } else if (updateType == VersionDetail.UPDATE_TYPE_UPDATE_AVAILABLE) {
           versionListener.onUpdateAvailable(versionDetail);
        } else {
           versionListener.onUpToDate();
        }
     }

  }
}
