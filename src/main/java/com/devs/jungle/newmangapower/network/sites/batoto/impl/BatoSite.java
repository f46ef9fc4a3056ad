/*
 * Implements MangaSiteService for bato.to by fetching HTML with OkHttp and reading it with Jsoup
 * selectors. The listing calls (search, getLatest, getByCategory, getNextPage) block the caller's
 * thread, turn the series list into WebManga objects through parseMangaList, and return null when
 * the request or parsing fails. getByCategory and getNextPage also use findNextPageNumber to build
 * the link that a later getNextPage call takes. fillMangaDetails fills a WebManga in place from
 * its detail page, and loadChapterPages scrapes image URLs on a background thread and reports
 * through a PageListener.
 */
package com.devs.jungle.newmangapower.network.sites.batoto.impl;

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

public class BatoSite implements MangaSiteService {

    private static final String LOG_TAG = BatoSite.class.getName();
    /**
     * Matched as lowercase substrings of an entry's genre text, spaces included, and a single hit
     * drops that manga from the list parseMangaList builds.
     */
    private static final String[] EXCLUDED_GENRES = {
            "ecchi", "mature", "smut", "josei", "harem", "doujinshi "
    };

    private final OkHttpClient client;
    private final MangaSource source;

    public BatoSite(OkHttpClient client, MangaSource source) {
        this.source = source;
        this.client = client;
    }

    /**
     * Builds one WebManga per "#series-list > .item" entry in document order, skipping entries
     * with an excluded genre. An entry without an anchor or an .item-title link makes get(0)
     * throw, and the calling method catches that, so the whole page yields null rather than a
     * partial list.
     */
    private List<WebManga> parseMangaList(Document doc) {
        Elements searchResults = doc.select("#series-list > .item");
        final List<WebManga> mangaList = new ArrayList<>();

        nextManga:
        for (int i = 0; i < searchResults.size(); i++) {
            Element searchResult = searchResults.get(i);
            final String mangaId = searchResult.select("a").get(0).attr("href");
            final String cover = "http:" + searchResult.select("img").attr("src");
            final String title = searchResult.select(".item-text > a.item-title").get(0).text();

            // skip adult oriented mangas
            Elements genres = searchResult.select(".item-genre");
            // be careful if no genre text is provided
            if (genres != null && !genres.isEmpty()) {
                // text() joins all genre elements with spaces, so one check covers every genre tag
                // of the entry.
                String text = genres.text().trim().toLowerCase();
                for (String ex : EXCLUDED_GENRES) {
                    if (text.contains(ex)) {
                        // The labeled continue leaves the genre loop and skips the add below.
                        continue nextManga;
                    }
                }
            }

            WebManga webManga = new WebManga(mangaId, source);
            webManga.setTitle(title);
            webManga.setMangaCover(cover);

            mangaList.add(webManga);
        }

        return mangaList;
    }

    @Override
    public WebSitePage search(String query) {
        // The query is inserted as given. HttpUrl.get sits outside the try, so a string it cannot
        // parse throws IllegalArgumentException to the caller instead of returning null.
        HttpUrl url = HttpUrl.get(String.format("https://bato.to" + "/search?q=%s", query));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        Request request = requestBuilder.build();

        // try-with-resources closes the body, and any failure in the call, the read or the parsing
        // is logged and ends in null. Search results carry no next-page link.
        try (ResponseBody response = client.newCall(request).execute().body()) {
            String body = response.string();
            Document doc = Jsoup.parse(body);

            final List<WebManga> mangaList = parseMangaList(doc);
            return new WebSitePage(mangaList);

        } catch (Exception e) {
            Log.e(LOG_TAG, "search manga exception", e);
        }

        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        HttpUrl url = HttpUrl.get(String.format("https://bato.to" +
                "/browse?genres=%s", category));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        Request request = requestBuilder.build();

        try (ResponseBody response = client.newCall(request).execute().body()) {
            String body = response.string();
            Document doc = Jsoup.parse(body);

            String nextPageNumber = findNextPageNumber(doc);
            final String nextPageLink;
            if (nextPageNumber != null) {
                nextPageLink = String.format(
                        "https://bato.to" + "/browse?genres=%s&page=%s",
                        category, nextPageNumber);
            } else {
                nextPageLink = null;
            }

            final List<WebManga> mangaList = parseMangaList(doc);
            return new WebSitePage(mangaList, nextPageLink);

        } catch (Exception e) {
            Log.e(LOG_TAG, "get manga by categories", e);
        }

        return null;
    }

