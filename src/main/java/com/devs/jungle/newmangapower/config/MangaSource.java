/*
 * Lists the manga sites the app can read from, each tied to one content language and an enabled
 * flag. getSourcesForLang is the only filter shown, and it walks the constants in declaration
 * order. A disabled constant still exists and keeps its language, but it is never returned by that
 * lookup.
 */
package com.devs.jungle.newmangapower.config;

import java.util.ArrayList;
import java.util.List;

public enum MangaSource {
    MANGADEX_EN(Language.EN, false),
    MANGADEX_IT(Language.IT, false),
    MANGAEDEN_EN(Language.EN, true),
    MANGAEDEN_IT(Language.IT, true),
    MANGAWINDOW_EN(Language.EN, true),
    MANGAFOX_EN(Language.EN, true),
    MANGAKAKALOT(Language.EN, true),
    BATOTO_EN(Language.EN, true),
    MANGAREADER_EN(Language.EN, true),
    NINEMANGA_IT(Language.IT, true),
    NINEMANGA_EN(Language.EN, true),
    NINEMANGA_ES(Language.ES, true),
    NINEMANGA_FR(Language.FR, true),
    NINEMANGA_PT(Language.BR, true),
    INMANGA(Language.ES, true),
    NORLAZA(Language.FR, true);
    private final Language lang;
    private final boolean isEnabled;

    MangaSource(Language lang, boolean isEnabled) {
        this.lang = lang;
        this.isEnabled = isEnabled;
    }

    /**
     * Keeps sources that match the language and are enabled, in declaration order. For example,
     * Language.IT gives MANGAEDEN_IT then NINEMANGA_IT, because MANGADEX_IT is disabled. A
     * language with no enabled source gives an empty list, never null.
     */
    public static List<MangaSource> getSourcesForLang(Language lang) {
        MangaSource[] sources = MangaSource.values();
        List<MangaSource> langSources = new ArrayList<>();
        for (MangaSource source : sources) {
            if (source.getLang() == lang && source.isEnabled) {
                langSources.add(source);
            }
        }
        return langSources;
    }

    public Language getLang() {
        return lang;
    }
}
