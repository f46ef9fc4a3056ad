/*
 * Implements MangaSiteService for one HTML site. Every list, search and detail call fetches a page
 * with the shared OkHttpClient, parses it with Jsoup and reads fields through CSS selectors into
 * WebManga, WebChapter and WebSitePage objects. List calls go through fetchList, which returns
 * null on any failure. Paging follows the next link that fetchList stores, which callers pass back
 * in through getNextPage. fillMangaDetails blocks the caller's thread, while loadChapterPages does
 * its requests on a new thread and reports to the listener on the main thread.
 */
package com.devs.jungle.newmangapower.source.mangareader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Reads MangaReader's HTML pages. Manga and chapter ids are site-relative paths.
 */
public class MangaReaderSource implements MangaSiteService {

    private static final String TAG = "MangaReaderSource";
    private static final String BASE_URL = "https://www.mangareader.net";

    private final OkHttpClient httpClient;
    /**
     * The source constant stamped on every manga, chapter and page this class builds.
     */
    private final MangaSource config;

    public MangaReaderSource(OkHttpClient httpClient, MangaSource config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    /**
     * Blocking GET. Any non-2xx status becomes an IOException carrying the code, and the try block
     * closes the response on every path. The request URL becomes the document's base URI, so the
     * abs: attributes read later resolve relative links against it. A malformed URL makes
     * HttpUrl.get throw IllegalArgumentException, which the callers' catch blocks also take.
     */
    private Document fetch(String url) throws IOException {
        Request.Builder request = new Request.Builder();
        request.url(HttpUrl.get(url));
        request.get();
        try (okhttp3.Response response = this.httpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return Jsoup.parse(response.body().string(), url);
        }
    }

    /**
     * Any exception, whether a failed request or an item missing its h3 link, is logged to
     * Crashlytics and ends in null rather than a partial list.
     */
    private WebSitePage fetchList(String url) {
        try {
            Document doc = fetch(url);
            List<WebManga> mangas = new ArrayList<>();
            for (Element item : doc.select("div.mangaresultitem")) {
                Element link = item.select("h3 > a").first();
                WebManga manga = new WebManga(link.attr("href"), this.config);
                manga.setTitle(link.text());
                manga.setMangaCover(item.select("img.manga_cover").attr("abs:src"));
                manga.setAuthor(item.select(".manga_author").text());
                mangas.add(manga);
            }
            // The link after the current page's number leads to the next page.
            Element next = doc.select("#sp > strong + a").first();
            // With no next link the page carries a null next URL, which marks the last page.
            return new WebSitePage(mangas, next == null ? null : next.attr("abs:href"));
        } catch (final Exception ex) {
            Crashlytics.log(Log.ERROR, TAG, "manga list error: " + url);
            Crashlytics.logException(ex);
        }
        return null;
    }

    @Override
    public WebSitePage search(String query) {
        // Only spaces become '+', so "sky pirates" gives "/search/?w=sky+pirates" and other
        // characters reach HttpUrl.get unchanged; query must not be null, as replace runs before
        // fetchList's try.
        return fetchList(BASE_URL + "/search/?w=" + query.replace(" ", "+"));
    }

    @Override
    public WebSitePage getLatest() {
        return fetchList(BASE_URL + "/latest");
    }

    @Override
    public WebSitePage getByCategory(String category) {
        // Categories are read from the site's popular lists under the category's path.
        return fetchList(BASE_URL + "/popular/" + category);
    }

    /**
     * This source has no uploaders and always returns null.
     */
    @Override
    public WebSitePage getByAuthor(String uploader) {
        return null;
    }

    /**
     * Searches by author, as the other sources do under this name.
     */
    @Override
    public WebSitePage getByStatus(String author) {
        return fetchList(BASE_URL + "/search/?a=" + author.replace(" ", "+"));
    }

    @Override
    public WebSitePage getNextPage(String url) {
        // url is the absolute next link that an earlier page returned.
        return fetchList(url);
    }

    @Override
    public WebManga fillMangaDetails(WebManga manga) {
        try {
            // The manga id is a site path, so it is appended to BASE_URL as is. Failures are only
            // logged here, and the same manga comes back with whatever fields were set before the
            // failure.
            Document doc = fetch(BASE_URL + manga.getMangaId());
            manga.setMangaCover(doc.select("#mangaimg img").attr("abs:src"));
            manga.setDescription(doc.select("#readmangasum > p").text());
            for (Element row : doc.select("#mangaproperties tr")) {
                Elements cells = row.select("td");
                // Only two-cell rows whose label starts with "Author" set the author; a later
                // match overwrites an earlier one.
                if (cells.size() == 2 && cells.get(0).text().startsWith("Author")) {
                    manga.setAuthor(cells.get(1).text());
                }
            }
            ArrayList<WebChapter> chapters = new ArrayList<>();
            // Only rows that hold a link count, so header rows are skipped.
            Elements rows = doc.select("#listing tr:has(a)");
            for (int i = 0; i < rows.size(); i++) {
                Element link = rows.get(i).select("a").first();
                WebChapter chapter = new WebChapter(manga.getMangaId(), link.attr("href"), this.config);
                // Latest chapter first, as the other sources list them.
                chapter.setChapterNumber(Integer.toString(rows.size() - i));
                // The chapter id keeps the relative href, while the URL is resolved to an absolute
                // one.
                chapter.setChapterUrl(link.attr("abs:href"));
                chapter.setChapterTitle(rows.get(i).select("td").first().text());
                chapters.add(chapter);
            }
            manga.setChapters(chapters);
        } catch (final Exception ex) {
            Log.e(TAG, "manga details error", ex);
        }
        return manga;
    }

    @Override
    public void loadChapterPages(WebChapter chapter, PageListener listener) {
        // Each call starts its own thread, because fetch blocks and Android forbids network calls
        // on the main thread.
        new Thread(() -> {
            // Posting through a main-looper Handler means the listener always runs on the main
            // thread, on success and on failure alike.
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                // Each option of the page menu leads to one page, which holds that page's image.
                Document doc = fetch(BASE_URL + chapter.getChapterId());
                List<WebChapterPage> pages = new ArrayList<>();
                for (Element option : doc.select("#pageMenu > option")) {
                    // One request per page, in menu order; a failure on any page sends the whole
                    // chapter to onError, with no partial result.
                    Document page = fetch(option.attr("abs:value"));
                    // The page index is the count before adding, so pages are numbered from 0.
                    pages.add(new WebChapterPage(chapter.getChapterId(), this.config, pages.size(),
                            page.select("#img").attr("abs:src")));
                }
                final WebChapterPages chapterPages = new WebChapterPages(this.config, chapter.getChapterId());
                chapterPages.setPages(pages);
                handler.post(() -> {
                    // The listener is checked only at delivery, so a null listener just drops the
                    // result.
                    if (listener != null) {
                        listener.onPagesLoaded(chapterPages);
                    }
                });
            } catch (final Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(ex);
                handler.post(() -> {
                    if (listener != null) {
                        listener.onError(this.config, chapter.getChapterId());
                    }
                });
            }
        }).start();
    }
}