    @Override
    public WebSitePage getByAuthor(String author) {
        // This site gives no author listing, so the result is always null, as it is for
        // getByStatus.
        return null;
    }

    @Override
    public WebSitePage getByStatus(String status) {
        return null;
    }

    @Override
    public WebSitePage getLatest() {
        // The latest listing gets no next-page link, so paging stops after this page.
        HttpUrl url = HttpUrl.get("https://bato.to" + "/LATEST");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        Request request = requestBuilder.build();

        try (ResponseBody response = client.newCall(request).execute().body()) {
            String body = response.string();
            Document doc = Jsoup.parse(body);

            final List<WebManga> mangaList = parseMangaList(doc);
            return new WebSitePage(mangaList);

        } catch (Exception e) {
            Log.e(LOG_TAG, "get manga news exception", e);
        }

        return null;
    }

    @Override
    public WebSitePage getNextPage(String url) {
        HttpUrl requestUrl = HttpUrl.get(url);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl).get();
        Request request = requestBuilder.build();

        try (ResponseBody response = client.newCall(request).execute().body()) {
            String body = response.string();
            Document doc = Jsoup.parse(body);

            String nextPageNumber = findNextPageNumber(doc);
            final String nextPageLink;
            if (nextPageNumber != null) {
                // Keeps everything up to the last '=' and appends the new number. For example,
                // ...&page=2 with next page 3 becomes ...&page=3, which needs the page number to
                // be the URL's last parameter.
                nextPageLink = url.substring(0, url.lastIndexOf("=") + 1) + nextPageNumber;
            } else {
                nextPageLink = null;
            }

            final List<WebManga> mangaList = parseMangaList(doc);
            return new WebSitePage(mangaList, nextPageLink);

        } catch (Exception e) {
            Log.e(LOG_TAG, "get next page", e);
        }

