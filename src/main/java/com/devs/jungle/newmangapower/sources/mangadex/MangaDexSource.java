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

import e.d0;
import e.g0;
import e.j0;
import e.z;

import h.b_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Scrapes the site's HTML pages. Every request carries a language cookie from getLanguageFilter.
 * Failures are logged and turned into a null result, never thrown.
 */
public class MangaDexSource implements MangaSiteService {

    /**
     * TAG does not follow the class name, so renaming the class leaves log output unchanged.
     */
    private static final String TAG = "com.devs.jungle.newmangapower.i.f.e.c.d";


    private final d0 client;
    private final MangaSource settings;

    private final ChapterService chapterService;

    public MangaDexSource(ChapterService chapterService, d0 client, MangaSource settings) {
        this.settings = settings;
        this.client = client;
        this.chapterService = chapterService;
    }

    @Override
    public WebSitePage search(String name) {
        String urlString = String.format("https://mangadex.org/?page=search&title=%s", name);
        z url = z.e(urlString);
        g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a("Cookie", getLanguageFilter(settings));
        requestBuilder.b();
        g0 request = requestBuilder.a();


        // Any exception, including a parse error, ends in the catch and the method returns null.
        try (j0 response = client.a(request).execute().d()) {

            Document doc = Jsoup.a(response.w());

            // parsePage always returns null, so the result never has a next page.
            return new WebSitePage(parseMangaList(doc, "#content"), parsePage(doc));
        } catch (Exception e) {
            Log.e(TAG, "search manga error", e);
        }
        return null;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        String urlString = String.format("https://mangadex.org/?page=search&genres_inc=%s", category);

        Crashlytics.log(Log.DEBUG, TAG, "searching categories at " + urlString);
        z url = z.e(urlString);
        g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a("Cookie", getLanguageFilter(settings));
        requestBuilder.b();
        g0 request = requestBuilder.a();


        try (j0 response = client.a(request).execute().d()) {

            Document doc = Jsoup.a(response.w());

            return new WebSitePage(parseMangaList(doc, "#content"), parsePage(doc));
        } catch (Exception e) {
            Log.e(TAG, "search manga error", e);
        }
        return null;
    }

