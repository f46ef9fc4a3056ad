/* Stand-in for Crashlytics' crash report type (not served), as InvalidSessionReport uses it. */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

interface Report {
    enum Type {JAVA}

    Map<String, String> getCustomHeaders();

    File[] getFiles();

    String getFileName();

    File getFile();

    String getIdentifier();

    Type getType();

    void remove();
}
