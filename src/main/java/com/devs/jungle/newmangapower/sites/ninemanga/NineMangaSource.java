/*
 * Reads manga lists, details and chapter page images from a ninemanga site chosen by the
 * configured language, fetching HTML with OkHttp and picking elements out with jsoup CSS
 * selectors. The constructor fixes the host and prebuilds per-language filtered search URLs, which
 * getLatest prefers over the plain update list. The list methods share parseMangaList, while
 * getLatest keeps its own copy that also reads descriptions. fillMangaDetails adds author,
 * description and chapters to a manga, and loadChapterPages fetches every page of a chapter on a
 * new thread and reports back on the main thread. Failures are logged and become a null page, a
 * partly filled manga or a listener error.
 */
package com.devs.jungle.newmangapower.sites.ninemanga;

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

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NineMangaSource implements MangaSiteService {

  /**
   * Each instance holds its own maps, with the URLs built from its own baseUrl.
   */
  private final Map<Language,String> categoryIds = new HashMap<>();
  /**
   * Filtered search URLs keyed by language; IT gets no entry, so getLatest falls back to the
   * update list for it.
   */
  private final Map<Language,String> searchUrls  = new HashMap<>();
  private       String      logTag = NineMangaSource.class.getName();
  /**
   * Scheme and host only, with no trailing slash; every path below is appended straight onto it.
   */
  private final String      baseUrl;

  /**
   * Supplies the language that picks the host, filters and headers, and is handed to every model
   * object built here.
   */
  private final MangaSource config;

  /**
   * Every call on this client uses execute(), so each method blocks its calling thread until the
   * response arrives.
   */
  private final OkHttpClient client;

  public NineMangaSource(final OkHttpClient client, final MangaSource config) {
    this.config = config;
    this.client = client;
    if (config.getLang() == Language.EN) {
      baseUrl = "http://www.ninemanga.com";
    } else {
      baseUrl = String.format("https://%s.ninemanga.com",config.getLang().name().toLowerCase());
    }

    // Each value is a URL-encoded, comma-terminated ID list (%2C is an encoded comma) that the
    // search URLs below pass as out_category_id; the IT entry is empty.
    categoryIds.put(Language.EN,"45%2C19%2C15%2C16%2C37%2C138%2C24%2C27%2C44%2C29%2C48%2C42%2C31%2C46%2C145%2C58%2C50%2C161%2C55%2C84%2C22%2C28%2C");
    categoryIds.put(Language.IT,"");
    categoryIds.put(Language.BR,"123%2C122%2C124%2C84%2C85%2C89%2C105%2C129%2C125%2C88%2C132%2C90%2C86%2C100%2C95%2C69%2C71%2C");
    categoryIds.put(Language.FR,"60%2C38%2C32%2C192%2C240%2C439%2C87%2C173%2C5%2C56%2C278%2C294%2C158%2C224%2C261%2C273%2C47%2C");
    categoryIds.put(Language.ES,"109%2C218%2C186%2C80%2C128%2C174%2C217%2C224%2C226%2C83%2C118%2C1112%2C194%2C85%2C91%2C82%2C242%2C1230%2C222%2C244%2C232%2C105%2C211%2C212%2C127%2C101%2C200%2C92%2C103%2C216%2C185%2C173%2C183%2C");


    // In these format strings %%2C becomes a literal %2C after the first argument, so for ES
    // category_id ends up as 69%2C64%2C%2C and out_category_id receives the whole ES entry.
    searchUrls.put(Language.ES, String.format(baseUrl + "/search/?name_sel=contain&wd=&author_sel=contain&author=&artist_sel=contain&artist=&category_id=%s%%2C&out_category_id=%s&completed_series=either&type=high","69%2C64%2C",categoryIds.get(Language.ES)));
    searchUrls.put(Language.FR, String.format(baseUrl + "/search/?name_sel=contain&wd=&author_sel=contain&author=&artist_sel=contain&artist=&category_id=%s%%2C&out_category_id=%s&completed_series=either&type=high","11%2C",categoryIds.get(Language.FR)));
    searchUrls.put(Language.BR, String.format(baseUrl + "/search/?name_sel=contain&wd=&author_sel=contain&author=&artist_sel=contain&artist=&category_id=%s%%2C&out_category_id=%s&completed_series=either&type=high","68%2C72%2C",categoryIds.get(Language.BR)));
    searchUrls.put(Language.EN, String.format(baseUrl + "/search/?name_sel=contain&wd=&author_sel=contain&author=&artist_sel=contain&artist=&category_id=%s%%2C&out_category_id=%s&completed_series=either&type=high","1%2C2%2C",categoryIds.get(Language.EN)));

  }

  @Override
  public WebSitePage search(final String searchPhrase) {
    // Only spaces are replaced, by '+'; any other characters in the phrase go into the query
    // unchanged.
    final HttpUrl      url = HttpUrl.parse(baseUrl + String.format("/search/?wd=%s",searchPhrase.replace(" ","+")));
    final Request.Builder rb  = new Request.Builder();
    rb.url(url);
    final Request request = rb.build();

    // Any failure inside this block, including a missing element in parseMangaList, is logged and
    // makes the method return null instead of a page.
    try (ResponseBody rs = client.newCall(request).execute().body()) {
      final Document               document = Jsoup.parse(rs.string());
      // The second argument is null because no next-page link is read from the result.
      return new WebSitePage(this.parseMangaList(document), null);
    } catch (final Exception ex) {
      Log.e(logTag, "news manga error", ex);
    }
    return null;
  }

  @Override
  public WebSitePage getByCategory(final String category) {
    // IT has no /category/ path, so its category goes into the category_id field of a full search
    // query; other languages append the value as a path segment, giving baseUrl + /category/X for
    // a category X.
    final String       urlString = baseUrl + String.format(config.getLang() == Language.IT ? "/search/?name_sel=contain&wd=&author_sel=contain&author=&artist_sel=contain&artist=&category_id=%s%%2C&out_category_id=&completed_series=either&type=high" : "/category/%s",category);
    final HttpUrl      url = HttpUrl.parse(urlString);
    final Request.Builder rb  = new Request.Builder();
    rb.url(url);
    rb.get();
    final Request request = rb.build();
    Crashlytics.log(Log.DEBUG, logTag, "searching categories ninemanga: " + urlString);

    try (ResponseBody rs = client.newCall(request).execute().body()) {
      final Document               document = Jsoup.parse(rs.string());
      return new WebSitePage(this.parseMangaList(document), null);

    } catch (final Exception ex) {
      Log.e(logTag, "manga categories error", ex);

    }
    return null;
  }

  @Override
  public WebSitePage getByAuthor(final String author) {
    // Returns null for every author and makes no request.
    return null;
  }

  @Override
  public WebSitePage getByStatus(final String status) {
    // The status value, with spaces turned to '+', is placed in the author parameter of the search
    // query, and all other filters are left empty.
    final HttpUrl      url = HttpUrl.parse(baseUrl + String.format("/search/?name_sel=contain&wd=&author_sel=contain&author=%s&artist_sel=contain&artist=&category_id=&out_category_id=&completed_series=either&type=high",status.replace(" ","+")));
    final Request.Builder rb  = new Request.Builder();
    rb.url(url);
    final Request request = rb.build();

    try (ResponseBody rs = client.newCall(request).execute().body()) {
      final Document               document = Jsoup.parse(rs.string());
      return new WebSitePage(this.parseMangaList(document), null);

    } catch (final Exception ex) {
      Log.e(logTag, "news manga error", ex);
    }
    return null;
  }

  /**
   * Builds one WebManga per li directly under ul.direlist. The cover is the src of the first img,
   * and the first dd > a.bookname gives the link, which goes to the WebManga constructor, and the
   * title.
   */
  private List<WebManga> parseMangaList(final Document document) {
    Elements elements = document.select("ul.direlist > li");
    final List<WebManga> returningMangas = new ArrayList<>();
    for (Element element : elements) {
      // first() returns null when an entry lacks an img or a bookname link; the resulting
      // exception ends the whole list, and the calling method returns null.
      final String thumbnail = element.select("img").first().attr("src");
      final Element titleElement = element.select("dd > a.bookname").first();
      final String link = titleElement.attr("href");
      final String title = titleElement.text();
      final WebManga manga = new WebManga(link, config);
      manga.setTitle(title);
      manga.setMangaCover(thumbnail);
      returningMangas.add(manga);
    }
    return returningMangas;
  }

  @Override
  public WebSitePage getNextPage(final String nextPageUrl) {
    // Always returns null, so no list result here has a following page.
    return null;
  }

  @Override
  public WebSitePage getLatest() {
    // Uses the filtered search URL for the configured language when one exists; otherwise, as for
    // IT, it uses baseUrl + /list/New-Update/.
    final HttpUrl      url = HttpUrl.parse(searchUrls.get(config.getLang()) != null ? searchUrls.get(config.getLang()) : baseUrl + "/list/New-Update/");
    final Request.Builder rb  = new Request.Builder();
    rb.url(url);
    final Request request = rb.build();

    try (ResponseBody rs = client.newCall(request).execute().body()) {
      final Document               document = Jsoup.parse(rs.string());
      // Parses each entry the same way as parseMangaList, and also keeps the first dd > p text as
      // the description when an entry has one.
      Elements elements = document.select("ul.direlist > li");
      final List<WebManga> returningMangas = new ArrayList<>();
      for (Element element : elements) {
        final String thumbnail = element.select("img").first().attr("src");
        final Element titleElement = element.select("dd > a.bookname").first();
        final String link = titleElement.attr("href");
        final String title = titleElement.text();
        final Elements description = element.select("dd > p");
        final WebManga manga = new WebManga(link, config);
        if (!description.isEmpty()) {
          manga.setDescription(description.first().text());
        }
        manga.setTitle(title);
        manga.setMangaCover(thumbnail);
        returningMangas.add(manga);
      }
      return new WebSitePage(returningMangas, null);
    } catch (final Exception ex) {
      Log.e(logTag, "news manga error", ex);
    }
    return null;
  }

  @Override
  public WebManga fillMangaDetails(final WebManga webManga) {
    // The manga id is used as a full URL, with the fixed query ?waring=1 appended.
    final HttpUrl      url = HttpUrl.parse(webManga.getMangaId() + "?waring=1");
    final Request.Builder rb  = new Request.Builder();
    rb.url(url);
    rb.get();
    final Request request = rb.build();

    try (ResponseBody rs = client.newCall(request).execute().body()) {
      final Element document = Jsoup.parse(rs.string());
      Elements authorSearch = document.select("div.manga ul.message");
      if (authorSearch != null && ! authorSearch.isEmpty() && ! authorSearch.select("a[itemprop=author]").isEmpty()) {
        webManga.setAuthor(authorSearch.select("a[itemprop=author]").first().text());
      }
      authorSearch = document.select("p[itemprop=description]");
      if (authorSearch != null && ! authorSearch.isEmpty()) {
        webManga.setDescription(authorSearch.first().text());
      }

      final ArrayList<WebChapter> webChapters = new ArrayList<>();
      authorSearch = document.select("div.silde > ul > li");
      // Chapters are numbered from the end of the list: with 3 entries the first li gets 3 and the
      // last gets 1.
      for (int i = 0; i < authorSearch.size(); i++) {
        Elements link = authorSearch.get(i).select("a.chapter_list_a");
        // An li without a.chapter_list_a throws here. setChapters is then skipped, but any author
        // and description already set are kept, and the manga is still returned.
        final Element chapter = link.get(0);
        final String chapLink = chapter.attr("href");
        final WebChapter webChapter = new WebChapter(webManga.getMangaId(), chapLink, config);
        webChapter.setChapterNumber(Integer.toString(authorSearch.size() - i));
        webChapter.setChapterUrl(chapLink);
        // The manga title is cut out of the link text, so a link reading "<title> 12" leaves "
        // 12".
        webChapter.setChapterTitle(chapter.text().replace(webManga.getTitle(),""));
        webChapters.add(webChapter);
      }

      webManga.setChapters(webChapters);
    } catch (final Exception ex) {
      Log.e(logTag, "manga details error", ex);
    }
    return webManga;
  }

  @Override
  public void loadChapterPages(final WebChapter chapter, final PageListener listener) {
    // Runs on a new thread because every request blocks. Pages are fetched one after another, so
    // the images stay in reading order.
    final Runnable task = () -> {
      final ArrayList<WebChapterPage> webChapterPages = new ArrayList<>();
      // Page n of a chapter is served at <chapter>-6-<n>.html
      final Request requestPerPage = buildRequest(HttpUrl.parse(chapter.getChapterId().replace(".html",String.format("-6-%s.html",1))));

      try (ResponseBody rs = client.newCall(requestPerPage).execute().body()) {
        final Document document = Jsoup.parse(rs.string());
        // The page count is the number of options in the first .changepage selector; a page
        // without .changepage makes first() null and fails the whole chapter.
        final Elements selectPages = document.select(".changepage").first().select("#page > option");
        final int numPages = selectPages.size();
        parsePageImages(webChapterPages,chapter.getChapterId(),document);

        // Page 1 is already parsed, so the loop starts at 2. The replace call changes every
        // ".html" in the id, so .../c.html becomes .../c-6-2.html when i is 2.
        for (int i = 2; i <= numPages; i++) {
          final Request request = buildRequest(HttpUrl.parse(chapter.getChapterId().replace(".html",String.format("-6-%s.html",i))));
          try (ResponseBody rs1 = client.newCall(request).execute().body()) {
            final Document document1 = Jsoup.parse(rs1.string());
            parsePageImages(webChapterPages,chapter.getChapterId(),document1);
          }
        }

        final WebChapterPages pages = new WebChapterPages(config, chapter.getChapterId());
        pages.setPages(webChapterPages);
        // The result is posted to the main looper so the listener runs on the UI thread; a null
        // listener is simply skipped.
        new Handler(Looper.getMainLooper()).post(() -> {
          if (listener != null)
            listener.onPagesLoaded(pages);
        });
      } catch (Exception ex) {
        // A failing request or parse on any page lands here, so the listener gets onError and none
        // of the pages collected so far.
        Crashlytics.log(Log.ERROR,logTag,"chapterId " + chapter.getChapterId() + " error when downloading pages");
        Crashlytics.logException(ex);
        new Handler(Looper.getMainLooper()).post(() -> {
          if (listener != null)
            listener.onError(config,chapter.getChapterId());
        });
      }
    };
    new Thread(task).start();
  }

  /**
   * Builds the GET used for chapter pages. It sets a Host header that matches the host chosen in
   * the constructor, plus fixed browser-style headers.
   */
  private Request buildRequest(final HttpUrl url) {
    final Request.Builder rb1 = new Request.Builder();
    rb1.url(url);
    rb1.get();
    if (config.getLang() == Language.EN) {
      rb1.header("Host", "www.ninemanga.com");
    } else {
      rb1.header("Host", String.format("%s.ninemanga.com", config.getLang().name().toLowerCase()));
    }
    rb1.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
    rb1.header("Accept-Language", "en,it-IT;q=0.8,it;q=0.5,en-US;q=0.3");
    rb1.header("DNT", "1");
    rb1.header("Connection", "keep-alive");
    rb1.header("Upgrade-Insecure-Requests", "1");
    return rb1.build();
  }

  /**
   * Appends each img under div.pic_box in document order. Each image's index is the list size when
   * it is added, so indexes carry on across documents: one image per HTML page gives 0, 1, 2 for
   * three pages. It returns the same list it was given.
   */
  private List<WebChapterPage> parsePageImages(final List<WebChapterPage> webChapterPages, final String chapterId, final Document document) {
    Elements elementsByTag = document.select("div.pic_box > img");
    for (int imgCount = 0; imgCount < elementsByTag.size(); imgCount++) {
      webChapterPages.add(new WebChapterPage(chapterId, config, webChapterPages.size(), elementsByTag.get(imgCount).attr("src")));
    }
    return webChapterPages;
  }
}
