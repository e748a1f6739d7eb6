/*
 * Turns a network-layer ApiResult into one of three views: an SDK ApiResult that wraps the success
 * data or carries an empty error, a plain success flag, or a ReportAddResponse. Each method
 * branches only on ApiSuccess versus ApiError and throws NoWhenBranchMatchedException for any
 * other subtype. Only parse catches exceptions; it logs them and falls back to an error result.
 */
package com.moengage.core.parser;

import com.moengage.core.h.logging.Logger;
import com.moengage.core.sdk.model.ApiResult;
import com.moengage.core.sdk.model.ErrorResult;
import com.moengage.core.sdk.model.SuccessPayload;
import com.moengage.core.sdk.model.SuccessResult;
import com.moengage.core.internal.model.api.ReportAddResponse;
import com.moengage.core.network.http.ApiError;
import com.moengage.core.network.http.ApiSuccess;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResponseParser {

    private final String tag = "Core_ResponseParser";

    /**
     * A server error, an unknown subtype and any exception thrown while building the success
     * result all yield the same ErrorResult, so callers cannot tell them apart from the return
     * value.
     */
    public final ApiResult parse(final com.moengage.core.network.http.ApiResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            if (response instanceof ApiSuccess) {
                return new SuccessResult(new SuccessPayload(
                        ((ApiSuccess) response).getData()));
            } else if (response instanceof ApiError) {
                // default-argument constructor: no payload
                return new ErrorResult(null, 1, null);
            } else throw new NoWhenBranchMatchedException();
        } catch (Exception e) {
            class ParseErrorMessage extends Lambda<String> implements Function0<String> {
                ParseErrorMessage() {
                    super(0);
                }

                @Override
                public final String invoke() {
                    // The logger builds this text only when it calls invoke, and the string is the
                    // prefix that appears in logs for failures in parse.
                    return Intrinsics.stringPlus(tag, " parseConfigApiResponse() : ");
                }
            }

            // Level 1 is logged together with the caught exception and the message supplier, and
            // the method then returns the same error shape as the ApiError branch.
            Logger.factory.log(1, e, new ParseErrorMessage());
            return new ErrorResult(null, 1, null);
        }
    }

    /**
     * Unlike parse, this method does not catch anything, so an unrecognised subtype escapes as
     * NoWhenBranchMatchedException instead of becoming false.
     */
    public final boolean isSuccess(final com.moengage.core.network.http.ApiResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        boolean success;
        if (response instanceof ApiSuccess) {
            success = true;
        } else {
            if (!(response instanceof ApiError)) {
                throw new NoWhenBranchMatchedException();
            }
            success = false;
        }
        return success;
    }

    /**
     * Maps success to a ReportAddResponse built with true and an error to one built with false. An
     * unknown subtype throws here as well.
     */
    public final ReportAddResponse toResultStatus(final com.moengage.core.network.http.ApiResult response) {
        Intrinsics.checkNotNullParameter(response, "response");
        ReportAddResponse reportAddResponse;
        if (response instanceof ApiSuccess) {
            reportAddResponse = new ReportAddResponse(true);
        } else if (response instanceof ApiError) {
            ((ApiError) response).getErrorCode();
            reportAddResponse = new ReportAddResponse(false);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return reportAddResponse;
    }
}
