/*
 * Builds a manga source's category map from pairs of string-array resources. buildCategoryMap
 * chooses the arrays first by the source's language and then by the source itself. toCategoryMap
 * then zips the two arrays by index into DisplayName keys and value strings. Some cases pass the
 * same array twice, so display text and value are identical; others pair a display array with a
 * separate id array.
 */
package com.devs.jungle.newmangapower.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.config.Language;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.model.DisplayName;

import java.util.HashMap;
import java.util.Map;

/**
 * Set of mappers that converts arrays to a map
 */
public class CategoryMapper {

    /**
     * Builds the category map of the given source from its resource arrays
     *
     * @param context Android context
     * @param source  the manga source
     * @return Map of display names to source values
     */
    public static Map<DisplayName, String> buildCategoryMap(Context context, MangaSource source) {
        Resources resources = context.getResources();
        // Every language branch ends in a default case, so each source gets a map. A source whose
        // language is not EN, IT, BR or FR falls through to the last branch.
        if (source.getLang() == Language.EN) {
            switch (source) {
                case MANGAFOX_EN:
                    return toCategoryMap(resources.getStringArray(R.array.mangafox_categories),
                            resources.getStringArray(R.array.mangafox_categories));
                case BATOTO_EN:
                    return toCategoryMap(resources.getStringArray(R.array.batoto_categories),
                            resources.getStringArray(R.array.batoto_categories));
                case MANGAKAKALOT:
                    return toCategoryMap(resources.getStringArray(R.array.mangakakalot_categories),
                            resources.getStringArray(R.array.mangakakalot_categories_id));
                case NINEMANGA_EN:
                    return toCategoryMap(resources.getStringArray(R.array.ninemamanga_categories_en),
                            resources.getStringArray(R.array.ninemamanga_categories_en));
                case MANGAWINDOW_EN:
                    // This case reuses the arrays of a source handled earlier instead of having
                    // its own.
                    return toCategoryMap(resources.getStringArray(R.array.batoto_categories),
                            resources.getStringArray(R.array.batoto_categories));
                case MANGAREADER_EN:
                    return toCategoryMap(resources.getStringArray(R.array.mangareader_categories),
                            resources.getStringArray(R.array.mangareader_categories_id));
                case MANGAEDEN_EN:
                    return toCategoryMap(resources.getStringArray(R.array.mangaeden_categories_en),
                            resources.getStringArray(R.array.mangaeden_id_categories_en));
                default:
                    // English sources without their own case get the same pair of arrays as the
                    // case just above.
                    return toCategoryMap(resources.getStringArray(R.array.mangareader_categories),
                            resources.getStringArray(R.array.mangareader_categories_id));
            }
        } else if (source.getLang() == Language.IT) {
            switch (source) {
                case MANGAEDEN_IT:
                    return toCategoryMap(resources.getStringArray(R.array.mangaeden_categories_it),
                            resources.getStringArray(R.array.mangaeden_id_categories_it));
                case NINEMANGA_IT:
                    return toCategoryMap(resources.getStringArray(R.array.ninemamanga_categories_it),
                            resources.getStringArray(R.array.ninemanga_categories_id));
                default:
                    return toCategoryMap(resources.getStringArray(R.array.mangadex_categories_it),
                            resources.getStringArray(R.array.mangadex_id_categories_it));
            }
        } else if (source.getLang() == Language.BR) {
            // No switch here: every BR source shares one array, used as both key and value.
            return toCategoryMap(resources.getStringArray(R.array.ninemanga_categories_br),
                    resources.getStringArray(R.array.ninemanga_categories_br));
        } else if (source.getLang() == Language.FR) {
            switch (source) {
                case NINEMANGA_FR:
                    return toCategoryMap(resources.getStringArray(R.array.ninemanga_categories_fr),
                            resources.getStringArray(R.array.ninemanga_categories_fr));
                default:
                    return toCategoryMap(resources.getStringArray(R.array.norlaza_categories),
                            resources.getStringArray(R.array.norlaza_categories_id));
            }
        } else {
            // Any language not matched above lands here. Only one source has its own arrays; the
            // rest share a single array used on both sides.
            switch (source) {
                case INMANGA:
                    return toCategoryMap(resources.getStringArray(R.array.inamanga_categories),
                            resources.getStringArray(R.array.inmanga_categories_id));
                default:
                    return toCategoryMap(resources.getStringArray(R.array.ninemanga_categories_es),
                            resources.getStringArray(R.array.ninemanga_categories_es));
            }
        }
    }

    /**
     * Converts a pair of array to a map
     *
     * @param keys   display keys
     * @param values the source values
     * @return Map of display names to source values
     */
    private static Map<DisplayName, String> toCategoryMap(String keys[], String values[]) {
        // A HashMap keeps no order, so iterating the result does not follow the resource order.
        Map<DisplayName, String> map = new HashMap<>();
        // The loop runs over keys, so values must be at least as long. A shorter values array
        // throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            // DisplayName takes the value first and the key second, and the map's value repeats
            // values[i]. For example, keys {A} and values {a} give one entry, DisplayName(a, A) to
            // a.
            map.put(new DisplayName(values[i], keys[i]), values[i]);
        }
        return map;
    }

}
