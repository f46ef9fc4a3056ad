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

import e.d0;
import e.g0;
import e.j0;
import e.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.liquidplayer.javascript.JSBaseArray;
import org.liquidplayer.javascript.JSContext;

public class FanfoxSource implements MangaSiteService {

    private static final String logTag = "com.devs.jungle.newmangapower.i.f.g.d";
    private final d0 httpClient;
    private final MangaSource settings;

    public FanfoxSource(d0 client, MangaSource settings) {
        this.httpClient = client;
        this.settings = settings;
    }

    @Override
    public WebSitePage search(String query) {
        z url = z.e(String.format("http://fanfox.net//search?title=%s", query));
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        try (j0 response = httpClient.a(request).execute().d()) {
            Elements list = Jsoup.a(response.w()).g("ul.manga-list-4-list.line > li");
            List<WebManga> retVal = parseMangaList(list);
            return new WebSitePage(retVal);
        } catch (IOException e) {
            com.crashlytics.android.a.a(6, logTag, "error during search: " + url.toString());
            com.crashlytics.android.a.a(e);
        }
        return null;
    }

    @Override
    public WebSitePage getByAuthor(String author) {
        return null;
    }

    @Override
    public WebSitePage getByCategory(String category) {
        z url = z.e("http://fanfox.net/" + String.format("/directory/%s/", category.toLowerCase().replace(" ", "-")));
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        try (j0 response = httpClient.a(request).execute().d()) {
            Elements list = Jsoup.a(response.w()).g("ul.manga-list-1-list.line > li");
            List<WebManga> retVal = parseMangaList(list);
            return new WebSitePage(retVal);
        } catch (Exception e) {
            com.crashlytics.android.a.a(6, logTag, "error when get news: " + url.toString());
            com.crashlytics.android.a.a(e);
        }
        return null;
    }

