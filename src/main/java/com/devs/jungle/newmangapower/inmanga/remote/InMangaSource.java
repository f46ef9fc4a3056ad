/*
 * Scrapes a manga website to serve MangaSiteService. Listing methods request HTML through the
 * shared OkHttpClient, parse it with Jsoup and wrap the WebManga results in a WebSitePage,
 * returning null on any error. fillMangaDetails adds the description from the manga's page and
 * builds WebChapters from the Retrofit chapter endpoint, giving each one a chapter index URL.
 * loadChapterPages later fetches that URL on a background thread, derives image URLs from the
 * manga path and the #PageList options, and posts success or failure to the PageListener on the
 * main thread. The listing and detail calls block the caller's thread.
 */
package com.devs.jungle.newmangapower.inmanga.remote;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.api.responses.ChapterEntry;
import com.devs.jungle.newmangapower.api.responses.ChapterListResponse;
import com.devs.jungle.newmangapower.api.responses.DataWrapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InMangaSource implements MangaSiteService {
    private static final String TAG = InMangaSource.class.getName();

    /**
     * Retrofit client for the chapter-list JSON endpoint; only fillMangaDetails uses it.
     */
    private final ChapterApi chapterApi;
    /**
     * Source settings passed into every WebManga, WebChapter and page model built here, and to the
     * listener's onError.
     */
    private final MangaSource settings;
    private final OkHttpClient httpClient;
    /**
     * Parses the DataWrapper payload into ChapterListResponse; the Retrofit converter is built
     * from the application-wide Gson instead.
     */
    private final com.google.gson.Gson gson;

    /**
     * Builds the ChapterApi on the same OkHttpClient used for the HTML requests, so both kinds of
     * call share that client's configuration.
     */
    public InMangaSource(com.google.gson.Gson gson, OkHttpClient httpClient, MangaSource settings) {
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        final Retrofit retrofit = retrofitBuilder
                .baseUrl("https://inmanga.com")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(MangaPowerApplication.getGson()))
                .client(httpClient)
                .build();
        this.chapterApi = retrofit.create(ChapterApi.class);
        this.gson = gson;
        this.httpClient = httpClient;
        this.settings = settings;
    }

    @Override
    public WebSitePage search(String text) {
        // Posts the site's filter form. Only the query string differs from getByCategory. Paging
        // is fixed at skip 0 and take 10, and getNextPage returns null, so only this first page is
        // requested.
        final FormBody.Builder nvp = new FormBody.Builder();
        nvp.add("filter[generes]", "-1");
        nvp.add("filter[queryString]", text);
        nvp.add("filter[skip]", "0");
        nvp.add("filter[take]", "10");
        nvp.add("filter[sortby]", "1");
        nvp.add("filter[broadcastStatus]", "0");
        nvp.add("filter[onlyFavorites]", "false");
        final FormBody formBody = nvp.build();
        final HttpUrl url = HttpUrl.get("https://inmanga.com/manga/getMangasConsultResult");
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();

        // execute() blocks the calling thread until the response arrives. Try-with-resources
        // closes the body. A null body, a failed request, or a result missing its image or h4
        // throws inside the block and lands in the catch, so one malformed entry discards the
        // whole page.
        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            // Elements extends ArrayList<Element>, so the selection can be held as one; each
            // matching anchor is one result, and its href is the manga path.
            final ArrayList<Element> elements = document.select("a.manga-result");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                final String mangaUrl = result.attr("href");
                final String mangaCover = result.select("img.ImageContainer").first().attr("data-src");
                final String title = result.select("h4").first().text();
                // The href is kept as the manga id; fillMangaDetails later appends it to the site
                // root to form the detail URL.
                final WebManga webManga = new WebManga(mangaUrl, settings);
                webManga.setTitle(title);
                // The attribute value is used as a path, so the site root is prefixed to make a
                // full cover URL.
                webManga.setMangaCover("https://inmanga.com" + mangaCover);
                mangaList.add(webManga);
            }
            final WebSitePage webSitePage = new WebSitePage(mangaList);
            return webSitePage;
        } catch (Exception e) {
            Log.e(TAG, "search manga exception", e);
            return null;
        }
    }

    @Override
    public WebSitePage getNextPage(String nextPage) {
        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        // Same request and parsing as search, except the category value goes into the genre filter
        // and the query string is empty; failures log under the search message and return null.
        final FormBody.Builder nvp = new FormBody.Builder();
        nvp.add("filter[generes]", category);
        nvp.add("filter[queryString]", "");
        nvp.add("filter[skip]", "0");
        nvp.add("filter[take]", "10");
        nvp.add("filter[sortby]", "1");
        nvp.add("filter[broadcastStatus]", "0");
        nvp.add("filter[onlyFavorites]", "false");
        final FormBody formBody = nvp.build();
        final HttpUrl url = HttpUrl.get("https://inmanga.com/manga/getMangasConsultResult");
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();

        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            final ArrayList<Element> elements = document.select("a.manga-result");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                final String mangaUrl = result.attr("href");
                final String mangaCover = result.select("img.ImageContainer").first().attr("data-src");
                final String title = result.select("h4").first().text();
                final WebManga webManga = new WebManga(mangaUrl, settings);
                webManga.setTitle(title);
                webManga.setMangaCover("https://inmanga.com" + mangaCover);
                mangaList.add(webManga);
            }
            final WebSitePage webSitePage = new WebSitePage(mangaList);
            return webSitePage;
        } catch (Exception e) {
            Log.e(TAG, "search manga exception", e);
            return null;
        }
    }

    @Override
    public WebSitePage getByAuthor(String author) {
        return null;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }

    @Override
    public WebSitePage getLatest() {
        // Uses a plain GET with no form, and the markup differs from the search results, so
        // different selectors apply.
        final HttpUrl url = HttpUrl.get("https://inmanga.com/manga/getMostViewedMangas");
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            final ArrayList<Element> elements = document.select("a.list-group-item.p-sm");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                // Here the cover comes from src, not from data-src as in the search results; a
                // missing image or heading node throws, and the whole list becomes null.
                final String mangaCover = result.select("img.ImageContainer").first().attr("src");
                final Element titleNode = result.select("strong.media-box-heading.text-primary").first();
                final String title = titleNode.text();
                final String mangaUrl = result.attr("href");
                final WebManga webManga = new WebManga(mangaUrl, settings);
                webManga.setTitle(title);
                webManga.setMangaCover("https://inmanga.com" + mangaCover);
                mangaList.add(webManga);
            }
            final WebSitePage webSitePage = new WebSitePage(mangaList);
            return webSitePage;
        } catch (Exception e) {
            Log.e(TAG, "news manga error", e);
            return null;
        }
    }

    @Override
    public WebManga fillMangaDetails(WebManga manga) {
        // Builds the detail URL from the manga id, which is the path taken from a result's href.
        final HttpUrl url = HttpUrl.get("https://inmanga.com" + manga.getMangaId());
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();

        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            final Elements descriptionNode = document.select("div.panel-body");
            // The description is optional: if no div.panel-body exists, the manga keeps its
            // previous description. Only the first matching panel's text is used.
            if (descriptionNode != null && !descriptionNode.isEmpty()) {
                String description = descriptionNode.first().text();
                manga.setDescription(description);
            }

            // The last path segment is the identification the chapter API expects; for an id
            // ending in /abc it is abc.
            final String mangaId = manga.getMangaId().substring(manga.getMangaId().lastIndexOf('/') + 1);
            // A second synchronous call, this time through Retrofit. A null body or payload
            // throws, which leaves the chapters unset while any description already stored stays.
            final DataWrapper chapterListRawData = chapterApi.getAllChapters(mangaId).execute().body();
            final ChapterListResponse chapterList = gson.fromJson(chapterListRawData.getPayload(), ChapterListResponse.class);
            // newest chapters first
            Collections.sort(chapterList.results, Collections.reverseOrder((o1, o2) -> o1.getNumber().compareTo(o2.getNumber())));
            // Chapters are added in the sorted order, so index 0 holds the highest chapter number.
            final ArrayList<WebChapter> chapters = new ArrayList<>();
            for (int i = 0; i < chapterList.results.size(); i++) {
                final ChapterEntry chapterEntry = chapterList.results.get(i);
                final String chapterId = chapterEntry.getIdentification();
                // Each chapter URL points at the index-controls page keyed by the chapter's
                // identification; loadChapterPages later downloads it to find the page list.
                final String url1 = String.format("https://inmanga.com/chapter/chapterIndexControls?identification=%s", chapterId);
                // The full manga path, not the shortened identification, is stored on the chapter,
                // because loadChapterPages rebuilds image paths from it.
                final WebChapter webChapter = new WebChapter(manga.getMangaId(), chapterId, settings);
                // The number is kept in its toString form and later inserted verbatim into each
                // image path.
                webChapter.setChapterNumber(chapterEntry.getNumber().toString());
                webChapter.setChapterUrl(url1);
                webChapter.setChapterTitle(chapterEntry.friendlyChapterNumberUrl);
                chapters.add(webChapter);
            }
            manga.setChapters(chapters);
        } catch (Exception e) {
            Log.e(TAG, "manga details error", e);
        }
        return manga;
    }

    @Override
    public void loadChapterPages(WebChapter chapter, PageListener listener) {
        // All work runs on a new thread started at the end, so the method returns at once; results
        // reach the listener only through posts to the main looper.
        final Runnable runnable = () -> {
            final String chapterUrl = chapter.getChapterUrl();
            // The same last-segment identification as in fillMangaDetails, used here to cut it out
            // of the image path.
            final String mangaId = chapter.getMangaId().substring(chapter.getMangaId().lastIndexOf('/') + 1);

            final HttpUrl url = HttpUrl.get(chapterUrl);
            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            Request request = requestBuilder.build();
            final List<WebChapterPage> pages = new ArrayList<>();
            try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
                final Document document = Jsoup.parse(response.string());
                // If #PageList is missing, the exception path reports onError.
                final Element pageSelect = document.select("#PageList").first();
                final Elements pageNodes = pageSelect.select("option");
                // Each option is one page in document order: index i is stored as the zero-based
                // page index, and i + 1 goes into the URL.
                for (int i = 0; i < pageNodes.size(); i++) {
                    final Element pageNode = pageNodes.get(i);
                    final String node = pageNode.attr("value");
                    // image path is built from the manga path with "ver" swapped for "images"
                    String page = chapter.getMangaId();
                    // Example with manga path /ver/manga/Title/abc, chapter number 5 and first
                    // option value xyz: replaceFirst gives /images/manga/Title/abc, removing abc
                    // gives /images/manga/Title/, and the append yields
                    // /images/manga/Title/chapter/5/page/1/xyz. replaceFirst treats ver as a regex
                    // and changes only its first occurrence, while replace removes every
                    // occurrence of the identification.
                    page = page.replaceFirst("ver", "images");
                    page = page.replace(mangaId, "");
                    page += "chapter/" + chapter.getChapterNumber() + "/page/" + (i + 1) + "/" + node;
                    final WebChapterPage pageImg = new WebChapterPage(
                            chapter.getChapterId(),
                            settings,
                            i,
                            "https://inmanga.com" + page);
                    pages.add(pageImg);
                }
                final WebChapterPages chapterPages = new WebChapterPages(settings, chapter.getChapterId());
                chapterPages.setPages(pages);
                // Delivery is posted to the main thread. The null check runs there, so a null
                // listener simply drops the result.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (listener != null) {
                        listener.onPagesLoaded(chapterPages);
                    }
                });
            } catch (Exception e) {
                // Priority 6 is Android's Log.ERROR level; the chapter id is logged before the
                // exception so the report can be tied to a chapter.
                Crashlytics.log(6, TAG, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(e);
                // Any failure while fetching or parsing is reported through onError on the main
                // thread, with the source settings and the chapter id.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (listener != null) {
                        listener.onError(settings, chapter.getChapterId());
                    }
                });
            }
        };
        // Starts the worker; each call creates its own thread.
        new Thread(runnable).start();
    }
}
