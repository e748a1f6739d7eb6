/*
 * Sends the given version code as a string in a version check request. VersionCallback turns the
 * reply into a force-update, update-available or up-to-date call on the listener.
 */
package com.dranetor.consumer.core.presenter;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.VersionDetail;
import com.dranetor.consumer.request2.VersionCheckRequest;

public final class VersionService extends BaseService {
  public final void requestVersion(int versionCode, VersionService.VersionListener listener) {
     (new VersionCheckRequest(String.valueOf(versionCode), new VersionCallback(listener))).addToRequestQueue();
  }

  public interface VersionListener {
     void onError(ResponseException error);

     void onForceUpdate(VersionDetail versionDetail);

     void onUpToDate();

     void onUpdateAvailable(VersionDetail versionDetail);
  }
}
