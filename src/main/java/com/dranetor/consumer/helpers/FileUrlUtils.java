/*
 * Builds the server URL for a stored file id, and checks whether a string is an http or https URL.
 */
package com.dranetor.consumer.helpers;

import com.dranetor.consumer.config.ServerHosts;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.server.ServerPreferences;

import java.util.Locale;

public final class FileUrlUtils {
  public static final String buildFileUrl(String nid) {
    if (nid == null) {
      return null;
    }
    ServerPreferences.Companion companion = ServerPreferences.Companion;
    int serverType = companion.getInstance().getServerType();
    // Host and path come from tables indexed by the configured server type.
    String host = ServerHosts.hostTable[serverType][1];
    String path = ServerHosts.pathTable[1][serverType][1];
    // Server type 0 points at a local development server
    if (serverType == 0) {
      // The host ends with ":" so the path starts with the port, giving ip:port/service.
      host = companion.getInstance().getLocalDevIp() + ":";
      path = companion.getInstance().getPortNumber() + "/" + companion.getInstance().getPozService();
    }
    String scheme = ServerHosts.schemes[1];
    String filePath = String.format(Locale.getDefault(), "consumercontroller/secure/%s/file/",
        AppPreferences.getInstance().getUserId());
    // The part of nid after its last "/" is appended as an extension: "a/b" ends in file/a/b.b,
    // and "abc" with no slash ends in file/abc.
    return scheme + host + path + filePath + nid + "." + kotlin.text.StringsKt.substringAfterLast(nid, "/", "");
  }

  public static final boolean isHttpUrl(String url) {
    return (url == null ? false : kotlin.text.StringsKt.startsWith(url, "http://", false))
        || (url == null ? false : kotlin.text.StringsKt.startsWith(url, "https://", false));
  }
}
