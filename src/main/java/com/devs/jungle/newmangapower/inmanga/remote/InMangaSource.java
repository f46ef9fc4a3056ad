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

import e.d0;
import e.g0;
import e.j0;
import e.w;
import e.z;

import h.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InMangaSource implements MangaSiteService {
    private static final String TAG = "com.devs.jungle.newmangapower.i.f.d.f";

    private final ChapterApi chapterApi;
    private final MangaSource settings;
    private final d0 httpClient;
    private final c.c.c.f_2 gson;

    /**
     * The same httpClient serves both the ChapterApi calls and the direct page requests below, so
     * its settings apply to every call this source makes.
     */
    public InMangaSource(c.c.c.f_2 gson, d0 httpClient, MangaSource settings) {
        final s.b_2 retrofitBuilder = new s.b_2();
        final s retrofit = retrofitBuilder
                .a("https://inmanga.com")
                .a(h.x.a.a.a(MangaPowerApplication.getSharedInstance()))
                .a(httpClient)
                .a();
        this.chapterApi = retrofit.a(ChapterApi.class);
        this.gson = gson;
        this.httpClient = httpClient;
        this.settings = settings;
    }

    @Override
    public WebSitePage search(String text) {
        // The form asks for the first 10 matches only (skip 0, take 10), with every genre (-1).
        final w.a nvp = new w.a();
        nvp.a("filter[generes]", "-1");
        nvp.a("filter[queryString]", text);
        nvp.a("filter[skip]", "0");
        nvp.a("filter[take]", "10");
        nvp.a("filter[sortby]", "1");
        nvp.a("filter[broadcastStatus]", "0");
        nvp.a("filter[onlyFavorites]", "false");
        final w formBody = nvp.a();
        final z url = z.e("https://inmanga.com/manga/getMangasConsultResult");
        final g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a(formBody);
        g0 request = requestBuilder.a();

        // try-with-resources closes the response. Any failure, whether network or parsing, makes
        // search return null, so callers must handle null.
        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            final ArrayList<Element> elements = document.g("a.manga-result");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                final String mangaUrl = result.b("href");
                final String mangaCover = result.g("img.ImageContainer").a().b("data-src");
                final String title = result.g("h4").a().J();
                final WebManga webManga = new WebManga(mangaUrl, settings);
                webManga.setTitle(title);
                // The cover attribute is treated as a site-relative path and prefixed with the
                // host.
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
        // Same form as search, except the category is sent as the genre filter and the query
        // string is empty.
        final w.a nvp = new w.a();
        nvp.a("filter[generes]", category);
        nvp.a("filter[queryString]", "");
        nvp.a("filter[skip]", "0");
        nvp.a("filter[take]", "10");
        nvp.a("filter[sortby]", "1");
        nvp.a("filter[broadcastStatus]", "0");
        nvp.a("filter[onlyFavorites]", "false");
        final w formBody = nvp.a();
        final z url = z.e("https://inmanga.com/manga/getMangasConsultResult");
        final g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a(formBody);
        g0 request = requestBuilder.a();

        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            final ArrayList<Element> elements = document.g("a.manga-result");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                final String mangaUrl = result.b("href");
                final String mangaCover = result.g("img.ImageContainer").a().b("data-src");
                final String title = result.g("h4").a().J();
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
        final z url = z.e("https://inmanga.com/manga/getMostViewedMangas");
        final g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        g0 request = requestBuilder.a();
        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            // This listing uses different markup from the search results, and the cover is read
            // from src, not data-src.
            final ArrayList<Element> elements = document.g("a.list-group-item.p-sm");
            final List<WebManga> mangaList = new ArrayList<>();
            for (Element result : elements) {
                final String mangaCover = result.g("img.ImageContainer").a().b("src");
                final Element titleNode = result.g("strong.media-box-heading.text-primary").a();
                final String title = titleNode.J();
                final String mangaUrl = result.b("href");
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
        // getMangaId holds a site-relative path, so it is prefixed with the host here.
        final z url = z.e("https://inmanga.com" + manga.getMangaId());
        final g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.b();
        g0 request = requestBuilder.a();

        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            final Elements descriptionNode = document.g("div.panel-body");
            // If the description panel is missing, the existing description is kept.
            if (descriptionNode != null && !descriptionNode.isEmpty()) {
                String description = descriptionNode.a().J();
                manga.setDescription(description);
            }

            // Keeps only the part after the last '/'. If there is no '/', lastIndexOf gives -1 and
            // the whole string is used.
            final String mangaId = manga.getMangaId().substring(manga.getMangaId().lastIndexOf('/') + 1);
            final DataWrapper chapterListRawData = chapterApi.getAllChapters(mangaId).execute().a();
            // The payload is decoded a second time, into ChapterListResponse.
            final ChapterListResponse chapterList = gson.a(chapterListRawData.getPayload(), ChapterListResponse.class);
            // newest chapters first
            Collections.sort(chapterList.results, Collections.reverseOrder((o1, o2) -> o1.getNumber().compareTo(o2.getNumber())));
            final ArrayList<WebChapter> chapters = new ArrayList<>();
            // The list keeps the sorted order, so chapters stay newest first.
            for (int i = 0; i < chapterList.results.size(); i++) {
                final ChapterEntry chapterEntry = chapterList.results.get(i);
                final String chapterId = chapterEntry.getIdentification();
                final String url1 = String.format("https://inmanga.com/chapter/chapterIndexControls?identification=%s", chapterId);
                // The full manga path is stored, because loadChapterPages derives both the id and
                // the image path from it.
                final WebChapter webChapter = new WebChapter(manga.getMangaId(), chapterId, settings);
                webChapter.setChapterNumber(chapterEntry.getNumber().toString());
                webChapter.setChapterUrl(url1);
                webChapter.setChapterTitle(chapterEntry.friendlyChapterNumberUrl);
                chapters.add(webChapter);
            }
            manga.setChapters(chapters);
        } catch (Exception e) {
            // On failure the manga is still returned, holding whatever was filled before the
            // error.
            Log.e(TAG, "manga details error", e);
        }
        return manga;
    }

    @Override
    public void loadChapterPages(WebChapter chapter, PageListener listener) {
        // The blocking network calls run on a new thread for each call. The listener is only ever
        // invoked on the main looper.
        final Runnable runnable = () -> {
            final String chapterUrl = chapter.getChapterUrl();
            final String mangaId = chapter.getMangaId().substring(chapter.getMangaId().lastIndexOf('/') + 1);

            final z url = z.e(chapterUrl);
            final g0.a requestBuilder = new g0.a();
            requestBuilder.a(url);
            requestBuilder.b();
            g0 request = requestBuilder.a();
            final List<WebChapterPage> pages = new ArrayList<>();
            try (final j0 response = httpClient.a(request).execute().d()) {
                final Document document = Jsoup.a(response.w());
                // If #PageList is missing, the exception path reports onPagesError.
                final Element pageSelect = document.g("#PageList").a();
                final Elements pageNodes = pageSelect.g("option");
                for (int i = 0; i < pageNodes.size(); i++) {
                    final Element pageNode = pageNodes.get(i);
                    final String node = pageNode.b("value");
                    // image path is built from the manga path with "ver" swapped for "images"
                    String page = chapter.getMangaId();
                    page = page.replaceFirst("ver", "images");
                    page = page.replace(mangaId, "");
                    page += "chapter/" + chapter.getChapterNumber() + "/page/" + i + "1/" + node;
                    final WebChapterPage pageImg = new WebChapterPage(
                            chapter.getChapterId(),
                            settings,
                            i,
                            "https://inmanga.com" + page);
                    pages.add(pageImg);
                }
                final WebChapterPages chapterPages = new WebChapterPages(settings, chapter.getChapterId());
                chapterPages.setPages(pages);
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    // The null check runs on the main thread at delivery time, so a null listener
                    // just drops the result.
                    if (listener != null) {
                        listener.onPagesLoaded(chapterPages);
                    }
                });
            } catch (Exception e) {
                // Priority 6 is the Android Log.ERROR level.
                Crashlytics.log(6, TAG, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(e);
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (listener != null) {
                        listener.onPagesError(settings, chapter.getChapterId());
                    }
                });
            }
        };
        new Thread(runnable).start();
    }
}
