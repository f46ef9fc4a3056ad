package com.devs.jungle.newmangapower.config

/**
 * Defines the behaviours for the swipe gesture.
 */
enum class PageDirection {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
     */
    TO_RIGHT,
    TO_LEFT
}
