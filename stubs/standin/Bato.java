/* Stand-in for Bato (bato.to) and MangaWindow (mangawindow.net), which share one markup: latest, search, browse by genre, series and chapter pages. */
package standin;

import java.util.List;

final class Bato {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        String host = "https://" + req.host;
        if (req.path.equalsIgnoreCase("/latest")) {
            return list(host, StandInSites.CATALOGUE, 1);
        }
        if (req.path.equals("/search")) {
            return list(host, StandInSites.matching(req.param("q"), false), 1);
        }
        if (req.path.equals("/browse")) {
            return list(host, StandInSites.inGenre(req.param("genres")), req.page());
        }
        if (parts.length == 3 && parts[1].equals("series")) {
            return series(StandInSites.CATALOGUE.get(Integer.parseInt(parts[2])));
        }
        if (parts.length == 3 && parts[1].equals("chapter")) {
            String chapter = parts[2];
            return StandInSites.Answer.html("<div id=\"viewer\"></div>\n<script>\nvar images = {" + StandInSites.eachPage(p ->
                    "\"" + p + "\": \"" + host + "/pages/" + chapter + "/" + p + ".png\",") + "};\n</script>");
        }
        return StandInSites.NOT_FOUND;
    }

    private static StandInSites.Answer list(String host, List<StandInSites.Manga> all, int page) {
        StringBuilder pagination = new StringBuilder("<ul class=\"pagination\">");
        for (int p = 1; StandInSites.hasPage(all, p); p++) {
            pagination.append("<li class=\"page-item").append(p == page ? " active" : "").append("\"><a href=\"?page=").append(p).append("\">")
                    .append(p).append("</a></li>");
        }
        pagination.append("</ul>");
        return StandInSites.Answer.html("<div id=\"series-list\">\n" + StandInSites.each(StandInSites.pageOf(all, page), m ->
                "<div class=\"item\"><a href=\"/series/" + m.index + "\"><img src=\"//" + host.substring(8) + "/covers/" + m.index + ".png\"></a>"
                        + "<div class=\"item-text\"><a class=\"item-title\" href=\"/series/" + m.index + "\">" + m.title + "</a>"
                        + "<div class=\"item-genre\">" + genres(m) + "</div></div></div>") + "</div>\n" + pagination);
    }

    private static String genres(StandInSites.Manga manga) {
        StringBuilder text = new StringBuilder();
        for (int g : manga.genres) {
            text.append(text.length() > 0 ? ", " : "").append(StandInSites.GENRES[g]);
        }
        return text.toString();
    }

    private static StandInSites.Answer series(StandInSites.Manga manga) {
        return StandInSites.Answer.html("<div class=\"row detail-set\"><div><img src=\"//bato.to/covers/" + manga.index + ".png\"><pre>"
                + manga.description() + "</pre></div><div><span>Authors:</span><span>" + manga.author + "</span></div></div>\n"
                + "<div class=\"chapter-list\"><div class=\"main\">\n" + StandInSites.eachChapter(c -> "<div class=\"item\"><a class=\"chapt\" href=\"/chapter/"
                + (manga.index * 100 + c) + "\"><b>Chapter " + c + "</b></a></div>", true) + "</div></div>");
    }
}
