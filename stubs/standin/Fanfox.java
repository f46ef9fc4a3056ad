/* Stand-in for Fanfox (fanfox.net, http): hot and category lists, search, manga pages, and chapters whose image list is packed JavaScript. */
package standin;

import java.util.List;

final class Fanfox {
    static StandInSites.Answer answer(StandInSites.Req req) {
        String[] parts = req.path.split("/");
        if (req.path.equals("/hot")) {
            return list("manga-list-1-list", StandInSites.CATALOGUE);
        }
        if (req.path.equals("/search")) {
            return list("manga-list-4-list", StandInSites.matching(req.param("title"), false));
        }
        if (parts.length == 3 && parts[1].equals("directory")) {
            return list("manga-list-1-list", StandInSites.inGenre(parts[2]));
        }
        StandInSites.Manga manga = parts.length >= 3 && parts[1].equals("manga") ? StandInSites.bySlug(parts[2], "_") : null;
        if (manga == null) {
            return StandInSites.NOT_FOUND;
        }
        if (parts.length == 5) {
            return chapter(manga, parts[3]);
        }
        return StandInSites.Answer.html("<div class=\"detail-info\"><img class=\"detail-info-cover-img\" src=\"http://fanfox.net/store/cover/" + manga.slug("_")
                + ".png\"><div class=\"detail-info-right\"><p class=\"detail-info-right-say\">Author: <a href=\"/search?author=" + manga.author + "\">"
                + manga.author + "</a></p><p class=\"detail-info-right-content\">" + manga.description() + "</p></div></div>\n<ul class=\"detail-main-list\">\n"
                + StandInSites.eachChapter(c -> "<li><a href=\"manga/" + manga.slug("_") + "/c00" + c + "/1.html\" title=\"" + manga.title + " Ch.00" + c
                + "\">Ch.00" + c + "</a></li>", true) + "</ul>");
    }

    private static StandInSites.Answer list(String listClass, List<StandInSites.Manga> mangas) {
        return StandInSites.Answer.html("<ul class=\"" + listClass + " line\">\n" + StandInSites.each(mangas, m ->
                "<li><a href=\"manga/" + m.slug("_") + "/\" title=\"" + m.title + "\"><img src=\"http://fanfox.net/store/cover/" + m.slug("_")
                        + ".png\"></a><p class=\"manga-list-1-item-title\">" + m.title + "</p></li>") + "</ul>");
    }

    /** The page list is packed: words of the script stand as ~n, unpacked when it runs. */
    private static StandInSites.Answer chapter(StandInSites.Manga manga, String chapter) {
        String[] words = {"var", "newImgs", "fanfox.net/store", manga.slug("_"), "png"};
        StringBuilder script = new StringBuilder("~0 ~1=[");
        for (int p = 1; p <= StandInSites.PAGES; p++) {
            script.append(p > 1 ? "," : "").append("\\'//~2/~3/").append(chapter).append("/").append(p).append(".~4\\'");
        }
        script.append("]");
        StringBuilder dictionary = new StringBuilder();
        for (String word : words) {
            dictionary.append(dictionary.length() > 0 ? "," : "").append("'").append(word).append("'");
        }
        return StandInSites.Answer.html("<div class=\"reader-main\"></div>\n<script type=\"text/javascript\">"
                + "eval(function(p,k){return p.replace(/~(\\d+)/g,function(m,i){return k[i]})}('" + script + "',[" + dictionary + "]))\n</script>");
    }
}
