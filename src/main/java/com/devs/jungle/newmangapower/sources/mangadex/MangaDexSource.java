/*
 * Scrapes mangadex.org for the MangaSiteService contract. Listing and detail methods fetch HTML
 * with the shared OkHttpClient, each request carrying a language-filter cookie derived from
 * settings, and pick fields out of the page with Jsoup CSS selectors. Listing methods build
 * WebManga stubs (URL, title, cover) and wrap them in a WebSitePage; fillMangaDetails then takes
 * such a stub, whose id is its page URL, and adds cover, author, description and chapters.
 * loadChapterPages instead calls ChapterService on a new thread and hands the page list to a
 * listener on the main thread. Network and parse failures are logged and become null pages or a
 * partly filled manga.
 */
package com.devs.jungle.newmangapower.sources.mangadex;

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
import com.devs.jungle.newmangapower.config.Language;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;
import com.devs.jungle.newmangapower.ui.fragments.entries.models.LayoutStyle;
import com.devs.jungle.newmangapower.api.services.ChapterService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MangaDexSource implements MangaSiteService {

    private static final String TAG = MangaDexSource.class.getName();


    /**
     * Shared HTTP client for every scraped page; calls here block, using execute().
     */
    private final OkHttpClient client;
    /**
     * Its language picks the cookie filter, and it is passed into every model this class creates.
     */
    private final MangaSource settings;

    /**
     * Used only by loadChapterPages, which gets a chapter's page list as a converted object rather
     * than HTML.
     */
    private final ChapterService chapterService;

    public MangaDexSource(ChapterService chapterService, OkHttpClient client, MangaSource settings) {
        this.settings = settings;
        this.client = client;
        this.chapterService = chapterService;
    }

    /**
     * The title goes into the query as given; HttpUrl.get runs before the try, so a URL it rejects
     * throws IllegalArgumentException to the caller instead of returning null.
     */
    @Override
    public WebSitePage search(String name) {
        String urlString = String.format("https://mangadex.org/?page=search&title=%s", name);
        HttpUrl url = HttpUrl.get(urlString);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Cookie", getLanguageFilter(settings));
        requestBuilder.get();
        Request request = requestBuilder.build();


        // try-with-resources closes the body on success and failure; any exception while reading
        // or parsing falls to the catch and the method returns null.
        try (ResponseBody response = client.newCall(request).execute().body()) {

            Document doc = Jsoup.parse(response.string());

            // parsePage always yields null, so the page carries no next-page link.
            return new WebSitePage(parseMangaList(doc, "#content"), parsePage(doc));
        } catch (Exception e) {
            Log.e(TAG, "search manga error", e);
        }
        return null;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        // Returns null for every status.
        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        // Same flow as search, but the value goes into the genres_inc parameter, and results are
        // read from the same #content entry cards.
        String urlString = String.format("https://mangadex.org/?page=search&genres_inc=%s", category);

        Crashlytics.log(Log.DEBUG, TAG, "searching categories at " + urlString);
        HttpUrl url = HttpUrl.get(urlString);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Cookie", getLanguageFilter(settings));
        requestBuilder.get();
        Request request = requestBuilder.build();


        try (ResponseBody response = client.newCall(request).execute().body()) {

            Document doc = Jsoup.parse(response.string());

            return new WebSitePage(parseMangaList(doc, "#content"), parsePage(doc));
        } catch (Exception e) {
            Log.e(TAG, "search manga error", e);
        }
        return null;
    }

    @Override
    public WebSitePage getByAuthor(String authorSlug) {
        // The slug is appended to a groups listing path; each table row parsed below has a
        // language flag image and, in its second cell, a link.
        String urlString = String.format("https://mangadex.org/groups/1/1/%s", authorSlug);
        HttpUrl url = HttpUrl.get(urlString);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Cookie", getLanguageFilter(settings));
        requestBuilder.get();
        Request request = requestBuilder.build();

        // Declared outside the try so the finally block can close whichever body is still open
        // when an exception cuts the loop short.
        ResponseBody response = null;
        ResponseBody response2 = null;
        try {
            response = client.newCall(request).execute().body();

            Document doc = Jsoup.parse(response.string());

            Elements sources = doc.select("tbody > tr");
            String langName = getLanguageName(settings);
            List<WebManga> mangas = new ArrayList<>();
            for (Element source : sources) {
                Elements items = source.select("td");
                // The flag's alt text is compared with getLanguageName, e.g. "Italian" for IT; a
                // row with no img makes first() return null, and the NullPointerException aborts
                // the whole listing, returning null.
                String langImg = items.select("img").first().attr("alt");

                if (langName.equalsIgnoreCase(langImg)) {
                    // For a matching row, the second cell's link plus "/manga/" gives the page
                    // whose div.tab-content holds that row's manga cards.
                    HttpUrl url2 = HttpUrl.get("https://mangadex.org" + items.get(1).select("a").attr("href") + "/manga/");
                    Request.Builder requestBuilder2 = new Request.Builder();
                    requestBuilder2.url(url2);
                    requestBuilder2.addHeader("Cookie", getLanguageFilter(settings));
                    requestBuilder2.get();
                    Request request2 = requestBuilder2.build();
                    response2 = client.newCall(request2).execute().body();
                    Document doc2 = Jsoup.parse(response2.string());
                    // Results of all matching rows are concatenated in table order; the same manga
                    // from two rows appears twice.
                    mangas.addAll(parseMangaList(doc2, "div.tab-content"));
                    response2.close();
                }
            }

            // Built without a next-page value.
            return new WebSitePage(mangas);
        } catch (Exception e) {
            Log.e(TAG, "search manga error", e);
        } finally {
            if (response != null)
                response.close();
            if (response2 != null)
                response2.close();
        }
        return null;
    }


    /**
     * Must equal the flag alt text on the page: IT gives "Italian", and every other language falls
     * back to "English".
     */
    private String getLanguageName(MangaSource settings2) {
        if (Language.IT == settings2.getLang()) {
            return "Italian";
        }
        return "English";
    }

    /**
     * Cookie sent with every scraped request; IT maps to filter value 6, every other language to
     * 1.
     */
    private String getLanguageFilter(MangaSource settings2) {
        if (Language.IT == settings2.getLang()) {
            return "mangadex_filter_langs=6";
        }
        return "mangadex_filter_langs=1";
    }

    /**
     * Always null, consistent with parsePage never producing a next-page URL.
     */
    @Override
    public WebSitePage getNextPage(String urlNextPage) {
        return null;
    }


    /**
     * Mutates and returns the same manga; its id must be an absolute URL because it goes straight
     * to HttpUrl.get, which throws before the try otherwise.
     */
    @Override
    public WebManga fillMangaDetails(WebManga manga) {

        HttpUrl url = HttpUrl.get(manga.getMangaId());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Cookie", getLanguageFilter(settings));
        requestBuilder.get();
        Request request = requestBuilder.build();
        try (ResponseBody response = client.newCall(request).execute().body()) {

            Document doc = Jsoup.parse(response.string());

            Elements details = doc.select(".card-body > div.row > div");
            if (details != null && !details.isEmpty()) {
                // The first detail column holds the cover; its img src is site-relative, so the
                // host is prefixed.
                manga.setMangaCover("https://mangadex.org" + details.first().select("img").first().attr("src"));
                if (details.size() > 1) {
                    // The author and description are in the second detail block. A failure here
                    // skips the chapter parsing below, and the manga comes back partly filled.
                    Element element = details.get(1);

                    List<Element> elements = element.children();
                    // The author is the link text inside the second div of the second child row.
                    String auttext = elements.get(1).select("div:nth-child(2) > a").first().text();
                    manga.setAuthor(auttext);

                    String desrc = null;
                    // Scans rows from the end, so the last row mentioning "Description:" wins; if
                    // none does, the description is set to null.
                    ListIterator<Element> iter = elements.listIterator(elements.size());
                    while (iter.hasPrevious()) {
                        Element el = iter.previous();
                        if (el.text().contains("Description:")) {
                            desrc = el.select("div:nth-child(2)").first().text();
                            break;
                        }
                    }
                    manga.setDescription(desrc);
                }
            }

            ArrayList<WebChapter> chapters = new ArrayList<>();
            // Chapter rows of the listing; the loop starts at 1, so the first match is never read
            // as a chapter.
            Elements chapterElement = doc.select(".chapter-container > div.row.no-gutters");

            for (int i = 1; i < chapterElement.size(); i++) {
                Element ele = chapterElement.get(i);
                Element linkEl = ele.select("a").first();
                String chapterLink = linkEl.attr("href");
                // The chapter id is the href with "/chapter/" removed, e.g. "/chapter/123" gives
                // "123".
                String id = chapterLink.replace("/chapter/", "");
                WebChapter webChapter = new WebChapter(manga.getMangaId(), id, settings);
                // Numbers count down: with 4 matched rows, i=1 gets "3", i=2 gets "2" and i=3 gets
                // "1", so the first listed chapter gets the highest number.
                webChapter.setChapterNumber(Integer.toString(chapterElement.size() - i));
                webChapter.setChapterUrl("https://mangadex.org" + chapterLink);
                webChapter.setChapterTitle(linkEl.text());

                Element linkViews = ele.select(".chapter-list-views > span").first();
                // View counts like "1,234" become 1234; text that is still not an integer throws,
                // ending the method before setChapters, so no chapter list is set. Chapters with
                // zero views are left out after their number was assigned, so numbering can have
                // gaps.
                int intDScore = Integer.parseInt(linkViews.text().replace(",", ""));
                if (intDScore > 0) {
                    chapters.add(webChapter);
                }
            }
            manga.setChapters(chapters);

        } catch (Exception e) {
            Log.e(TAG, "manga details error", e);
        }

        return manga;
    }


    @Override
    public void loadChapterPages(WebChapter chapter, PageListener listener) {
        // The Retrofit call blocks, so it runs on its own thread; Android rejects network access
        // on the main thread.
        Runnable runnable = () -> {
            Call<LayoutStyle> call = chapterService.fetchChapter(chapter.getChapterId(), "chapter");

            try {
                final Handler handler = new Handler(Looper.getMainLooper());
                // Any exception, such as a null body from an error status, reports the chapter as
                // failed.
                LayoutStyle server = call.execute().body();
                Crashlytics.log(Log.DEBUG, TAG, server.toString());

                ArrayList<WebChapterPage> chapterPages = new ArrayList<>();
                for (int i = 0; i < server.getItems().size(); i++) {
                    StringBuilder url = new StringBuilder();
                    // A summary starting with "/" is site-relative and gets the host prepended; an
                    // empty summary throws at charAt(0) and the listener gets onError.
                    if (server.getSummary().charAt(0) == '/') {
                        url.append("https://mangadex.org");
                    }
                    url.append(server.getSummary()).append(server.getTitle()).append("/").append(server.getItems().get(i));
                    // The page index is the zero-based position in the items list.
                    chapterPages.add(new WebChapterPage(chapter.getChapterId(), settings, i, url.toString()));
                }

                WebChapterPages chapterAux = new WebChapterPages(settings, chapter.getChapterId());
                chapterAux.setPages(chapterPages);

                // Posted to the main looper so the listener runs on the UI thread; with a null
                // listener the result is dropped.
                handler.post(() -> {
                    if (listener != null)
                        listener.onPagesLoaded(chapterAux);
                });


            } catch (Exception e) {
                // The failure is logged with the chapter id before the main-thread error callback.
                Crashlytics.log(Log.ERROR, TAG, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(e);
                final Handler handler2 = new Handler(Looper.getMainLooper());
                handler2.post(() -> {
                    if (listener != null)
                        listener.onError(settings, chapter.getChapterId());
                });
            }
        };

        // A fresh thread per call; the method returns at once, and results arrive only through the
        // listener.
        Thread chapterThread = new Thread(runnable);
        chapterThread.start();
    }

    // Pagination is not parsed for this site.
    private String parsePage(Document doc) {
        return null;
    }

    /**
     * Reads the entry cards under the given container selector; a card missing its link, image or
     * title link throws NullPointerException, which the calling method catches as a failure of the
     * whole page.
     */
    private List<WebManga> parseMangaList(Document doc, String tabSelector) {
        Elements sources = doc.select(tabSelector + " > div.row.mt-1.mx-0 > div.manga-entry");
        List<WebManga> mangas = new ArrayList<>();
        for (Element itemManga : sources) {
            // The manga URL, later the id used by fillMangaDetails, and the cover are
            // site-relative and made absolute; the name comes from the title attribute, not the
            // link text.
            String mangaUrl = "https://mangadex.org" + itemManga.select("a").first().attr("href");
            String mangaImg = "https://mangadex.org" + itemManga.select("a > img").first().attr("src");
            String mangaName = itemManga.select("a.manga_title").first().attr("title");
            WebManga webManga = new WebManga(mangaUrl, settings);
            webManga.setTitle(mangaName);
            webManga.setMangaCover(mangaImg);

            mangas.add(webManga);
        }
        return mangas;
    }


    /**
     * Scrapes the home page's latest-update block, where each child div becomes one WebManga.
     */
    @Override
    public WebSitePage getLatest() {
        HttpUrl url = HttpUrl.get("https://mangadex.org");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Cookie", getLanguageFilter(settings));
        requestBuilder.get();
        Request request = requestBuilder.build();
        try (ResponseBody response = client.newCall(request).execute().body()) {

            Document doc = Jsoup.parse(response.string());
            Elements sources = doc.select("#latest_update > div.row.m-0 > div");
            List<WebManga> mangas = new ArrayList<>();
            for (Element source : sources) {
                // Cover comes from the logo image and URL and name from the .manga_title link, a
                // different layout from the cards parseMangaList reads.
                Element info = source.select("div.sm_md_logo > a > img").first();
                String mangaImg = "https://mangadex.org" + info.attr("src");
                Element a = source.select(".manga_title").first();
                String mangaUrl = "https://mangadex.org" + a.attr("href");
                String mangaName = a.attr("title");

                WebManga webManga = new WebManga(mangaUrl, settings);
                webManga.setTitle(mangaName);
                webManga.setMangaCover(mangaImg);

                mangas.add(webManga);
            }

            return new WebSitePage(mangas);
        } catch (Exception e) {
            Log.e(TAG, "news manga error", e);
        }
        return null;
    }
}
