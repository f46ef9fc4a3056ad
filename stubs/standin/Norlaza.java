/* Stand-in for Norlaza (www.norlaza-vf.com): hot list, category lists, search suggestions, manga and chapter pages. */
package standin;

import java.util.List;

/**
 * Answers with absolute links under BASE: the root gives the hot list, and /search gives JSON
 * suggestions for titles matching query. Category paths give a paged list with a next link, and
 * /manga/<slug> paths give the manga page or, when a chapter segment is added, that chapter's
 * images as data-src attributes.
 */
final class Norlaza {
    private static final String BASE = "https://www.norlaza-vf.com";

    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.equals("/") || req.path.isEmpty()) {
            return StandInSites.Answer.html("<div class=\"col-sm-12\"><ul class=\"hot-thumbnails\">\n" + StandInSites.each(StandInSites.CATALOGUE, m ->
                    "<li class=\"span3\"><a class=\"thumbnail\" href=\"" + BASE + "/manga/" + m.slug("-") + "\"><img src=\"" + BASE + "/uploads/" + m.slug("-")
                            + ".png\"></a><div class=\"manga-name\"><a class=\"label\" href=\"" + BASE + "/manga/" + m.slug("-") + "\">" + m.title + "</a></div></li>")
                    + "</ul></div>");
        }
        if (req.path.equals("/search")) {
            StringBuilder json = new StringBuilder();
            for (StandInSites.Manga m : StandInSites.matching(req.param("query"), false)) {
                json.append(json.length() > 0 ? "," : "").append("{\"value\":").append(StandInSites.quote(m.title))
                        .append(",\"data\":\"").append(m.slug("-")).append("\"}");
            }
            return StandInSites.Answer.json("{\"suggestions\":[" + json + "]}");
        }
        if (req.path.startsWith("/manga-list/category/")) {
            List<StandInSites.Manga> all = StandInSites.inGenre(req.last());
            int page = req.page();
            String next = StandInSites.hasPage(all, page + 1)
                    ? "<ul class=\"pagination\"><li><a rel=\"next\" href=\"" + BASE + req.path + "?page=" + (page + 1) + "\">&raquo;</a></li></ul>" : "";
            return StandInSites.Answer.html(StandInSites.each(StandInSites.pageOf(all, page), m ->
                    "<div class=\"col-sm-6\"><div class=\"media\"><a class=\"thumbnail\" href=\"" + BASE + "/manga/" + m.slug("-") + "\"><img src=\""
                            + BASE + "/uploads/" + m.slug("-") + ".png\"></a><h5 class=\"media-heading\"><a href=\"" + BASE + "/manga/" + m.slug("-")
                            + "\">" + m.title + "</a></h5></div></div>") + next);
        }
        StandInSites.Manga manga = parts.length >= 3 && parts[1].equals("manga") ? StandInSites.bySlug(parts[2], "-") : null;
        if (manga == null) {
            return StandInSites.NOT_FOUND;
        }
        String slug = manga.slug("-");
        if (parts.length == 4) {
            return StandInSites.Answer.html("<div id=\"all\">" + StandInSites.eachPage(p -> "<img class=\"img-responsive\" data-src=\" " + BASE
                    + "/uploads/manga/" + slug + "/chapters/" + parts[3] + "/0" + p + ".png \">") + "</div>");
        }
        return StandInSites.Answer.html("<div class=\"col-sm-12\"><h2 class=\"widget-title\">" + manga.title + "</h2><div class=\"row\">"
                + "<div class=\"col-sm-4\"><img class=\"img-responsive\" src=\"" + BASE + "/uploads/" + slug + ".png\"></div>"
                + "<div class=\"col-sm-8\"><dl><dt>Statut</dt><dd>En cours</dd><dt>Auteur(s)</dt><dd>" + manga.author + "</dd></dl></div></div></div>\n"
                + "<div class=\"well\"><p>" + manga.description() + "</p></div>\n<ul class=\"chapters\">\n"
                + StandInSites.eachChapter(c -> "<li><h5><a href=\"" + BASE + "/manga/" + slug + "/" + c + "\">" + manga.title + " " + c + "</a></h5></li>", true)
                + "</ul>");
    }
}
