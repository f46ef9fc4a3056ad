package com.devs.jungle.newmangapower.config

/**
 * Defines the behaviours for the swipe gesture.
 */
enum class Orientation {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
     */
    HORIZONTAL,
    VERTICAL
}
