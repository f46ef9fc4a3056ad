package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class z implements o0 {
    private final Map<String, String> b;
    private final File[] a_4;
    private final String c;

    /**
     * The files array must hold at least one entry, because the name and file accessors both read
     * the first element.
     */
    public z(String identifier, File[] files) {
        this.a_4 = files;
        this.b = new HashMap<>(p0.g);
        this.c = identifier;
    }

    @Override
    public Map<String, String> a() {
        // This is a read-only view over this instance's own copy of the map, so callers cannot
        // change its entries.
        return Collections.unmodifiableMap(this.b);
    }

    @Override
    public File[] b() {
        return this.a_4;
    }

    @Override
    public String c() {
        return this.a_4[0].getName();
    }

    @Override
    public File getFile() {
        return this.a_4[0];
    }

    @Override
    public String getIdentifier() {
        return this.c;
    }

    @Override
    public o0.a getType() {
        return o0.a.JAVA;
    }

    @Override
    public void remove() {
        // Every file is deleted, not only the first one.
        for (File file : this.a_4) {
            io.fabric.sdk.android.c_2.f().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }
}
