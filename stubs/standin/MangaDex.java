/* Stand-in for MangaDex (mangadex.org): latest updates, search, manga pages and the chapter API. */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class MangaDex {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.equals("/") && req.params.containsKey("page")) {
            List<StandInSites.Manga> found = req.params.containsKey("title")
                    ? StandInSites.matching(req.param("title"), false) : StandInSites.inGenre(req.param("genres_inc"));
            return StandInSites.Answer.html("<div id=\"content\"><div class=\"row mt-1 mx-0\">\n" + StandInSites.each(found, m ->
                    "<div class=\"manga-entry\"><a href=\"" + path(m) + "\"><img src=\"/images/manga/" + m.index + ".png\"></a>"
                            + "<a class=\"manga_title\" href=\"" + path(m) + "\" title=\"" + m.title + "\">" + m.title + "</a></div>")
                    + "</div></div>");
        }
        if (req.path.equals("/") || req.path.isEmpty()) {
            return StandInSites.Answer.html("<div id=\"latest_update\"><div class=\"row m-0\">\n" + StandInSites.each(StandInSites.CATALOGUE, m ->
                    "<div><div class=\"sm_md_logo\"><a href=\"" + path(m) + "\"><img src=\"/images/manga/" + m.index + ".png\"></a></div>"
                            + "<a class=\"manga_title\" href=\"" + path(m) + "\" title=\"" + m.title + "\">" + m.title + "</a></div>")
                    + "</div></div>");
        }
        if (parts.length == 4 && parts[1].equals("title")) {
            return details(StandInSites.CATALOGUE.get(Integer.parseInt(parts[2])));
        }
        if (parts.length == 5 && parts[1].equals("groups")) {
            // The uploading groups of a name, one per language; each lists its manga.
            return StandInSites.Answer.html("<table><tbody>" + "<tr><td><img alt=\"English\"></td><td><a href=\"/group/" + parts[4]
                    + "\">" + parts[4] + "</a></td></tr><tr><td><img alt=\"Italian\"></td><td><a href=\"/group/" + parts[4] + "\">"
                    + parts[4] + "</a></td></tr></tbody></table>");
        }
        if (parts.length == 4 && parts[1].equals("group") && parts[3].equals("manga")) {
            return StandInSites.Answer.html("<div class=\"tab-content\"><div class=\"row mt-1 mx-0\">\n" + StandInSites.each(
                    StandInSites.matching(URLDecoder.decode(parts[2], StandardCharsets.UTF_8), true), m -> "<div class=\"manga-entry\"><a href=\"" + path(m) + "\"><img src=\"/images/manga/"
                            + m.index + ".png\"></a><a class=\"manga_title\" href=\"" + path(m) + "\" title=\"" + m.title + "\">" + m.title
                            + "</a></div>") + "</div></div>");
        }
        if (req.path.equals("/api/") && req.param("type").equals("chapter")) {
            // Any chapter id gets the same three page files here. MangaDex's chapter API answers
            // with the pages of the chapter asked for.
            return StandInSites.Answer.json("{\"title\":\"" + req.param("id") + "\",\"summary\":\"/data/\",\"items\":[\"1.png\",\"2.png\",\"3.png\"]}");
        }
        return StandInSites.NOT_FOUND;
    }

    private static String path(StandInSites.Manga manga) {
        return "/title/" + manga.index + "/" + manga.slug("-");
    }

    private static StandInSites.Answer details(StandInSites.Manga manga) {
        return StandInSites.Answer.html("<div class=\"card-body\"><div class=\"row\">"
                + "<div><img src=\"/images/manga/" + manga.index + ".png\"></div>"
                + "<div><div class=\"row\"><div>Title:</div><div>" + manga.title + "</div></div>"
                + "<div class=\"row\"><div>Author:</div><div><a href=\"/search?author=" + manga.author + "\">" + manga.author + "</a></div></div>"
                + "<div class=\"row\"><div>Description:</div><div>" + manga.description() + "</div></div></div>"
                + "</div></div>\n<div class=\"chapter-container\"><div class=\"row no-gutters\">Chapter</div>\n"
                + StandInSites.eachChapter(c -> "<div class=\"row no-gutters\"><a href=\"/chapter/" + (manga.index * 100 + c) + "\">Ch. " + c
                + "</a><div class=\"chapter-list-views\"><span>1,2" + c + "</span></div></div>", true)
                + "</div>");
    }
}
