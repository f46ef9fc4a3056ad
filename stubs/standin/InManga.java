/* Stand-in for InManga (inmanga.com): the form search, most viewed list, manga pages, chapter JSON and page lists. */
package standin;

import java.util.List;

final class InManga {
    static StandInSites.Answer answer(StandInSites.Req req) {
        switch (req.path) {
            case "/manga/getMangasConsultResult":
                // InManga's genre ids 1-4 follow the order of the catalogue's genres.
                String genre = req.param("filter[generes]");
                List<StandInSites.Manga> found = req.param("filter[queryString]").isEmpty()
                        ? (genre.equals("-1") ? StandInSites.CATALOGUE : StandInSites.inGenre(StandInSites.CATEGORY_TOKENS[Integer.parseInt(genre) - 1][0]))
                        : StandInSites.matching(req.param("filter[queryString]"), false);
                return StandInSites.Answer.html(StandInSites.each(found, m -> "<a class=\"manga-result\" href=\"" + path(m)
                        + "\"><img class=\"ImageContainer\" data-src=\"/thumbnails/" + m.uuid() + ".png\"><h4>" + m.title + "</h4></a>"));
            case "/manga/getMostViewedMangas":
                return StandInSites.Answer.html(StandInSites.each(StandInSites.CATALOGUE, m -> "<a class=\"list-group-item p-sm\" href=\"" + path(m)
                        + "\"><img class=\"ImageContainer\" src=\"/thumbnails/" + m.uuid() + ".png\"><strong class=\"media-box-heading text-primary\">"
                        + m.title + "</strong></a>"));
            case "/chapter/getall":
                StandInSites.Manga manga = byUuid(req.param("mangaIdentification"));
                if (manga == null) {
                    return StandInSites.NOT_FOUND;
                }
                StringBuilder result = new StringBuilder();
                for (int c = 1; c <= StandInSites.CHAPTERS; c++) {
                    result.append(c > 1 ? "," : "").append("{\"Identification\":\"").append(manga.uuid()).append("-c").append(c)
                            .append("\",\"Number\":").append(c).append(",\"FriendlyChapterNumberUrl\":\"").append(c).append("\"}");
                }
                // The chapter list comes as JSON text inside the "data" field.
                return StandInSites.Answer.json("{\"data\":" + StandInSites.quote("{\"result\":[" + result + "]}") + "}");
            case "/chapter/chapterIndexControls":
                String chapter = req.param("identification");
                return StandInSites.Answer.html("<select id=\"PageList\">" + StandInSites.eachPage(p ->
                        "<option value=\"" + chapter + "-p" + p + "\">" + p + "</option>") + "</select>");
            default:
                // /images/manga/<name>/chapter/<number>/page/<page>/<page id>: the page number must match the id.
                String[] parts = req.path.split("/");
                if (parts.length == 9 && parts[1].equals("images")) {
                    return parts[8].endsWith("-p" + parts[7])
                            ? new StandInSites.Answer(200, "image/png", StandInSites.png(req.path)) : StandInSites.NOT_FOUND;
                }
                if (req.path.startsWith("/ver/manga/")) {
                    StandInSites.Manga shown = byUuid(req.last());
                    return shown == null ? StandInSites.NOT_FOUND : StandInSites.Answer.html(
                            "<h1>" + shown.title + "</h1><div class=\"panel-body\">" + shown.description() + "</div>");
                }
                return StandInSites.NOT_FOUND;
        }
    }

    private static String path(StandInSites.Manga manga) {
        return "/ver/manga/" + manga.title.replace(' ', '-') + "/" + manga.uuid();
    }

    private static StandInSites.Manga byUuid(String uuid) {
        for (StandInSites.Manga manga : StandInSites.CATALOGUE) {
            if (manga.uuid().equals(uuid)) {
                return manga;
            }
        }
        return null;
    }
}
