/* Stand-in for Crashlytics' report metadata (not served), as InvalidSessionReport uses it. */
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

class ReportHeaders {
    static final Map<String, String> INVALID_SESSION = Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");
}
