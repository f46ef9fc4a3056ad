/*
 * Runs one test per MangaSource value under ParameterizedRobolectricTestRunner. Each run builds
 * the source's MangaSiteService through SiteServiceFactory with the app's OkHttpClient and calls
 * it against the sites started by StandInSites. The single test goes through the latest list,
 * categories, paging, search, author lookup, details and chapter pages in that order. Details come
 * from the first latest entry, and pages from that manga's first chapter. PAGED and
 * NO_AUTHOR_SEARCH choose which sources get the paging checks and which must return no author
 * result.
 */
package com.devs.jungle.newmangapower.network.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.apis.models.WebSitePage;
import com.devs.jungle.newmangapower.callback.PageListener;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.helpers.CategoryMapper;
import com.devs.jungle.newmangapower.model.DisplayName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInSites;

/** Every source, as SiteServiceFactory builds it, against its stand-in site. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SourcesTest {
    /**
     * For these sources the fantasy category splits into 6 items on the first page and 1 on the
     * next.
     */
    private static final EnumSet<MangaSource> PAGED = EnumSet.of(MangaSource.MANGAEDEN_EN, MangaSource.MANGAEDEN_IT,
            MangaSource.BATOTO_EN, MangaSource.MANGAWINDOW_EN, MangaSource.MANGAKAKALOT, MangaSource.NORLAZA, MangaSource.MANGAREADER_EN);
    /**
     * For these sources both getByAuthor and getByStatus must return null for the author name.
     */
    private static final EnumSet<MangaSource> NO_AUTHOR_SEARCH = EnumSet.of(MangaSource.MANGAWINDOW_EN, MangaSource.MANGAFOX_EN,
            MangaSource.BATOTO_EN, MangaSource.INMANGA, MangaSource.NORLAZA);
    private final MangaSource source;

    public SourcesTest(MangaSource source) {
        this.source = source;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> sources() {
        List<Object[]> all = new ArrayList<>();
        for (MangaSource source : MangaSource.values()) {
            all.add(new Object[]{source});
        }
        return all;
    }

    @BeforeClass
    public static void startSites() throws Exception {
        StandInSites.start();
    }

    /**
     * Collects the titles in page order, for assertion messages and comparisons.
     */
    private static List<String> titles(WebSitePage page) {
        List<String> titles = new ArrayList<>();
        for (WebManga manga : page.getMangaList()) {
            titles.add(manga.getTitle());
        }
        return titles;
    }

    @Test
    public void listsSearchesFillsDetailsAndLoadsPages() throws Exception {
        MangaPowerApplication app = (MangaPowerApplication) RuntimeEnvironment.getApplication();
        OkHttpClient client = MangaPowerApplication.getHttpClient(app);
        MangaSiteService site = SiteServiceFactory.forSource(client, source);

        // Another NineManga source, made meanwhile, leaves this one's addresses alone.
        SiteServiceFactory.forSource(client, MangaSource.NINEMANGA_ES);
        WebSitePage latest = site.getLatest();
        assertTrue(titles(latest).toString(), latest.getMangaList().size() >= 3);
        if (source.name().startsWith("NINEMANGA")) {
            // NINEMANGA_EN expects the www host; other NineManga sources expect their language's
            // lower-case name as the subdomain.
            String host = "://" + (source == MangaSource.NINEMANGA_EN ? "www" : source.getLang().name().toLowerCase()) + ".ninemanga.com/";
            for (WebManga manga : latest.getMangaList()) {
                assertTrue(manga.getMangaId(), manga.getMangaId().contains(host));
            }
        }

        String fantasy = null;
        String comedy = null;
        // Category keys are matched by the prefixes FANTA and COM, and a later match overwrites an
        // earlier one. The mapped values are the source's own category ids that are passed to
        // getByCategory.
        for (Map.Entry<DisplayName, String> category : CategoryMapper.buildCategoryMap(app, source).entrySet()) {
            if (category.getKey().toString().startsWith("FANTA")) {
                fantasy = category.getValue();
            } else if (category.getKey().toString().startsWith("COM")) {
                comedy = category.getValue();
            }
        }
        // Compared as sets, so the order in which the source lists the comedy titles does not
        // matter.
        assertEquals(new java.util.HashSet<>(Arrays.asList("Lunch Club", "Office Pranks", "Iron Chef Kid", "Tea Time")),
                new java.util.HashSet<>(titles(site.getByCategory(comedy))));
        WebSitePage byCategory = site.getByCategory(fantasy);
        List<String> fantasyTitles = Arrays.asList("Sky Pirates", "Moon Garden", "Office Pranks", "Star Seeds", "Glass Wings", "Frost Kingdom", "Dragon Post");
        assertFalse(byCategory.getMangaList().isEmpty());
        // Only a subset is required here, since sources outside PAGED may return a different
        // count.
        assertTrue(titles(byCategory).toString(), fantasyTitles.containsAll(titles(byCategory)));
        if (PAGED.contains(source)) {
            // Of the 7 fantasy titles, 6 come on the first page and "Dragon Post" on the next,
            // which has no further page.
            assertEquals(6, byCategory.getMangaList().size());
            if (source == MangaSource.MANGAWINDOW_EN) {
                // The next page keeps the language filter of the first.
                assertTrue(byCategory.getNextPageUrl(), byCategory.getNextPageUrl().contains("langs=english"));
            }
            WebSitePage next = site.getNextPage(byCategory.getNextPageUrl());
            assertEquals(Arrays.asList("Dragon Post"), titles(next));
            assertNull(next.getNextPageUrl());
        }

        assertEquals(Arrays.asList("Moon Garden"), titles(site.search("Moon")));
        assertTrue(site.search("nothing like this").getMangaList().isEmpty());
        // By author where the source has it, under either name (MangaSite's getByAuthor is TODO()).
        WebSitePage byAuthor = source == MangaSource.MANGAKAKALOT ? null : site.getByAuthor("Ines Roy");
        if (byAuthor == null) {
            byAuthor = site.getByStatus("Ines Roy");
        }
        if (NO_AUTHOR_SEARCH.contains(source)) {
            assertNull(byAuthor);
        } else {
            assertEquals(Arrays.asList("Moon Garden"), titles(byAuthor));
        }

        WebManga manga = site.fillMangaDetails(latest.getMangaList().get(0));
        // INMANGA is exempt only from the author check; the description and chapter checks still
        // apply.
        if (source != MangaSource.INMANGA) {
            assertEquals("Mara Lind", manga.getAuthor());
        }
        assertTrue(manga.getDescription(), manga.getDescription().startsWith("Sky Pirates is a story"));
        assertEquals(3, manga.getChapters().size());

        AtomicReference<WebChapterPages> loaded = new AtomicReference<>();
        site.loadChapterPages(manga.getChapters().get(0), new PageListener() {
            @Override
            public void onPagesLoaded(WebChapterPages pages) {
                loaded.set(pages);
            }

            @Override
            public void onError(MangaSource failed, String error) {
                throw new AssertionError("pages failed: " + error);
            }
        });
        // Polls up to 200 times at 25 ms each, about 5 seconds, idling the main looper so
        // callbacks posted there can run.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(loaded.get());
        assertEquals(3, loaded.get().getPages().size());
        for (WebChapterPage page : loaded.get().getPages()) {
            // Each page URL is fetched with the same client and must answer 200 with image/png;
            // try-with-resources closes every response.
            try (Response image = client.newCall(new Request.Builder().url(page.getPageUrl()).build()).execute()) {
                assertEquals(page.getPageUrl(), 200, image.code());
                assertEquals("image/png", image.header("Content-Type"));
            }
        }
    }
}
