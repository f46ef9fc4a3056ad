/*
 * Pairs one page's WebManga list with the next page's URL, which is null unless given.
 */
package com.devs.jungle.newmangapower.apis.models

class WebSitePage @JvmOverloads constructor(val mangaList: List<WebManga>, val nextPageUrl: String? = null)
