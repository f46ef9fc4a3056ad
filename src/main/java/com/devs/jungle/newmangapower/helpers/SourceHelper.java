/*
 * Maps each MangaSource to what the screens show of it (a badge colour and label, a display name
 * and a latest-list label) and to which search kinds and extra loading steps it needs. Every
 * answer comes from fixed switches and EnumSets, so a new MangaSource constant must be added to
 * each one that should cover it. The switches send any unlisted constant to their default branch.
 * No method keeps state.
 */
package com.devs.jungle.newmangapower.helpers;

import android.content.Context;
import android.util.Pair;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.config.SortField;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the screens show of each manga source and which of its searches they offer.
 */
public class SourceHelper {
    /** Sources whose getByStatus searches by author. */
    private static final EnumSet<MangaSource> AUTHOR_SEARCH = EnumSet.of(MangaSource.MANGAKAKALOT,
            MangaSource.MANGAREADER_EN, MangaSource.NINEMANGA_EN, MangaSource.NINEMANGA_ES,
            MangaSource.NINEMANGA_FR, MangaSource.NINEMANGA_IT, MangaSource.NINEMANGA_PT);
    /** Sources whose getByAuthor searches by uploader. */
    private static final EnumSet<MangaSource> UPLOADER_SEARCH = EnumSet.of(MangaSource.MANGAEDEN_EN,
            MangaSource.MANGAEDEN_IT, MangaSource.MANGADEX_EN, MangaSource.MANGADEX_IT);
    /** Sources whose lists name no author, so search results are completed from the details. */
    private static final EnumSet<MangaSource> LISTS_WITHOUT_AUTHOR = EnumSet.complementOf(
            EnumSet.of(MangaSource.MANGAKAKALOT, MangaSource.MANGAREADER_EN));
    /** Sources whose category lists have no covers, which only the details give. */
    private static final EnumSet<MangaSource> LISTS_WITHOUT_COVER = EnumSet.of(MangaSource.MANGAEDEN_EN,
            MangaSource.MANGAEDEN_IT);
    /** Sources whose latest list is their most popular one. */
    private static final EnumSet<MangaSource> POPULAR_LISTS = EnumSet.of(MangaSource.MANGAFOX_EN,
            MangaSource.INMANGA, MangaSource.MANGAKAKALOT, MangaSource.NORLAZA);

    /** The badge colour and short label of a source; a grey "?" with no source. */
    public static Pair<Integer, String> getSourceIconData(Context context, MangaSource source) {
        // A null source gets its own badge before the switch, since switching on a null enum
        // throws a NullPointerException.
        if (source == null) {
            return new Pair<>(R.color.gray, "?");
        }
        switch (source) {
            case MANGAEDEN_EN:
            case MANGAEDEN_IT:
                return new Pair<>(R.color.source_mangaeden, "ME");
            case MANGADEX_EN:
            case MANGADEX_IT:
                return new Pair<>(R.color.source_mangadex, "MD");
            case MANGAWINDOW_EN:
                return new Pair<>(R.color.source_mangawindow, "MW");
            case MANGAFOX_EN:
                return new Pair<>(R.color.source_mangafox, "MF");
            case MANGAKAKALOT:
                return new Pair<>(R.color.source_mangakakalot, "MK");
            case BATOTO_EN:
                return new Pair<>(R.color.source_batoto, "BT");
            case MANGAREADER_EN:
                return new Pair<>(R.color.source_mangareader, "MR");
            case INMANGA:
                return new Pair<>(R.color.source_inmanga, "IM");
            case NORLAZA:
                return new Pair<>(R.color.source_norlaza, "NL");
            // Every constant not named above, the NINEMANGA ones included, falls here, so an
            // unlisted new source also gets this badge.
            default:
                return new Pair<>(R.color.source_ninemanga, "9M");
        }
    }

    /** The home pager's titles: the user's own section, then the categories page. */
    public static String[] getSectionTitles(Context context, MangaSource source) {
        return new String[]{context.getString(R.string.section_home), context.getString(R.string.section_categories)};
    }

    public static String getSourceName(Context context, MangaSource source) {
        // Unlike getSourceIconData this has no null check, so source must not be null.
        switch (source) {
            case MANGAEDEN_EN:
            case MANGAEDEN_IT:
                return "MangaEden";
            case MANGADEX_EN:
            case MANGADEX_IT:
                return "MangaDex";
            case MANGAWINDOW_EN:
                return "MangaWindow";
            case MANGAFOX_EN:
                return "Fanfox";
            case MANGAKAKALOT:
                return "MangaKakalot";
            case BATOTO_EN:
                return "Bato";
            case MANGAREADER_EN:
                return "MangaReader";
            case INMANGA:
                return "InManga";
            case NORLAZA:
                return "Norlaza";
            // As in getSourceIconData, every unlisted constant, the NINEMANGA ones included, takes
            // this name.
            default:
                return "NineManga";
        }
    }

    /** What the source's latest list holds: latest updates or the most popular manga. */
    public static int getSourceLabelRes(MangaSource source) {
        // For example MANGAREADER_EN is not in POPULAR_LISTS and gets latest_label, while NORLAZA
        // gets popular_label; a null source gets latest_label, since EnumSet.contains answers
        // false for null.
        return POPULAR_LISTS.contains(source) ? R.string.popular_label : R.string.latest_label;
    }

    /** A source is available when it is enabled for its language. */
    public static boolean isAvailable(MangaSource source) {
        // Checks that the source is among those getSourcesForLang returns for the source's own
        // language; null answers false without calling it.
        return source != null && MangaSource.getSourcesForLang(source.getLang()).contains(source);
    }

    public static boolean hasSearchTypes(MangaSource source) {
        // True when getSearchTypes would offer more than the title search; the two sets share no
        // source, so at most one extra type is ever added.
        return AUTHOR_SEARCH.contains(source) || UPLOADER_SEARCH.contains(source);
    }

    /** Spinner label to SortField name, title first, with only the searches the source has. */
    public static Map<String, String> getSearchTypes(Context context, MangaSource source) {
        // A LinkedHashMap keeps insertion order, so the spinner lists title first, then author or
        // uploader; keys are the shown labels and values are SortField names.
        Map<String, String> types = new LinkedHashMap<>();
        types.put(context.getString(R.string.search_manga_by_title), SortField.TITLE.name());
        if (AUTHOR_SEARCH.contains(source)) {
            types.put(context.getString(R.string.search_manga_by_author), SortField.AUTHOR.name());
        }
        if (UPLOADER_SEARCH.contains(source)) {
            types.put(context.getString(R.string.search_manga_by_uploader), SortField.UPLOADER.name());
        }
        return types;
    }

    public static boolean shouldLoadChapters(MangaSource source) {
        // True for every source but MANGAKAKALOT and MANGAREADER_EN, since LISTS_WITHOUT_AUTHOR is
        // the complement of those two; null answers false.
        return LISTS_WITHOUT_AUTHOR.contains(source);
    }

    public static boolean needsDetailsPreload(MangaSource source) {
        // Only the two MANGAEDEN sources answer true; null and every other source answer false.
        return LISTS_WITHOUT_COVER.contains(source);
    }
}
