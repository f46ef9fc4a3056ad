package com.devs.jungle.newmangapower.config

/**
 * <p>Defines the behaviours for the Manga lists sort.</p>
 * <p>As Enum, this has methods: valueOf(), values().</p>
 */
enum class SortField(val value: String) {
    /**
     * Each value string equals its constant's name, so valueOf(value) returns the same constant.
     */
    TITLE("TITLE"),
    UPLOADER("UPLOADER"),
    AUTHOR("AUTHOR")
}
