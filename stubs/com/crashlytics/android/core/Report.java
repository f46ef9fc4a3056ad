/* Stand-in for Crashlytics' crash report type (not served), under the short name that z.java uses. */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

interface o0 {
    enum a {JAVA}

    Map<String, String> a();

    File[] b();

    String c();

    File getFile();

    String getIdentifier();

    a getType();

    void remove();
}
