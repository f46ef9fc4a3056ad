/*
 * Adapts mangaeden.com to the app's manga site service by downloading its HTML pages with OkHttp,
 * parsing them with Jsoup and turning them into WebManga, WebChapter and WebSitePage models. The
 * author, category, search and next-page listings all go through parseMangaList and
 * findNextPageUrl, and the returned next-page path is what getNextPage later appends to the host.
 * The language from settings picks the URL path segment, and settings is also attached to every
 * model built here. All methods except loadChapterPages call execute(), which blocks the calling
 * thread. loadChapterPages instead queues an asynchronous ChapterApi call and reports back through
 * a PageListener.
 */
package com.devs.jungle.newmangapower.mangaeden.impl;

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
import com.devs.jungle.newmangapower.mangaeden.api.ChapterApi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MangaEdenSite implements MangaSiteService {

    /**
     * Full class name, used as the tag for both Log and Crashlytics messages.
     */
    private static final String TAG = MangaEdenSite.class.getName();
    private final ChapterApi chapterApi;
    private final OkHttpClient httpClient;
    private final MangaSource settings;

    public MangaEdenSite(final ChapterApi chapterApi, final OkHttpClient httpClient, final MangaSource settings) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.chapterApi = chapterApi;
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a string it cannot parse as an http or https
     * URL.
     */
    private Request buildRequest(final String method) {
        final HttpUrl uri = HttpUrl.get(method);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(uri);
        requestBuilder.get();
        return requestBuilder.build();
    }

    @Override
    public WebSitePage getByAuthor(String authorName) {
        // The lowercased language name fills both path slots, so a language named EN and author
        // "John Smith" give /en/en-directory/?author=John+Smith. Only spaces are replaced; other
        // characters go in as they are.
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?author=%s",
                settings.getLang().name().toLowerCase(),
                settings.getLang().name().toLowerCase(),
                authorName.replace(" ", "+"));
        Crashlytics.log(Log.DEBUG, TAG, url);
        final Request request = buildRequest(url);

        // try-with-resources closes the body once parsed. Any exception, network or parsing, is
        // logged and turns into a null page.
        try (ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "search manga exception", exception);
            return null;
        }
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }

    @Override
    public WebSitePage getNextPage(String path) {
        // The path must start with '/', as the hrefs returned by findNextPageUrl are prepended
        // with the host and no separator.
        final String url = "https://www.mangaeden.com" + path;


        final Request request = buildRequest(url);
        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "next page error", exception);
            return null;
        }
    }

    @Override
    public WebSitePage getLatest() {
        final String url = String.format("https://www.mangaeden.com/%s", settings.getLang().name().toLowerCase());
        final Request request = buildRequest(url);
        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            final List<Element> elements = document.select("#news > li.topMangaHome");
            final List<WebManga> mangas = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                final Element mangaElement = elements.get(i);
                final List<Element> images = mangaElement.select("div.hottestImage > img");
                final List<Element> latestChapters = mangaElement.select("div.hottestInfo");
                // Entries without an info block are skipped rather than failing the page.
                if (latestChapters.isEmpty()) {
                    continue;
                }
                final List<Element> links = latestChapters.get(0).select("a.mangaUrl");
                // A hottestInfo block without an a.mangaUrl link makes get(0) throw, so the whole
                // method returns null.
                final Element aTag = links.get(0);
                final String latestChapterUrl = aTag.attr("href");
                // The link's href becomes the manga id given to WebManga, and its text becomes the
                // title.
                final WebManga newManga = new WebManga(latestChapterUrl, settings);
                // The cover is optional and its src is stored unchanged.
                if (!images.isEmpty()) {
                    final String cover = images.get(0).attr("src");
                    newManga.setMangaCover(cover);
                }
                newManga.setTitle(aTag.text());
                mangas.add(newManga);
            }
            // Built without a next-page URL, because the home page is not paged here.
            return new WebSitePage(mangas);
        } catch (final Exception exception) {
            Log.e(TAG, "manga news error", exception);
            return null;
        }
    }

    @Override
    public WebSitePage getByCategory(String categoryName) {
        final String lang = settings.getLang().name().toLowerCase();
        // categoryName is inserted without the space-to-plus replacement that search and
        // getByAuthor apply.
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?categoriesInc=%s", lang, lang, categoryName);
        final Request request = buildRequest(url);
        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "manga categories error", exception);
            return null;
        }
    }

    /**
     * Reads each row of the #mangaList table. The first anchor of the first cell gives the id
     * (href) and the title, and the fourth cell's text gives the latest chapter. Rows with no
     * anchor are skipped. A row with fewer than four cells throws, and the calling method then
     * returns null.
     */
    private List<WebManga> parseMangaList(final Document document) {
        final List<WebManga> mangaList = new ArrayList<>();
        final List<Element> elements = document.select("#mangaList > tbody > tr");
        for (int i = 0; i < elements.size(); i++) {
            final Element mangaRow = elements.get(i);
            final List<Element> rowTds = mangaRow.select("td");
            final List<Element> mangaLinks = rowTds.get(0).select("a");
            if (mangaLinks.isEmpty()) {
                continue;
            }
            final Element aTag = mangaLinks.get(0);
            final String mangaUrl = aTag.attr("href");
            final String mangaTitle = aTag.text();
            final String latestChapter = rowTds.get(3).text();
            final WebManga manga = new WebManga(mangaUrl, settings);
            manga.setTitle(mangaTitle);
            manga.setChapterNumber(latestChapter);
            mangaList.add(manga);
        }
        return mangaList;
    }

    @Override
    public WebSitePage search(final String searchWord) {
        final String lang = settings.getLang().name().toLowerCase();
        // Same directory URL as getByAuthor, with the text passed as the title parameter instead.
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?title=%s",
                lang,
                lang,
                searchWord.replace(" ", "+"));
        Crashlytics.log(Log.DEBUG, TAG, url);
        final Request request = buildRequest(url);

        try (final ResponseBody response = httpClient.newCall(request).execute().body()) {
            final Document document = Jsoup.parse(response.string());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "search manga exception", exception);
            return null;
        }
    }

    @Override
    public void loadChapterPages(final WebChapter chapter, final PageListener listener) {
        // Returns at once. Retrofit later calls exactly one of onResponse or onFailure, on Android
        // on the main thread by default.
        chapterApi.fetchChapterPages(chapter.getChapterId()).enqueue(new Callback<WebChapterPages>() {
            @Override
            public void onResponse(final Call<WebChapterPages> call, final Response<WebChapterPages> response) {
                // Retrofit leaves body() null for non-2xx responses, so HTTP errors take the else
                // branch and reach onError.
                WebChapterPages loadedModel = response.body();
                if (loadedModel != null && loadedModel.getPages() != null) {
                    WebChapterPages chapterPages = new WebChapterPages(settings, chapter.getChapterId());
                    for (final WebChapterPage chapterPage : loadedModel.getPages()) {
                        final WebChapterPage newPage = new WebChapterPage(chapter.getChapterId(), settings, chapterPage.getPageIndex(), chapterPage.getPageUrl().replaceFirst("^http:", "https:"));
                        chapterPages.getPages().add(newPage);
                    }

                    if (loadedModel.getPages() != null) {
                        // Reverses the copied list in place, so listeners receive pages in the
                        // opposite order to the API response.
                        Collections.reverse(chapterPages.getPages());
                    }

                    listener.onPagesLoaded(chapterPages);
                } else {
                    Crashlytics.log(Log.ERROR, TAG, String.format("chapterId %s error when downloading pages", chapter.getChapterId()));
                    if (listener != null) {
                        listener.onError(settings, chapter.getChapterId());
                    }
                }
            }

            @Override
            public void onFailure(final Call<WebChapterPages> call, final Throwable t) {
                Crashlytics.log(Log.ERROR, TAG, String.format("chapterId %s error when downloading pages", chapter.getChapterId()));
                if (listener != null) {
                    listener.onError(settings, chapter.getChapterId());
                }
            }
        });
    }

    // The last pagination link points to the next page only when it carries the "next" class.
    private String findNextPageUrl(final Document document) {
        final List<Element> pagination = document.select("div.pagination.pagination_bottom.bottomRadius > a");
        if (pagination == null || pagination.isEmpty()) {
            return null;
        }
        // Only the last pagination anchor is checked. For links "1 2 3 Next", it returns Next's
        // href when that anchor carries class "next", and otherwise null, meaning no further page.
        final Element nextTag = pagination.get(pagination.size() - 1);
        final List<Element> noNextHref = nextTag.select(".next");
        if (noNextHref == null || noNextHref.isEmpty()) {
            return null;
        }
        // The raw, host-relative href, which getNextPage prefixes with the host.
        return nextTag.attr("href");
    }

    @Override
    public WebManga fillMangaDetails(final WebManga manga) {
        // The manga id is a host-relative path, such as the href taken by parseMangaList or
        // getLatest.
        final String url = "https://www.mangaeden.com".concat(manga.getMangaId());
        final Request request = buildRequest(url);
        try {
            final okhttp3.Response response = httpClient.newCall(request).execute();

            // Any status other than 200 returns null. Exceptions further down instead return the
            // partly filled manga.
            if (response.code() != 200) {
                Crashlytics.log(Log.ERROR, TAG, "mangaeden give  response " + response);
                return null;
            }

            final Document document = Jsoup.parse(response.body().string());
            final List<Element> imageElements = document.select("#rightContent > .info > .mangaImage2 > img");
            String cover = "";
            if (imageElements != null && !imageElements.isEmpty()) {
                final Element imgTag = imageElements.get(0);
                // Prefixing "https:" gives a full URL when src starts with "//". With no image,
                // the cover stays the empty string.
                cover = "https:" + imgTag.attr("src");
            }

            final List<Element> descriptionDiv = document.select("#mangaDescription");
            if (descriptionDiv != null && !descriptionDiv.isEmpty()) {
                manga.setDescription(descriptionDiv.get(0).text());
            }

            final List<Element> tdAuthors = document.select(".rightBox");
            if (tdAuthors.isEmpty()) {
                Log.e(TAG, "error in page " + url);
            }
            // The second .rightBox is read as the author box. With fewer than two boxes, get(1)
            // throws and the catch below leaves the manga with only its description set.
            final Element authorNameDiv = tdAuthors.get(1);
            final List<Element> authorAnchor = authorNameDiv.select("a");
            String authorName = "";
            if (!authorAnchor.isEmpty()) {
                authorName = authorAnchor.get(0).text();
            }
            manga.setMangaCover(cover);
            manga.setAuthor(authorName);

            final List<Element> chapters = document.select("#leftContent > table > tbody > tr");
            final List<WebChapter> webChapters = new ArrayList<>();
            for (int i = 0; i < chapters.size(); i++) {
                final Element chapterRow = chapters.get(i);

                // The row's data-id attribute supplies the chapter id.
                final WebChapter newChapter = new WebChapter(manga.getMangaId(), chapterRow.attr("data-id"), settings);

                // Removes every 'c' from the row id, e.g. "c12" becomes "12".
                newChapter.setChapterNumber(chapterRow.attr("id").replace("c", ""));

                // Each row needs a cell whose anchor holds a <b>. Otherwise get(0) throws,
                // setChapters is never reached and the manga keeps its previous chapters.
                final Element dataCell = chapterRow.select("td").get(0);

                final Element chapterNameAnchor = dataCell.select("a").get(0);
                newChapter.setChapterUrl(chapterNameAnchor.attr("href"));

                final Element titleLink = chapterNameAnchor.select("b").get(0);
                newChapter.setChapterTitle(titleLink.text());

                webChapters.add(newChapter);
            }
            if (webChapters.isEmpty()) {
                Crashlytics.log(Log.DEBUG, TAG, "found manga " + manga.getMangaId() + "with zero chapters with mangaeden response " + response);
            }
            // Set even when empty, replacing any earlier chapter list.
            manga.setChapters(webChapters);
        } catch (final InterruptedIOException readException) {
            Crashlytics.log(Log.ERROR, TAG, "interrupted by thread");
            Crashlytics.logException(readException);
        } catch (final Exception exception) {
            Crashlytics.log(Log.ERROR, TAG, "manga detail error");
            Crashlytics.logException(exception);
        }
        // Returns the same manga instance it was given, mutated in place, even after an exception.
        return manga;
    }
}