    private List<WebManga> parseMangaList(Elements list) {

        List<WebManga> retVal = new ArrayList<>();
        for (Element manga : list) {

            Element a = manga.g("a").a();
            Element img = manga.g("img").a();

            String mangaUrl = "http://fanfox.net/" + a.b("href");
            String mangaName = a.b("title");
            String thumbnail = img.b("src");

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
        z url = z.e("http://fanfox.net/hot");
        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        try (j0 response = httpClient.a(request).execute().d()) {
            Elements list = Jsoup.a(response.w()).g("ul.manga-list-1-list.line > li");
            List<WebManga> retVal = parseMangaList(list);

            return new WebSitePage(retVal);
        } catch (Exception e) {
            com.crashlytics.android.a.a(6, logTag, "error when get news: " + url.toString());
            com.crashlytics.android.a.a(e);
        }
        return null;
    }

    @Override
    public WebSitePage getNextPage(String nextPageUrl) {
        return null;
    }

    @Override
    public WebManga fillMangaDetails(WebManga retval) {

        z url = z.e(retval.getMangaId());

        g0.a builder = new g0.a();
        builder.a(url);
        builder.b();
        g0 request = builder.a();
        try (j0 response = httpClient.a(request).execute().d()) {
            org.jsoup.nodes.Document doc = Jsoup.a(response.w());
            retval.setMangaCover(doc.g(".detail-info-cover-img").a().b("src"));

            Element aside = doc.g("div.detail-info-right").a();
            if (aside != null) {
                Elements authorElement = aside.g("p.detail-info-right-say > a");
                if (!authorElement.isEmpty()) {
                    retval.setAuthor(authorElement.a().J());
                }

                Elements synopsis = aside.g("p.detail-info-right-content");
                if (!synopsis.isEmpty())
                    retval.setDescription(synopsis.a().J());
            }

            ArrayList<Element> allChaptersElements = doc.g("ul.detail-main-list > li > a");
            ArrayList<WebChapter> chapters = new ArrayList<>();
            for(int i = 0; i < allChaptersElements.size(); i++) {
                Element aChapterElement = allChaptersElements.get(i);
                String chapterUrl = aChapterElement.b("href");

                WebChapter chapter = new WebChapter(retval.getMangaId(), chapterUrl, settings);
                // chapters are listed newest first, so the numbers count down
                chapter.setChapterNumber(Integer.toString(allChaptersElements.size() - i));
                chapter.setChapterUrl(chapterUrl);
                String title = aChapterElement.b("title");
                title = title.replace(retval.getTitle(), "");
                chapter.setChapterTitle(title);

                chapters.add(chapter);
            }

            retval.setChapters(chapters);

        } catch (Exception e) {
            com.crashlytics.android.a.a(6, logTag, "error when get details: " + url.toString());
            com.crashlytics.android.a.a(e);
        }

        return retval;
    }

    @Override
    public void loadChapterPages(WebChapter chapter, PageListener pListener) {

        Runnable fetchImages = () -> {
            z url = z.e("http://fanfox.net/" + chapter.getChapterId());

            g0.a builder = new g0.a();
            builder.a(url);
            builder.b();
            g0 request = builder.a();
            try (j0 response = httpClient.a(request).execute().d()) {

                List<WebChapterPage> chapterPages = new ArrayList<>();

                String html = response.w();

                int listBegin = html.indexOf("eval");
                int listEnd = html.indexOf("</", listBegin);
                String listImgsString = html.substring(listBegin + 4, listEnd);

                // remove all line breakers from string
                listImgsString = listImgsString.replace("\n", "");

                // wrap script in a function so its result is returned by the evaluation
                listImgsString = "(function(){var chapter = " + listImgsString + "; return chapter})()";

                JSContext jsContext = new JSContext();
                String listImgs = jsContext.evaluateScript(listImgsString).toString();

                if (listImgs.contains("guidkey")) {
                    org.jsoup.nodes.Document doc = Jsoup.a(html);

                    Elements pagetotal = doc.g("div.pager-list-left > span > a");
                    int pages = Integer.parseInt(pagetotal.get(pagetotal.size() - 2).b("data-page"));
                    int chapterid_start = html.indexOf("chapterid =");
                    int chapterid_end = html.indexOf(";", chapterid_start);
                    String chapterid_string = html.substring(chapterid_start + 11, chapterid_end);
                    String chapterid = chapterid_string;
                    String key = listImgs.replace("var guidkey=", "").replaceAll("\"", "").replaceAll("\\+", "").replace("'", "").replace(";$(#dm5_key).val(guidkey);", "");
                    String key_url = "http://fanfox.net/" + chapter.getChapterId().replace(chapter.getChapterId().substring(chapter.getChapterId().lastIndexOf("/1.html")), "") + "/chapterfun.ashx?cid=%s&page=%s&key=%s";

                    for (int page = 1; page < pages; page++) {
                        String key_url_str = String.format(key_url, chapterid, page, key);


                        g0.a builder_key = new g0.a();
                        builder_key.a("Host", "fanfox.net");
                        builder_key.a("Referer", "http://fanfox.net/" + chapter.getChapterId());
                        builder_key.a(z.e(key_url_str));
                        builder_key.b();
                        g0 key_request = builder_key.a();
                        try (j0 respo = httpClient.a(key_request).execute().d()) {

                            String listImgsString_m1 = respo.w();
                            listImgsString_m1 = listImgsString_m1.replace("eval", "");
                            listImgsString_m1 = listImgsString_m1.replace("\n", "");

                            listImgsString_m1 = "(function(){var chapter = " + listImgsString_m1 + "; return chapter})()";

                            listImgs = jsContext.evaluateScript(listImgsString_m1).toString();

                            listImgs = listImgs.replace(listImgs.substring(listImgs.lastIndexOf(";", listImgs.length() - 2)), "");
                            JSBaseArray jsBaseArray = jsContext.evaluateScript(listImgs).toJSArray();

                            String img_url = jsBaseArray.get(jsBaseArray.size() - 1).toString();
                            if (!img_url.contains("https")) img_url = "https:" + img_url;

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

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (pListener != null) {
                        pListener.onPagesLoaded(retVal);
                    }
                });
            } catch (Exception e) {
                com.crashlytics.android.a.a(6, logTag, "chapterId " + chapter.getChapterId() + " error when downloading pages");
                com.crashlytics.android.a.a(e);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (pListener != null) {
                        pListener.onPagesFailed(settings, chapter.getChapterId());
                    }
                });
            }
        };

        new Thread(fetchImages).start();
    }
}
