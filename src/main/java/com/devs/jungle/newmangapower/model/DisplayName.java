/*
 * Pairs a stored key with a human-readable label; only the key is exposed, and toString
 * upper-cases the label.
 */
package com.devs.jungle.newmangapower.model;

public class DisplayName {
    private String key;
    private String label;

    public DisplayName(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Upper-cases the label on every call, so a null label throws here.
        return label.toUpperCase();
    }
}
