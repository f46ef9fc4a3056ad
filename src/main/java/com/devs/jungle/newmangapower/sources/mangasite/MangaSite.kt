/*
 * Scrapes manga listings, manga details and chapter page images from two HTML sites, using OkHttp
 * for requests and Jsoup for parsing, behind the MangaSiteService interface. Each listing method
 * builds a URL from one of the format fields, fetches it synchronously and turns the markup into
 * WebManga objects, returned in a WebSitePage. Category and next-page results also carry the URL
 * of the following page, built by findPageFormat from the pager links. fillMangaDetails fills in
 * the WebManga it is given, and loadChapterPages runs its request on a new thread and posts either
 * the pages or an error to the main looper.
 */
package com.devs.jungle.newmangapower.sources.mangasite

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.devs.jungle.newmangapower.apis.models.WebChapter
import com.devs.jungle.newmangapower.apis.models.WebChapterPage
import com.devs.jungle.newmangapower.apis.models.WebChapterPages
import com.devs.jungle.newmangapower.apis.models.WebManga
import com.devs.jungle.newmangapower.apis.models.WebSitePage
import com.devs.jungle.newmangapower.callback.PageListener
import com.devs.jungle.newmangapower.config.MangaSource
import com.devs.jungle.newmangapower.network.sites.MangaSiteService
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class MangaSite(val okHttpClient: OkHttpClient, val source: MangaSource): MangaSiteService {
    private val tag: String = this::class.java.simpleName
    private val mangakakalotUrl = "https://mangakakalot.com"
    private val manganeloUrl = "https://manganelo.com"
    private val topViewUrl = mangakakalotUrl+"/manga_list?type=topview&category=all&state=all&page=1"
    private val searchUrlFormat = mangakakalotUrl+"/search/%s"
    private val authorSearchUrlFormat = manganeloUrl+"/search_author/%s"
    private val categoryUrlFormat = mangakakalotUrl+"/manga_list?type=topview&category=%s&state=all"
    private var pageSuffixFormat = "&page=%s"

    /**
     * Spaces become underscores before the name goes into the author search URL, so "Jane Roe"
     * requests ".../search_author/Jane_Roe". The result is parsed by parseStories through
     * fetchPage.
     */
    override fun getByStatus(author: String): WebSitePage? {
        val url = String.format(authorSearchUrlFormat, author.replace(" ", "_"))
        return fetchPage(url)
    }

    override fun getNextPage(nextPageUrl: String): WebSitePage? {
        val request = Request.Builder()
                .url(HttpUrl.parse(nextPageUrl)!!)
                .build()
        try {
            // The body is closed by use. A null body, a network failure or a parse error all end
            // in the catch block, so the method returns null.
            okHttpClient.newCall(request).execute().body()!!.use {
                val doc = Jsoup.parse(it.string())
                val mangaList = parseMangaList(doc)
                // Keeps the URL up to and including its last "=", so
                // ".../manga_list?type=topview&page=2" becomes
                // ".../manga_list?type=topview&page=". Adding "%s" leaves a slot for
                // findPageFormat to fill with the next page number. A URL with no "=" gives an
                // empty base and a bare "%s" format.
                val base = nextPageUrl.substring(0, nextPageUrl.lastIndexOf("=") + 1)
                val pageFormat = findPageFormat(doc, "$base%s")
                return WebSitePage(mangaList, pageFormat)
            }
        } catch (e: Exception) {
            Log.e(tag, "news manga error", e)
        }
        return null
    }

    override fun search(title: String): WebSitePage? {
        val url = String.format(searchUrlFormat, title.replace(" ", "_"))
        return fetchPage(url)
    }

    override fun getByCategory(categoriesId: String): WebSitePage? {
        // With categoriesId "action" this yields
        // ".../manga_list?type=topview&category=action&state=all&page=1".
        val url = String.format(categoryUrlFormat + pageSuffixFormat, categoriesId, 1)
        val request = Request.Builder()
                .url(HttpUrl.parse(url)!!)
                .build()
        try {
            okHttpClient.newCall(request).execute().body()!!.use {
                val doc = Jsoup.parse(it.string())
                val mangaList = parseMangaList(doc)
                // The category is filled in first and the "%s" of the page suffix is left open, so
                // findPageFormat can substitute the next page number.
                val pageFormat = findPageFormat(doc, String.format(categoryUrlFormat, categoriesId) + pageSuffixFormat)
                return WebSitePage(mangaList, pageFormat)
            }
        } catch (e: Exception) {
            Log.e(tag, "news manga error", e)
        }
        return null
    }

    override fun getByAuthor(author: String): WebSitePage? {
        TODO("not implemented")
    }

    override fun getLatest(): WebSitePage? {
        val request = Request.Builder()
                .url(HttpUrl.parse(topViewUrl)!!)
                .build()
        try {
            okHttpClient.newCall(request).execute().body()!!.use {
                val doc = Jsoup.parse(it.string())
                val mangaList = parseMangaList(doc)
                // No page format is passed, so this result never offers a next page.
                return WebSitePage(mangaList)
            }
        } catch (e: Exception) {
            Log.e(tag, "news manga error", e)
        }
        return null
    }

    override fun fillMangaDetails(webManga: WebManga): WebManga {
        // mangaId is used as the page URL.
        val request = Request.Builder()
                .url(HttpUrl.parse(webManga.mangaId)!!)
                .get()
                .build()
        try {
            okHttpClient.newCall(request).execute().body()!!.use {
                val doc = Jsoup.parse(it.string())
                val panInfo = doc.select("div.manga-info-top")
                // The cover, title and author are set only when the info block exists; otherwise
                // those fields keep their earlier values.
                if (panInfo.isNotEmpty()) {
                    webManga.mangaCover = panInfo.select("div.manga-info-pic")
                            .first()
                            .select("img")
                            .attr("src")
                    val ul = panInfo.select(".manga-info-text > li")
                    webManga.title = ul.first().select("h1").text()
                    // The second list item holds the author line. Commas and the "Author(s) : "
                    // label are stripped from it.
                    webManga.author = ul[1].text()?.replace(",", "")?.replace("Author(s) : ", "")
                }
                // The call writes into the same WebManga it was given. If it fails partway, fields
                // set before the failure stay set and the object is still returned.
                val contentM = doc.select("#noidungm")
                if (contentM.isNotEmpty()) {
                    webManga.description = contentM.first().text()
                }
                val chapters = ArrayList<WebChapter>()
                // Tries one chapter-list layout and falls back to a second when the first matches
                // nothing.
                var chapterRows = doc.select("ul.row-content-chapter > li.a-h a.chapter-name")
                if (chapterRows.isEmpty()) {
                    chapterRows = doc.select("div.chapter-list > div.row a")
                }
                for (i in 0 until chapterRows.size) {
                    val chapterElement: Element = chapterRows[i]
                    val chapterUrl = chapterElement.attr("href")
                    val chapter = WebChapter(
                            webManga.mangaId, chapterUrl, source
                    )
                    // Numbers count down from the list size, so with three rows the first row is
                    // "3" and the last is "1".
                    chapter.chapterNumber = (chapterRows.size - i).toString()
                    chapter.chapterUrl = chapterUrl
                    // The manga title is removed from the link title, leaving only the
                    // chapter-specific text.
                    chapter.chapterTitle = chapterElement.attr("title")?.replace(webManga.title, "")
                    chapters.add(chapter)
                }
                webManga.chapters = chapters
                return webManga
            }
        } catch (e: Exception) {
            Log.e(tag, "manga details error", e)
        }
        return webManga
    }

    private fun fetchPage(url: String): WebSitePage? {
        val request = Request.Builder()
                .url(HttpUrl.parse(url)!!)
                .build()
        try {
            okHttpClient.newCall(request).execute().body()!!.use {
                val doc = Jsoup.parse(it.string())
                val result = parseStories(doc)
                return WebSitePage(result)
            }
        } catch (e: Exception) {
            Log.e(tag, "news manga error", e)
        }
        return null
    }

    /**
     * Reads search-result story items. A missing image or name link makes first() return null, and
     * the resulting exception fails the whole page in fetchPage.
     */
    private fun parseStories(doc: Document): List<WebManga> {
        val storyItems = doc.select("div.panel_story_list > div.story_item")
        val result = ArrayList<WebManga>()
        for (i in 0 until storyItems.size) {
            val element: Element = storyItems[i]
            val cover = element.select("a > img").first().attr("src")
            val mangaName  = element.select("h3.story_name > a").first()
            val mangaId = mangaName.attr("href")
            val mangaTitle = mangaName.text()

            val author = WebManga(mangaId, source)

            val details = element.select("span")
            // The first span is taken as the author only when the item has exactly three spans.
            if (details != null && details.size == 3) {
                author.author = details.first().text().replace("Author(s) : ", "")
            }

            author.title = mangaTitle
            author.mangaCover = cover
            result.add(author)
        }
        return result
    }

    override fun loadChapterPages(chapter: WebChapter, listener: PageListener?) {
        // The request runs on a new thread so the caller is not blocked. Both callbacks are posted
        // to the main looper.
        Thread {
            val request = Request.Builder()
                    .url(HttpUrl.parse(chapter.chapterId)!!)
                    .get()
                    .build()
            try {
                okHttpClient.newCall(request).execute().body()!!.use {
                    val doc = Jsoup.parse(it.string())
                    // Falls back to a second reader layout when the first selector finds no
                    // images.
                    var pagesItem = doc.select("div.container-chapter-reader > img")
                    if (pagesItem.isEmpty()) {
                        pagesItem = doc.select("#vungdoc > img")
                    }
                    val pages = ArrayList<WebChapterPage>()
                    // Positions are zero-based, in document order.
                    var pos = 0
                    for (page in pagesItem) {
                        val webChapterPage = WebChapterPage(chapter.chapterId, source, pos, page.attr("src"))
                        pages.add(webChapterPage)
                        pos++
                    }
                    val chapterPages = WebChapterPages(source, chapter.chapterId)
                    chapterPages.pages = pages
                    Handler(Looper.getMainLooper()).post {
                        listener?.onPagesLoaded(chapterPages)
                    }
                    // Returning here skips the error callback below, which is reached only after
                    // an exception.
                    return@Thread
                }
            } catch (e: Exception) {
                // The failure and its exception are recorded with Crashlytics, and then the
                // listener is told about the error.
                Crashlytics.log(
                        Log.ERROR,
                        tag,
                        "chapterId ${chapter.chapterId} error when downloading pages"
                )
                Crashlytics.logException(e)
            }
            Handler(Looper.getMainLooper()).post {
                listener?.onError(source, chapter.chapterId)
            }
        }.start()
    }

    /**
     * Reads list-page entries, taking the first link's href as the manga id and its title
     * attribute as the title.
     */
    private fun parseMangaList(doc: Document): List<WebManga> {
        val elements = doc.select(".truyen-list > div.list-truyen-item-wrap")
        val mangas = ArrayList<WebManga>()
        for (i in 0 until elements.size) {
            val element = elements[i]
            val link = element.select("a").first()
            val cover = element.select("img").first().attr("src")
            val url = link.attr("href")
            val title = link.attr("title")
            val webManga = WebManga(url, source)
            webManga.title = title
            webManga.mangaCover = cover
            mangas.add(webManga)
        }
        return mangas
    }

    // Formats the url of the page after the selected one, unless the selected one is the last
    private fun findPageFormat(doc: Document?, pageFormat: String): String?{
        var nextPage: String? = null
        // Pager links with the page_blue class are excluded, so only the numbered links are
        // scanned.
        val pagesElements = doc?.select(".group_page > a:not(.page_blue)")
        if (!pagesElements.isNullOrEmpty()) {
            for (i in 0 until pagesElements.size) {
                val selector: Element = pagesElements[i]
                // Only the link marked page_select counts, and only if it is not the last link.
                // With links "1", "2", "3" and "2" selected, the format ".../page=%s" gives
                // ".../page=3". With "3" selected the result stays null.
                if (selector.hasClass("page_select") && i != pagesElements.size - 1) {
                    val page = selector.text()
                    // Non-numeric link text makes toInt throw, and the caller's catch block then
                    // returns null for the whole page.
                    nextPage = String.format(pageFormat, page.toInt() + 1)
                }
            }
        }
        return nextPage
    }
 }
