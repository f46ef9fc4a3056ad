package com.devs.jungle.newmangapower.config

import com.devs.jungle.newmangapower.R

/**
 * Defines all the supported Languages.
 * @param value one of the supported drawable.
 * @param fullTextId one of the supported string.
 */
enum class Language(val value: Int, val fullTextId: Int) {
    /**
     * Each entry pairs a flag drawable id with a display-name string id.
     */
    EN(R.drawable.flag_gb, R.string.english_lang_text),
    IT(R.drawable.flag_it, R.string.italian_lang_text),
    BR(R.drawable.flag_br, R.string.portuguese_lang_text),
    ES(R.drawable.flag_es, R.string.espanol_lang_text),
    FR(R.drawable.flag_fr, R.string.french_lang_text);

    /**
     * Alias of value; both return the same drawable id.
     */
    val flagId: Int
        get() {
            return value
        }
}
