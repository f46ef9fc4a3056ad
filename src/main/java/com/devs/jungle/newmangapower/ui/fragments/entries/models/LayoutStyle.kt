/*
 * Holds a layout's position, scale, rotation, opacity and padding along with descriptive text and
 * an item list, and compares instances by value. equals and hashCode cover the same seventeen
 * fields, so styles with matching values act as the same key in hash-based collections.
 */
package com.devs.jungle.newmangapower.ui.fragments.entries.models

import java.util.Objects

class LayoutStyle {
    private var originX: Float = 0f
    private var originY: Float = 0f
    var title: String? = null
        private set
    private var subtitle: String? = null
    private var author: String? = null
    private var artist: String? = null
    private var genre: String? = null
    private var status: String? = null
    private var scaleX: Float = 0f
    private var scaleY: Float = 0f
    private var rotation: Float = 0f
    private var opacity: Float = 0f
    private var coverUrl: String? = null
    var summary: String? = null
        private set
    /**
     * Public read, private write; equals and hashCode compare it by content and element order.
     */
    var items: ArrayList<Any> = ArrayList()
        private set
    private var padding: Float = 0f

    private var tag: String? = null

    /**
     * Float fields use compareTo, so NaN equals NaN while 0.0 and -0.0 differ, matching how boxed
     * Floats hash in hashCode. The exact-class check means a subclass instance never equals a
     * LayoutStyle.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || this.javaClass != obj.javaClass) {
            return false
        }
        val style: LayoutStyle = obj as LayoutStyle
        return style.originX.compareTo(this.originX) == 0 &&
                style.originY.compareTo(this.originY) == 0 &&
                style.scaleX.compareTo(this.scaleX) == 0 &&
                style.scaleY.compareTo(this.scaleY) == 0 &&
                style.rotation.compareTo(this.rotation) == 0 &&
                style.opacity.compareTo(this.opacity) == 0 &&
                style.padding.compareTo(this.padding) == 0 &&
                this.title == style.title &&
                this.subtitle == style.subtitle &&
                this.author == style.author &&
                this.artist == style.artist &&
                this.genre == style.genre &&
                this.status == style.status &&
                this.coverUrl == style.coverUrl &&
                this.summary == style.summary &&
                this.items == style.items &&
                this.tag == style.tag
    }

    /**
     * items is exposed as a mutable ArrayList, so adding to it after the style is placed in a
     * HashSet or used as a HashMap key changes this hash, and the entry is no longer found.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.originX,
            this.originY,
            this.title,
            this.subtitle,
            this.author,
            this.artist,
            this.genre,
            this.status,
            this.scaleX,
            this.scaleY,
            this.rotation,
            this.opacity,
            this.coverUrl,
            this.summary,
            this.items,
            this.padding, this.tag
        )
    }
}
