/*
 * Produces a shareable referral link for the current user and hands it to the callback
 * asynchronously. A Play Store URL with a referrer parameter is the fallback; when the referral
 * info has a link and an iOS bundle id, a Firebase short dynamic link is requested and its URL is
 * used if that succeeds. If fdl or the app's referral info is null, the callback is never called.
 */
package com.dranetor.consumer.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.model.ReferralInfo;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ReferralLinkUtils {
  public static final void generateReferralLink(FirebaseDynamicLinks fdl, ResultCallback<String> callback) {
    // %26 and %3D encode & and =, keeping referredBy inside the single referrer parameter of the
    // store URL.
    final String referrerQuery = Intrinsics.stringPlus("referrer=health%26referredBy%3D", AppPreferences.getInstance().getUserId());
    final String message = "https://play.google.com/store/apps/details?id=" + HSApplication.getInstance().getPackageName() + "&" + referrerQuery;
    if (fdl != null) {
      ReferralInfo referralInfo = HSApplication.getInstance().getReferralInfo();
      if (referralInfo != null) {
        // A missing link or iOS bundle id skips the dynamic link and returns the store URL right
        // away.
        if (!TextUtils.isEmpty(referralInfo.getLink()) && !TextUtils.isEmpty(referralInfo.getIOSBundleId())) {
          DynamicLink.Builder builder = fdl.createDynamicLink();
          // The user id is added twice: as a path suffix of the base link and as the referredBy
          // query value.
          builder.setLink(Uri.parse("" + referralInfo.getLink() + AppPreferences.getInstance().getUserId() + "?referredBy=" + AppPreferences.getInstance().getUserId()));
          String dynamicLinkDomain = referralInfo.getDynamicBaseUrl();
          if (dynamicLinkDomain == null) {
            dynamicLinkDomain = "";
          }

          // A missing base URL, package name or App Store id falls back to "", the app's own
          // package and "" respectively.
          builder.setDomainUriPrefix(dynamicLinkDomain);
          String packageName = referralInfo.getAndroidPackageName();
          if (packageName == null) {
            packageName = HSApplication.getInstance().getPackageName();
          }

          DynamicLink.AndroidParameters androidParams = (new DynamicLink.AndroidParameters.Builder(packageName)).build();
          builder.setAndroidParameters(androidParams);
          String iosBundleId = referralInfo.getIOSBundleId();
          // Cannot fail here, because the isEmpty check above already rejected a null id.
          Intrinsics.checkNotNull(iosBundleId);
          DynamicLink.IosParameters.Builder iosBuilder = new DynamicLink.IosParameters.Builder(iosBundleId);
          String appStoreId = referralInfo.getIOSAppStoreID();
          if (appStoreId == null) {
            appStoreId = "";
          }

          iosBuilder.setAppStoreId(appStoreId);
          DynamicLink.IosParameters iosParams = iosBuilder.build();
          builder.setIosParameters(iosParams);
          builder.buildShortDynamicLink().addOnSuccessListener(shortLink -> {
            if (callback != null) {
              // Fall back to the store link when no short link was returned
              String url = message;
              Uri shortLinkUri = shortLink.getShortLink();
              if (shortLinkUri != null) {
                String shortUrl = shortLinkUri.toString();
                if (shortUrl != null) {
                  url = shortUrl;
                }
              }

              callback.onResult(url);
            }
          }).addOnFailureListener(error -> {
            if (callback != null) {
              callback.onResult(message);
            }
          });
        } else if (callback != null) {
          callback.onResult(message);
        }
      }
    }

  }
}
