/* Stand-in for MangaEden (www.mangaeden.com, cdn.mangaeden.com): its directory, manga pages and chapter API. */
package standin;

import java.util.List;

/**
 * Splits the path on slashes and dispatches on it: chapter API paths go to chapterApi, and a bare
 * en or it segment gives the latest list. A -directory segment gives a filtered, paged directory,
 * a -manga segment gives a detail page, and any other path is answered NOT_FOUND. Every page is
 * built from the StandInSites catalogue with fixed chapter and page counts, and the links made by
 * mangaPath lead back into these same routes.
 */
final class MangaEden {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.startsWith("/api/chapter/")) {
            return chapterApi(parts[3]);
        }
        if (parts.length < 2 || !(parts[1].equals("en") || parts[1].equals("it"))) {
            return StandInSites.NOT_FOUND;
        }
        if (parts.length == 2) {
            return latest(parts[1]);
        }
        if (parts.length == 3 && parts[2].endsWith("-directory")) {
            return directory(req, parts[1]);
        }
        if (parts.length == 4 && parts[2].endsWith("-manga")) {
            StandInSites.Manga manga = StandInSites.bySlug(parts[3], "-");
            return manga == null ? StandInSites.NOT_FOUND : details(parts[1], manga);
        }
        return StandInSites.NOT_FOUND;
    }

    private static String mangaPath(String lang, StandInSites.Manga manga) {
        return "/" + lang + "/" + lang + "-manga/" + manga.slug("-") + "/";
    }

    private static StandInSites.Answer latest(String lang) {
        return StandInSites.Answer.html("<ul id=\"news\">\n" + StandInSites.each(StandInSites.CATALOGUE, m ->
                "<li class=\"topMangaHome\"><div class=\"hottestImage\"><img src=\"https://cdn.mangaeden.com/cover/" + m.slug("-") + ".png\"></div>"
                        + "<div class=\"hottestInfo\"><a class=\"mangaUrl\" href=\"" + mangaPath(lang, m) + "\">" + m.title + "</a> Chapter " + StandInSites.CHAPTERS + "</div></li>")
                + "</ul>");
    }

    private static StandInSites.Answer directory(StandInSites.Req req, String lang) {
        List<StandInSites.Manga> all;
        String filter;
        if (req.params.containsKey("title")) {
            filter = "title=" + req.param("title");
            all = StandInSites.matching(req.param("title"), false);
        } else if (req.params.containsKey("author")) {
            filter = "author=" + req.param("author");
            all = StandInSites.matching(req.param("author"), true);
        } else {
            filter = "categoriesInc=" + req.param("categoriesInc");
            all = StandInSites.inGenre(req.param("categoriesInc"));
        }
        int page = req.page();
        String next = StandInSites.hasPage(all, page + 1)
                ? "<a class=\"next\" href=\"/" + lang + "/" + lang + "-directory/?" + filter.replace(' ', '+') + "&page=" + (page + 1) + "\">Next</a>" : "";
        return StandInSites.Answer.html("<table id=\"mangaList\"><tbody>\n"
                + StandInSites.each(StandInSites.pageOf(all, page), m -> "<tr><td><a href=\"" + mangaPath(lang, m) + "\">" + m.title
                + "</a></td><td>" + lang + "</td><td>0</td><td>" + StandInSites.CHAPTERS + "</td></tr>")
                + "</tbody></table>\n<div class=\"pagination pagination_bottom bottomRadius\"><span>" + page + "</span>" + next + "</div>");
    }

    private static StandInSites.Answer details(String lang, StandInSites.Manga manga) {
        return StandInSites.Answer.html("<div id=\"rightContent\"><div class=\"info\"><div class=\"mangaImage2\"><img src=\"//cdn.mangaeden.com/cover/"
                + manga.slug("-") + ".png\"></div></div>"
                + "<div class=\"rightBox\">Status: Ongoing</div><div class=\"rightBox\">Author <a href=\"/" + lang + "/" + lang + "-directory/?author="
                + manga.author.replace(' ', '+') + "\">" + manga.author + "</a></div></div>\n"
                + "<div id=\"mangaDescription\">" + manga.description() + "</div>\n"
                + "<div id=\"leftContent\"><table><tbody>\n" + StandInSites.eachChapter(c ->
                "<tr id=\"c" + c + "\" data-id=\"" + manga.slug("-") + "-" + c + "\"><td><a href=\"" + mangaPath(lang, manga) + c + "/1/\"><b>"
                        + manga.title + " " + c + "</b></a></td></tr>", true)
                + "</tbody></table></div>");
    }

    /** Pages come last first, as the site's API gives them. */
    private static StandInSites.Answer chapterApi(String chapterId) {
        int dash = chapterId.lastIndexOf('-');
        StandInSites.Manga manga = dash < 0 ? null : StandInSites.bySlug(chapterId.substring(0, dash), "-");
        if (manga == null) {
            return StandInSites.NOT_FOUND;
        }
        StringBuilder images = new StringBuilder();
        for (int p = StandInSites.PAGES; p >= 1; p--) {
            images.append(p < StandInSites.PAGES ? "," : "").append("[").append(p - 1).append(",\"")
                    .append(chapterId.replace('-', '/')).append("/").append(p).append(".png\"]");
        }
        return StandInSites.Answer.json("{\"images\":[" + images + "]}");
    }
}
