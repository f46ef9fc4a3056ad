/* Stand-in for MangaReader (www.mangareader.net): latest, popular by genre, search, manga pages and one page per chapter image. */
package standin;

import java.util.List;

/**
 * Routes on the slash-split path: the latest and popular-by-genre lists are paged with numbered
 * links, and a search returns every match on one page. Otherwise the second segment is looked up
 * as a manga slug, giving its detail page, a chapter's page menu when there are three segments, or
 * a single image page when there are four.
 */
final class MangaReader {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.equals("/latest") || (parts.length >= 3 && parts[1].equals("latest"))) {
            return list("/latest", StandInSites.CATALOGUE, parts.length >= 3 ? Integer.parseInt(parts[2]) : 1);
        }
        if (parts.length >= 3 && parts[1].equals("popular")) {
            return list("/popular/" + parts[2], StandInSites.inGenre(parts[2]), parts.length >= 4 ? Integer.parseInt(parts[3]) : 1);
        }
        if (parts.length == 2 && parts[1].equals("search")) {
            boolean byAuthor = req.params.containsKey("a");
            return list(null, StandInSites.matching(req.param(byAuthor ? "a" : "w"), byAuthor), 1);
        }
        StandInSites.Manga manga = parts.length >= 2 ? StandInSites.bySlug(parts[1], "-") : null;
        if (manga == null) {
            return StandInSites.NOT_FOUND;
        }
        String slug = manga.slug("-");
        if (parts.length == 3) {
            return StandInSites.Answer.html("<select id=\"pageMenu\">" + StandInSites.eachPage(p -> "<option value=\"/" + slug + "/" + parts[2] + "/"
                    + p + "\">" + p + "</option>") + "</select>");
        }
        if (parts.length == 4) {
            return StandInSites.Answer.html("<div id=\"imgholder\"><img id=\"img\" src=\"/pics/" + slug + "/" + parts[2] + "/" + parts[3] + ".png\"></div>");
        }
        return StandInSites.Answer.html("<div id=\"mangaimg\"><img src=\"/pics/" + slug + ".png\"></div>\n<table id=\"mangaproperties\">"
                + "<tr><td>Name:</td><td>" + manga.title + "</td></tr><tr><td>Author:</td><td>" + manga.author + "</td></tr></table>\n"
                + "<div id=\"readmangasum\"><h2>Read " + manga.title + "</h2><p>" + manga.description() + "</p></div>\n<table id=\"listing\"><tr><th>Chapter</th></tr>\n"
                + StandInSites.eachChapter(c -> "<tr><td><a href=\"/" + slug + "/" + c + "\">" + manga.title + " " + c + "</a></td></tr>", true) + "</table>");
    }

    /** A list in pages, or all on one page where base is null. */
    private static StandInSites.Answer list(String base, List<StandInSites.Manga> all, int page) {
        StringBuilder pages = new StringBuilder("<div id=\"sp\">");
        List<StandInSites.Manga> shown = base == null ? all : StandInSites.pageOf(all, page);
        for (int p = 1; base != null && StandInSites.hasPage(all, p); p++) {
            pages.append(p == page ? "<strong>" + p + "</strong>" : "<a href=\"" + base + "/" + p + "\">" + p + "</a>");
        }
        pages.append("</div>");
        return StandInSites.Answer.html(StandInSites.each(shown, m ->
                "<div class=\"mangaresultitem\"><img class=\"manga_cover\" src=\"/pics/" + m.slug("-") + ".png\"><h3><a href=\"/" + m.slug("-") + "\">"
                        + m.title + "</a></h3><div class=\"manga_author\">" + m.author + "</div></div>") + pages);
    }
}