    @Override
    public WebSitePage getByAuthor(String authorSlug) {
        String urlString = String.format("https://mangadex.org/groups/1/1/%s", authorSlug);
        z url = z.e(urlString);
        g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a("Cookie", getLanguageFilter(settings));
        requestBuilder.b();
        g0 request = requestBuilder.a();

        // Both responses are declared outside the try so finally can close them. It covers an
        // exception thrown before the close at 201.
        j0 response = null;
        j0 response2 = null;
        try {
            response = client.a(request).execute().d();

            Document doc = Jsoup.a(response.w());

            Elements sources = doc.g("tbody > tr");
            String langName = getLanguageName(settings);
            List<WebManga> mangas = new ArrayList<>();
            for (Element source : sources) {
                Elements items = source.g("td");
                // A row's language is the alt text of its first img, compared case-insensitively
                // with getLanguageName.
                String langImg = items.b("img").a().b("alt");

                if (langName.equalsIgnoreCase(langImg)) {
                    // Needs at least two cells per row. A shorter matching row throws, and the
                    // whole call returns null.
                    z url2 = z.e("https://mangadex.org" + items.get(1).g("a").a("href") + "/manga/");
                    g0.a requestBuilder2 = new g0.a();
                    requestBuilder2.a(url2);
                    requestBuilder2.a("Cookie", getLanguageFilter(settings));
                    requestBuilder2.b();
                    g0 request2 = requestBuilder2.a();
                    // One extra request per matching row, made in sequence. All their mangas end
                    // up in a single page.
                    response2 = client.a(request2).execute().d();
                    Document doc2 = Jsoup.a(response2.w());
                    mangas.addAll(parseMangaList(doc2, "div.tab-content"));
                    response2.close();
                }
            }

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
     * Only IT maps to Italian. Any other value, including null, falls back to English.
     */
    private String getLanguageName(MangaSource settings2) {
        if (Language.IT == settings2.getLang()) {
            return "Italian";
        }
        return "English";
    }

    /**
     * Must change together with getLanguageName, or rows are filtered under a different language
     * than the cookie selects.
     */
    private String getLanguageFilter(MangaSource settings2) {
        if (Language.IT == settings2.getLang()) {
            return "mangadex_filter_langs=6";
        }
        return "mangadex_filter_langs=1";
    }

    @Override
    public WebSitePage getNextPage(String urlNextPage) {
        return null;
    }


    @Override
    public WebManga fillMangaDetails(WebManga manga) {

        // mangaId is used directly as the URL, so it must be absolute. parseMangaList and
        // getLatest build it with the site prefix.
        z url = z.e(manga.getMangaId());
        g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a("Cookie", getLanguageFilter(settings));
        requestBuilder.b();
        g0 request = requestBuilder.a();
        try (j0 response = client.a(request).execute().d()) {

            Document doc = Jsoup.a(response.w());

            Elements details = doc.g(".card-body > div.row > div");
            if (details != null && !details.isEmpty()) {
                manga.setMangaCover("https://mangadex.org" + details.a().g("img").a().b("src"));
                if (!details.isEmpty()) {
                    // Needs at least two detail blocks. A failure here skips the chapter parsing
                    // below, and the manga comes back partly filled, with chapters unset.
                    Element element = details.get(1);

                    List<Element> elements = element.s();
                    String auttext = elements.get(1).g("div:nth-child(2) > a").a().J();
                    manga.setAuthor(auttext);

                    String desrc = null;
                    // Searched from the end, so the last element containing "Description:" wins.
                    // If none matches, the description is set to null.
                    ListIterator<Element> iter = elements.listIterator(elements.size());
                    while (iter.hasPrevious()) {
                        Element el = iter.previous();
                        if (el.J().contains("Description:")) {
                            desrc = el.g("div:nth-child(2)").a().J();
                            break;
                        }
                    }
                    manga.setDescription(desrc);
                }
            }

            ArrayList<WebChapter> chapters = new ArrayList<>();
            Elements chapterElement = doc.g(".chapter-container > div.row.no-gutters");

            // The first matched row is skipped. The number is size - i, so with 5 rows the entries
            // get "4", "3", "2", "1". Filtered rows still use up a number.
            for (int i = 1; i < chapterElement.size(); i++) {
                Element ele = chapterElement.get(i);
                Element linkEl = ele.g("a").a();
                String chapterLink = linkEl.b("href");
                String id = chapterLink.replace("/chapter/", "");
                WebChapter webChapter = new WebChapter(manga.getMangaId(), id, settings);
                webChapter.setChapterNumber(Integer.toString(chapterElement.size() - i));
                webChapter.setChapterUrl("https://mangadex.org" + chapterLink);
                webChapter.setChapterTitle(linkEl.J());

                Element linkViews = ele.g(".chapter-list-views > span").a();
                // Commas are removed, so "1,234" becomes 1234. Text that is not numeric throws and
                // drops the whole chapter list. Only chapters with more than zero views are kept.
                int intDScore = Integer.parseInt(linkViews.J().replace(",", ""));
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
        // Runs on a new thread. Both listener callbacks are posted to the main looper.
        Runnable runnable = () -> {
            b_2<LayoutStyle> call = chapterService.fetchChapter(chapter.getChapterId(), "chapter");

            try {
                final Handler handler = new Handler(Looper.getMainLooper());
                // Only IOException is caught. Any other exception ends the thread without calling
                // the listener.
                LayoutStyle server = call.execute().a();
                Crashlytics.log(Log.DEBUG, TAG, server.toString());

                ArrayList<WebChapterPage> chapterPages = new ArrayList<>();
                for (int i = 0; i < server.getItems().size(); i++) {
                    StringBuilder url = new StringBuilder();
                    if (server.getSummary().charAt(0) == '/') {
                        url.append("https://mangadex.org");
                    }
                    url.append(server.getSummary()).append(server.getTitle()).append("/").append(server.getItems().get(i));
                    // The page index is zero-based, in item order.
                    chapterPages.add(new WebChapterPage(chapter.getChapterId(), settings, i, url.toString()));
                }

                WebChapterPages chapterAux = new WebChapterPages(settings, chapter.getChapterId());
                chapterAux.setPages(chapterPages);

                handler.post(() -> {
                    if (listener != null)
                        listener.onPagesLoaded(chapterAux);
                });


            } catch (IOException e) {
                Crashlytics.log(Log.ERROR, TAG, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(e);
                final Handler handler2 = new Handler(Looper.getMainLooper());
                handler2.post(() -> {
                    if (listener != null)
                        listener.onPagesFailed(settings, chapter.getChapterId());
                });
            }
        };

        Thread chapterThread = new Thread(runnable);
        chapterThread.start();
    }

    // Pagination is not parsed for this site.
    private String parsePage(Document doc) {
        return null;
    }

    private List<WebManga> parseMangaList(Document doc, String tabSelector) {
        // tabSelector is "#content" for the search methods and "div.tab-content" for group pages.
        Elements sources = doc.g(tabSelector + " > div.row.mt-1.mx-0 > div.manga-entry");
        List<WebManga> mangas = new ArrayList<>();
        for (Element itemManga : sources) {
            String mangaUrl = "https://mangadex.org" + itemManga.g("a").a().b("href");
            String mangaImg = "https://mangadex.org" + itemManga.g("a > img").a().b("src");
            String mangaName = itemManga.g("a.manga_title").a().b("title");
            WebManga WebManga = new WebManga(mangaUrl, settings);
            WebManga.setTitle(mangaName);
            WebManga.setMangaCover(mangaImg);

            mangas.add(WebManga);
        }
        return mangas;
    }


    @Override
    public WebSitePage getLatest() {
        z url = z.e("https://mangadex.org");
        g0.a requestBuilder = new g0.a();
        requestBuilder.a(url);
        requestBuilder.a("Cookie", getLanguageFilter(settings));
        requestBuilder.b();
        g0 request = requestBuilder.a();
        try (j0 response = client.a(request).execute().d()) {

            Document doc = Jsoup.a(response.w());
            Elements sources = doc.g("#latest_update > div.row.m-0 > div");
            List<WebManga> mangas = new ArrayList<>();
            for (Element source : sources) {
                Element info = source.g("div.sm_md_logo > a > img").a();
                String mangaImg = "https://mangadex.org" + info.b("src");
                Element a = source.g(".manga_title").a();
                String mangaUrl = "https://mangadex.org" + a.b("href");
                String mangaName = a.b("title");

                WebManga WebManga = new WebManga(mangaUrl, settings);
                WebManga.setTitle(mangaName);
                WebManga.setMangaCover(mangaImg);

                mangas.add(WebManga);
            }

            return new WebSitePage(mangas);
        } catch (Exception e) {
            Log.e(TAG, "news manga error", e);
        }
        return null;
    }
}
