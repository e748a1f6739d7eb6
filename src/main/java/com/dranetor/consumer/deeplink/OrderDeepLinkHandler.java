/*
 * Opens the rating screen when the trimmed first segment is "orderId" and passes the remaining
 * segments joined with "/", so ["orderId","77"] gives "77"; any other first segment dispatches
 * null.
 */
package com.dranetor.consumer.deeplink;

import android.text.TextUtils;

import com.dranetor.consumer.rating.RatingFragment;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class OrderDeepLinkHandler extends PathHandler {
    private final List<String> pathList;

    public OrderDeepLinkHandler(List<String> pathList) {
        super();
        this.pathList = pathList;
    }

    @Override
    public void handle() {
        List<String> pathList = this.pathList;
        setResult("orderId".equals(StringsKt.trim((CharSequence) pathList.get(0)).toString())
                ? RatingFragment.Companion.create(TextUtils.join("/", CollectionsKt.drop(pathList, 1))) : null);
        dispatch();
    }
}
