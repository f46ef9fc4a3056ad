/*
 * Scrapes a manga website for MangaSiteService. Listing pages, the home page's hot list, manga
 * detail pages and chapter pages are fetched with blocking OkHttp calls, parsed with Jsoup CSS
 * selectors and turned into WebManga, WebChapter and WebChapterPage objects tagged with the given
 * MangaSource. Title search instead uses the Retrofit NorlazaApi suggestions endpoint. Listing
 * results carry a next-page URL that getNextPage passes back into loadPage. Chapter pages load on
 * a new thread and report to a PageListener on the main thread.
 */
package site.norlaza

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

class NorlazaSource(
    private val norlazaApi: NorlazaApi,
    val okHttpClient: OkHttpClient,
    val source: MangaSource
) :
    MangaSiteService {

    private val simpleName = NorlazaSource::class.java.simpleName

    override fun getNextPage(nextPageUrl: String): WebSitePage? {
        return loadPage(nextPageUrl)
    }

    /**
     * Shared by getNextPage and getByCategory: fetches one listing page and returns its manga plus
     * the URL of the following page, or null if the request or any parsing step throws.
     */
    fun loadPage(url: String): WebSitePage? {
        val request = Request.Builder()
            .url(HttpUrl.parse(url))
            .build()

        return try {
            okHttpClient.newCall(request).execute().body()!!.use { responseBody ->

                val document = Jsoup.parse(responseBody.string())

                // Each .media card holds one manga: the cover comes from the thumbnail image, and
                // the link and title come from the heading anchor. The link becomes the mangaId.
                val elements = document.select(".col-sm-6 > .media")
                val manga = ArrayList<WebManga>()
                for (element in elements) {

                    val hrefElement = element.select("a.thumbnail > img").first()
                    val imageUrl = hrefElement.attr("src")

                    val mangaNameElement = element.select(".media-heading > a").first()
                    val href = mangaNameElement.attr("href")
                    val mangaName = mangaNameElement.text()

                    val webManga = WebManga(href, source)
                    webManga.title = mangaName
                    webManga.mangaCover = imageUrl

                    manga.add(webManga)
                }

                // With no rel=next link in the pagination, nextPage stays null, which marks the
                // last page.
                val nextUrl = document.select(".pagination a[rel='next']")
                val nextPage = if (nextUrl.isNotEmpty()) {
                    val href = nextUrl.first().attr("href")
                    // the next page number follows the last "=" of the "next" link
                    val page = href.substringAfterLast("=").toInt()
                    // A URL already holding "page" has its number after the last "=" replaced, so
                    // "…?page=9" with a next link ending in 10 becomes "…?page=10". Otherwise
                    // "?page=10" is appended.
                    val fixUrl = if (url.contains("page")) {
                        url.substringBeforeLast("=") + "=" + page
                    } else {
                        url + "?page=$page"
                    }
                    fixUrl
                } else null
                WebSitePage(manga, nextPage)
            }
        } catch (e: Exception) {
            Log.e(simpleName, "news manga error", e)
            null
        }
    }

    /**
     * Builds results from the suggestion JSON rather than HTML. Each suggestion's data is placed
     * into MANGA_URL_FORMAT to form the manga URL, and its value becomes the title. No cover or
     * next page is set, and a non-successful response returns null.
     */
    override fun search(title: String): WebSitePage? {
        val search = norlazaApi.search(title).execute()
        if (search.isSuccessful) {
            val list = ArrayList<WebManga>()
            for (suggestions in search.body()!!.suggestions!!) {
                val format = String.format(MANGA_URL_FORMAT, suggestions.data)
                val manga = WebManga(format, source)
                manga.title = suggestions.value
                list.add(manga)
            }

            return WebSitePage(list)

        }

        return null
    }

    /**
     * No author listing is offered here; this method and getByStatus always return null.
     */
    override fun getByAuthor(uploader: String): WebSitePage? {
        return null
    }

    override fun getByCategory(categoriesId: String): WebSitePage? {
        // categoriesId is appended directly after the list path with no separator, so it must
        // supply its own leading characters.
        val format = String.format(MANGA_LIST_URL_FORMAT, categoriesId)
        return loadPage(format)
    }

    override fun getByStatus(author: String): WebSitePage? {
        return null
    }

    /**
     * Reads the home page and returns its hot list as one page with no next-page URL. Any
     * exception is logged and gives null.
     */
    override fun getLatest(): WebSitePage? {
        val request = Request.Builder()
            .url(HttpUrl.parse(BASE_URL)!!)
            .build()

        return try {
            okHttpClient.newCall(request).execute().body()!!.use { responseBody ->

                val document = Jsoup.parse(responseBody.string())
                val manga = parseHotManga(document)
                WebSitePage(manga)
            }
        } catch (e: Exception) {
            Log.e(simpleName, "news manga error", e)
            null
        }
    }

    /**
     * Each li.span3 in the hot thumbnails block is one manga. The title and href come from the
     * label link, the cover comes from the thumbnail image, and the href is used as the mangaId.
     */
    private fun parseHotManga(document: Document): List<WebManga> {
        val mangaWebList = ArrayList<WebManga>()
        val select = document.select(".col-sm-12 > .hot-thumbnails > li.span3")

        for (element in select) {
            val mangaNameElement = element.select(".manga-name > a.label").first()

            val hrefElement = element.select("a.thumbnail > img").first()
            val imageUrl = hrefElement.attr("src")

            val href = mangaNameElement.attr("href")
            val mangaName = mangaNameElement.text()

            val webManga = WebManga(href, source)
            webManga.title = mangaName
            webManga.mangaCover = imageUrl

            mangaWebList.add(webManga)
        }

        return mangaWebList
    }

    /**
     * Requests mangaId as a URL and fills cover, title, author, description and chapters, in that
     * order, on the passed object. On any exception the same object is returned with whatever was
     * filled before the failure.
     */
    override fun fillMangaDetails(webManga: WebManga): WebManga? {
        val request = Request.Builder()
            .url(HttpUrl.parse(webManga.mangaId)!!)
            .get()
            .build()

        return try {
            okHttpClient.newCall(request).execute().body()!!.use { responseBody ->

                val document = Jsoup.parse(responseBody.string())

                val image = document.select(".col-sm-12 > .row > .col-sm-4 img.img-responsive").first()?.attr("src")
                webManga.mangaCover = image

                val title = document.select("h2.widget-title").first().text()
                webManga.title = title

                val details = document.select(".col-sm-12 > .row > .col-sm-8 dd")
                if (!details.isEmpty()) {
                    // The author is taken from the second dd entry. A list with a single entry
                    // throws IndexOutOfBoundsException, which ends the parse through the catch
                    // below.
                    webManga.author = details[1]?.text()
                }

                val description = document.select("div.well > p")
                if (!description.isEmpty()) {
                    webManga.description = description.first().text()
                }

                val chapters = ArrayList<WebChapter>()
                var index = 0
                val elements = document.select("ul.chapters > li > h5 > a")
                for (responseManga in elements) {

                    val chapterUrl = responseManga.attr("href")

                    val webChapter = WebChapter(webManga.mangaId, chapterUrl, source)

                    // Chapters are numbered down from the list size, so the first link counts as
                    // the highest number: with 3 links they get "3", "2" and "1".
                    webChapter.chapterNumber = (elements.size - index).toString()
                    webChapter.chapterUrl = chapterUrl
                    webChapter.chapterTitle = responseManga.text()

                    chapters.add(webChapter)
                    index++
                }

                webManga.chapters = chapters
            }
            webManga
        } catch (e: Exception) {
            Log.e(simpleName, "manga details error", e)
            webManga
        }
    }

    /**
     * execute() blocks, so the request runs on a new Thread. Both success and failure are posted
     * to the main looper, so the listener is called on the UI thread.
     */
    override fun loadChapterPages(chapter: WebChapter, listener: PageListener) {
        Thread {
            val request = Request.Builder()
                .url(HttpUrl.parse(chapter.chapterId)!!)
                .get()
                .build()

            try {
                okHttpClient.newCall(request).execute().body()!!.use { responseBody ->

                    val document = Jsoup.parse(responseBody.string())
                    val pagesItem = document.select("div#all > img.img-responsive")

                    val pages = ArrayList<WebChapterPage>()
                    var page = 0
                    for (pageItem in pagesItem) {
                        // Image URLs are read from data-src, not src, and trimmed. Page numbers
                        // start at 0 in document order.
                        val url = pageItem.attr("data-src")
                        val website =
                            WebChapterPage(chapter.chapterId, source, page, url.trim())
                        pages.add(website)
                        page++
                    }

                    val sourceChapter = WebChapterPages(source, chapter.chapterId)
                    sourceChapter.pages = pages
                    Handler(Looper.getMainLooper()).post { listener.onPagesLoaded(sourceChapter) }
                }
            } catch (e: Exception) {
                // Failures are reported to Crashlytics rather than Logcat, and onError receives
                // the source and chapterId.
                Crashlytics.log(Log.ERROR, simpleName, "chapterId " + chapter.chapterId + " error when downloading pages")
                Crashlytics.logException(e)
                Handler(Looper.getMainLooper()).post { listener.onError(source, chapter.chapterId) }
            }

        }.start()
    }

    companion object {

        /**
         * Both URL formats are built from BASE_URL once, when the companion is initialised, so
         * they keep that value even if BASE_URL is reassigned.
         */
        private var BASE_URL = "https://www.norlaza-vf.com"
        private var MANGA_URL_FORMAT = "$BASE_URL/manga/%s"
        private var MANGA_LIST_URL_FORMAT = "$BASE_URL/manga-list%s"

        @JvmStatic val baseUrl: String
            get() = BASE_URL
    }

}
