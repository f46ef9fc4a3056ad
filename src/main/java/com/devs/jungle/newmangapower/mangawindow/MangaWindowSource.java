/*
 * Adapts one manga website to the MangaSiteService interface by fetching its HTML with OkHttp and
 * scraping it with Jsoup. The search, latest, category and next-page methods all pass the document
 * through parseMangaList, which builds WebManga entries and drops titles whose genre text hits the
 * exclusion list. Category and next-page results also get a next-page URL derived from the
 * pagination bar by findNextPageNumber. fillMangaDetails adds cover, description, author and
 * chapters to an existing WebManga. loadChapterPages pulls image URLs from a chapter page on a
 * background thread and reports back through a PageListener on the main thread.
 */
package com.devs.jungle.newmangapower.mangawindow;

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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MangaWindowSource implements MangaSiteService {

    private static final String TAG = MangaWindowSource.class.getName();
    //Define excluded categories list
    private static final String[] EXCLUDED_GENRES = {"ecchi", "mature", "smut", "josei", "harem", "doujinshi"};

    /**
     * Stored on every WebManga, WebChapter and page built here, and its language decides the
     * filter added by languageParam.
     */
    private final MangaSource config;
    /**
     * Used synchronously through execute(), so every fetching method except loadChapterPages
     * blocks its caller until the response arrives.
     */
    private final OkHttpClient httpClient;

    public MangaWindowSource(OkHttpClient httpClient, MangaSource config) {
        this.config = config;
        this.httpClient = httpClient;
    }

    /**
     * Each item's first link href becomes the manga id, a site-relative path that fillMangaDetails
     * later appends to the site root. An item with no link or no title element makes get(0) throw,
     * which aborts the whole list and lands in the caller's catch.
     */
    private List<WebManga> parseMangaList(Document doc) {
        Elements webMangasList = doc.select("#series-list > .item");
        List<WebManga> webMangas = new ArrayList<>();

        for (int i = 0; i < webMangasList.size(); i++) {
            Element webMangaItem = webMangasList.get(i);
            String mangaId = webMangaItem.select("a").get(0).attr("href");
            // The src is protocol-relative, so a scheme is prefixed; an item with no img yields
            // just the prefix, since Elements.attr returns an empty string.
            String image = "http:" + webMangaItem.select("img").attr("src");
            String title = webMangaItem.select(".item-text > a.item-title").get(0).text();
            Elements category = webMangaItem.select(".item-genre");

            //Exclude banned genres
            if (category != null && !category.isEmpty()) {
                // Only the first genre element is checked, as one lower-cased string matched by
                // substring, so 'Action, Ecchi' contains 'ecchi' and the item is skipped. Items
                // with no genre element are always kept.
                String genres = category.first().text();
                boolean containPopularGenre = false;
                for (String string : EXCLUDED_GENRES) {
                    if (genres.toLowerCase().contains(string)) {
                        containPopularGenre = true;
                        break;
                    }
                }

                if (containPopularGenre) {
                    continue;
                }
            }

            WebManga webManga = new WebManga(mangaId, this.config);
            webManga.setTitle(title);
            webManga.setMangaCover(image);
            webMangas.add(webManga);
        }

        return webMangas;
    }

    @Override
    public WebSitePage search(String title) {
        //Create search url
        String searchUrl = String.format("https://mangawindow.net/search?q=%s", title);
        // HttpUrl.get throws on an unparseable URL, and this happens outside the try, so that
        // error reaches the caller instead of becoming null.
        HttpUrl url = HttpUrl.get(searchUrl);
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.get();
        Request rq = request.build();

        // A null next-page URL tells callers that search results have no further page. Any network
        // or parse failure is reported to Crashlytics and the method returns null.
        try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
            Document doc = Jsoup.parse(response.string());
            return new WebSitePage(this.parseMangaList(doc), null);
        } catch (final Exception ex) {
            Crashlytics.log(Log.ERROR, TAG, "search manga error");
            Crashlytics.logException(ex);
        }

        return null;
    }

    @Override
    public WebSitePage getNextPage(String nextPageUrl) {

        // Expects a URL from getByCategory or from an earlier call here, whose page number sits
        // after the last 'page='.
        HttpUrl zUrl = HttpUrl.get(nextPageUrl);
        Request.Builder request = new Request.Builder();
        request.url(zUrl);
        request.get();
        Request rq = request.build();

        WebSitePage webSitePage = null;

        try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
            Document doc = Jsoup.parse(response.string());
            String nextPage = this.findNextPageNumber(doc);
            if (nextPage != null) {
                // Replace the whole current page number, not only its last digit
                int pageIndex = nextPageUrl.lastIndexOf("page=");
                String baseUrl = pageIndex >= 0
                        ? nextPageUrl.substring(0, pageIndex + "page=".length())
                        : nextPageUrl.substring(0, nextPageUrl.length() - 1);
                nextPage = baseUrl + nextPage;
            }
            webSitePage = new WebSitePage(this.parseMangaList(doc), nextPage);
        } catch (final Exception ex) {
            webSitePage = null;
            // Unlike the other listing methods, failures here go only to Logcat, not to
            // Crashlytics.
            Log.e(TAG, "next page error", ex);
        }

        return webSitePage;
    }

    @Override
    public WebSitePage getLatest() {
        //Create url
        String searchUrl = "https://mangawindow.net/latest";
        HttpUrl url = HttpUrl.get(searchUrl);
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.get();
        Request rq = request.build();

        try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
            Document doc = Jsoup.parse(response.string());
            List<WebManga> webMangaList = new ArrayList<>(this.parseMangaList(doc));
            return new WebSitePage(webMangaList, null);
        } catch (final Exception ex) {
            Crashlytics.log(Log.ERROR, TAG, "manga news error");
            Crashlytics.logException(ex);
        }

        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        //Create url
        String uri = String.format("https://mangawindow.net/browse?genres=%s&" + this.languageParam(this.config), category);
        HttpUrl url = HttpUrl.get(uri);
        Request.Builder request = new Request.Builder();
        request.url(url);
        request.get();
        Request rq = request.build();

        Crashlytics.log(Log.DEBUG, TAG, "searching categories mangawindow: " + uri);

        WebSitePage webSitePage = null;

        try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
            Document doc = Jsoup.parse(response.string());
            String nextPage = this.findNextPageNumber(doc);
            if (nextPage != null) {
                // Built from the category and language, with the page last for getNextPage.
                nextPage = String.format("https://mangawindow.net/browse?genres=%s&" + this.languageParam(this.config) + "&page=%s", category, nextPage);
            }
            webSitePage = new WebSitePage(this.parseMangaList(doc), nextPage);
        } catch (final Exception ex) {
            webSitePage = null;
            Crashlytics.log(Log.ERROR, TAG, "manga categories error");
            Crashlytics.logException(ex);
        }
        return webSitePage;
    }

    @Override
    public WebManga fillMangaDetails(WebManga oldManga) {
        // getMangaId holds the site-relative href taken in parseMangaList, so it is appended to
        // the site root.
        String url = "https://mangawindow.net" + oldManga.getMangaId();
        HttpUrl zUrl = HttpUrl.get(url);
        Request.Builder request = new Request.Builder();
        request.url(zUrl);
        request.get();
        Request rq = request.build();

        try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
            Document doc = Jsoup.parse(response.string());
            // The detail block is read as columns: the cover comes from the first column, the
            // description from the first pre anywhere in the block, and the author from the second
            // column.
            Elements info = doc.select("div.row.detail-set > div");

            if (info != null && !info.isEmpty()) {
                Elements imageMedia = info.get(0).select("img");
                if (!imageMedia.isEmpty()) {
                    oldManga.setMangaCover("https:" + imageMedia.attr("src"));
                }

                ArrayList<Element> sumaryMedia = info.select("pre");

                if (!sumaryMedia.isEmpty()) {
                    oldManga.setDescription(sumaryMedia.get(0).text());
                }

                // Reads the second span of the second info column, when there is one.
                if (info.size() > 1 && info.get(1).select("span").size() > 1) {
                    oldManga.setAuthor(info.get(1).select("span").get(1).text());
                }
            }

            ArrayList<WebChapter> webChapters = new ArrayList<>();

            Elements chapterList = doc.select(".chapter-list > .main > .item");

            for (int i = 0; i < chapterList.size(); i++) {
                Element singleChapter = chapterList.get(i);
                // A chapter item without a .chapt link throws here, ending the loop before
                // setChapters is called.
                String href = singleChapter.select(".chapt").get(0).attr("href");
                WebChapter webChapter = new WebChapter(oldManga.getMangaId(), href, this.config);
                // Chapters are listed newest first, so numbering counts down: with 40 items, index
                // 0 becomes '40' and the last becomes '1'.
                webChapter.setChapterNumber(Integer.toString(chapterList.size() - i));
                webChapter.setChapterUrl("https://mangawindow.net" + href);
                webChapter.setChapterTitle(singleChapter.select("b").text());
                webChapters.add(webChapter);
            }

            oldManga.setChapters(webChapters);
        } catch (final Exception ex) {
            // Fields set before a failure stay set and the same object is returned either way, so
            // callers cannot tell a failed fetch from a page without details.
            Log.e(TAG, "manga details error", ex);
        }

        return oldManga;
    }

    /**
     * Returns the text of the pagination item right after the one marked active; for items '1',
     * '2' (active), '3' it returns '3'. With no active item, or when the active item is last, it
     * returns null, which callers treat as no further page. The text is returned as shown, not
     * parsed.
     */
    private String findNextPageNumber(Document doc) {
        Elements pagination = doc.select(".pagination .page-item");
        for (int i = 0, trigger = 0; i < pagination.size(); i++) {
            Element page = pagination.get(i);
            if (trigger != 0) {
                return page.text();
            }
            if (page.hasClass("active")) {
                trigger = 1;
            }
        }
        return null;
    }

    @Override
    public void loadChapterPages(WebChapter webChapter, PageListener listener) {

        // The fetch runs in a new Thread per call. Both outcomes are posted to the main looper, so
        // the listener is always invoked on the UI thread, and a null listener just drops the
        // result.
        final Runnable fetchPages = () -> {
            String url = "https://mangawindow.net" + webChapter.getChapterId();
            HttpUrl zUrl = HttpUrl.get(url);
            Request.Builder request = new Request.Builder();
            request.url(zUrl);
            request.get();
            Request rq = request.build();

            try (ResponseBody response = this.httpClient.newCall(rq).execute().body()) {
                String html = response.string();
                // The image search starts after the first line; if the script marker is absent,
                // indexOf gives -1, substring throws, and the listener gets onError.
                int i = html.indexOf( '\n');

                String pageData = html.substring(html.indexOf("var images = {", i));

                final Pattern pattern = Pattern.compile("https?:/(/[^/]+)+\\.(?:jpg|gif|png|jpeg)");
                final Matcher matcher = pattern.matcher(pageData);
                final List<String> output = new ArrayList<>();

                while (matcher.find()) {
                    output.add(matcher.group());
                }

                int size = output.size();
                ArrayList<WebChapterPage> pages = new ArrayList<>();

                for (int j = 0; j < size; j++) {
                    WebChapterPage page = new WebChapterPage(webChapter.getChapterId(), this.config, j, output.get(j));
                    pages.add(page);
                }

                final WebChapterPages chapterPages = new WebChapterPages(this.config, webChapter.getChapterId());
                chapterPages.setPages(pages);

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (listener != null) {
                        listener.onPagesLoaded(chapterPages);
                    }
                });
            } catch (final Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "chapterId " + webChapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(ex);

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (listener != null) {
                        listener.onError(this.config, webChapter.getChapterId());
                    }
                });
            }
        };

        new Thread(fetchPages).start();
    }


    /**
     * Adds the query fragment for English only; every other language yields an empty string, so no
     * language filter is sent.
     */
    private String languageParam(MangaSource config) {
        if (Language.EN == config.getLang()) {
            return "langs=english";
        }
        return "";
    }

    /**
     * Makes no request; null here is the same value the other listing methods give on failure.
     */
    @Override
    public WebSitePage getByAuthor(String author) {
        return null;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }
}
