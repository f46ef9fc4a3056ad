/*
 * Stand-in for NineManga (www.ninemanga.com over http; es, fr, it and br.ninemanga.com over https):
 * the search form (by name, author or category ids), categories, new updates, manga pages and
 * chapter pages, one image each.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class NineManga {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String base = (req.host.startsWith("www.") ? "http://" : "https://") + req.host;
        String[] parts = req.path.split("/");
        if (req.path.startsWith("/search")) {
            if (!req.param("wd").isEmpty()) {
                return list(base, StandInSites.matching(req.param("wd"), false));
            }
            if (!req.param("author").isEmpty()) {
                return list(base, StandInSites.matching(req.param("author"), true));
            }
            return list(base, byCategoryIds(req.param("category_id")));
        }
        if (parts.length == 3 && parts[1].equals("category")) {
            return list(base, StandInSites.inGenre(req.last()));
        }
        if (req.path.startsWith("/list/New-Update")) {
            return list(base, StandInSites.CATALOGUE);
        }
        if (parts.length == 3 && parts[1].equals("manga")) {
            StandInSites.Manga manga = StandInSites.bySlug(req.last().replace(".html", ""), " ");
            return manga == null ? StandInSites.NOT_FOUND : details(base, manga);
        }
        if (parts.length == 4 && parts[1].equals("chapter")) {
            // "<chapter>-6-<page>.html": one page of the chapter, with the page menu.
            String[] name = parts[3].replace(".html", "").split("-");
            String folder = parts[2] + "/" + name[0];
            return StandInSites.Answer.html("<div class=\"changepage\"><select id=\"page\">" + StandInSites.eachPage(p -> "<option value=\"" + p + "\">"
                    + p + "</option>") + "</select></div>\n<div class=\"pic_box\"><img src=\"" + base + "/pics/" + folder + "/" + name[2] + ".png\"></div>");
        }
        return StandInSites.NOT_FOUND;
    }

    /** The manga in any of the listed genre ids; with no known id, every manga. */
    private static List<StandInSites.Manga> byCategoryIds(String ids) {
        List<StandInSites.Manga> found = new ArrayList<>();
        for (StandInSites.Manga manga : StandInSites.CATALOGUE) {
            for (String id : ids.split(",")) {
                if (!id.isEmpty() && id.matches("[1-4]") && manga.has(Integer.parseInt(id) - 1) && !found.contains(manga)) {
                    found.add(manga);
                }
            }
        }
        return found.isEmpty() ? StandInSites.CATALOGUE : found;
    }

    private static String path(String base, StandInSites.Manga manga) {
        return base + "/manga/" + URLEncoder.encode(manga.title, StandardCharsets.UTF_8).replace("+", "%20") + ".html";
    }

    private static StandInSites.Answer list(String base, List<StandInSites.Manga> mangas) {
        return StandInSites.Answer.html("<ul class=\"direlist\">\n" + StandInSites.each(mangas, m -> "<li><dl><dt><a href=\"" + path(base, m)
                + "\"><img src=\"" + base + "/pics/cover/" + m.index + ".png\"></a></dt><dd><a class=\"bookname\" href=\"" + path(base, m) + "\">"
                + m.title + "</a><p>" + m.description() + "</p></dd></dl></li>") + "</ul>");
    }

    private static StandInSites.Answer details(String base, StandInSites.Manga manga) {
        String chapterBase = base + "/chapter/" + URLEncoder.encode(manga.title, StandardCharsets.UTF_8).replace("+", "%20") + "/";
        return StandInSites.Answer.html("<div class=\"manga\"><ul class=\"message\"><li><b>Author(s):</b> <a itemprop=\"author\" href=\"/search/?author="
                + manga.author.replace(' ', '+') + "\">" + manga.author + "</a></li><li><b>Status:</b> Ongoing</li></ul>"
                + "<p itemprop=\"description\">" + manga.description() + "</p></div>\n<div class=\"silde\"><ul>\n"
                + StandInSites.eachChapter(c -> "<li><a class=\"chapter_list_a\" href=\"" + chapterBase + (manga.index * 100 + c) + ".html\">" + manga.title
                + " " + c + "</a></li>", true) + "</ul></div>");
    }
}
