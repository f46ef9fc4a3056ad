/* Stand-in for Crashlytics' report metadata (not served), under the short name that z.java uses. */
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

class p0 {
    static final Map<String, String> g = Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");
}
