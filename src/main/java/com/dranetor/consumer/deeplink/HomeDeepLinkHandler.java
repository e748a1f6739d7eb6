/*
 * Turns a home deep link path into a screen. The trimmed first segment picks an
 * AuthRequiredFragment, which is stored with setResult before dispatch is called; an unmatched
 * segment stores null.
 */
package com.dranetor.consumer.deeplink;

import android.text.TextUtils;

import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.devicesetup.DeviceSummaryFragment;
import com.dranetor.consumer.growthchart.KnowMyBodyFragment;
import com.dranetor.consumer.growthchart.ManageBodyFragment;
import com.dranetor.consumer.growthchart.PhrDetailsFragment;
import com.dranetor.consumer.growthchart.TestResultsFragment;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class HomeDeepLinkHandler extends PathHandler {
    private final List<String> pathList;

    public HomeDeepLinkHandler(List<String> pathList) {
        super();
        this.pathList = pathList;
    }

    @Override
    public void handle() {
        List<String> pathList = this.pathList;
        AuthRequiredFragment result;
        // pathList must hold at least one segment, since get(0) throws on an empty list; matching
        // is exact after trimming, so " view " matches but "View" does not.
        switch (StringsKt.trim((CharSequence) pathList.get(0)).toString()) {
            case "onboard":
                result = KnowMyBodyFragment.factory.create();
                break;
            case "manageyourbody":
                result = ManageBodyFragment.Companion.create();
                break;
            case "vitalview":
                // Segments after the first are passed on to the results screen as its profile id,
                // e.g. ["vitalview","a","b"] passes "a/b"; none leaves the stored profile.
                result = TestResultsFragment.Companion.create(1, TextUtils.join("/", CollectionsKt.drop(pathList, 1)), true);
                break;
            case "view":
                // The details are for the user id saved in AppPreferences, not for anything in the
                // link.
                result = PhrDetailsFragment.newInstance(AppPreferences.getInstance().getUserId(), false);
                break;
            case "devicesummary":
                result = DeviceSummaryFragment.Companion.newInstance();
                break;
            default:
                result = null;
                break;
        }

        setResult(result);
        dispatch();
    }
}
