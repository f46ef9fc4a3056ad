/*
 * Implements the site service for fanfox.net by fetching its HTML with the shared OkHttpClient and
 * scraping it with Jsoup. Search, category and hot-list requests all pass their list items through
 * parseMangaList, so every WebManga gets an absolute URL as its id. fillMangaDetails later fetches
 * that id URL to add the cover, author, description and chapters. loadChapterPages turns a chapter
 * id into image URLs on a background thread, using a JSContext, and reports to the listener on the
 * main thread. On failure the error is logged to Crashlytics and the method returns null, returns
 * the manga unchanged, or calls onError.
 */
package com.devs.jungle.newmangapower.source.fanfox;

import android.os.Handler;
import android.os.Looper;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.network.sites.MangaSiteService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.liquidplayer.javascript.JSBaseArray;
import org.liquidplayer.javascript.JSContext;

public class FanfoxSource implements MangaSiteService {

    /**
     * Used with priority 6, Android's ERROR level, in every Crashlytics log call.
     */
    private static final String logTag = FanfoxSource.class.getName();
    private final OkHttpClient httpClient;
    /**
     * Attached to every manga, chapter and page this class creates, and passed back in onError.
     */
    private final MangaSource settings;

    public FanfoxSource(OkHttpClient client, MangaSource settings) {
        this.httpClient = client;
        this.settings = settings;
    }

