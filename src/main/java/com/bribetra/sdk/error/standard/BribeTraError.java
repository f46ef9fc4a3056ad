/*
 * Builds publisher-facing errors whose message is "Following error occurred: CODE", followed by
 * the first detail line if there is one. The remaining detail lines go to SdkException, which logs
 * them after the message. errorCode keeps the raw code, and severity defaults to WARNING unless a
 * subclass overrides it.
 */
package com.bribetra.sdk.error.standard;

import com.bribetra.sdk.error.SdkException;
import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This is the base class for all the SDK's external (publisher facing) errors.
 */
public class BribeTraError extends SdkException {

    //region Fields
    public String errorCode;
    //endregion

    //region Constructor
    public BribeTraError(String errorCode) {
        // The cast selects the List overload; with null, the message has no suffix and no extra
        // lines are logged.
        this(errorCode, (List<String>) null);
    }

    public BribeTraError(String errorCode, String detailsLine) {
        // A single line becomes a one-element list, so it ends up in the message and adds no
        // logged detail lines.
        this(errorCode, Arrays.asList(detailsLine));
    }

    public BribeTraError(String errorCode, List<String> details) {
        super(
                formatMessage(errorCode, details),
                extractDetails(details)
        );

        this.errorCode = errorCode;
    }

    public BribeTraError(String errorCode, String detailsLine, Throwable cause) {
        this(errorCode, Arrays.asList(detailsLine), cause);
    }

    private BribeTraError(String errorCode, List<String> details, Throwable cause) {
        super(
                formatMessage(errorCode, details),
                extractDetails(details),
                cause
        );

        this.errorCode = errorCode;
    }
    //endregion

    //region Virtual

    /**
     * Override this method to change the severity level of this error
     *
     * @return the severity
     */
    public Logger.LogLevel getSeverity() {
        return Logger.LogLevel.WARNING;
    }

    //endregion

    //region Util
    private static String formatMessage(String errorCode, List<String> details) {
        String s = String.format(Locale.US, "Following error occurred: %s", errorCode);
        // For example, code NO_FILL with detail "No ad network has inventory available." gives
        // "Following error occurred: NO_FILL: No ad network has inventory available."
        if (details != null && !details.isEmpty()) {
            s += ": " + details.get(0);
        }
        return s;
    }

    private static List<String> extractDetails(List<String> details) {
        if (details == null || details.size() == 0) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        // The loop starts at index 1 because the first line is already in the message; a one-line
        // list yields an empty list.
        for (int i = 1; i < details.size(); i += 1) {
            result.add(details.get(i));
        }
        return result;
    }
    //endregion
}
