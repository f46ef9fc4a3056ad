/* Stand-in for MangaKakalot (mangakakalot.com) and Manganelo (manganelo.com): manga lists by genre, story search, manga and chapter pages. */
package standin;

import java.util.List;

final class Kakalot {
    private static final String BASE = "https://mangakakalot.com";

    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.equals("/manga_list")) {
            String category = req.param("category");
            return list(category.equals("all") ? StandInSites.CATALOGUE : StandInSites.inGenre(category), req.page());
        }
        if (parts.length == 3 && (parts[1].equals("search") || parts[1].equals("search_author"))) {
            return stories(StandInSites.matching(parts[2], parts[1].equals("search_author")));
        }
        StandInSites.Manga manga = parts.length >= 3 && parts[1].equals("manga") ? StandInSites.bySlug(parts[2], "_") : null;
        if (manga == null) {
            return StandInSites.NOT_FOUND;
        }
        if (parts.length == 4) {
            return StandInSites.Answer.html("<div class=\"container-chapter-reader\">" + StandInSites.eachPage(p -> "<img src=\"" + BASE
                    + "/pics/" + manga.slug("_") + "/" + parts[3] + "/" + p + ".png\">") + "</div>");
        }
        return StandInSites.Answer.html("<div class=\"manga-info-top\"><div class=\"manga-info-pic\"><img src=\"" + BASE + "/pics/" + manga.slug("_")
                + ".png\"></div><ul class=\"manga-info-text\"><li><h1>" + manga.title + "</h1></li><li>Author(s) : " + manga.author + ",</li>"
                + "<li>Status : Ongoing</li></ul></div>\n<div id=\"noidungm\">" + manga.description() + "</div>\n<div class=\"chapter-list\">\n"
                + StandInSites.eachChapter(c -> "<div class=\"row\"><span><a href=\"" + BASE + "/manga/" + manga.slug("_") + "/chapter_" + c
                + "\" title=\"" + manga.title + " chapter " + c + "\">Chapter " + c + "</a></span></div>", true) + "</div>");
    }

    private static StandInSites.Answer list(List<StandInSites.Manga> all, int page) {
        StringBuilder pages = new StringBuilder("<div class=\"group_page\"><a class=\"page_blue\" href=\"?page=1\">First</a>");
        for (int p = 1; StandInSites.hasPage(all, p); p++) {
            pages.append("<a").append(p == page ? " class=\"page_select\"" : "").append(" href=\"?page=").append(p).append("\">").append(p).append("</a>");
        }
        pages.append("<a class=\"page_blue page_last\" href=\"?page=last\">Last</a></div>");
        return StandInSites.Answer.html("<div class=\"truyen-list\">\n" + StandInSites.each(StandInSites.pageOf(all, page), m ->
                "<div class=\"list-truyen-item-wrap\"><a href=\"" + BASE + "/manga/" + m.slug("_") + "\" title=\"" + m.title + "\"><img src=\"" + BASE
                        + "/pics/" + m.slug("_") + ".png\"></a><h3>" + m.title + "</h3></div>") + "</div>\n" + pages);
    }

    private static StandInSites.Answer stories(List<StandInSites.Manga> found) {
        // Every story here shows "Updated : today" and "View : 1,000". MangaKakalot's search
        // results instead show each story's own update time and view count.
        return StandInSites.Answer.html("<div class=\"panel_story_list\">\n" + StandInSites.each(found, m ->
                "<div class=\"story_item\"><a href=\"" + BASE + "/manga/" + m.slug("_") + "\"><img src=\"" + BASE + "/pics/" + m.slug("_")
                        + ".png\"></a><h3 class=\"story_name\"><a href=\"" + BASE + "/manga/" + m.slug("_") + "\">" + m.title + "</a></h3>"
                        + "<span>Author(s) : " + m.author + "</span><span>Updated : today</span><span>View : 1,000</span></div>") + "</div>");
    }
}
