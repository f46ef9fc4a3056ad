/*
 * Wraps one or more crash report files under a single identifier as a Report of type JAVA that
 * carries the INVALID_SESSION headers. The name and file accessors both read the first file, while
 * getFiles and remove work on the whole array.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class InvalidSessionReport implements Report {
    private final Map<String, String> customHeaders;
    private final File[] files;
    private final String identifier;

    /**
     * The files array must hold at least one entry, because the name and file accessors both read
     * the first element.
     */
    public InvalidSessionReport(String identifier, File[] files) {
        this.files = files;
        // Copies ReportHeaders.INVALID_SESSION into a map this instance owns, so getCustomHeaders
        // wraps this copy and not the shared constant.
        this.customHeaders = new HashMap<>(ReportHeaders.INVALID_SESSION);
        this.identifier = identifier;
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        // This is a read-only view over this instance's own copy of the map, so callers cannot
        // change its entries.
        return Collections.unmodifiableMap(this.customHeaders);
    }

    @Override
    public File[] getFiles() {
        // Returns the array that was passed to the constructor, so any change to its elements
        // shows through every accessor.
        return this.files;
    }

    @Override
    public String getFileName() {
        return this.files[0].getName();
    }

    @Override
    public File getFile() {
        return this.files[0];
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public Report.Type getType() {
        return Report.Type.JAVA;
    }

    @Override
    public void remove() {
        // Every file is deleted, not only the first one.
        for (File file : this.files) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }
}
