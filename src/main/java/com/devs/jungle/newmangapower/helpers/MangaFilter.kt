/*
 * Removes manga from a list when their text matches adult keywords or blocked titles. Both public
 * filters rely on containsAnyKeyword, which checks for substrings while ignoring case. Each filter
 * returns a new list in the original order and leaves the input unchanged. filterBlockedTitles
 * runs filterAdultManga first, so its result excludes both groups. Every call shares the two word
 * arrays.
 */
package com.devs.jungle.newmangapower.helpers

import com.devs.jungle.newmangapower.apis.models.WebManga

class MangaFilter {
    companion object {
        /**
         * These match anywhere inside the title or description, not as whole words, so "smut" also
         * matches a title such as "Smutty Days". Multi-word entries must appear with their spaces
         * intact.
         */
        private val adultKeywords: Array<String> = arrayOf(
            "sex",
            "cock",
            "cum",
            "sexual",
            "pervert",
            "perverted",
            "sesso",
            "cazzo",
            "pene",
            "sperma",
            "sexo",
            "galo",
            "sexe",
            "sexuelle",
            "sperme",
            "semen",
            "masturbate",
            "orgasm",
            "hentai",
            "futanari",
            "masturber",
            "orgasme",
            "obscene",
            "mistress",
            "polyamory",
            "smut",
            "erotic",
            "+18",
            "18+",
            "seduction",
            "banana",
            "nymphomaniac",
            "virgin",
            "virginity",
            "nectar",
            "sweet nectar"
        )

        /**
         * These are checked only against titles, as substrings with case ignored, so mixed-case
         * entries still match and a longer title that contains one is blocked too.
         */
        private val blockedTitles: Array<String> = arrayOf<String>(
            "perfect half",
            "run away",
            "brawling go",
            "honey bed talk",
            "rakujitsu no pathos",
            "the rabbit hole",
            "how misuzu got a leg up",
            "the white room",
            "kanojo de ippai",
            "naughty girl",
            "Pink de Pink (+18)",
            "Shiri Fechi Nanka ni Sukarete Tamaru ka",
            "Pink de pink",
            "r402",
            "the witches of adams",
            "adamasu no majotachi",
            "Kaifuku Jutsushi no Yarinaoshi",
            "Run away run away",
            "before dawn",
            "sister neighbors",
            "ore ni notte kimasenka,",
            "megami no sprinter",
            "de pie chico",
            "ella es mi amor secreto",
            "My Boss Has XL Size",
            "SATANOPHANY",
            "Satanofani",
            "love celeb",
            "nozoki ana",
            "Noire's Fall",
            "Haiboku no Noire",
            "Iinchou no Hi. Mi. Tsu. ~Itta Kaisuu ga Barechau Sekai~",
            "Hatsu \"H\" no Oaite wa... masaka no Houtai Otoko!?",
            "No Way! He's My Husband!? My Life, Ten Years Later"
        )

        /**
         * Returns the same array the filter reads, so writing into it changes what
         * filterBlockedTitles removes.
         */
        fun getBlockedTitles(): Array<String> {
            return blockedTitles
        }

        // Case-insensitive substring match; null or blank text never matches.
        private fun containsAnyKeyword(keywords: Array<String>, text: String?): Boolean {
            if (text.isNullOrBlank()) return false
            return keywords.any { text.contains(it, ignoreCase = true) }
        }

        /**
         * JvmStatic lets Java callers write MangaFilter.filterAdultManga(...) without going
         * through Companion.
         */
        @JvmStatic
        fun filterAdultManga(mangaList: List<WebManga>): List<WebManga> {
            // A manga is kept only when neither field matches. A null or blank description never
            // matches, so only the title can remove that manga.
            return mangaList.filter {
                !(containsAnyKeyword(adultKeywords, it.title) || containsAnyKeyword(
                    adultKeywords,
                    it.description
                ))
            }
        }

        @JvmStatic
        fun filterBlockedTitles(mangaList: List<WebManga>): List<WebManga> {
            // Adult filtering comes first. Then only the title is tested against blockedTitles,
            // and descriptions are ignored at this step.
            return this.filterAdultManga(mangaList).filter {
                !containsAnyKeyword(
                    blockedTitles,
                    it.title
                )
            }
        }
    }
}