        return null;
    }

    @Override
    public WebManga fillMangaDetails(WebManga manga) {
        // The manga id is a bato.to path, so it is appended directly to the host.
        HttpUrl url = HttpUrl.get("https://bato.to".concat(manga.getMangaId()));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        Request request = requestBuilder.build();

        try (ResponseBody response = client.newCall(request).execute().body()) {
            String body = response.string();
            Element doc = Jsoup.parse(body);

            // The first block holds the cover and the description. The second block's second span,
            // when there is one, is the author.
            Elements additionInfos = doc.select("div.row.detail-set > div");
            if (additionInfos != null && !additionInfos.isEmpty()) {
                Elements mangaImgTag = additionInfos.get(0).select("img");
                if (!mangaImgTag.isEmpty()) {
                    // Prefixed with https:, while parseMangaList prefixes list covers with http:,
                    // so a manga with details loaded gets its cover replaced.
                    final String mangaCover = String.format("https:%s", mangaImgTag.attr("src"));
                    manga.setMangaCover(mangaCover);
                }

                // Searches every block, not only the first, and takes the first pre element as the
                // description.
                ArrayList<Element> descTag = additionInfos.select("pre");
                if (!descTag.isEmpty()) {
                    final String desc = descTag.get(0).text();
                    manga.setDescription(desc);
                }

                // Both size checks stop a page with no second block, or with a single span, from
                // throwing, and the author is then left unchanged.
                if (additionInfos.size() > 1 && additionInfos.get(1).select("span").size() > 1) {
                    Element authorTag = additionInfos.get(1).select("span").get(1);
                    final String author = authorTag.text();
                    manga.setAuthor(author);
                }
            }

            ArrayList<WebChapter> chapters = new ArrayList<>();
            ArrayList<Element> chapterEntries = doc.select(".chapter-list > .main > .item");
            for (int i = 0; i < chapterEntries.size(); i++) {
                Element singleChapter = chapterEntries.get(i);
                Elements chapterLink = singleChapter.select(".chapt");
                String chapterUrl = chapterLink.get(0).attr("href");
                // The chapter id stays the relative href that loadChapterPages appends to the
                // host, and the full link goes into chapterUrl below.
                WebChapter chapter = new WebChapter(manga.getMangaId(), chapterUrl, source);

                // Chapters are numbered from the end of the list, so with 3 entries the first gets
                // "3" and the last "1".
                String number = Integer.toString(chapterEntries.size() - i);
                chapter.setChapterNumber(number);

                String link = "https://bato.to" + chapterUrl;
                chapter.setChapterUrl(link);

                String chapterTitle = singleChapter.select("b").text();
                chapter.setChapterTitle(chapterTitle);

                chapters.add(chapter);
            }

            // Reached only if every entry parsed. An earlier failure leaves the chapters as they
            // were but keeps any cover, description or author already set, and the manga is still
            // returned.
            manga.setChapters(chapters);

        } catch (Exception e) {
            Log.e(LOG_TAG, "get manga detail", e);
        }

        return manga;
    }

    /**
     * Returns the text of the first page item after the active one whose class does not contain
     * disabled. It returns null when there is no pagination, no active item or no such item after
     * it, so items 1 (active), 2, 3 give "2".
     */
    private String findNextPageNumber(Document doc) {
        Elements paginate = doc.select(".pagination");
        if (!paginate.isEmpty()) {
            boolean current = false;
            paginate = paginate.first().select(".page-item");
            for (int i = 0; i < paginate.size(); i++) {
                Element singlePage = paginate.get(i);
                // Tested before the active check, so the active item itself is never returned.
                if (current && !singlePage.className().contains("disabled")) {
                    return singlePage.text();
                }

                if (singlePage.hasClass("active")) {
                    current = true;
                }
            }
        }

        return null;
    }

    @Override
    public void loadChapterPages(final WebChapter chapter, final PageListener listener) {
        // Runs on a new thread of its own because execute() blocks, and both results and errors
        // are posted to the main looper, so the listener is called on the main thread.
        Runnable downloadTask = () -> {
            HttpUrl url = HttpUrl.get("https://bato.to".concat(chapter.getChapterId()));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).get();
            Request request = requestBuilder.build();

            try (ResponseBody response = client.newCall(request).execute().body()) {
                String body = response.string();
                // Skips past the first line break (char 10), then to the images variable. Only
                // text from there on is scanned. If the marker is missing, indexOf returns -1,
                // substring throws, and the listener gets onError.
                int index = body.indexOf(10);
                index = body.indexOf("var images = {", index);
                body = body.substring(index);

                // Matches absolute http or https URLs ending in .jpg, .gif, .png or .jpeg, and
                // each match becomes one page, in order of appearance with duplicates kept.
                Pattern pattern = Pattern.compile("https?:/(/[^/]+)+\\.(?:jpg|gif|png|jpeg)");
                Matcher matcher = pattern.matcher(body);

                List<String> urls = new ArrayList<>();
                while (matcher.find()) {
                    urls.add(matcher.group());
                }

                int size = urls.size();
                ArrayList<WebChapterPage> pages = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // The page order is the match index, starting at 0.
                    WebChapterPage chapterPage = new WebChapterPage(chapter.getChapterId(),
                            source, i, urls.get(i));
                    pages.add(chapterPage);
                }

                final WebChapterPages chapterPages = new WebChapterPages(source,
                        chapter.getChapterId());
                chapterPages.setPages(pages);

                new Handler(Looper.getMainLooper()).post(() -> {
                    // The listener is checked when the posted task runs on the main thread.
                    if (listener != null) {
                        listener.onPagesLoaded(chapterPages);
                    }
                });

            } catch (Exception e) {
                // The failure goes to Crashlytics with the chapter id, and then onError is posted
                // with the source and chapter id.
                Crashlytics.log(Log.ERROR, LOG_TAG, "chapterId "
                        + chapter.getChapterId() + " error when downloading pages");
                Crashlytics.logException(e);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onError(source, chapter.getChapterId());
                    }
                });
            }
        };

        new Thread(downloadTask).start();
    }
}
