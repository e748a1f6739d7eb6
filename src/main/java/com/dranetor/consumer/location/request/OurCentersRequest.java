/*
 * Requests the list of centers for a state, city and area, builds the query path from three
 * caller-supplied values and hands the parsed list of OurCenterItem to a listener. The Gson type
 * token tells the base class to parse the reply as a list of center items. Results then arrive
 * through onSuccess or onError, which pass them on to the listener.
 */
package com.dranetor.consumer.location.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.centers.model.OurCenterItem;
import com.dranetor.consumer.util.NumberUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class OurCentersRequest extends BaseRequest<List<OurCenterItem>> {
    /**
     * When null, both outcomes are dropped without notice.
     */
    private Listener<List<OurCenterItem>> listener;

    public OurCentersRequest(String[] args, Listener<List<OurCenterItem>> listener) {
        // The path is built in a static helper because it must be ready as an argument to the base
        // constructor, before any instance code runs.
        super(
            buildUrl(args),
            1,
            0,
            new TypeToken<List<OurCenterItem>>() {
            }.getType(),
            OurCentersRequest.class.getSimpleName()
        );
        this.listener = listener;
    }

    // Fills state, city and area into the center details path
    private static String buildUrl(String[] args) {
        Intrinsics.checkNotNullParameter(args, "args");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Only args[0], args[1] and args[2] are read; fewer than three elements throws
        // ArrayIndexOutOfBoundsException and extras are ignored. Each value is URL-encoded. Example:
        // {"S", "C", "A"} gives "poccontrol/poccenterdetails?state=S&city=C&area=A".
        String format = String.format(Locale.getDefault(), "poccontrol/poccenterdetails?state=%s&city=%s&area=%s",
                Arrays.copyOf(new Object[]{NumberUtils.urlEncode(args[0]), NumberUtils.urlEncode(args[1]), NumberUtils.urlEncode(args[2])}, 3));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }

    @Override
    public void addToRequestQueue() {
        // Only delegates to the base class, which handles sending the request.
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<OurCenterItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<List<OurCenterItem>> listener = this.listener;
        if (listener != null) {
            // The parsed list is passed on unchanged.
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<List<OurCenterItem>> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