    @Override
    public WebSitePage search(String query) {
        HttpUrl url = HttpUrl.get(String.format("http://fanfox.net//search?title=%s", query));
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        // Only IOException is caught here, so a runtime error while parsing reaches the caller
        // instead of returning null.
        try (ResponseBody response = httpClient.newCall(request).execute().body()) {
            // Search results use the manga-list-4 layout, while category and hot pages use
            // manga-list-1; each li holds one title.
            Elements list = Jsoup.parse(response.string()).select("ul.manga-list-4-list.line > li");
            List<WebManga> retVal = parseMangaList(list);
            return new WebSitePage(retVal);
        } catch (IOException e) {
            com.crashlytics.android.Crashlytics.log(6, logTag, "error during search: " + url.toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public WebSitePage getByAuthor(String author) {
        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        // Category names are lower-cased and spaces become hyphens, so "Slice of Life" requests
        // the directory path slice-of-life.
        HttpUrl url = HttpUrl.get("http://fanfox.net/" + String.format("/directory/%s/", category.toLowerCase().replace(" ", "-")));
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        try (ResponseBody response = httpClient.newCall(request).execute().body()) {
            Elements list = Jsoup.parse(response.string()).select("ul.manga-list-1-list.line > li");
            List<WebManga> retVal = parseMangaList(list);
            return new WebSitePage(retVal);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.log(6, logTag, "error when get news: " + url.toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Builds one WebManga per item from its first link and first image: the href appended to the
     * site root is the id, the link title the name, the image src the cover. An item with no link
     * or no image throws NullPointerException, which ends the whole list. An empty selection gives
     * an empty list.
     */
    private List<WebManga> parseMangaList(Elements list) {

        List<WebManga> retVal = new ArrayList<>();
        for (Element manga : list) {

            Element a = manga.select("a").first();
            Element img = manga.select("img").first();

            String mangaUrl = "http://fanfox.net/" + a.attr("href");
            String mangaName = a.attr("title");
            String thumbnail = img.attr("src");

            WebManga webManga = new WebManga(mangaUrl, settings);
            webManga.setTitle(mangaName);
            webManga.setMangaCover(thumbnail);
            retVal.add(webManga);
        }
        return retVal;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }

    @Override
    public WebSitePage getLatest() {
        // The hot list is what this source returns as its latest titles; it shares the
        // manga-list-1 layout with category pages.
        HttpUrl url = HttpUrl.get("http://fanfox.net/hot");
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        try (ResponseBody response = httpClient.newCall(request).execute().body()) {
            Elements list = Jsoup.parse(response.string()).select("ul.manga-list-1-list.line > li");
            List<WebManga> retVal = parseMangaList(list);

            return new WebSitePage(retVal);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.log(6, logTag, "error when get news: " + url.toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public WebSitePage getNextPage(String nextPageUrl) {
        return null;
    }

    @Override
    public WebManga fillMangaDetails(WebManga retval) {

        // The manga id is the absolute URL built in parseMangaList, so it can be requested
        // directly.
        HttpUrl url = HttpUrl.get(retval.getMangaId());

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        try (ResponseBody response = httpClient.newCall(request).execute().body()) {
            org.jsoup.nodes.Document doc = Jsoup.parse(response.string());
            // With no cover element, first() is null and the exception skips everything below, so
            // the manga comes back without author, description or chapters.
            retval.setMangaCover(doc.select(".detail-info-cover-img").first().attr("src"));

            Element aside = doc.select("div.detail-info-right").first();
            // Author and synopsis are optional; each is set only when its element exists.
            if (aside != null) {
                Elements authorElement = aside.select("p.detail-info-right-say > a");
                if (!authorElement.isEmpty()) {
                    retval.setAuthor(authorElement.first().text());
                }

                Elements synopsis = aside.select("p.detail-info-right-content");
                if (!synopsis.isEmpty())
                    retval.setDescription(synopsis.first().text());
            }

            // Elements is an ArrayList of Element, which lets it be indexed by position here.
            ArrayList<Element> allChaptersElements = doc.select("ul.detail-main-list > li > a");
            ArrayList<WebChapter> chapters = new ArrayList<>();
            for(int i = 0; i < allChaptersElements.size(); i++) {
                Element aChapterElement = allChaptersElements.get(i);
                String chapterUrl = aChapterElement.attr("href");

                // With 40 links, the first (i = 0) becomes chapter 40 and the last becomes chapter
                // 1; the raw href serves as both chapter id and url.
                WebChapter chapter = new WebChapter(retval.getMangaId(), chapterUrl, settings);
                // chapters are listed newest first, so the numbers count down
                chapter.setChapterNumber(Integer.toString(allChaptersElements.size() - i));
                chapter.setChapterUrl(chapterUrl);
                String title = aChapterElement.attr("title");
                // Removing the manga title leaves the chapter-specific part, so "Foo Ch.012" for
                // manga "Foo" becomes " Ch.012", with its leading space kept.
                title = title.replace(retval.getTitle(), "");
                chapter.setChapterTitle(title);

                chapters.add(chapter);
            }

            // Chapters are set only after the whole loop succeeds; after an exception the manga
            // keeps only the fields set before it.
            retval.setChapters(chapters);

        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.log(6, logTag, "error when get details: " + url.toString());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return retval;
    }

    @Override
    public void loadChapterPages(WebChapter chapter, PageListener pListener) {

        // OkHttp's execute blocks, so all requests for the chapter run inside this task on its own
        // thread.
        Runnable fetchImages = () -> {
            HttpUrl url = HttpUrl.get("http://fanfox.net/" + chapter.getChapterId());

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Request request = builder.build();
            try (ResponseBody response = httpClient.newCall(request).execute().body()) {

                List<WebChapterPage> chapterPages = new ArrayList<>();

                String html = response.string();

                // Taking the text after the four letters of the first "eval", up to the next "</",
                // keeps eval's argument. Evaluating that argument returns the script text that
                // eval would have run, without running it.
                int listBegin = html.indexOf("eval");
                int listEnd = html.indexOf("</", listBegin);
                String listImgsString = html.substring(listBegin + 4, listEnd);

                // remove all line breakers from string
                listImgsString = listImgsString.replace("\n", "");

                // wrap script in a function so its result is returned by the evaluation
                listImgsString = "(function(){var chapter = " + listImgsString + "; return chapter})()";

                // One JSContext serves the first evaluation and every per-page evaluation below.
                JSContext jsContext = new JSContext();
                String listImgs = jsContext.evaluateScript(listImgsString).toString();

                // If the evaluated script defines a guidkey, images are fetched one page per
                // request with that key; otherwise the script holds the whole newImgs array.
                if (listImgs.contains("guidkey")) {
                    org.jsoup.nodes.Document doc = Jsoup.parse(html);

                    Elements pagetotal = doc.select("div.pager-list-left > span > a");
                    // The page count comes from the second-to-last pager link; fewer than two
                    // links throws and ends in onError.
                    int pages = Integer.parseInt(pagetotal.get(pagetotal.size() - 2).attr("data-page"));
                    int chapterid_start = html.indexOf("chapterid =");
                    int chapterid_end = html.indexOf(";", chapterid_start);
                    // The id is the text after the 11-character marker "chapterid =" up to the
                    // next semicolon.
                    String chapterid_string = html.substring(chapterid_start + 11, chapterid_end);
                    String chapterid = chapterid_string;
                    // Quotes are removed before the last replace, so that replace matches the
                    // jQuery statement in its unquoted form. Dropping plus signs joins
                    // concatenated pieces into one key.
                    String key = listImgs.replace("var guidkey=", "").replaceAll("\"", "").replaceAll("\\+", "").replace("'", "").replace(";$(#dm5_key).val(guidkey);", "");
                    String key_url = "http://fanfox.net/" + chapter.getChapterId().replace(chapter.getChapterId().substring(chapter.getChapterId().lastIndexOf("/1.html")), "") + "/chapterfun.ashx?cid=%s&page=%s&key=%s";

                    for (int page = 1; page <= pages; page++) {
                        String key_url_str = String.format(key_url, chapterid, page, key);


                        Request.Builder builder_key = new Request.Builder();
                        builder_key.addHeader("Host", "fanfox.net");
                        // The Referer names the chapter page this request belongs to.
                        builder_key.addHeader("Referer", "http://fanfox.net/" + chapter.getChapterId());
                        builder_key.url(HttpUrl.get(key_url_str));
                        builder_key.get();
                        Request key_request = builder_key.build();
                        try (ResponseBody respo = httpClient.newCall(key_request).execute().body()) {

                            String listImgsString_m1 = respo.string();
                            // Each response is packed script again; every "eval" is removed and
                            // the rest is wrapped like the first evaluation.
                            listImgsString_m1 = listImgsString_m1.replace("eval", "");
                            listImgsString_m1 = listImgsString_m1.replace("\n", "");

                            listImgsString_m1 = "(function(){var chapter = " + listImgsString_m1 + "; return chapter})()";

                            listImgs = jsContext.evaluateScript(listImgsString_m1).toString();

                            // Everything from the last semicolon before the final character onward
                            // is removed, and the remaining script is evaluated as an array.
                            listImgs = listImgs.replace(listImgs.substring(listImgs.lastIndexOf(";", listImgs.length() - 2)), "");
                            JSBaseArray jsBaseArray = jsContext.evaluateScript(listImgs).toJSArray();

                            // The last array element is this page's image; a URL without "https"
                            // gets "https:" prepended.
                            String img_url = jsBaseArray.get(jsBaseArray.size() - 1).toString();
                            if (!img_url.contains("https")) img_url = "https:" + img_url;

                            // Page indices are zero-based, so request page 1 is stored at index 0.
                            chapterPages.add(new WebChapterPage(chapter.getChapterId(), settings, page - 1, img_url));

                        }


                    }
                } else {
                    String[] allImages = listImgs.replaceAll("var newImgs=\\[|'|]", "").split(",");
                    for (int i = 0; i < allImages.length; i++) {
                        chapterPages.add(new WebChapterPage(chapter.getChapterId(), settings, i, "http:" + allImages[i]));
                    }

                }

                WebChapterPages retVal = new WebChapterPages(settings, chapter.getChapterId());
                retVal.setPages(chapterPages);

                // The listener is called on the main thread, and only if it is non-null.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (pListener != null) {
                        pListener.onPagesLoaded(retVal);
                    }
                });
            } catch (Exception e) {
                // Any failure, including a single page request, abandons the whole chapter: no
                // partial list is delivered, only onError.
                com.crashlytics.android.Crashlytics.log(6, logTag, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (pListener != null) {
                        pListener.onError(settings, chapter.getChapterId());
                    }
                });
            }
        };

        // Starts a new thread per call and returns at once; nothing here cancels the fetch.
        new Thread(fetchImages).start();
    }
}
