/*
 * Pairs a WebChapter with its downloadable pages; either may be null until set.
 */
package com.devs.jungle.newmangapower.database.chapter

import com.devs.jungle.newmangapower.apis.models.WebChapter

class ChapterSnapshot {
    var chapter: WebChapter? = null
    var pages: List<DownloadablePage>? = null
}
