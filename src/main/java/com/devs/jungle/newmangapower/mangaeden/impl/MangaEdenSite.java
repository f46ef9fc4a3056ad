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

import e.d0;
import e.g0;
import e.i0;
import e.j0;
import e.z;

import h.b_2;
import h.d_2;
import h.r;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MangaEdenSite implements MangaSiteService {

    private static final String TAG = "com.devs.jungle.newmangapower.i.f.f.b.a";
    private final ChapterApi chapterApi;
    private final d0 httpClient;
    private final MangaSource settings;

    public MangaEdenSite(final ChapterApi chapterApi, final d0 httpClient, final MangaSource settings) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.chapterApi = chapterApi;
    }

    /**
     * Every caller passes a complete absolute URL string here.
     */
    private g0 buildRequest(final String method) {
        final z uri = z.e(method);
        final g0.a requestBuilder = new g0.a();
        requestBuilder.a(uri);
        requestBuilder.b();
        return requestBuilder.a();
    }

    @Override
    public WebSitePage getByAuthor(String authorName) {
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?author=%s",
                settings,
                settings,
                authorName.replace(" ", "+"));
        Crashlytics.log(Log.DEBUG, TAG, url);
        final g0 request = buildRequest(url);

        // Any exception while fetching or parsing makes this method return null rather than an
        // empty page.
        try (j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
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
        // The path is appended straight after the host, so it must start with "/".
        final String url = "https://www.mangaeden.com" + path;


        final g0 request = buildRequest(url);
        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "next page error", exception);
            return null;
        }
    }

    @Override
    public WebSitePage getLatest() {
        final String url = String.format("https://www.mangaeden.com/%s", settings.getLang().name().toLowerCase());
        final g0 request = buildRequest(url);
        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            final List<Element> elements = document.g("#news > li.topMangaHome");
            final List<WebManga> mangas = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                final Element mangaElement = elements.get(i);
                final List<Element> images = mangaElement.g("div.hottestImage > img");
                final List<Element> latestChapters = mangaElement.g("div.hottestInfo");
                // Entries without an info block are skipped. An entry without an image is still
                // kept, just without a cover.
                if (latestChapters.isEmpty()) {
                    continue;
                }
                final List<Element> links = latestChapters.get(0).g("a.mangaUrl");
                final Element aTag = links.get(0);
                final String latestChapterUrl = aTag.b("href");
                // Here the manga is keyed by the latest-chapter link, not by a manga page link.
                final WebManga newManga = new WebManga(latestChapterUrl, settings);
                if (!images.isEmpty()) {
                    final String cover = images.get(0).b("src");
                    newManga.setMangaCover(cover);
                }
                newManga.setTitle(aTag.J());
                mangas.add(newManga);
            }
            // The news list is built without a next-page URL.
            return new WebSitePage(mangas);
        } catch (final Exception exception) {
            Log.e(TAG, "manga news error", exception);
            return null;
        }
    }

    @Override
    public WebSitePage getByCategory(String categoryName) {
        final String lang = settings.getLang().name().toLowerCase();
        // The language code appears twice, so EN with category "x" gives
        // "/en/en-directory/?categoriesInc=x".
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?categoriesInc=%s", lang, lang, categoryName);
        final g0 request = buildRequest(url);
        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "manga categories error", exception);
            return null;
        }
    }

    /**
     * Rows whose first cell has no link are skipped. Otherwise the first cell gives the URL and
     * title, and the fourth cell gives the latest chapter text.
     */
    private List<WebManga> parseMangaList(final Document document) {
        final List<WebManga> mangaList = new ArrayList<>();
        final List<Element> elements = document.g("#mangaList > tbody > tr");
        for (int i = 0; i < elements.size(); i++) {
            final Element mangaRow = elements.get(i);
            final List<Element> rowTds = mangaRow.g("td");
            final List<Element> mangaLinks = rowTds.get(0).g("a");
            if (mangaLinks.isEmpty()) {
                continue;
            }
            final Element aTag = mangaLinks.get(0);
            final String mangaUrl = aTag.b("href");
            final String mangaTitle = aTag.J();
            final String latestChapter = rowTds.get(3).J();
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
        // Only spaces are rewritten, so "one piece" is sent as "title=one+piece".
        final String url = String.format("https://www.mangaeden.com/%s/%s-directory/?title=%s",
                lang,
                lang,
                searchWord.replace(" ", "+"));
        Crashlytics.log(Log.DEBUG, TAG, url);
        final g0 request = buildRequest(url);

        try (final j0 response = httpClient.a(request).execute().d()) {
            final Document document = Jsoup.a(response.w());
            return new WebSitePage(parseMangaList(document), findNextPageUrl(document));
        } catch (final Exception exception) {
            Log.e(TAG, "search manga exception", exception);
            return null;
        }
    }

    @Override
    public void loadChapterPages(final WebChapter chapter, final PageListener listener) {
        chapterApi.fetchChapterPages(chapter.getChapterId()).a(new d_2<WebChapterPages>() {
            @Override
            public void onResponse(final b_2<WebChapterPages> call, final r<WebChapterPages> response) {
                WebChapterPages loadedModel = response.a();
                if (loadedModel != null) {
                    WebChapterPages chapterPages = new WebChapterPages(settings, chapter.getChapterId());
                    for (final WebChapterPage chapterPage : loadedModel.getPages()) {
                        final WebChapterPage newPage = new WebChapterPage(chapter.getChapterId(), settings, chapterPage.getPageIndex(), chapterPage.getPageUrl().replace("http", "https"));
                        chapterPages.getPages().add(newPage);
                    }

                    if (loadedModel.getPages() != null) {
                        // Pages reach the listener in the reverse of the order the API returned
                        // them.
                        Collections.reverse(chapterPages.getPages());
                    }

                    // A body that cannot be read as a page list falls to the else branch and is
                    // reported as a failure.
                    listener.onPagesLoaded(chapterPages);
                } else {
                    Crashlytics.log(Log.ERROR, TAG, String.format("chapterId %s error when downloading pages", chapter.getChapterId()));
                    if (listener != null) {
                        listener.onPagesFailed(settings, chapter.getChapterId());
                    }
                }
            }

            @Override
            public void onFailure(final b_2<WebChapterPages> call, final Throwable t) {
                // A transport failure is reported the same way as an empty body: chapter id plus
                // source.
                Crashlytics.log(Log.ERROR, TAG, String.format("chapterId %s error when downloading pages", chapter.getChapterId()));
                if (listener != null) {
                    listener.onPagesFailed(settings, chapter.getChapterId());
                }
            }
        });
    }

    // The last pagination link points to the next page only when it carries the "next" class.
    private String findNextPageUrl(final Document document) {
        final List<Element> pagination = document.g("div.pagination.pagination_bottom.bottomRadius > a");
        if (pagination == null || pagination.isEmpty()) {
            return null;
        }
        final Element nextTag = pagination.get(pagination.size() - 1);
        final List<Element> noNextHref = nextTag.g(".next");
        if (noNextHref == null || noNextHref.isEmpty()) {
            return null;
        }
        return nextTag.b("href");
    }

    @Override
    public WebManga fillMangaDetails(final WebManga manga) {
        // The manga id is used as a path and is appended directly to the host.
        final String url = "https://www.mangaeden.com".concat(manga.getMangaId());
        final g0 request = buildRequest(url);
        try {
            final i0 response = httpClient.a(request).execute();

            // A non-200 status returns null. Parse or network errors below instead return the
            // passed manga, possibly only partly filled.
            if (response.u() != 200) {
                Crashlytics.log(Log.ERROR, TAG, "mangaeden give  response " + response);
                return null;
            }

            final Document document = Jsoup.a(response.d().w());
            final List<Element> imageElements = document.g("#rightContent > .info > .mangaImage2 > img");
            String cover = "";
            if (imageElements != null && !imageElements.isEmpty()) {
                final Element imgTag = imageElements.get(0);
                cover = "https:" + imgTag.b("src");
            }

            final List<Element> descriptionDiv = document.g("#mangaDescription");
            if (descriptionDiv != null && !descriptionDiv.isEmpty()) {
                manga.setDescription(descriptionDiv.get(0).J());
            }

            final List<Element> tdAuthors = document.g(".rightBox");
            if (tdAuthors.isEmpty()) {
                Log.e(TAG, "error in page " + url);
            }
            // The second ".rightBox" match holds the author link. Without an anchor the author is
            // set to "".
            final Element authorNameDiv = tdAuthors.get(1);
            final List<Element> authorAnchor = authorNameDiv.g("a");
            String authorName = "";
            if (!authorAnchor.isEmpty()) {
                authorName = authorAnchor.get(0).J();
            }
            // Cover and author are set only after the author lookup, so a failure there leaves
            // both unchanged.
            manga.setMangaCover(cover);
            manga.setAuthor(authorName);

            final List<Element> chapters = document.g("#leftContent > table > tbody > tr");
            final List<WebChapter> webChapters = new ArrayList<>();
            for (int i = 0; i < chapters.size(); i++) {
                final Element chapterRow = chapters.get(i);

                final WebChapter newChapter = new WebChapter(manga.getMangaId(), chapterRow.b("data-id"), settings);

                // Every "c" is removed from the row id, so "c105" becomes chapter number "105".
                newChapter.setChapterNumber(chapterRow.b("id").replace("c", ""));

                // Each row needs a cell containing a link with a bold title. A row without one
                // throws, and the chapter list is then left unset.
                final Element dataCell = chapterRow.g("td").get(0);

                final Element chapterNameAnchor = dataCell.g("a").get(0);
                newChapter.setChapterUrl(chapterNameAnchor.b("href"));

                final Element titleLink = chapterNameAnchor.g("b").get(0);
                newChapter.setChapterTitle(titleLink.J());

                webChapters.add(newChapter);
            }
            if (webChapters.isEmpty()) {
                // A manga with no chapter rows still gets an empty list rather than none.
                Crashlytics.log(Log.DEBUG, TAG, "found manga " + manga.getMangaId() + "with zero chapters with mangaeden response " + response);
            }
            manga.setChapters(webChapters);
        } catch (final InterruptedIOException readException) {
            Crashlytics.log(Log.ERROR, TAG, "interrupted by thread");
            Crashlytics.logException(readException);
        } catch (final Exception exception) {
            Crashlytics.log(Log.ERROR, TAG, "manga detail error");
            Crashlytics.logException(exception);
        }
        return manga;
    }
}
